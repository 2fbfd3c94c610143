// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// drawing in a view, handed on to java.awt.Graphics (origin at the view's top left).
package netscape.application;

import java.awt.Rectangle;

public class Graphics {
    final java.awt.Graphics g;

    Graphics(java.awt.Graphics g) {
        this.g = g;
    }

    public void setFont(Font font) {
        g.setFont(font.font);
    }

    public void setColor(Color color) {
        g.setColor(color.color);
    }

    public Rect clipRect() {
        Rectangle clip = g.getClipBounds();
        return new Rect(clip.x, clip.y, clip.width, clip.height);
    }

    public void fillRect(Rect rect) {
        fillRect(rect.x, rect.y, rect.width, rect.height);
    }

    public void fillRect(int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public void drawRect(int x, int y, int width, int height) {
        g.drawRect(x, y, width - 1, height - 1);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public void drawString(String text, int x, int y) {
        g.drawString(text, x, y);
    }

    public void drawBitmapAt(Bitmap bitmap, int x, int y) {
        if (bitmap != null)
            g.drawImage(bitmap.image, x, y, null);
    }
}
