// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// a rectangle of a RootView that draws itself in drawView and gets the mouse presses that fall in it.
package netscape.application;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.util.ArrayList;

public class View {
    int x, y, width, height;
    View superview;
    final ArrayList<View> subviews = new ArrayList<>();
    int drawingDisabled;

    public View() {
    }

    public View(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void addSubview(View view) {
        view.superview = this;
        subviews.add(view);
        changed();
    }

    public int x() {
        return x;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public Rect bounds() {
        return new Rect(x, y, width, height);
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        changed();
    }

    public void sizeTo(int width, int height) {
        setBounds(x, y, width, height);
    }

    public void moveTo(int x, int y) {
        setBounds(x, y, width, height);
    }

    public RootView rootView() {
        return superview == null ? null : superview.rootView();
    }

    /** Draws the view; g has its origin at the view's top left and clips to what shows. */
    public void drawView(Graphics g) {
    }

    /** Draws the view again. */
    public void draw() {
        RootView root = rootView();
        if (root != null)
            root.panel.repaint();
    }

    /** The RootView always draws through an offscreen buffer. */
    public void setBuffered(boolean flag) {
    }

    public void disableDrawing() {
        drawingDisabled++;
    }

    public void reenableDrawing() {
        drawingDisabled--;
        draw();
    }

    public boolean mouseDown(MouseEvent event) {
        return false;
    }

    public void setOverrideCursor(int cursor) {
        rootView().panel.setCursor(Cursor.getPredefinedCursor(cursor));
    }

    public void removeOverrideCursor() {
        rootView().panel.setCursor(Cursor.getDefaultCursor());
    }

    /** AWT shows a cursor as soon as it is set. */
    public void updateCursor() {
    }

    /** Places the AWT components that show this view; x and y are its place in the root view. */
    void layoutComponents(Container panel, int x, int y) {
    }

    static void place(Container panel, Component component, int x, int y, int width, int height) {
        if (component.getParent() != panel)
            panel.add(component);
        component.setBounds(x, y, width, height);
    }

    void changed() {
        RootView root = rootView();
        if (root != null)
            root.layout();
    }
}
