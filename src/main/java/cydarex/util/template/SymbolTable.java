package cydarex.util.template;

import netscape.util.Enumeration;
import netscape.util.Hashtable;

/**
 * A utility class that can be used to keep track of a set of variable
 * values for a tag processing context.
 * 
 * It is currently implemented over a Hashtable.  No symbol table operation, not
 * even "get" will throw an exception if the value being searched for isn't
 * found.  Use the "Required" API for this behavior.
 *
 * In any event, this should be the only place that "direct" access to the
 * storage is made.
 */

public class SymbolTable
{
	/**
	 * The variables to track in this table.
	 */

	private Hashtable m_symbols = new Hashtable();
	
	/**
	 * Sets a given name->value pair.  This is a case insensitive operation.
	 */

	public void set(String name, Object value) throws SymbolTableException
	{
        // Rejects an empty name before anything is stored; a null name throws
        // NullPointerException.
        verifySymbol(name);

		// Names are uppercased, so "Foo" and "FOO" are the same variable; get, remove and this
		// must all fold case the same way.
		m_symbols.put(name.toUpperCase(), value);
	}
	
	/**
	 * Gets the object associated with the given name.  If it doesn't exist,
	 * this just returns null and doesn't generate an exception.
	 */
	
	public Object get(String name)
	{
		return m_symbols.get(name.toUpperCase());
	}

	/**
	 * The empty constructor.
	 */
	
	public SymbolTable()
	{
	}

	/**
	 * Create a symbol table with the initial set of values.
	 */

	public SymbolTable(Hashtable initial) throws SymbolTableException
	{
		// copy values over
		Enumeration e = initial.keys();
		while (e.hasMoreElements())
		{
			// Keys must be Strings. Keys that differ only in case collapse to one entry, and
			// whichever is enumerated last wins.
			String key = (String) e.nextElement();
			set(key.toUpperCase(), 
				initial.get(key));
		}
	}

	/**
	 * Gets the object or throws an exception if it doesn't exist.
	 */
	
	public final Object getRequired(String name) throws SymbolTableException
	{
		// A null value is treated the same as a missing variable.
		Object o = get(name);
		if (o != null)
		{
			return o;
		}
		throw new SymbolTableException(SymbolTableException.ERR_SYMBOL_NOEXIST,
			"Attempted to retrieve the value of a variable (" +  name + ") which does "
			+ "not currently exist.");
	}

	/**
	 * Gets the string value associated with the given name.
	 *
	 * Just calls get() directly and then calls toString on it.  If the
	 * object is null, returns null, else returns the toString() result.
	 */
	
	public final String getString(String name)
	{
		Object o = get(name);
		if (o == null)
		{
			return null;
		}
		else
		{
			return o.toString();
		}
	}

	/**
	 * The required version of getString.
	 */

	public final String getStringRequired(String name) throws SymbolTableException
	{
		return getRequired(name).toString();
	}

	/**
	 * Verifies that the name they entered works.
	 */

	protected void verifySymbol(String symbolName) throws SymbolTableException
	{
        // Only the empty name is refused here; subclasses can override to add rules.
        if (symbolName.length() == 0)
            throw new SymbolTableException(
                            SymbolTableException.ERR_INVALID_SYMBOL, 
		"Attempted to set a variable value without a valid variable name.");
	}

	/**
	 * Removes the value associated with the name...if it is named.
	 */

	public void remove(String name)
	{
		m_symbols.remove(name.toUpperCase());
	}
}
