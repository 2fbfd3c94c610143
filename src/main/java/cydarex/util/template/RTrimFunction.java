/*
 * Implements RTrim by scanning back from the end for the last character that Character.isSpace
 * rejects and keeping everything up to it.
 */
package cydarex.util.template;

import cydarex.util.TypelessValue;

import netscape.util.Vector;

class RTrimFunction extends Function
{
	RTrimFunction()
	{
		super(new FunctionInfo("RTrim", 1, false,
			ARG_STRING, ARG_NONE, ARG_NONE, ARG_NONE));
	}
    
    public TypelessValue doIt(Vector arrayParams) throws FunctionCallException
    {
        String val = getArgumentAsString(arrayParams, 0);
		String result = null;
        int ichar;
		// If the string is empty or all whitespace, ichar ends at -1 and the result is the empty
		// string.
		for (ichar = val.length() - 1; ichar >= 0; ichar--)
		{
			if (!Character.isSpace(val.charAt(ichar)))
			{
				break;
			}
		}
        if (ichar < 0)
        {
            result = "";
        }
        else
        {
            result = val.substring(0, ichar+1);
        }
        return new TypelessValue(result);
    }
}
