// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// the top view of an applet or a window: an AWT panel that draws its views through an offscreen
// buffer, sends them mouse presses and holds the AWT components of buttons, fields and scroll bars.
package netscape.application;

import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;

public class RootView extends View {
    private Color color = Color.lightGray;
    private Image buffer;

    final Panel panel = new Panel(null) {
        public void update(java.awt.Graphics g) {
            paint(g);
        }

        public void paint(java.awt.Graphics g) {
            if (getWidth() <= 0 || getHeight() <= 0)
                return;
            if (buffer == null || buffer.getWidth(null) != getWidth() || buffer.getHeight(null) != getHeight())
                buffer = createImage(getWidth(), getHeight());
            java.awt.Graphics bg = buffer.getGraphics();
            bg.setColor(color.color);
            bg.fillRect(0, 0, getWidth(), getHeight());
            paintView(RootView.this, bg, 0, 0, new Rectangle(0, 0, getWidth(), getHeight()));
            bg.dispose();
            g.drawImage(buffer, 0, 0, null);
        }
    };

    RootView(int width, int height) {
        super(0, 0, width, height);
        panel.setSize(width, height);
        panel.addMouseListener(new MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent e) {
                mouseDown(RootView.this, e.getX(), e.getY(), e.getClickCount());
                draw();
            }
        });
        panel.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                if (panel.getWidth() != width() || panel.getHeight() != height())
                    sizeTo(panel.getWidth(), panel.getHeight());
            }
        });
    }

    public RootView rootView() {
        return this;
    }

    public void setColor(Color color) {
        this.color = color;
        draw();
    }

    void layout() {
        layout(this, 0, 0);
        panel.repaint();
    }

    private void layout(View view, int originX, int originY) {
        view.layoutComponents(panel, originX + view.x, originY + view.y);
        for (View subview : view.subviews)
            layout(subview, originX + view.x, originY + view.y);
    }

    private static void paintView(View view, java.awt.Graphics g, int originX, int originY, Rectangle clip) {
        Rectangle bounds = new Rectangle(originX + view.x, originY + view.y, view.width, view.height);
        Rectangle visible = clip.intersection(bounds);
        if (visible.isEmpty() || view.drawingDisabled > 0)
            return;
        java.awt.Graphics vg = g.create();
        vg.clipRect(visible.x, visible.y, visible.width, visible.height);
        vg.translate(bounds.x, bounds.y);
        view.drawView(new Graphics(vg));
        vg.dispose();
        for (View subview : view.subviews)
            paintView(subview, g, bounds.x, bounds.y, visible);
    }

    /** Gives the press to the frontmost view under it, or to its superviews while they decline it. */
    private static boolean mouseDown(View view, int x, int y, int clickCount) {
        // Only presses reach the views in this stub, while IFC also sends mouseDragged and mouseUp
        // to the view whose mouseDown returned true.
        if (!view.bounds().contains(x, y))
            return false;
        for (int i = view.subviews.size() - 1; i >= 0; i--)
            if (mouseDown(view.subviews.get(i), x - view.x, y - view.y, clickCount))
                return true;
        return view.mouseDown(new MouseEvent(x - view.x, y - view.y, clickCount));
    }
}
