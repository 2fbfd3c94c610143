// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// an object that performs named commands, sent by buttons and by performCommandLater.
package netscape.application;

public interface Target {
    void performCommand(String command, Object data);
}
