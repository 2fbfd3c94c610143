package cydarex.util.template;

import cydarex.util.TextUtils;

import netscape.util.Enumeration;
import netscape.util.Hashtable;

/**
 * A set of helpful tag attribute methods.  This is where we handle
 * all the general mechanics of dealing with tag attributes.
 */

public class TagAttributes
{
	/**
	 * Sets a given name->value pair.  This is a case insensitive operation.
	 */

	public void set(String name, String value)
	{
		// Keys are stored uppercased; setting the same name in any case replaces the earlier
		// value.
		m_attributes.put(name.toUpperCase(), value);
	}
	
	/**
	 * Gets the object associated with the given name.  If it doesn't exist,
	 * this just returns null and doesn't generate an exception.
	 */
	
	public String get(String name)
	{
		if (m_attributes.containsKey(name.toUpperCase()))
			return (String) m_attributes.get(name.toUpperCase());
		else
			return null;
	}

	/**
	 * Gets the string value associated with the given attribute.  If it
	 * doesn't exist (or is null) then returns the default value.
	 */

	public String get(String name, String defaultValue)
	{
		// Only a missing attribute gets the default; an empty string is returned as it is.
		String result = get(name);
		if (result == null)
		{
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Returns the attribute interpreted as a boolean, false by default.
	 */

	public boolean getAsBoolean(String name)
	{
		return getAsBoolean(name, false);
	}

	/**
	 * Returns the attribute interpreted as a boolean, using the passed-in
	 * default when it can't be interpreted.
	 */

	public boolean getAsBoolean(String name, boolean defaultValue)
	{
		// A missing attribute reaches toBoolean as an empty string, never as null.
		return TextUtils.toBoolean(get(name, ""),
								   defaultValue);
	}

	/**
	 * The constructor.
	 */
	
	public TagAttributes()
	{
		this(new Hashtable());
	}

	/**
	 * Creates the attributes over the given table.
	 */
	
	public TagAttributes(Hashtable collection)
	{
		// Uses the given table itself. Lookups uppercase the name, so keys it already holds are
		// found only if stored uppercase.
		m_attributes = collection;
	}

	/**
	 * The internal table of attributes
	 */

	private Hashtable m_attributes;

	/**
	 * Gets the object or throws an exception if it doesn't exist.
	 */
	
	public String getRequired(String attribName) throws TagParseException
	{
		String s = get(attribName);
		if (s != null)
			return s;
		// The tag name is null here unless setTagName was called, which Tag.setName does.
		throw new TagParseException(TagParseException.ERR_MISSING_ATTRIBUTE,
			"The required attribute " + attribName + " was not specified "
			+ "for the tag named " + m_strTagName + ".");
	}

	/**
	 * Gets the int value associated with the given name, defaulting to 0.
	 */
	
	public int getAsInteger(String name) 
	{
		return getAsInteger(name, 0);
	}

	/**
	 * Gets the int associated with the given name.  If the value is
	 * not in the right format, or isn't there at all, the default is
	 * returned.
	 */
	
	public int getAsInteger(String name,
								  int defaultValue)
	{
		return TextUtils.toInt(get(name, ""),
							   defaultValue);
	}

	/**
	 * Returns an Enumeration of all our keys.
	 */
	
	public Enumeration getNames()
	{
		// Names come back uppercased, in hashtable order.
		return m_attributes.keys();
	}

	/**
	 * Removes the value associated with the name...if it is named.
	 */

	public void remove(String name)
	{
		m_attributes.remove(name.toUpperCase());
	}

	/**
	 * The name of the tag, in case we need it for reporting an
	 * error message.
	 */

	private String m_strTagName;

	public void setTagName(String strTagName)
	{
		m_strTagName = strTagName;
	}
}
