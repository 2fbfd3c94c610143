package cydarex.util.template;

import cydarex.util.Assert;

import netscape.util.Enumeration;
import netscape.util.Hashtable;
import netscape.util.Vector;

/**
 * Encapsulates an error that occurs in parsing or executing template
 * files.  Each error number has a name registered with addError;
 * derived classes can register their own error numbers.
 */
public class TemplateException extends Exception
{
	/**
	 * Error constructor.
	 *
	 * @param nError error number
	 * @param strDiagnostics some details about how the error occurred and
	 * how to fix or workaround it.
	 */
	public TemplateException(int nError, String strDiagnostics)
	{
		m_nError = nError;
		// The number must already be registered with addError in the table shared by all
		// subclasses. A subclass's static initializer runs before its first instance is built, so
		// numbers it registers there are found.
		m_strError = TemplateException.lookupErrorName ( nError, this.getClass() );
		addDiagnostics(strDiagnostics);
	}

	/**
	 * Creates a template exception with no error number or name.
	 */
	public TemplateException()
	{
		// Error number 0 has no registered name, so this constructor skips the lookup.
		m_nError = 0;
		m_strError = "";
		addDiagnostics("");
	}

	/**
	 * Gets diagnostics
	 */
	public String getDiagnosticsAsString()
	{
		StringBuffer sbDiagnostics = new StringBuffer();		

		Enumeration e = m_diagnostics.elements();
		while ( e.hasMoreElements() )
		{
			String strItem = (String)e.nextElement();
			sbDiagnostics.append(  strItem + "\n\n" );
		}
		return new String(sbDiagnostics);
	}

	/**
	 * Gets error name used in message text
	 */
	public String getErrorName()
	{
		return m_strError;
	}

	/**
	 * Sets template string
	 */
	public void setTemplateURL( String strTemplate )
	{
		m_strTemplateURL = strTemplate;
	}

	/**
	 * Returns the error message
	 */
	public String getMessage()
	{
		// The format is the name, " (Error n)", a blank line, each diagnostic followed by a blank
		// line, then "Template: " and the URL, which is empty if unset. For example: "Template
		// file not found (Error 1003)".
		StringBuffer sbMessage = new StringBuffer();		

		sbMessage.append( m_strError );
		sbMessage.append(" (Error " + String.valueOf(m_nError) + ")");
		sbMessage.append("\n\n");

		Enumeration e = m_diagnostics.elements();
		while ( e.hasMoreElements() )
		{
			String strItem = (String)e.nextElement();
			sbMessage.append(  strItem + "\n\n" );
		}

		sbMessage.append( "Template: " + getTemplateURL() );
		sbMessage.append("\n\n");

		return new String(sbMessage);
	}	

	/**
	 * Returns template URL string, empty if not specified yet
	 */
	public String getTemplateURL()
	{
		String strReturn = "";
		if ( m_strTemplateURL != null )
		{
			strReturn = m_strTemplateURL;
		}
		return strReturn;
	}

	/**
	 * Looks up error name to insert into the error message text.
	 * This name is used instead of a number.
	 *
	 * @param nError error number to look up (should be valid)
	 * @param objClass class of exception being thrown ( used in assertion)
	 * @return error name that was looked up
	 */
	private static String lookupErrorName(int nError, Class objClass )
	{
		String strName = (String)m_errorNames.get(new Integer(nError) );
		Assert.notNull ( strName, "Error number " + String.valueOf(nError) + " for class " +
			objClass.getName() + " does not have a name defined." );
		return strName;
	}

	// Use this to add error names from derived classes
	protected static void addError ( int nErrorNumber, String strName )
	{
		// Registering an existing number replaces its name for every class, so subclasses keep to
		// numbers from ERR_USER_BASE up.
		m_errorNames.put ( new Integer(nErrorNumber), strName );
	}	

	/**
	 * Returns diagnostics collected
	 */
	public Vector getDiagnostics()
	{
		// Returns the live vector, so changes to it show up in later messages.
		return m_diagnostics;
	}

	/**
	 * Returns error number
	 */
	public int getErrorNumber()
	{
		return m_nError;
	}

	/**
	 * Adds diagnostics to any that have already been added.
	 * @param strDiagnostics diagnostics to add
	 */
	public void addDiagnostics(String strDiagnostics)
	{
		m_diagnostics.addElement(strDiagnostics);
	}

	/**
	 * Returns message as nicely formatted HTML
	 */
	public String getMessageAsHTML()	
	{
		StringBuffer sbMessage = new StringBuffer();		

		sbMessage.append( "<P><HR>" );
		sbMessage.append( "<H3>" );
		sbMessage.append( m_strError );
		sbMessage.append(" (Error " + String.valueOf(m_nError) + ")" );
		sbMessage.append( "</H3>" );
		sbMessage.append("<P>");

		Enumeration e = m_diagnostics.elements();
		while ( e.hasMoreElements() )
		{
			String strItem = (String)e.nextElement();			
			sbMessage.append(  strItem + "<P>" );
		}

		sbMessage.append( "Template: " + getTemplateURL() );
		sbMessage.append( "<P><HR>" );

		return new String(sbMessage);
	}	
													

	private int m_nError;
	private String m_strError;
	private String m_strTemplateURL;
																			
	private Vector m_diagnostics = new Vector();  // vector of diagnostic strings for the error report

	/**
	 * Shared by this class and every subclass, keyed by Integer error number.
	 */
	protected static Hashtable m_errorNames = new Hashtable();

// Standard errors have values starting at 1000.  Numbers above 5000 
// are free for user-derived classes

	public final static int ERR_INVALID_ATTRIBUTE = 1000;
	public final static int ERR_INVALID_SET_SYNTAX = 1001;
	public final static int ERR_INVALID_TEMPLATE_URL = 1002;
	public final static int ERR_FILE_NOT_FOUND = 1003;
	public final static int ERR_IO_ERROR = 1004;
	public final static int ERR_CANT_CREATE_CLASS = 1005;
	public final static int ERR_NO_BASE_URL = 1006;

	public final static int ERR_USER_BASE = 5000;

	static
	{
		addError ( ERR_INVALID_ATTRIBUTE, "Invalid tag attribute" );
		addError ( ERR_INVALID_SET_SYNTAX, "Invalid syntax for setting variable" );
		addError ( ERR_INVALID_TEMPLATE_URL, "Invalid URL for template" );
		addError ( ERR_FILE_NOT_FOUND, "Template file not found" );
		addError ( ERR_IO_ERROR, "IO error while processing template" );
		addError ( ERR_CANT_CREATE_CLASS, "Error attempting to create object" );
		addError ( ERR_NO_BASE_URL, "Invalid relative URL reference attempted" );
	}
}
