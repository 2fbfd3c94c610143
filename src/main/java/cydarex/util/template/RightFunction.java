/*
 * Implements Right, returning the last n characters of a string.
 */
package cydarex.util.template;

import cydarex.util.TypelessValue;

import netscape.util.Vector;

class RightFunction extends Function
{
	RightFunction()
	{
		super(new FunctionInfo("Right", 2, false,
			ARG_STRING, 
			ARG_NUMBER,
			ARG_NONE,
			ARG_NONE));
	}
    
    public TypelessValue doIt(Vector arrayParams) throws FunctionCallException
    {
        String result = null;
		String val = getArgumentAsString(arrayParams, 0);
		int cch = val.length();
		int iLength = (int) getArgumentAsReal(arrayParams, 1);
		
		// Zero or negative lengths give an empty string; longer lengths are clamped, so
		// Right("abc", 5) is "abc" and Right("abc", 2) is substring(1) = "bc".
		if (iLength <= 0)
		{
			result = "";
		}
		else
		{
			if (iLength > cch)
			{
				iLength = cch;
			}
			
			result = val.substring(cch - iLength);
		}

        return new TypelessValue(result);
    }
}
