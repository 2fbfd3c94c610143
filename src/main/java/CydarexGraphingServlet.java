import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**************************************************************************************************************
* FILE:							CydarexGraphingServlet.java
*
* FILE DESCRIPTION:			Stores graph query strings under a hash key and forwards graph requests for a key
*								to the FlashGenerator servlet.
**************************************************************************************************************/

public class CydarexGraphingServlet extends javax.servlet.http.HttpServlet
{
	/**
	 * Context attribute names shared by every request to this servlet. init creates all three and
	 * destroy removes them.
	 */
	private static final String HASHNAME = new String("Macromedia.Graphing.Data");
	private static final String TIMECOLLECT = new String("Macromedia.Graphing.CollectDate");
	private static final String EXPIRETIME = new String("MAcromedia.Graphing.ExpireTime");

	/****************************************************************************************************************
	* FUNCTION DESCRIPTION:			Initializes the servlet context, creates a hash table to hold query strings,
	*									and sets a creation date. (This is used for garbage collection - to keep
	*									things neat.) Also initializes the expire date to be five minutes.
	*								
	* PARAMTERS:						No passed paramters, set internal
	* RETURN CODE/VALUE:				No return value
	****************************************************************************************************************/
	
	public void init() throws ServletException
	{
		// This is the one table for the whole context. It maps an Integer hash of a query string
		// to its QueryStringHolder, and every access below locks on the table itself.
		Hashtable h = new Hashtable();

		this.getServletContext().setAttribute(HASHNAME,h);
		// The creation time starts the first sweep interval. doGarbageCollect later moves this
		// same Date object forward in place rather than replacing the attribute.
		Date creation = new Date();
		this.getServletContext().setAttribute(TIMECOLLECT,creation);
		// 1000 * 60 * 5 = 300000 milliseconds.
		Long lTime = new Long(1000 * 60 * 5); //defaults 5 minutes between collection times
		this.getServletContext().setAttribute(EXPIRETIME,lTime);
	}

	/****************************************************************************************************************
	* FUNCTION DESCRIPTION:			Frees up the server context
	*
	* PARAMTERS:						No passed paramters
	* RETURN CODE/VALUE:				No return value
	****************************************************************************************************************/
	public void destroy()
	{
		this.getServletContext().removeAttribute(HASHNAME);
		this.getServletContext().removeAttribute(TIMECOLLECT);
		this.getServletContext().removeAttribute(EXPIRETIME);
	}

	/****************************************************************************************************************
	* FUNCTION DESCRIPTION:			Called by HttpServlet.service, directs get and post requests.  This function
	*									sets the expire time (if it is set in the servlet's settings). It then attepmts
	*									to generate the graph (if the query string "generate" is TRUE) or stores 
	*									the data from the query string and returns HTML to instantiate FlashGenerator
	*									(if there is no "generate" in the query string).
	*
	* PARAMTERS:						HttpServletRequest request - servlet class object containing query strings
	*									httpServletResponse response - servlet class object to return response to client
	* RETURN CODE/VALUE:				No return value
	****************************************************************************************************************/
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		//if the servlet's settings include an ExpireTime, then we reset the expire time in the server context
		String expire = this.getInitParameter("ExpireTime");
		// ExpireTime is read on every request and overrides the five-minute default. It is in
		// milliseconds, and a non-numeric value throws NumberFormatException before anything is
		// stored or generated.
		if(expire != null)
		{
			Long lTime = new Long(expire);
			this.getServletContext().setAttribute(EXPIRETIME,lTime);
		}

