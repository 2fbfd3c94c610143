// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// a sunken two-pixel border in the given colour.
package netscape.application;

public class BezelBorder extends Border {
    private final Color color;

    public BezelBorder(int type, Color color) {
        this.color = color;
    }

    int width() {
        return 2;
    }

    void drawInRect(java.awt.Graphics g, int x, int y, int width, int height) {
        g.setColor(color.color);
        g.draw3DRect(x, y, width - 1, height - 1, false);
        g.draw3DRect(x + 1, y + 1, width - 3, height - 3, false);
    }
}
