/*
 * Applet entry class; classForName resolves names with Class.forName, using this class's loader.
 */
package cydarex.cfide;

import netscape.application.FoundationApplet;

public class NetscapeApplet extends FoundationApplet {
  public Class classForName(String className) throws ClassNotFoundException {
    return Class.forName(className);
  }
}
