/*
 * Applet that holds a text control. cf_getText forwards to m_textControl, which must be assigned
 * before the call.
 */
package cydarex.controls;

import netscape.application.FoundationApplet;

public class CFTextApplet extends FoundationApplet
{
	public cftext m_textControl= null;
	
	public Class classForName(String name) throws ClassNotFoundException
	{
	    return Class.forName(name);
	}
	
   public String cf_getText()
   {
   	return m_textControl.cf_getText();
   }
}
