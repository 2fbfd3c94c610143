/*
 * Opens the slider and text applet pages through AppletTesting and checks that each applet's cf_
 * getter answers the value the page gives, then a value set on its AWT component. Each page is
 * then opened again with a param cut or changed to see what the getter answers instead.
 */
import static org.junit.Assert.*;

import cydarex.controls.CFSliderApplet;
import cydarex.controls.CFTextApplet;
import java.awt.EventQueue;
import java.awt.Scrollbar;
import java.awt.TextField;
import org.junit.Test;

public class SliderTextTest {

    @Test
    public void sliderAnswersWhereItWasMoved() throws Exception {
        CFSliderApplet slider = (CFSliderApplet) AppletTesting.open(AppletTesting.page("slider.html"));
        assertEquals("30", slider.cf_getSlider());
        Scrollbar bar = AppletTesting.components(slider, Scrollbar.class).get(0);
        assertEquals(10, bar.getMinimum());
        // setValue runs on the event thread and invokeAndWait returns only after it has run, so
        // the getter below sees the moved bar.
        EventQueue.invokeAndWait(() -> bar.setValue(50));
        assertEquals("50", slider.cf_getSlider());

        CFSliderApplet noValue = (CFSliderApplet) AppletTesting.open(AppletTesting.page("slider.html",
            "<param name=\"value\" value=\"30\">", ""));
        // With the value param cut from the page, the slider answers 10, the same as the minimum
        // checked above.
        assertEquals("10", noValue.cf_getSlider());
        CFSliderApplet noRange = (CFSliderApplet) AppletTesting.open(AppletTesting.page("slider.html",
            "<param name=\"range\" value=\"10,50\">", "", "value=\"30\"", "value=\"100\""));
        // With the range param cut and the value raised to 100, the slider answers 100 as given.
        assertEquals("100", noRange.cf_getSlider());
    }

    @Test
    public void textAnswersWhatWasTyped() throws Exception {
        CFTextApplet text = (CFTextApplet) AppletTesting.open(AppletTesting.page("text.html"));
        assertEquals("Cambridge", text.cf_getText());
        TextField field = AppletTesting.components(text, TextField.class).get(0);
        EventQueue.invokeAndWait(() -> field.setText("Boston"));
        assertEquals("Boston", text.cf_getText());

        CFTextApplet empty = (CFTextApplet) AppletTesting.open(AppletTesting.page("text.html",
            "<param name=\"value\" value=\"Cambridge\">", ""));
        // Without the value param the field starts empty.
        assertEquals("", empty.cf_getText());
    }
}
