/*
 * Exception carrying an error code and a message; getMessage and errorMessage return the same
 * text, and getErrorCode returns the code. Both constructors set the fields through init.
 */
package cydarex.cfide;

public class CFRPCServerException extends Exception {
  // Exception class thrown if server reports an error

  private String m_errorMessage;
  private int m_errorCode;

  CFRPCServerException(int errorCode, String errorMessage) {

    init(errorCode, errorMessage);

    return;
  }

  CFRPCServerException(String errorMessage) {

    // The message-only form always records code 0.
    init(0, errorMessage);

    return;
  }

  public int getErrorCode() {

    return m_errorCode;
  }

  public String getMessage() {

    return m_errorMessage;
  }

  public String errorMessage() {

    return m_errorMessage;
  }

  private void init(int errorCode, String errorMessage) {

    m_errorCode = errorCode;
    m_errorMessage = errorMessage;

    return;
  }

}
