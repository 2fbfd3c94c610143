/*
 * Runs the copytext program through its main method, finds its visible frame by title, types a
 * word into the first text field and fires the first button's action, then expects the second
 * field to hold the same word.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.List;
import org.junit.Test;

public class CopyTextTest {

    @Test
    public void copyPutsTheTypedTextInTheSecondField() throws Exception {
        copytext.main(new String[0]);
        Frame window = null;
        for (Frame frame : Frame.getFrames())
            if (frame.getTitle().equals("copytext") && frame.isVisible())
                window = frame;
        List<TextField> fields = AppletTesting.components(window, TextField.class);
        Button copy = AppletTesting.components(window, Button.class).get(0);
        // Setting the text and dispatching the action in one event queue task means the handler
        // has run before invokeAndWait returns, so the assertion reads its result.
        EventQueue.invokeAndWait(() -> {
            fields.get(0).setText("hello");
            copy.dispatchEvent(new ActionEvent(copy, ActionEvent.ACTION_PERFORMED, "Copy"));
        });
        assertEquals("hello", fields.get(1).getText());
    }
}