		//if the query string includes Generate = TRUE, then we generate a graph; without Generate we save the query string
		if(request.getParameter("Generate") != null)
		{
			// The match is exact and case-sensitive. Any other value of Generate writes no output
			// and stores nothing, but the sweep below still runs.
			if(new String(request.getParameter("Generate")).equals("TRUE"))
				generateGraph(request, response);
		}
		else //if there isn't a Generate, then we save query string data and return HTML
		{
			storeData(request, response);
		}
		// The sweep runs after every request, including after a forward, so its timing depends on
		// traffic.
		doGarbageCollect();
	}

	/****************************************************************************************************************
	* FUNCTION DESCRIPTION:			Uses the query string to build a valid flash graph request.  If no data is
	*									found for the key provided in the query string, then an error page is generated.
	*
	* PARAMTERS:						HttpServletRequest request - servlet class object containing query strings
	*									httpServletResponse response - servlet class object to return response to client
	* RETURN CODE/VALUE:				No return value
	****************************************************************************************************************/
	
    private void generateGraph(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
		//if there is a good key in the query data and the graph file is a path inside FlashGenerator's folder, then
		//generate a graph, otherwise generate a default error graph
		String base = new String("/servlet/FlashGenerator");
		// GraphFile and Key are required. If either is missing, new String(null) throws.
		String file = new String(request.getParameter("GraphFile"));
		String location = base + file;

		String k = new String(request.getParameter("Key"));
		// Key must parse as a decimal int. It can be negative, because String.hashCode can be.
		Integer key = new Integer(k);
		Hashtable h = (Hashtable) (this.getServletContext().getAttribute(HASHNAME));

		QueryStringHolder qsh = null;
		String s = null;
		// The lookup and the pin happen under one lock, so a sweep cannot remove the entry between
		// get and setRemovable. A pinned entry survives the next sweep.
		synchronized(h)
		{
			qsh = (QueryStringHolder) h.get(key);
			if(qsh != null)
			{
				s = new String(qsh.getQueryString());
			  	qsh.setRemovable(false);
			}
		}

		// Each segment is "/" followed by letters, digits, "_", "." or "-", and a segment may not
		// be exactly "..". For example, "/cfgraphs/bar.swt" passes, but "/../x", "cfgraphs/x" and
		// "" fail.
		if(s != null && file.matches("(/(?!\\.\\.(/|$))[\\w.\\-]+)+"))
			location += "?" + s;
		else
		{
			// An unknown key or a rejected path both lead to the fixed error graph. FileType is
			// required on this path and is appended as given.
			String errorGraph = new String("/servlet/FlashGenerator/cfgraphs/grapherror.swt");
			location = errorGraph + "?D103AB=C87FA15";
			String type = new String(request.getParameter("FileType"));
			location += "&type=" + type;
		}
				
		//now we handle the servlet chaining
		RequestDispatcher rd = request.getRequestDispatcher(location);
		// getRequestDispatcher can return null, and the client then gets 204 with no body.
		if(rd == null)
			response.sendError(HttpServletResponse.SC_NO_CONTENT);
		else
			rd.forward(request, response);
    }
		
	/****************************************************************************************************************
	* FUNCTION DESCRIPTION:			Stores the data provided in the query sting and sends HTML code to the web 
	*									server to instantiate FlashGenerator with the correct parameters.
	*
	* PARAMTERS:						HttpServletRequest request - servlet class object containing query strings
	*									httpServletResponse response - servlet class object to return response to client
	* RETURN CODE/VALUE:				No return value
	****************************************************************************************************************/
	
    private void storeData(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // The key is the hashCode of the whole raw query string, and a request without a query
        // string throws here. Identical requests reuse one entry. When two different strings share
        // a hash, the first one stored keeps the key.
        String s = new String(request.getQueryString());
		Hashtable h = (Hashtable) (this.getServletContext().getAttribute(HASHNAME));
		Integer key = new Integer(s.hashCode());

		QueryStringHolder qsh = null;
		// Check-then-put inside the lock, so concurrent identical requests create only one entry.
		// A repeat request re-pins the existing entry.
		synchronized(h)
		{
			qsh = (QueryStringHolder) h.get(key);
			if(qsh == null)
				h.put(key, new QueryStringHolder(s));
			else
				qsh.setRemovable(false);
		}
			
		//build HTML to refer and generate the swf
		String type = escapeHtml(request.getParameter("type"));
		// escapeHtml passes null through for a missing parameter, and concatenation then writes
		// the text "null".
		String width = escapeHtml(request.getParameter("width"));
		String height = escapeHtml(request.getParameter("height"));
			
		String html = null;

		// With no type, the markup is an OBJECT/EMBED pair with FileType=flash. With a type, it is
		// a single img tag using that FileType.
		if(type == null)
		{
			html = new String("<OBJECT classid=\"clsid:D27CDB6E-AE6D-11cf-96B8-444553540000\" "); 

			html += "codebase=\"http://download.macromedia.com/pub/shockwave/cabs/"
								+ "flash/swflash.cab#version=3,0,0,0\" WIDTH=";
			html += width + " HEIGHT=";
	
			html += height + ">";
			html += "<PARAM NAME=movie VALUE=\"/CFGraphingPage.cfm";
			// GraphFile is required here too. Escaping keeps it inside the attribute and leaves
			// "/" intact so generateGraph's path check can still pass.
			String file = escapeHtml(new String(request.getParameter("GraphFile")));
			html += "?Action=GetGraph&GraphFile=" + file;
			// The Integer prints in decimal, which is the form generateGraph parses back with new
			// Integer.
			html += "&Key=" + key + "&Generate=TRUE";
			html += "&FileType=flash" + "\">";

			html += "<PARAM NAME=quality VALUE=high>";
			html += "<EMBED src=\"/CFGraphingPage.cfm?Action=GetGraph&GraphFile=";
			html += file + "&Key=" + key;
			html += "&Generate=TRUE&FileType=flash\" quality=high WIDTH=" + width;
			html += " HEIGHT=" + height;
			html += " TYPE=\"application/x-shockwave-flash\" ";
			html += "PLUGINSPACE=";
			html += "\"http://www.macromedia.com/shockwave/download/index.cgi?P1_Prod_Version=ShockwaveFlash\">";
			html += "</EMBED>";
			html += "</OBJECT>";
		}
		else
		{
			html = new String("<img src=\"/CFGraphingPage.cfm");
			String file = escapeHtml(new String(request.getParameter("GraphFile")));
			html += "?Action=GetGraph&GraphFile=" + file;
			html += "&Key=" + key + "&Generate=TRUE";
			html += "&FileType=" + type + "\">";
		}

		// Closing the stream ends the response, so nothing can be written after this.
		ServletOutputStream out = response.getOutputStream();
		out.print(html);
		out.close();
	}

	/****************************************************************************************************************
	* FUNCTION DESCRIPTION:			Encodes every character other than letters, digits, '-', '_', '.' and '/'
	*									as a numeric character reference, so request values can be written into
	*									HTML attributes (quoted or not) without breaking out of them.
	*
	* PARAMTERS:						String value - the value to encode, may be null
	* RETURN CODE/VALUE:				The encoded value, or null if value is null
	****************************************************************************************************************/
	
	private static String escapeHtml(String value)
	{
		if(value == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			// Character.isLetterOrDigit also admits non-ASCII letters, so they pass through
			// unencoded. For example, "a b" becomes "a&#32;b" and "<" becomes "&#60;".
			if(Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.' || c == '/')
				sb.append(c);
			else
				sb.append("&#").append((int) c).append(';');
		}
		return sb.toString();
	}

	/****************************************************************************************************************
	* FUNCTION DESCRIPTION:			Garbage collection.  This checks to see if an interval of time (defined by
	*									expire time) has passed to check to see if entries can be removed from the
	*									hashtable (for unique query strings).  If this is the case, then it is done.
	*									An entry is removed when it has not been used since the previous sweep.
	*									Therefore, if a user holds onto a swf (has not navigated away and generated
	*									new swf's) and the garbage collection algorithm is run, then the swf may no
	*									longer function.
	*
	* PARAMTERS:						No passed parameters
	* RETURN CODE/VALUE:				No return value
	****************************************************************************************************************/
	
	public void doGarbageCollect()
	{
		Hashtable h = (Hashtable) (this.getServletContext().getAttribute(HASHNAME));
		// The whole sweep holds the table lock, so storeData and generateGraph wait until it
		// finishes.
		synchronized(h)
		{
			Date d = new Date();
			Date dCollect = (Date)(this.getServletContext().getAttribute(TIMECOLLECT));
			Long l = (Long)(this.getServletContext().getAttribute(EXPIRETIME));
			// The comparison is strict: with 300000, a request 300001 ms after the last sweep
			// triggers one.
			if((d.getTime() - dCollect.getTime()) > (l.longValue()))
			{
				Enumeration e = h.elements();
				while(e.hasMoreElements())
				{
					QueryStringHolder qsh = (QueryStringHolder) e.nextElement();
					// Collection has two phases. A sweep first marks an entry removable, and only
					// a later sweep removes it if nothing re-pinned it in between. An unused entry
					// therefore lives at least one full interval.
					if(qsh.removable())
					{
						// The key is rebuilt from the stored string, the same way storeData built
						// it.
						Integer hash = new Integer(qsh.getQueryString().hashCode());
						h.remove(hash);
					}
					else
						qsh.setRemovable(true);
				}
				// The shared Date is updated in place, so the context attribute never needs to be
				// set again.
				dCollect.setTime(new Date().getTime());
			}
		}
	}
}
