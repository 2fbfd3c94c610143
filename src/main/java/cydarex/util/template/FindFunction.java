/*
 * Find takes exactly two arguments and returns the case-sensitive, 1-based position of the second
 * string within the first. For example, Find("abc","c") gives 3, while a missing substring gives
 * indexOf's -1 plus one, which is 0.
 */
package cydarex.util.template;

import cydarex.util.TypelessValue;

import netscape.util.Vector;

class FindFunction extends Function {
  FindFunction() {
    super(new FunctionInfo("Find", 2, false, ARG_STRING, ARG_STRING, 
                                    ARG_NONE, ARG_NONE));
  }
  public TypelessValue doIt(Vector vecArgs) 
    throws FunctionCallException {
      String strString = getArgumentAsString(vecArgs, 0);
      String strSearch = getArgumentAsString(vecArgs, 1);
      return new TypelessValue(strString.indexOf(strSearch) + 1);
  }
}
