/*
 * Template function Compare does a case-sensitive comparison of two string arguments and returns
 * -1, 0 or 1.
 */
package cydarex.util.template;

import cydarex.util.TypelessValue;

import netscape.util.Vector;

/**
  * This is a case-sensitive string compare.
  */
class CompareFunction extends Function {

	CompareFunction() {

		super( new FunctionInfo("Compare",2,false,
				ARG_STRING,ARG_STRING,ARG_NONE,ARG_NONE) );
	}

	public TypelessValue doIt( Vector theParams )
	    throws FunctionCallException {

		String theStr1 = getArgumentAsString(theParams,0);
		String theStr2 = getArgumentAsString(theParams,1);
		// compareTo returns a char or length difference, which is clamped here; "B" against "a"
		// yields -1 because uppercase codes are lower.
		int nResult = theStr1.compareTo(theStr2);
		if (nResult > 0)
			nResult = 1;
		else if (nResult < 0)
			nResult = -1;
		return( new TypelessValue(nResult) );
	}
}
