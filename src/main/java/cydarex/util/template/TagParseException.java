/*
 * Defines the error codes for tag parsing failures, based at 0 so they run from 1 to 5, and
 * registers each code's short message through addError.
 */
package cydarex.util.template;

public class TagParseException extends TemplateException
{
	private static final int ERR_BASE = 0;
	public static final int ERR_IO_ERROR = ERR_BASE + 1;
	public static final int ERR_INVALID_TOKEN = ERR_BASE + 2;
	public static final int ERR_MISSING_ATTRIBUTE = ERR_BASE + 3;
	public static final int ERR_UNMATCHED_TAG = ERR_BASE + 4;
	public static final int ERR_UNEXPECTED_EOF = ERR_BASE + 5;

	/**
	 * Runs once when the class is initialized, so the messages are registered before this class
	 * can construct an exception with these codes.
	 */
	static 
	{
		addError(ERR_IO_ERROR, "IO error");
		addError(ERR_INVALID_TOKEN, "Invalid tag format");
		addError(ERR_MISSING_ATTRIBUTE, "Missing attribute");
		addError(ERR_UNMATCHED_TAG, "Unmatched end tag");
		addError(ERR_UNEXPECTED_EOF, "Unexpected end of file");
	}

	public TagParseException(int code, String description)
	{
        super(code, description);
	}
}
