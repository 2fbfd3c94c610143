/*
 * Checked exception, carrying only a message, for failed value conversions.
 */
package cydarex.util;

public class TypeConversionException extends java.lang.Exception
{
	// Constructor
	public TypeConversionException(String message)
	{
		super(message);
	}
}
