/*
 * Provides the UCase expression function, which reads its first argument as a string and returns
 * it upper-cased in a TypelessValue.
 */
package cydarex.util.template;

import cydarex.util.TypelessValue;

import netscape.util.Vector;

class UCaseFunction extends Function {
    UCaseFunction() {
        super(
            new FunctionInfo("UCase",
                             1,
                             false,
                             ARG_STRING,
                             ARG_NONE,
                             ARG_NONE,
                             ARG_NONE
            )
        );
    }

    public TypelessValue doIt(Vector argVector) 
        throws FunctionCallException
    {
        String s = getArgumentAsString(argVector, 0);
        // toUpperCase without an argument follows the default locale, so "abc1" gives "ABC1", but
        // some letters can map differently depending on that setting.
        return new TypelessValue(s.toUpperCase());
    }
}
