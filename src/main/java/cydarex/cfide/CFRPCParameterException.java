package cydarex.cfide;

/**
 * errorParameter is the 1-based position reported by CFNetRouter.addArgument.
 */
public class CFRPCParameterException extends Exception {
  // Exception class thrown if unrecognized parameter type is passed

  private int m_errorParameter;

  CFRPCParameterException(int errorParameter) {

    m_errorParameter = errorParameter;

    return;
  }

  public int errorParameter() {

    return m_errorParameter;
  }

  public String getMessage() {

    return "Error parameter " + m_errorParameter;
  }

}
