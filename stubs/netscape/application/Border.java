// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// the border that a ScrollGroup draws around its content.
package netscape.application;

public abstract class Border {
    abstract int width();

    abstract void drawInRect(java.awt.Graphics g, int x, int y, int width, int height);
}
