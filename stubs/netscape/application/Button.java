// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// a push button, shown by a java.awt.Button, that sends its command to its target.
package netscape.application;

import java.awt.Container;

public class Button extends View {
    private final java.awt.Button button = new java.awt.Button();
    private String command;
    private Target target;

    public Button(int x, int y, int width, int height) {
        super(x, y, width, height);
        button.addActionListener(e -> {
            if (target != null)
                target.performCommand(command, this);
        });
    }

    public void setTitle(String title) {
        button.setLabel(title);
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public void setEnabled(boolean flag) {
        button.setEnabled(flag);
    }

    void layoutComponents(Container panel, int x, int y) {
        place(panel, button, x, y, width, height);
    }
}
