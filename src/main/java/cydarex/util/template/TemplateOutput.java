package cydarex.util.template;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encapsulates object fed to template elements that generate text.
 * Currently this interface is very simple: it just accepts strings
 * to write to an output stream.
 */
public class TemplateOutput
{
	public TemplateOutput ( OutputStream outputStream )
	{
		// No buffering is added here. Flushing and closing stay with the owner of outputStream.
		m_output	= new DataOutputStream( outputStream );
	}

	/**
	 * Writes the specified string to the output stream.
	 *
	 * @param strBytes text to write out
	 */
	public void write(String strBytes)
		throws TemplateException
	{
		try
		{
			m_output.write(strBytes.getBytes());	// default encoding, as templates are read
		}
		catch (IOException e)
		{
			throw new TemplateException(TemplateException.ERR_IO_ERROR,
				"IO error occurred while attempting to write template results" +
				" to stream (" + e.getMessage() + ").");
		}
	}

	private DataOutputStream m_output;
}
