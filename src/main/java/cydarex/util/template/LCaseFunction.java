/*
 * LCase takes exactly one argument and returns its string form lowercased by String.toLowerCase(),
 * which uses the default locale.
 */
package cydarex.util.template;

import cydarex.util.TypelessValue;

import netscape.util.Vector;

class LCaseFunction extends Function {
  LCaseFunction() {
    super(new FunctionInfo("LCase", 1, false, 
                 ARG_STRING, ARG_NONE, ARG_NONE, ARG_NONE));
   }
  public TypelessValue doIt(Vector vecArgs) 
    throws FunctionCallException {
      String strString = getArgumentAsString(vecArgs, 0);
      return new TypelessValue(strString.toLowerCase());
  }
}
