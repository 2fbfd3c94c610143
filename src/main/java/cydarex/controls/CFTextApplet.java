package cydarex.controls;

import netscape.application.FoundationApplet;

public class CFTextApplet extends FoundationApplet
{
	public cftext m_textControl= null;
	
	public Class classForName(String name) throws ClassNotFoundException
	{
	    Class c = Class.forName(name);
	    return c;
	}
	
   public String cf_getText()
   {
   	return m_textControl.cf_getText();
   }
}
