// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// a text field, shown by a java.awt.TextField.
package netscape.application;

import java.awt.Container;

public class TextField extends View {
    private final java.awt.TextField field = new java.awt.TextField();

    public TextField(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    /** Shows each character typed as this one (for passwords). */
    public void setDrawableCharacter(char character) {
        field.setEchoChar(character);
    }

    public String stringValue() {
        return field.getText();
    }

    public void setStringValue(String value) {
        field.setText(value);
    }

    void layoutComponents(Container panel, int x, int y) {
        place(panel, field, x, y, width, height);
    }
}
