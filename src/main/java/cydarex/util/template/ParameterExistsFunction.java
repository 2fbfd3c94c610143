package cydarex.util.template;

import cydarex.util.TypelessValue;

import netscape.util.Vector;

class ParameterExistsFunction extends Function
{
	ParameterExistsFunction()
	{
		super(new FunctionInfo("ParameterExists", 1, false,
			ARG_STRING, ARG_NONE, ARG_NONE, ARG_NONE));
	}

	/**
	 * Returns whether a variable with the given name exists in the
	 * runtime symbol table.
	 */
	public TypelessValue doItWithContext(
						TemplateRuntimeContext runtimeContext,
						Vector arrayParams) throws FunctionCallException
	{
		// Lookup is case-insensitive, because the symbol table uppercases names; a name set to
		// null counts as absent.
		String val = getArgumentAsString(arrayParams, 0);
		Object o = runtimeContext.getSymbolTable().get(val);
		return new TypelessValue(o != null);
	}

}
