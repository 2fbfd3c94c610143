// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// a font, handed on to java.awt.Font.
package netscape.application;

import java.awt.Toolkit;

public class Font {
    final java.awt.Font font;

    Font(java.awt.Font font) {
        this.font = font;
    }

    public static Font defaultFont() {
        return fontNamed("SansSerif", java.awt.Font.PLAIN, 12);
    }

    public static Font fontNamed(String name, int style, int size) {
        return new Font(new java.awt.Font(name, style, size));
    }

    public String name() {
        return font.getName();
    }

    public int size() {
        return font.getSize();
    }

    public int style() {
        return font.getStyle();
    }

    public FontMetrics fontMetrics() {
        return new FontMetrics(Toolkit.getDefaultToolkit().getFontMetrics(font));
    }
}
