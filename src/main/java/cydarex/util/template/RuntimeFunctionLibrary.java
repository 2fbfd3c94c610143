package cydarex.util.template;

/**
 * Functions that need access to the runtime context rather than only
 * their arguments.
 */

public class RuntimeFunctionLibrary extends FunctionLibrary
{
	/**
	 * Holds ParameterExists, which reads the symbol table through doItWithContext.
	 */
	final public static String NAME = "RuntimeLibrary";

	public RuntimeFunctionLibrary()
	{
		super(NAME);

		addFunction(new ParameterExistsFunction());
	}
}
