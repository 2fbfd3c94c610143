// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// a horizontal slider between two limits, shown by a java.awt.Scrollbar.
package netscape.application;

import java.awt.Container;
import java.awt.Scrollbar;

public class Slider extends View {
    private final Scrollbar bar = new Scrollbar(Scrollbar.HORIZONTAL);

    public Slider(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public void setLimits(int minValue, int maxValue) {
        bar.setValues(bar.getValue(), 1, minValue, maxValue + 1);
    }

    public void setValue(int value) {
        bar.setValue(value);
    }

    public int intValue() {
        return bar.getValue();
    }

    void layoutComponents(Container panel, int x, int y) {
        place(panel, bar, x, y, width, height);
    }
}
