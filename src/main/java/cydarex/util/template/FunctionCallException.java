/*
 * Signals a function call with a wrong argument count or argument type. Because it extends
 * ExpressionException, the parser and its callers handle it as an ordinary expression error.
 */
package cydarex.util.template;

/**
 * When a function is specified with invalid arguments, then a
 * FunctionCallException is thrown.
 *
 */
public class FunctionCallException extends ExpressionException {
  /**
   * Built-in codes run from 150 to 152.
   */
  private static final int ERR_BASE = 150;
  public static final int ERR_INVALID_ARG_TYPE = ERR_BASE;
  public static final int ERR_TOO_FEW_ARGS     = ERR_BASE + 1;
  public static final int ERR_TOO_MANY_ARGS    = ERR_BASE + 2;
  /**
   * Starts at 1000, above the built-in codes.
   */
  public static final int ERR_USER_BASE        = 1000;

  static {
    // Runs once when the class loads, registering default message text for each built-in code.
    addError(ERR_INVALID_ARG_TYPE, "Invalid function argument type");
    addError(ERR_TOO_FEW_ARGS, "Too few arguments specified");
    addError(ERR_TOO_MANY_ARGS, "Too many arguments specified");
  }

  public FunctionCallException(int nErrCode, String strDiagnostics) {
    super(nErrCode, strDiagnostics);
  }
}
