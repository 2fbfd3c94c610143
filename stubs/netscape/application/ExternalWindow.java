// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// a real window (java.awt.Frame) whose content is a RootView; showModally waits until it is hidden.
package netscape.application;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ExternalWindow {
    private final Frame frame = new Frame();
    private final RootView rootView = new RootView(0, 0);
    private SecondaryLoop modalLoop;

    public ExternalWindow() {
        frame.add("Center", rootView.panel);
        frame.addNotify();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                hide();
                Application application = Application.application();
                if (application != null && application.mainRootView() == rootView)
                    application.stopRunning();
            }
        });
    }

    public RootView rootView() {
        return rootView;
    }

    public void addSubview(View view) {
        rootView.addSubview(view);
    }

    public Size windowSizeForContentSize(int width, int height) {
        Insets insets = frame.getInsets();
        return new Size(width + insets.left + insets.right, height + insets.top + insets.bottom);
    }

    public Size contentSize() {
        Insets insets = frame.getInsets();
        return new Size(frame.getWidth() - insets.left - insets.right, frame.getHeight() - insets.top - insets.bottom);
    }

    public void sizeTo(int width, int height) {
        frame.setSize(width, height);
        Size content = contentSize();
        rootView.sizeTo(content.width, content.height);
    }

    public void setResizable(boolean flag) {
        frame.setResizable(flag);
    }

    public void center() {
        frame.setLocationRelativeTo(null);
    }

    public void show() {
        frame.setVisible(true);
    }

    public void showModally() {
        SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        modalLoop = loop;
        frame.setVisible(true);
        loop.enter();
    }

    public void hide() {
        frame.setVisible(false);
        if (modalLoop != null) {
            modalLoop.exit();
            modalLoop = null;
        }
    }
}
