// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// the bridge to the AWT applet that runs the application.
package netscape.application;

import java.applet.Applet;

public class AWTCompatibility {
    /** The running FoundationApplet, null when the application runs on its own. */
    public static Applet awtApplet() {
        return FoundationApplet.current;
    }
}
