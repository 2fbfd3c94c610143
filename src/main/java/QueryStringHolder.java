/**************************************************************************************************************
* CLASS:							QueryStringHolder
*
* CLASS DESCRIPTION:				The purpose is to hold query string relationships for flash generator.
**************************************************************************************************************/

class QueryStringHolder
{
	/**
	 * The removal flag is the mark for the servlet's two-phase sweep. False means the entry was
	 * stored or used since the last sweep.
	 */
	private String m_sQueryString;
	/**
	 * The flag is read and written only under this object's monitor. The query string never
	 * changes after construction, which is why getQueryString is not synchronized.
	 */
	private boolean m_bRemove;

	/****************************************************************************************************************
	* FUNCTION DESCRIPTION:			Stores the query string. The data is initially not removable.
	*
	* PARAMTERS:						The query string, String s.
	* RETURN CODE/VALUE:				No return value
	****************************************************************************************************************/
	
	public QueryStringHolder(String s)
	{
		m_sQueryString = s;
		// A new entry starts pinned, so it always survives the first sweep after it is stored.
		m_bRemove = false;
	}
	/****************************************************************************************************************
	* FUNCTION DESCRIPTION:			Called during removal to see if the data handled by this class should be removed.
	*
	* PARAMTERS:						No passed parameters
	* RETURN CODE/VALUE:				Returns true if the data can be removed.
	****************************************************************************************************************/
	
	public synchronized boolean removable()
	{
		return m_bRemove;
	}

	/****************************************************************************************************************
	* FUNCTION DESCRIPTION:			Set removable to allow this class to remove the data (or to no longer allow
	*									this). The garbage sweep will set this value back to true.
	*
	* PARAMTERS:						true if garbage collection may remove the query string, otherwise false
	* RETURN CODE/VALUE:				No return value
	****************************************************************************************************************/
	
	public synchronized void setRemovable(boolean b)
	{
		m_bRemove = b;
	}

	/****************************************************************************************************************
	* FUNCTION DESCRIPTION:			Returns the query string
	*
	* PARAMTERS:						No passed parameters
	* RETURN CODE/VALUE:				String representing the query string
	****************************************************************************************************************/
	
	public String getQueryString()
	{
		return m_sQueryString;
	}
}
