package cydarex.util.template;

/**
  * This class represents general exceptions that can be generated during
  * runtime template output.
  */
public class ExpressionException extends TemplateException {

	/**
	 * Codes run from 100 upward. A new code needs the next offset and a message registered in the
	 * static block below.
	 */
	private static final int ERR_BASE = 100;

	// template output errors
	
	/**
	  * An invalid token was encountered in the expression.
	  */
	public static final int ERR_INVALID_TOKEN = ERR_BASE;
	
	/**
	  * The named function was not found.
	  */
	public static final int ERR_FUNCTION_NOT_FOUND = ERR_BASE + 1;
	
	/**
	  * A closing ')' was expected and not found.
	  */
	public static final int ERR_MISSING_END_PAREN = ERR_BASE + 2;
	
	/**
	  * A comma was expected between function arguments and not found.
	  */
	public static final int ERR_MISSING_COMMA = ERR_BASE + 3;
	
	/**
	  * An attempt was made to use the '/' operator with a result
	  * of divide by zero.
	  */
	public static final int ERR_DIVIDE_BY_ZERO = ERR_BASE + 4;
	
	/**
	  * A type conversion failure occurred.
	  */
	public static final int ERR_TYPE_CONVERSION = ERR_BASE + 5;

	// initialize the map with current error to strings
	
	static {
		// This runs once, when this class is first initialized, not when TemplateException is.
		TemplateException.addError(ERR_INVALID_TOKEN,"Invalid expression token");
		TemplateException.addError(ERR_FUNCTION_NOT_FOUND,"Function not found");
		TemplateException.addError(ERR_MISSING_END_PAREN,"Missing end parentheses");
		TemplateException.addError(ERR_MISSING_COMMA,"Missing comma in function call");
		TemplateException.addError(ERR_DIVIDE_BY_ZERO,"Divide by zero");
		TemplateException.addError(ERR_TYPE_CONVERSION,"Invalid type conversion");
	}

    public ExpressionException(int error, String message) {
        super(error, message);
    } // ExpressionException(int, String)
    
} // class ExpressionException
