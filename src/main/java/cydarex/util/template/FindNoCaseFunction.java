/*
 * FindNoCase works like Find but uppercases both strings before searching. For example,
 * FindNoCase("Abc","B") gives 2, and a substring that is absent gives 0.
 */
package cydarex.util.template;

import cydarex.util.TypelessValue;

import netscape.util.Vector;

class FindNoCaseFunction extends Function {
  FindNoCaseFunction() {
    super(new FunctionInfo("FindNoCase", 2, false, ARG_STRING, ARG_STRING,
                                                  ARG_NONE, ARG_NONE));
  }
  public TypelessValue doIt(Vector vecArgs)
    throws FunctionCallException {
      String strString = getArgumentAsString(vecArgs, 0).toUpperCase();
      String strSearch = getArgumentAsString(vecArgs, 1).toUpperCase();
      return new TypelessValue(strString.indexOf(strSearch) + 1);
  }
}
