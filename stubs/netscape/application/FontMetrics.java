// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// the measures of a font, handed on to java.awt.FontMetrics.
package netscape.application;

public class FontMetrics {
    private final java.awt.FontMetrics metrics;

    FontMetrics(java.awt.FontMetrics metrics) {
        this.metrics = metrics;
    }

    public int stringWidth(String text) {
        return metrics.stringWidth(text);
    }

    public int ascent() {
        return metrics.getAscent();
    }

    public int height() {
        return metrics.getHeight();
    }
}
