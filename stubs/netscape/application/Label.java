// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// a line of text drawn in the default font.
package netscape.application;

public class Label extends View {
    private String title = "";

    public void setTitle(String title) {
        this.title = title;
        draw();
    }

    public void sizeToMinSize() {
        FontMetrics metrics = Font.defaultFont().fontMetrics();
        sizeTo(metrics.stringWidth(title) + 4, metrics.height() + 4);
    }

    public void drawView(Graphics g) {
        g.setFont(Font.defaultFont());
        g.setColor(Color.black);
        g.drawString(title, 2, 2 + Font.defaultFont().fontMetrics().ascent());
    }
}
