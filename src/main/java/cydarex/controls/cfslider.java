/*
 * Fills the applet's root view with a Slider set from the "range" and "value" parameters, and
 * hands itself to the CFSliderApplet so the value can be read through cf_getSlider.
 */
package cydarex.controls;

import java.util.StringTokenizer;

import netscape.application.AWTCompatibility;
import netscape.application.Application;
import netscape.application.RootView;
import netscape.application.Slider;

public class cfslider extends Application
{
  private Slider m_slider;

  public void init()
  {
    int min = 0, max = 100;

    super.init();

    RootView rootView = mainRootView();

    /* range is "min,max" */
    String rangeString = parameterNamed("range");
    String valueString = parameterNamed("value");

    if ( rangeString != null )
    {
      StringTokenizer ts = new StringTokenizer(rangeString, ",");
      // '10, 50' gives min 10 and max 50; without a range the slider runs from 0 to 100.
      min = Integer.parseInt(ts.nextToken().trim());
      max = Integer.parseInt(ts.nextToken().trim());
    }

    m_slider = new Slider(0, 0, rootView.width(), rootView.height());
    m_slider.setLimits(min, max);
    // With no value the slider starts at min.
    m_slider.setValue( valueString == null ? min : Integer.parseInt(valueString.trim()) );
    rootView.addSubview(m_slider);

    CFSliderApplet applet = (CFSliderApplet) AWTCompatibility.awtApplet();
    applet.m_sliderControl = this;
  }

  /**
   * Get the value the slider shows
   */
  public String cf_getSlider()
  {
    return String.valueOf(m_slider.intValue());
  }
}
