/*
 * Applet that holds a slider control. cf_getSlider forwards to m_sliderControl, which must be
 * assigned before the call.
 */
package cydarex.controls;

import netscape.application.FoundationApplet;

public class CFSliderApplet extends FoundationApplet
{
	public cfslider m_sliderControl= null;
	
	public Class classForName(String name) throws ClassNotFoundException
	{
	    return Class.forName(name);
	}
	
   public String cf_getSlider()
   {
   	return m_sliderControl.cf_getSlider();
   }
}
