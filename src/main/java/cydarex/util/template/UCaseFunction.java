package cydarex.util.template;

import cydarex.util.TypelessValue;

import netscape.util.Vector;

class UCaseFunction extends Function {
    UCaseFunction() {
        super(
            new FunctionInfo("UCase",
                             1,
                             false,
                             1,
                             -1,
                             -1,
                             -1
            )
        );
    }

    public TypelessValue doIt(Vector argVector) 
        throws FunctionCallException
    {
        String s = getArgumentAsString(argVector, 0);
        return new TypelessValue(s.toUpperCase());
    }
}
