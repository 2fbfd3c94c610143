package cydarex.cfide;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import netscape.application.AWTCompatibility;
import netscape.util.Enumeration;
import netscape.util.Vector;

/**
 * Client for the server's IDE RPC page. Each call posts a length-prefixed packet to the host the
 * applet was loaded from and parses a length-prefixed reply.
 */
public class CFNetRouter {

  private String m_strUserName;
  private String m_strPassword;

  private static final String typeBoolean = "BOOL:";
  private static final String typeChar = "CHAR:";
  private static final String typeDouble = "DBL:";
  private static final String typeInt = "INT:";
  private static final String typeLong = "LONG:";
  private static final String typeString = "STR:";
  private static final String typeVector = "VECT:";

  /**
   * Appends each element as type tag, then size, ":" and the value, with no separators. For
   * example Integer 42 gives "INT:2:42" and "Start" gives "STR:5:Start". Returns 0 on success, or
   * the 1-based position of the first unsupported element. Elements must be non-null because
   * toString() is called on each.
   */
  int addArgument(StringBuffer strBuffer, Vector vectParms) {
    // Adds arguments from Vector to the RPC packet
    //  vectParms is the vector of parameters to add to the RPC packet
    int		  argCounter = 1;
    int			result = 0;
    Enumeration enumParams = vectParms.elements();

    // Encoding stops after the first unsupported element, so only the first error position is
    // reported.
    while (enumParams.hasMoreElements() && (result == 0)) {

      Object	objCurrent = enumParams.nextElement();

      String	strType = "",
      strValue = objCurrent.toString();
      Integer  iSize = new Integer(strValue.length());

      if (objCurrent instanceof Boolean)
        strType = typeBoolean;
      else if (objCurrent instanceof Character)
        strType = typeChar;
      else if ((objCurrent instanceof Double) || (objCurrent instanceof Float))
        strType = typeDouble;
      else if (objCurrent instanceof Integer)
        strType = typeInt;
      else if (objCurrent instanceof Long)
        strType = typeLong;
      else if (objCurrent instanceof String)
        strType = typeString;
      else if (objCurrent instanceof Vector) {

        strType = typeVector;
        Vector vectVector = (Vector) objCurrent;
        StringBuffer  strVectorBuffer = new StringBuffer("");
        // A nested error comes back as the position inside the inner Vector, not in this one.
        result = addArgument(strVectorBuffer, vectVector);
        // For a Vector the size is its element count, not the character length of its encoded
        // body.
        iSize = new Integer(vectVector.size());
        strValue = strVectorBuffer.toString();
      } else { // If we haven't recognized the parameter then return an error to the caller

        // argCounter is 1-based, so a nonzero result always marks a failure.
        result = argCounter;
      }

      strBuffer.append(strType);
      strBuffer.append(iSize + ":" + strValue);
      argCounter++;
 		}

    return result;
  }

  /**
   * Neither argument may be null. The password is copied here and sent as the last argument of
   * every RPC.
   */
  CFNetRouter(String strUserName, String strPassword) {
    // Constructor which takes the server userName and password
    m_strUserName = new String(strUserName);
    m_strPassword = new String(strPassword);
  }

  /**
   * Takes effect on the next RPC, since processRPC appends the current password on each call.
   */
  void changePassword(String strPassword) {
    // Changes the password sent with each RPC

    m_strPassword = strPassword;
    return;
  }

  /**
   * Each overload builds a fresh Vector because processRPC appends the password to the Vector it
   * is given.
   */
  Vector callRPC(String strFunctionName)
                                throws CFRPCParameterException,
                                       CFRPCServerException {
    // Calls the RPC with no additional parameters beyond the function name

    Vector vectParms = new Vector();

    return (processRPC(strFunctionName, vectParms));
  }

