/*
 * Implements the Mid string function: returns up to a given number of characters from a 1-based
 * start position, or an empty string for out-of-range starts.
 */
package cydarex.util.template;

import cydarex.util.TypelessValue;

import netscape.util.Vector;

class MidFunction extends Function
{
	MidFunction()
	{
		super(new FunctionInfo("Mid", 3, false,
			ARG_STRING, 
			ARG_NUMBER,
			ARG_NUMBER,
			ARG_NONE));
	}
    
    public TypelessValue doIt(Vector arrayParams) throws FunctionCallException
    {
        String result = null;
		String val = getArgumentAsString(arrayParams, 0);
		int cch = val.length();
		// The start becomes 0-based, so Mid("template", 2, 3) gives iStart 1 and substring(1, 4)
		// returns "emp".
		int iStart = ((int) getArgumentAsReal(arrayParams, 1)) - 1;
		int iLength = (int) getArgumentAsReal(arrayParams, 2);
		
		if (iStart >= cch)
		{
			result = "";
		}
		else
		{
			if (iStart < 0)
			{
				result = "";
			}
			else
			{
				// Clamps the length to the characters left and a negative length to zero, so
				// substring stays in bounds.
				if (iLength > (cch - iStart))
				{
					iLength = cch - iStart;
				}
				if (iLength < 0)
				{
					iLength = 0;
				}
				
				result = val.substring(iStart, iStart + iLength);
			}
		}
        
        return new TypelessValue(result);
    }
}
