package cydarex.util.template;

/**
 * Definition for all the information for a particular function to be
 * invokable by the client.
 *
 *
 */
public class FunctionInfo
{
  static final int MAX_DEFINED_ARGS = 4;
  String	m_strName;				// function name for names table
  int  m_nNumRequired;	// how many required args
  boolean m_bHasOptional;		// are there additional args
  /**
   * Always four slots, applied by position to the first four arguments. Slots with no argument
   * should hold ARG_NONE.
   */
  int[] m_enTypes = new int[MAX_DEFINED_ARGS];		// types of up to four args

  public FunctionInfo(String strName, int nNumRequired, boolean bOpt,
	int type1, int type2, int type3, int type4)
	{
		m_strName = strName;
		m_nNumRequired = nNumRequired;
		m_bHasOptional = bOpt;
    m_enTypes[0] = type1;
    m_enTypes[1] = type2;
    m_enTypes[2] = type3;
    m_enTypes[3] = type4;
	}
}