  Vector callRPC(String strFunctionName, Object objParm1)
                                throws CFRPCParameterException,
                                       CFRPCServerException {
    // Calls the RPC with one additional parameter beyond the function name

    Vector vectParms = new Vector();

    vectParms.addElement(objParm1);

    return (processRPC(strFunctionName, vectParms));
  }

  Vector callRPC(String strFunctionName, Object objParm1, Object objParm2)
                                throws CFRPCParameterException,
                                       CFRPCServerException {
    // Calls the RPC with two additional parameters beyond the function name

    Vector vectParms = new Vector();

    vectParms.addElement(objParm1);
    vectParms.addElement(objParm2);

    return (processRPC(strFunctionName, vectParms));
  }

  Vector callRPC(String strFunctionName, Object objParm1, Object objParm2,
                 Object objParm3)
                                throws CFRPCParameterException,
                                       CFRPCServerException {
    // Calls the RPC with three additional parameters beyond the function name

    Vector vectParms = new Vector();

    vectParms.addElement(objParm1);
    vectParms.addElement(objParm2);
    vectParms.addElement(objParm3);

    return (processRPC(strFunctionName, vectParms));
  }

  Vector callRPC(String strFunctionName, Object objParm1, Object objParm2,
                 Object objParm3, Object objParm4)
                                throws CFRPCParameterException,
                                       CFRPCServerException {
    // Calls the RPC with four additional parameters beyond the function name

    Vector vectParms = new Vector();

    vectParms.addElement(objParm1);
    vectParms.addElement(objParm2);
    vectParms.addElement(objParm3);
    vectParms.addElement(objParm4);

    return (processRPC(strFunctionName, vectParms));
  }

  Vector callRPC(String strFunctionName, Object objParm1, Object objParm2,
                 Object objParm3, Object objParm4, Object objParm5)
                                throws CFRPCParameterException,
                                       CFRPCServerException {
    // Calls the RPC with five additional parameters beyond the function name

    Vector vectParms = new Vector();

    vectParms.addElement(objParm1);
    vectParms.addElement(objParm2);
    vectParms.addElement(objParm3);
    vectParms.addElement(objParm4);
    vectParms.addElement(objParm5);

    return (processRPC(strFunctionName, vectParms));
  }

  Vector callRPC(String strFunctionName, Object objParm1, Object objParm2,
                 Object objParm3, Object objParm4, Object objParm5,
                 Object objParm6)
                                throws CFRPCParameterException,
                                       CFRPCServerException {
    // Calls the RPC with six additional parameters beyond the function name

    Vector vectParms = new Vector();

    vectParms.addElement(objParm1);
    vectParms.addElement(objParm2);
    vectParms.addElement(objParm3);
    vectParms.addElement(objParm4);
    vectParms.addElement(objParm5);
    vectParms.addElement(objParm6);

    return (processRPC(strFunctionName, vectParms));
  }

  Vector callRPC(String strFunctionName, Object objParm1, Object objParm2,
                 Object objParm3, Object objParm4, Object objParm5,
                 Object objParm6, Object objParm7)
                                throws CFRPCParameterException,
                                       CFRPCServerException {
    // Calls the RPC with seven additional parameters beyond the function name

    Vector vectParms = new Vector();

    vectParms.addElement(objParm1);
    vectParms.addElement(objParm2);
    vectParms.addElement(objParm3);
    vectParms.addElement(objParm4);
    vectParms.addElement(objParm5);
    vectParms.addElement(objParm6);
    vectParms.addElement(objParm7);

    return (processRPC(strFunctionName, vectParms));
  }

