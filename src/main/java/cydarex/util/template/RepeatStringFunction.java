/*
 * Implements RepeatString, appending the first argument as many times as the second argument
 * truncated to an int.
 */
package cydarex.util.template;

import cydarex.util.TypelessValue;

import netscape.util.Vector;

class RepeatStringFunction extends Function
{
	RepeatStringFunction()
	{
		super(new FunctionInfo("RepeatString", 2, false,
			ARG_STRING, 
			ARG_NUMBER,
			ARG_NONE,
			ARG_NONE));
	}
    
    public TypelessValue doIt(Vector arrayParams) throws FunctionCallException
    {
        StringBuffer resultBuf = new StringBuffer();
		
		String itemToRepeat = getArgumentAsString(arrayParams, 0);
		int iTimesToRepeat = 
			(int) getArgumentAsReal(arrayParams, 1);
		// A count of zero or less skips the loop and yields an empty string; ("ab", 3) yields
		// "ababab".
		for (int i = 0; i < iTimesToRepeat; i++)
		{
			resultBuf.append(itemToRepeat);
		}
        
        return new TypelessValue(new String(resultBuf));
    }
}
