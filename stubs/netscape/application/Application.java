// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// an application: its init() builds its views in the main root view; its commands run on the AWT
// event thread; inside a FoundationApplet it reads the applet's parameters and code base.
package netscape.application;

import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;

public class Application {
    private static Application current;

    FoundationApplet applet;
    private RootView mainRootView;
    private boolean running;

    public Application() {
        current = this;
    }

    /** The running application. */
    public static Application application() {
        return current;
    }

    public void init() {
    }

    public RootView mainRootView() {
        return mainRootView;
    }

    public void setMainRootView(RootView rootView) {
        mainRootView = rootView;
    }

    public String parameterNamed(String name) {
        return applet == null ? null : applet.getParameter(name);
    }

    /** The applet's code base, or the working folder of an application on its own. */
    public URL codeBase() {
        try {
            return applet != null ? applet.getCodeBase() : new File("").getAbsoluteFile().toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void performCommandLater(Target target, String command, Object data) {
        EventQueue.invokeLater(() -> target.performCommand(command, data));
    }

    /** Runs init() and then the application, until its main window closes. */
    public void run() {
        runInit();
        synchronized (this) {
            running = true;
            while (running) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    synchronized void stopRunning() {
        running = false;
        notifyAll();
    }

    void runInit() {
        if (EventQueue.isDispatchThread()) {
            init();
            return;
        }
        try {
            EventQueue.invokeAndWait(this::init);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
