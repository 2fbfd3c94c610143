/*
 * Fills the applet's root view with a text field holding the "value" parameter, and hands itself
 * to the CFTextApplet so the text can be read through cf_getText.
 */
package cydarex.controls;

import netscape.application.AWTCompatibility;
import netscape.application.Application;
import netscape.application.RootView;
import netscape.application.TextField;

public class cftext extends Application
{
  private TextField m_textField;

  public void init()
  {
    super.init();

    RootView rootView = mainRootView();

    String valueString = parameterNamed("value");

    m_textField = new TextField(0, 0, rootView.width(), rootView.height());
    if ( valueString != null )
      m_textField.setStringValue(valueString);
    rootView.addSubview(m_textField);

    // The host applet must be a CFTextApplet, or the cast throws.
    CFTextApplet applet = (CFTextApplet) AWTCompatibility.awtApplet();
    applet.m_textControl = this;
  }

  /**
   * Get the text the field shows
   */
  public String cf_getText()
  {
    return m_textField.stringValue();
  }
}
