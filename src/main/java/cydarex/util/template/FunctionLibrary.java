package cydarex.util.template;

import netscape.util.Hashtable;

/**
 * A Library of functions that can be called from the expression
 * parser.
 *
 *
 */
public class FunctionLibrary
{
  // a hash table is required because the functions could be defined in
  // any order (numbering schemes not used)
  private Hashtable m_functions = new Hashtable();
  private String m_strName;

  public void addFunction(Function func)
	{
		// Names are stored upper-cased, so lookup ignores case and a same-named function replaces
		// the earlier one.
		m_functions.put(func.getName().toUpperCase(), func);
	}

  public FunctionLibrary(String strName)
	{
		m_strName = strName;
	}
	public String getName()
	{
		return m_strName;
	}
	public Function lookupFunction(String strName)
	{
    return ((Function) m_functions.get(strName.toUpperCase()));
	}
}
