/*
 * Defines the error codes for symbol table failures, offset from base 200 so they are 201 and 202,
 * and registers a short message for each through addError.
 */
package cydarex.util.template;

public class SymbolTableException extends TemplateException
{
	private static final int ERR_BASE = 200;
	public static final int ERR_INVALID_SYMBOL = ERR_BASE + 1;
	public static final int ERR_SYMBOL_NOEXIST = ERR_BASE + 2;

	static
	{
		addError(ERR_INVALID_SYMBOL, "Invalid symbol name");
		addError(ERR_SYMBOL_NOEXIST, "Symbol does not exist");
	}

	public SymbolTableException(int code, String description)
	{
        super(code, description);
	}
}
