// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// a colour, handed on to java.awt.Color.
package netscape.application;

public class Color {
    public static final Color white = new Color(java.awt.Color.white);
    public static final Color black = new Color(java.awt.Color.black);
    public static final Color lightGray = new Color(java.awt.Color.lightGray);
    public static final Color gray = new Color(java.awt.Color.gray);
    public static final Color blue = new Color(java.awt.Color.blue);

    final java.awt.Color color;

    Color(java.awt.Color color) {
        this.color = color;
    }
}
