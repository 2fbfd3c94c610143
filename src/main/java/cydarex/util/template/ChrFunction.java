package cydarex.util.template;

import cydarex.util.TypelessValue;

import netscape.util.Vector;

/**
  * This returns a character with the given character code.
  */
class ChrFunction extends Function {

	ChrFunction() {

		super( new FunctionInfo("Chr",1,false,
				3,-1,-1,-1) );
	}

	public TypelessValue doIt( Vector theParams )
	    throws FunctionCallException {

		char theChar = (char)getArgumentAsReal(theParams,0);
		return( new TypelessValue(String.valueOf(theChar)) );
	}
}
