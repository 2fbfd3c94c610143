// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// a border that takes no room and draws nothing.
package netscape.application;

public class EmptyBorder extends Border {
    int width() {
        return 0;
    }

    void drawInRect(java.awt.Graphics g, int x, int y, int width, int height) {
    }
}