  /**
   * Example: callRPC("Service", "Start", "X") with password "pw" posts
   * "3:STR:5:StartSTR:1:XSTR:2:pw".
   */
  Vector processRPC(String strFunctionName, Vector vectParms)
                                throws CFRPCParameterException,
                                       CFRPCServerException {
    // Builds the RPC packet, posts the request to the server's IDE page
    //  and returns the return values
    // strFunctionName is passed as the ACTION of the request and names
    //  the action performed on the server.
    // vectParms is a Vector with all of the parameters required for the strFunctionName

    String	strRPCPacket, strResult;
    Vector	vectResult = new Vector();
    StringBuffer		strBuffer = new StringBuffer("");
    // The count includes the password. It is computed before the password is appended, hence the +
    // 1.
    Integer		numberOfArgs = new Integer(vectParms.size() + 1);
    int			result = 0;


    strBuffer.append(numberOfArgs + ":");
    // This mutates the caller's Vector, and the password is always the last argument.
    vectParms.addElement(m_strPassword);

    result = addArgument(strBuffer, vectParms);

    if (result != 0)
      throw new CFRPCParameterException(result);

    // Works only when running inside an applet. Only the protocol and host are reused, so the
    // page's port is not carried over.
    URL urlOriginal = AWTCompatibility.awtApplet().getDocumentBase();
    String hostName = urlOriginal.getHost();

    try {
      // The password goes over the protocol of the page, so an https page keeps it encrypted
      String urlString = urlOriginal.getProtocol() + "://" + hostName
                        + "/CFIDE/main/ide.cfm?CFSRV=IDE&ACTION=" + strFunctionName;

      URL urlNew = new URL(urlString);
      URLConnection connNew = urlNew.openConnection();

      connNew.setDoOutput(true);
      strRPCPacket = strBuffer.toString();

      int	iBufferLength = strRPCPacket.length();
      byte[] byteServerInput = new byte[iBufferLength];
      // This getBytes overload keeps only the low byte of each char. The byte count therefore
      // equals the character count used as the size, but characters above 255 lose their high
      // byte.
      strRPCPacket.getBytes(0, iBufferLength, byteServerInput, 0);
      OutputStream dstream = connNew.getOutputStream();
      dstream.write(byteServerInput, 0, iBufferLength);
      dstream.close();

      InputStream dstreamIn = connNew.getInputStream();
      byte[] byteServerOutput = new byte[100];
      StringBuffer	strOutputBuffer = new StringBuffer("");

      int i = 0;
      while ((i = dstreamIn.read(byteServerOutput, 0, 100)) != -1) {

				// read may return 0 without reaching end of stream.
				if (i > 0) {
  				// A high byte of 0 maps each byte straight to a char, matching how the request was
  				// encoded.
  				String strConversion = new String(byteServerOutput, 0, 0, i);
	  			strOutputBuffer.append (strConversion);
				}
      }
      dstreamIn.close();

      strResult = strOutputBuffer.toString();
    } catch (MalformedURLException e) {
      throw new CFRPCServerException("Malformed URL");
    } catch (IOException e) {
      throw new CFRPCServerException("IO error on server communication");
    }

    // The reply is "count:" followed by untyped "len:value" items. For example "2:5:Start3:abc"
    // yields ["Start", "abc"]. A non-numeric count throws NumberFormatException, which is not
    // caught here.
    int findChar = strResult.indexOf(":");

    if (findChar == -1)
      throw new CFRPCServerException("Malformed server return");
    else {

      Integer	numberOfResults = new Integer(strResult.substring(0, findChar));
      int argCount = numberOfResults.intValue();

      // A negative count is an error code, and the remainder of the reply is the message.
      if (argCount < 0)
        throw new CFRPCServerException(argCount, strResult.substring(findChar + 1));
      else {

        strResult = strResult.substring(findChar + 1);

        for (int counter=0; counter < numberOfResults.intValue(); counter++) {

            findChar = strResult.indexOf(":");

            Integer argLength = new Integer(strResult.substring(0, findChar));
            // len counts characters, so a value may itself contain ':'.
            String argValue = strResult.substring(findChar + 1, findChar + argLength.intValue() + 1);

            vectResult.addElement(argValue);

            // Drops the consumed item so the next search starts at the next length prefix.
            strResult = strResult.substring(findChar + argLength.intValue() + 1);
        }

        return vectResult;
      }
    }
  }

}
