// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// the applet that creates the Application named by its ApplicationClass parameter through
// classForName, gives it a main RootView that fills the applet, and runs its init().
package netscape.application;

import java.applet.Applet;
import java.awt.BorderLayout;

public class FoundationApplet extends Applet {
    static FoundationApplet current;

    public Class classForName(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    public void init() {
        current = this;
        Application application;
        try {
            application = (Application) classForName(getParameter("ApplicationClass"))
                .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the application " + getParameter("ApplicationClass"), e);
        }
        application.applet = this;
        RootView rootView = new RootView(getWidth(), getHeight());
        setLayout(new BorderLayout());
        add("Center", rootView.panel);
        validate();
        application.setMainRootView(rootView);
        application.runInit();
    }
}
