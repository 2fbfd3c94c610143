package cydarex.cfide;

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

    return (new StringBuffer()).append("Error parameter ").append(m_errorParameter).toString();
  }

}
