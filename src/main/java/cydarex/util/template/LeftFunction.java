/*
 * Left returns the first n characters of a string. A count of zero or less yields "", and a count
 * longer than the string returns the whole string, so Left("abc",5) gives "abc".
 */
package cydarex.util.template;

import cydarex.util.TypelessValue;

import netscape.util.Vector;

class LeftFunction extends Function {
  LeftFunction() {
    super(new FunctionInfo("Left", 2, false, 
                               ARG_STRING, ARG_NUMBER, ARG_NONE, ARG_NONE));
   }
  public TypelessValue doIt(Vector vecArgs) 
    throws FunctionCallException {
      String strString = getArgumentAsString(vecArgs, 0);
      int nLen = strString.length();
      // The cast truncates toward zero, so a count of 2.9 extracts 2 characters.
      int nNumToExtract = (int)getArgumentAsReal(vecArgs, 1);
      // ensure a reasonable number
      String strRet;
      if (nNumToExtract <= 0) {
        strRet = "";
      } else if (nNumToExtract > nLen) {
        nNumToExtract = nLen;
        strRet = strString.substring(0, nNumToExtract);
      } else {
        strRet = strString.substring(0, nNumToExtract);
      }
      return new TypelessValue(strRet);
  }
}
