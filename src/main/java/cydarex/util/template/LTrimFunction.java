/*
 * LTrim takes one argument and returns its string form with leading whitespace removed, as judged
 * by Character.isSpace.
 */
package cydarex.util.template;

import cydarex.util.TypelessValue;

import netscape.util.Vector;

class LTrimFunction extends Function {
  LTrimFunction() {
    super(new FunctionInfo("LTrim", 1, false, 
                     ARG_STRING, ARG_NONE, ARG_NONE, ARG_NONE));
   }
  public TypelessValue doIt(Vector vecArgs) 
    throws FunctionCallException {
      String strString = getArgumentAsString(vecArgs, 0);
      int nLen = strString.length();
      int nIndex;
      // nIndex ends at the first non-space character, or at nLen when there is none.
      for (nIndex = 0 ; nIndex < nLen ; nIndex++) {
        if (!Character.isSpace(strString.charAt(nIndex))) {
          break;
        }
      }
      String strRet;
      // An empty or all-space string yields "".
      if (nIndex == nLen) {
        strRet = "";
      } else {
        strRet = strString.substring(nIndex, nLen);
      }
      return new TypelessValue(strRet);
  }
}
