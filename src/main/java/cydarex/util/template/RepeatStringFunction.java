package cydarex.util.template;

import cydarex.util.TypelessValue;

import netscape.util.Vector;

class RepeatStringFunction extends Function
{
	RepeatStringFunction()
	{
		super(new FunctionInfo("RepeatString", 2, false,
			1, 
			2,
			-1,
			-1));
	}
    
    public TypelessValue doIt(Vector arrayParams) throws FunctionCallException
    {
        StringBuffer resultBuf = new StringBuffer();
		
		String itemToRepeat = getArgumentAsString(arrayParams, 0);
		int iTimesToRepeat = 
			(int) getArgumentAsReal(arrayParams, 1);
		for (int i = 0; i < iTimesToRepeat; i++)
		{
			resultBuf.append(itemToRepeat);
		}
        
        return new TypelessValue(new String(resultBuf));
    }
}
