// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// a view that shows part of its content view, with AWT scroll bars that move it.
package netscape.application;

import java.awt.Container;
import java.awt.Scrollbar;

public class ScrollGroup extends View {
    private static final int BAR = 16;

    private final View scrollView = new View();
    private View contentView;
    private Border border = new EmptyBorder();
    private Color backgroundColor = Color.lightGray;
    private final Scrollbar vert = new Scrollbar(Scrollbar.VERTICAL);
    private final Scrollbar horz = new Scrollbar(Scrollbar.HORIZONTAL);
    private boolean hasVert, hasHorz;

    public ScrollGroup(int x, int y, int width, int height) {
        super(x, y, width, height);
        addSubview(scrollView);
        vert.addAdjustmentListener(e -> { contentView.y = -e.getValue(); draw(); });
        horz.addAdjustmentListener(e -> { contentView.x = -e.getValue(); draw(); });
    }

    public void setContentView(View view) {
        contentView = view;
        scrollView.addSubview(view);
    }

    public View scrollView() {
        return scrollView;
    }

    public void setBackgroundColor(Color color) {
        backgroundColor = color;
    }

    public void setBorder(Border border) {
        this.border = border;
        changed();
    }

    public void setHasVertScrollBar(boolean flag) {
        hasVert = flag;
        changed();
    }

    public void setHasHorizScrollBar(boolean flag) {
        hasHorz = flag;
        changed();
    }

    public boolean hasVertScrollBar() {
        return hasVert;
    }

    public boolean hasHorizScrollBar() {
        return hasHorz;
    }

    public void drawView(Graphics g) {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, width, height);
        border.drawInRect(g.g, 0, 0, width, height);
    }

    void layoutComponents(Container panel, int x, int y) {
        int b = border.width();
        scrollView.x = b;
        scrollView.y = b;
        scrollView.width = width - 2 * b - (hasVert ? BAR : 0);
        scrollView.height = height - 2 * b - (hasHorz ? BAR : 0);
        if (contentView == null)
            return;
        vert.setVisible(hasVert);
        horz.setVisible(hasHorz);
        if (hasVert) {
            place(panel, vert, x + width - b - BAR, y + b, BAR, scrollView.height);
            contentView.y = -fit(vert, -contentView.y, scrollView.height, contentView.height);
        }
        if (hasHorz) {
            place(panel, horz, x + b, y + height - b - BAR, scrollView.width, BAR);
            contentView.x = -fit(horz, -contentView.x, scrollView.width, contentView.width);
        }
    }

    /** Sets the bar to show visible of total from offset, kept in range, and answers the offset. */
    private static int fit(Scrollbar bar, int offset, int visible, int total) {
        offset = Math.max(0, Math.min(offset, total - visible));
        bar.setValues(offset, visible, 0, Math.max(total, visible));
        bar.setBlockIncrement(Math.max(1, visible - BAR));
        bar.setUnitIncrement(BAR);
        return offset;
    }
}
