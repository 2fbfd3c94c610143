package cydarex.util;

// this class encapsulates a value that can be implemented using
// one or more different primitive types
// every TypelessValue's datatype is determined only at
// (and thanks to) runtime
// TypelessValue stores only a single value no matter how many
// times it is converted.  The value is initially created in the
// constructor and later accessed using one of the
// .asXXXX() methods, none of which will ever cause a change to
// the stored value
public class TypelessValue {

	// I. member variables/////////////////////////////////////////////

	// store string value
	String m_strValue;
	// store real value - should never store integers, booleans, etc.
	Double m_dValue;
	
	// I. member functions/////////////////////////////////////////////
	
	// I.A. conversion
	public int asInteger() throws TypeConversionException
	{
		// intValue truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
		convertToNumber();
		return m_dValue.intValue();
	}	// TypelessValue::asInteger()
	
	// convertToString() calls toString() on the stored numeric value
	private void  convertToString()
	{
		// The string is built once and cached: 3.0 gives "3" and 2.5 gives "2.5".
		if (m_strValue == null)	// whole numbers without a fraction, so false is "0"
			m_strValue = (m_dValue.doubleValue() == m_dValue.longValue()) ? String.valueOf(m_dValue.longValue()) : m_dValue.toString();
	}	// TypelessValue:: convertToString()

		// I.B. constructors
		public TypelessValue(String value)
		{
			m_strValue = value;
		}	// TypelessValue::constructor
		
		public TypelessValue(int nValue)
		{
			m_dValue = new Double(nValue);
		}		// TypelessValue::constructor

		public TypelessValue(double dValue)
		{
			m_dValue = new Double(dValue);
		}		// TypelessValue::constructor
		
		/**
		 * Stored as 1.0 or 0.0, so asString returns "1" or "0".
		 */
		public TypelessValue(boolean bValue)
		{
			if (bValue)
				m_dValue = new Double(1);
			else
				m_dValue = new Double(0);
		}	// TypelessValue::constructor

	// I.C. comparison functions
		// isNumeric() converts the stored string value (if necessary)
		// to a number.  If successful, the number is stored for later
		// use.  This function returns true if the conversion was successful
		// and false otherwise.
	public boolean isNumeric()
	{	
		// A successful conversion caches the Double, so later asReal calls reuse it.
		try
		{
			convertToNumber();
			return true;
		}
		catch (TypeConversionException e)
		{
			return false;
		}
	}
		// compareTo() does the following:
	//   - if both this TypelessValue and typelessValue can be
	//     converted to numbers, then the values are compared
	//     numerically; and
	//   - else: values are compared as strings
	// for numbers the return is -1, 0, or 1 which indicates whether
	// this TypelessValue object is less than, equal to, or
	// greater than typelessValue
	public int compareTo(TypelessValue typelessValue)
		throws TypeConversionException
	{
		// make the comparison based on the datatype(s) of the values
		int nResult = 0;
		// Both sides must be numeric. 10 against "abc" compares "10" with "abc" as text, and that
		// branch returns the raw String.compareTo difference, not just -1, 0 or 1.
		if (isNumeric() && typelessValue.isNumeric())
		{	// both values are numeric
			// compare as Doubles
			double d1 = asReal(), d2 = typelessValue.asReal();
			nResult = (d1 < d2 ? -1 : (d1 > d2 ? 1 : 0));
		}
		else // comparing values as Strings
		{
			nResult = asString().compareTo(typelessValue.asString());
		}
		return nResult;
	}	// TypelessValue::compareTo(TypelessValue)

	// I.D. data access
	public String asString()
	{
		convertToString();
		return m_strValue;
	}	// TypelessValue::asString()

	// since boolean can be represented as numeric, asBoolean simply invokes
	// the same conversion function used by asInteger()
	public boolean asBoolean() throws TypeConversionException
	{
		// The value is truncated first, so 0.5 gives false here while numberToBoolean(0.5) gives
		// true.
		if (asInteger() == 0)
			return false;
		return true;
	}	// TypelessValue::asBoolean()

	public static boolean numberToBoolean(double dValue)
	{
		if (dValue == 0)
			return false;
		return true;
	}
	
	// convertToNumber() converts the stored string value to a Double
	private void convertToNumber() throws TypeConversionException
	{
		// Once m_dValue is set, the string is never parsed again.
		if (m_dValue == null) // need to convert
		{
			try
			{
				// verify that only certain characters are present in the string
				// before attempting the conversion
				int nStrLen = m_strValue.length();
				// Only digits, '.' and '-' pass, so "1e3", "+3" and " 3" fail. An empty string
				// passes the loop and fails in the Double constructor.
				for (int i=0; i < nStrLen; ++i)
				{
					char c = m_strValue.charAt(i);
					if ( ! (Character.isDigit(c) || (c == '.') || (c == '-')) )
					   throw new NumberFormatException();
				} // for
				m_dValue = new Double(m_strValue);
			}
			catch (NumberFormatException nfe)
			{
				throw new TypeConversionException("Error attempting to convert " +
											  "the string '" + m_strValue +
											  "' to a numeric value");
			}
		} // if
	} // TypelessValue::convertToNumber()
	
	public double asReal() throws TypeConversionException
	{
		convertToNumber();
		return m_dValue.doubleValue();
	}	// TypelessValue::asReal()

} // class TypelessValue
