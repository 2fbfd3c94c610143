/*
 * Drives the service page's applet by sending action events to its Start and Stop buttons, then
 * reads which of the two are enabled. The server keeps the service state, so a newly opened applet
 * shows the same buttons. One test stops the server's connector so that a command fails, and
 * another sets the rds.passkey property so the applet must ask for a password and retry.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.List;
import org.eclipse.jetty.server.Connector;
import org.junit.After;
import org.junit.Test;

public class ServiceControlTest {

    @After
    public void rightPasskey() {
        // Cleared after each test so the next one runs with the default passkey.
        System.clearProperty("rds.passkey");
    }

    /** Start and Stop, the buttons' enabled states. */
    private static String buttons(Applet applet) throws Exception {
        // Waits for the event queue first, so button states changed in response to a click are
        // already applied.
        AppletTesting.settle();
        List<Button> buttons = AppletTesting.components(applet, Button.class);
        // Start is expected first and Stop second among the applet's buttons.
        return buttons.get(0).isEnabled() + " " + buttons.get(1).isEnabled();
    }

    private static void click(Applet applet, String title) throws Exception {
        // Every button with the matching label is clicked, each on the event thread.
        for (Button button : AppletTesting.components(applet, Button.class))
            if (button.getLabel().equals(title))
                EventQueue.invokeAndWait(() -> button.dispatchEvent(
                    new ActionEvent(button, ActionEvent.ACTION_PERFORMED, title)));
    }

    @Test
    public void buttonsFollowTheServiceStateOnTheServer() throws Exception {
        Applet control = AppletTesting.open(AppletTesting.page("service.html"));
        click(control, "Start");
        assertEquals("false true", buttons(control));
        click(control, "Stop");
        assertEquals("true false", buttons(control));
        // A second applet opened on the same page must show the state left by the first.
        assertEquals("the server keeps the state", "true false",
                     buttons(AppletTesting.open(AppletTesting.page("service.html"))));
        click(control, "Start");
        assertEquals("false true", buttons(control));
    }

    @Test
    public void aServerErrorIsShownAndFreesBothButtons() throws Exception {
        Applet control = AppletTesting.open(AppletTesting.page("service.html"));
        click(control, "Start");
        // With the connector stopped, the Stop command cannot reach the server; it is started
        // again in finally so that later tests can reach it.
        Connector connector = AppletTesting.server.getConnectors()[0];
        connector.stop();                               // the server can't be reached
        try {
            click(control, "Stop");
            // After a failed command both buttons are enabled, so the user can try either one.
            assertEquals("true true", buttons(control));
        } finally {
            connector.start();
        }
        // The error frame is disposed once found so it does not stay open for later tests.
        for (Frame frame : Frame.getFrames())
            if (frame.isVisible() && frame.getTitle().equals("Cold Fusion Application Server error")) {
                frame.dispose();
                return;
            }
        fail("no error shown");
    }

    @Test
    public void aWrongPasskeyAsksForThePasswordAndRetries() throws Exception {
        System.setProperty("rds.passkey", "other");
        Applet[] control = new Applet[1];
        // Opening runs on its own thread because it does not finish while the password prompt
        // waits, and this thread has to answer the prompt.
        Thread opening = new Thread(() -> {
            try {
                control[0] = AppletTesting.open(AppletTesting.page("service.html"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        opening.start();
        Frame prompt = null;
        // Polls for up to 100 times 50 ms, five seconds, for any visible frame holding a text
        // field.
        for (int i = 0; i < 100 && prompt == null; i++) {
            Thread.sleep(50);
            for (Frame frame : Frame.getFrames())
                if (frame.isVisible() && !AppletTesting.components(frame, TextField.class).isEmpty())
                    prompt = frame;
        }
        assertNotNull("the password prompt", prompt);
        TextField password = AppletTesting.components(prompt, TextField.class).get(0);
        // OK is expected as the prompt's second button.
        Button ok = AppletTesting.components(prompt, Button.class).get(1);
        assertEquals("OK", ok.getLabel());
        EventQueue.invokeAndWait(() -> {
            password.setText("other");
            ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK"));
        });
        // Waits at most 5000 ms for opening to finish after the password was given.
        opening.join(5000);
        assertFalse(prompt.isVisible());
        click(control[0], "Stop");
        assertEquals("the retried and the next commands pass", "true false", buttons(control[0]));
        click(control[0], "Start");
    }
}
