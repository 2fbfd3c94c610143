/*
 * Template function Chr returns a one-character string whose code is its single argument.
 */
package cydarex.util.template;

import cydarex.util.TypelessValue;

import netscape.util.Vector;

/**
  * This returns a character with the given character code.
  */
class ChrFunction extends Function {

	ChrFunction() {

		super( new FunctionInfo("Chr",1,false,
				ARG_POSITIVE,ARG_NONE,ARG_NONE,ARG_NONE) );
	}

	public TypelessValue doIt( Vector theParams )
	    throws FunctionCallException {

		// The narrowing cast drops any fraction, so 65.9 gives 'A'.
		char theChar = (char)getArgumentAsReal(theParams,0);
		return( new TypelessValue(String.valueOf(theChar)) );
	}
}
