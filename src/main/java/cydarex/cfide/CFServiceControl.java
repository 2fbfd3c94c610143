/*
 * Starts and stops a named server service from a page. The Start and Stop buttons, and the State
 * query that init sends once the window is built, all go to the server as the Service action
 * through CFNetRouter. The last value the server returns decides which button is enabled. When the
 * server replies with the INVALID_PASSWORD code, performCommand shows a modal password window,
 * passes a nonempty entry to the shared router and queues the same command again. Any other
 * failure shows an alert and enables both buttons.
 */
package cydarex.cfide;

import netscape.application.Alert;
import netscape.application.Application;
import netscape.application.Button;
import netscape.application.ExternalWindow;
import netscape.application.Label;
import netscape.application.Target;
import netscape.application.TextField;
import netscape.application.View;
import netscape.util.Enumeration;
import netscape.util.Vector;

public class CFServiceControl
    extends Application
    implements Target {

  //
  // Constants for web server
  //
  final static String SERVICE_PARAM = "ServiceName";
  final static String PASS_PARAM	= "passkey";
  final static String DEFAULT_SERVICE = "Cold Fusion Application Server";

  final static String SERVICE_ACTION = "Service";
  final static String GET_STATE_COMMAND	= "State";
  final static String START_COMMAND = "Start";
  final static String STOP_COMMAND = "Stop";
  final static String COMMAND_OK	 = "OK";
  final static String COMMAND_CANCEL = "Cancel";

  final static String STARTED_STATE	= "Started";
  final static String STOPPED_STATE	= "Stopped";
  /**
   * A CFRPCServerException with this code opens the password prompt instead of an alert.
   */
  final static int INVALID_PASSWORD	= -100;

  //
  // Visual constants
  //

  final static String START_TITLE = "Start";
  final static String STOP_TITLE = "Stop";
  final static int	X_PADDING		= 2;
  final static int	HORIZ_OFFSET = 4;
  final static int	VERT_OFFSET = 4;
  final static int	BUTTON_WIDTH = 60;
  final static int	BUTTON_HEIGHT = 20;
  final static int	FIELD_HEIGHT = 20;
  final static int PROMPT_WIDTH = 256;
  final static int PROMPT_HEIGHT = 120;

  private ExternalWindow m_prompt;
  private Button m_startButton;
  private Button m_stopButton;
  private Label	m_label;
  private TextField	m_passwordField;
  private Button	m_buttonOK;
  private Button	m_buttonCancel;
  /**
   * Created once in init and shared by every command, so a password set through changePassword
   * holds for all later calls.
   */
  private CFNetRouter netRouter;

  private String		m_serviceName;
  private String		m_username;
  private String		m_password;

  private int				m_ErrorCode;
  private String		m_strLastErrorMessage;

  /**
  * getPassword
  *
  * Shows the password prompt modally and returns the password entered
  *
  * @return
  *                      secret code
  */
  private String getPassword() {

   // showModally waits until the OK or Cancel handler in performCommand hides the window. Cancel
   // empties the field first, so after Cancel this returns an empty string.
   m_prompt.center();
   m_prompt.showModally();

   return m_passwordField.stringValue();
  }


  /**
  * performCommand
  *
  * Function called when button's actions are performed
  *           commandName
  *                      Button clicked
  *           data
  *                      Unused
  */
  public void performCommand(final String commandName, final Object data) {

    try {
      // OK and Cancel come from the password window. Any other command name, such as Start, Stop
      // or State, goes to the server as it is.
      if (commandName.equals(COMMAND_OK)) {
          m_prompt.hide();
      } else if (commandName.equals(COMMAND_CANCEL)) {
          reportError("Access denied.");
          m_passwordField.setStringValue("");
          m_prompt.hide();
      } else {

        //
        // Reset error status
        //
        m_strLastErrorMessage = "";

        // The arguments are the command name and the service name. CFNetRouter appends the stored
        // password itself.
        Vector vectResults = netRouter.callRPC(SERVICE_ACTION, commandName, m_serviceName);
        String resultMessage = "";
        Enumeration enumResults = vectResults.elements();

        // Only the last returned value is kept. An empty result leaves resultMessage empty, and
        // both buttons are then enabled below.
        while (enumResults.hasMoreElements()) {

          resultMessage = (String) enumResults.nextElement();
        }

        //
        // Update button visibility
        //
        m_startButton.setEnabled(!resultMessage.equalsIgnoreCase(STARTED_STATE));
        m_stopButton.setEnabled(!resultMessage.equalsIgnoreCase(STOPPED_STATE));
      }
    } catch (CFRPCServerException e) {

      //
      // Handle the invalid password case
      //
       m_ErrorCode = e.getErrorCode();

      // The password is asked for only on this code; every other server error is reported
      // directly.
      if (m_ErrorCode == INVALID_PASSWORD){

        String strPassword = getPassword();
        // An empty entry, as after Cancel, stops the retry loop without another server call.
        if ( strPassword.length() >= 1) {

          // Use the new password and retry the command
          netRouter.changePassword(strPassword);
          // The retry is queued instead of being called here, so this handler returns before the
          // command runs again with the new password.
          performCommandLater(this,
                              commandName,
                              null);
        }
      } else {

        // Both buttons are enabled so the user can try either command again after a failure.
        reportError(e.getMessage());
        m_startButton.setEnabled(true);
        m_stopButton.setEnabled(true);
      }
    } catch (Exception e) {

        // This catches every other exception from the call, such as CFRPCParameterException, and
        // handles it the same way as a server error.
        reportError(e.getMessage());
        m_startButton.setEnabled(true);
        m_stopButton.setEnabled(true);
    }
  }

  //
  // Private method reportError
  //
  private void reportError(final String errorMessage) {

    String strError = errorMessage;

    // A null message gets a fixed text, and any reply starting with "<HTML>" is replaced with a
    // notice about the IDE service.
    if (strError == null)
      strError = "An unknown error occurred.";
    else if (strError.startsWith("<HTML>"))
      strError = "The Cold Fusion IDE service is not running.\nIt must be started from the server in order to control\nother Cold Fusion services from this page.";

    Alert.runAlertExternally(Alert.notificationImage(),
                              m_serviceName + " error",
                              strError,
                              "OK",
                              null,
                              null);
  }

  //
  // Private method getParameter
  //
  private String getParameter(String paramName, String defaultValue) {

    // parameterNamed returns null for a parameter the page does not set, and the default is used
    // in that case.
    String paramValue = parameterNamed(paramName);

    if (paramValue == null)
      paramValue = defaultValue;

    return paramValue;
  }

  /**
  *  Method init
  *
  *  Standard applet init method. Extracts the applet parameters
  *  and instantiates the GUI elements.
  */
  public void init() {

    // The final State query must run after every widget is built, because performCommand enables
    // the buttons and may show the password window.
    try {
      super.init();
      //
      // Reset the last error
      //
      m_strLastErrorMessage = "";

      //
      // Extract parameters for service name and password
      //
      m_serviceName = getParameter(SERVICE_PARAM, DEFAULT_SERVICE);
      // Without a passkey parameter the router starts with an empty password, so the first call
      // depends on the password prompt.
      m_password = getParameter(PASS_PARAM, "");

      // The user name is always empty; only the password comes from the page.
      netRouter = new CFNetRouter("", m_password);

      //
      // Create buttons in main window
      //
       m_startButton = new Button(1, 1, BUTTON_WIDTH, BUTTON_HEIGHT);
       m_startButton.setTitle(START_TITLE);
       m_startButton.setCommand(START_COMMAND);
       m_startButton.setTarget(this);

      // This puts the Stop button just right of Start: 1 + 60 + 2 = 63.
      int stopButtonX = m_startButton.x() + m_startButton.width() + X_PADDING;

       m_stopButton = new Button(stopButtonX, 1, BUTTON_WIDTH, BUTTON_HEIGHT);
       m_stopButton.setTitle(STOP_TITLE);
       m_stopButton.setCommand(STOP_COMMAND);
       m_stopButton.setTarget(this);

      //
      // Add buttons to content panel
      //
      View v = mainRootView();
      v.addSubview(m_startButton);
      v.addSubview(m_stopButton);

      //
      // Create prompt popup
      //
       m_prompt = new ExternalWindow();
       m_prompt.sizeTo(PROMPT_WIDTH, PROMPT_HEIGHT);
       m_prompt.setResizable(true);

      //
      // Create a label to place on the window
      //
       m_label = new Label();
       m_label.setTitle("Password: ");
       m_label.sizeToMinSize();
       m_label.moveTo(HORIZ_OFFSET, VERT_OFFSET);
       m_prompt.addSubview(m_label);

      //
      // Create a text field to enter the password and place on the window
      //
      int promptWidth = m_prompt.contentSize().width - 2 * HORIZ_OFFSET;
      // The field fills what is left of the padded window width after the label, so a wider label
      // gives a narrower field.
      int textWidth = promptWidth
                                - m_label.bounds().width;

       m_passwordField = new TextField(m_label.bounds().x + m_label.bounds().width,
                                      VERT_OFFSET,
                                      textWidth,
                                      FIELD_HEIGHT);
       m_passwordField.setDrawableCharacter('*');
       m_prompt.addSubview(m_passwordField);

      // Create Cancel button
      int cancelButtonX = m_passwordField.bounds().x + m_passwordField.bounds().width - BUTTON_WIDTH + 1;

      // The Cancel button sits one row below the field, with its right edge one pixel past the
      // field's right edge.
      m_buttonCancel = new Button(cancelButtonX,
                                 m_passwordField.bounds().y + m_passwordField.height() + VERT_OFFSET,
                                 BUTTON_WIDTH,
                                 BUTTON_HEIGHT);
       m_buttonCancel.setTitle("Cancel");
       m_buttonCancel.setCommand(COMMAND_CANCEL);
       m_buttonCancel.setTarget(this);
       m_prompt.addSubview(m_buttonCancel);

      // Create OK button
      m_buttonOK = new Button(m_buttonCancel.bounds().x - BUTTON_WIDTH- HORIZ_OFFSET,
                             m_buttonCancel.bounds().y,
                             BUTTON_WIDTH,
                             BUTTON_HEIGHT);
       // The OK button is placed left of Cancel, one button width plus HORIZ_OFFSET away, on the
       // same row.
       m_buttonOK.setTitle("OK");
       m_buttonOK.setCommand(COMMAND_OK);
       m_buttonOK.setTarget(this);
       m_prompt.addSubview(m_buttonOK);

      //
      // Set the state of the buttons
      //
      performCommand(GET_STATE_COMMAND, "");
    } catch (Exception e) {

      // Setup failures are shown in an alert, and the last message is kept in
      // m_strLastErrorMessage.
      m_strLastErrorMessage = e.getMessage();
      reportError(m_strLastErrorMessage);
    }
  }
}
