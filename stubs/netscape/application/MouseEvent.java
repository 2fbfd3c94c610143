// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// a mouse press at x, y in the coordinates of the view that receives it.
package netscape.application;

public class MouseEvent {
    public int x, y;
    private final int clickCount;

    MouseEvent(int x, int y, int clickCount) {
        this.x = x;
        this.y = y;
        this.clickCount = clickCount;
    }

    public int clickCount() {
        return clickCount;
    }
}
