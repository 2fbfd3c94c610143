/*
 * Runs a grid applet whose init reads two URL-decoded page parameters, one describing the grid and
 * its columns and one holding row data. From them it builds a CFGRID, adds a CFGRIDActionbar when
 * actions are enabled, and attaches a CFDATARow to each grid row. Each CFDATARow keeps visible
 * columns at data indexes 0 to Columns-1 and hidden columns from Columns upward, and every reader
 * and writer below relies on that layout. The grid reports link clicks, cell edits, row inserts,
 * deletes and sort requests through CFGRIDMessage. Sorting hands the rows to QuickSort with this
 * object as the SortCallback whose Compare orders them. cf_getGridForm turns the current
 * selection, or in edit mode the pending deletes, inserts and updates, into one delimited text
 * string.
 */
package cydarex.controls;

import cydarex.util.FontUtils;
import cydarex.util.QuickSort;
import cydarex.util.SortCallback;
import cydarex.util.netHelpers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements CFGRIDCallBack so the grid can report user actions, and SortCallback so QuickSort can
 * compare rows; all shared state lives in the instance fields that init fills.
 */
public class cfGridFormApplet extends java.applet.Applet implements CFGRIDCallBack, SortCallback
{
	/**
	 * Created in init only when at least one column is visible.
	 */
	CFGRID Grid;
	
	/**
	 * One entry per described column in description order, hidden ones included, so its indexes
	 * run 0 to TotalColumns-1 and stop matching grid column indexes once a hidden column comes
	 * before a visible one.
	 */
	CFGridFormColumn[] ColumnDescription;
	
	CFGRIDActionbar GridBar;
	
	/**
	 * Rows removed by DeleteRow that were not added by InsertRow; cf_getEditSelectionData writes
	 * them as D records and then empties this list.
	 */
	Vector deleteRows = new Vector();
	Vector filteredRows = new Vector();
	
	/**
	 * init sets 101 for S (single cell), 102 for R (row), 103 for C (column), 105 for E (edit),
	 * and 104 for any other letter or a missing field.
	 */
	int SelectMode; /* Selection Mode, cell, row, column or edit */
	/**
	 * Columns counts visible columns only and TotalColumns counts all described columns; Rows
	 * starts as the declared row count, and after init caps it MaxRows holds the same value.
	 */
	int Row, Columns, TotalColumns, Rows, MaxRows; /* Row, # Columns, # Rows */
	
	/**
	 * SortRows sets these just before sorting and Compare reads them: sortKey is the data index of
	 * the selected visible column, and sortType 1 means numeric while 5 means case-insensitive
	 * text.
	 */
	int sortKey, sortType;
	
	boolean bUseRowHeaders, bUseColumnHeaders, bHasUrls, sortAscending;
	
	/**
	 * When false, a link click opens the URL without a CFGRIDKEY query parameter; an N in the grid
	 * description clears it.
	 */
	boolean bAppendKeys = true;
	
	/**
	 * The result depends on SelectMode: edit mode returns the change set even with no selection,
	 * the other modes return an empty string when nothing or only a column header is selected, and
	 * any mode other than 101, 103 or 105 is handled as row selection.
	 */
	public String cf_getGridForm()
	{
		/* 105: edit mode */
		if (SelectMode == 105)
			Grid.flushEditColumn();
		
		// The selection is read only after a pending edit has been flushed, which is the same
		// order SortRows uses before it reads row data.
		Rectangle rectangle = Grid.getSelection();
		
		/* Return edit selection data...*/
		if (SelectMode == 105)
			return (cf_getEditSelectionData());
		
		/* Return nothing if something is not selected */
		if (rectangle == null || Grid.isColumnHeaderSelected())
			return ("");
		
		/* 101: single cell selection */
		if (SelectMode == 101)
			return (cf_getSingleSelectionData(rectangle));
		
		/* 103: column selection */
		if (SelectMode == 103)
			return (cf_getColumnSelectionData(rectangle));
		
		return (cf_getRowSelectionData(rectangle));
	}
	
	/**
	 * Emits a name and value pair for every described column, hidden ones included, in description
	 * order. Visible columns are read from data index 0 upward and hidden ones from Columns
	 * upward, matching how init stored them. Example: A visible, B hidden and C visible gives
	 * Columns 2, so A reads index 0, B index 2 and C index 1.
	 */
	private String cf_getRowSelectionData(Rectangle rectangle)
	{
		CFDATARow row = (CFDATARow)Grid.getUserRowAttribute(rectangle.y);
		String rtn = "";
		
		// Index of the last described column, used to leave the separator off the final pair.
		int cols = TotalColumns-1;
		
		int originalCounter = 0, visibleCounter=Columns;
		
		for (int x=0; x<TotalColumns; x++)
		{
			rtn += "__CFGRID__COLUMN__=";
			rtn += ColumnDescription[x].m_name;
			rtn += "; __CFGRID__DATA__=";
			
			/* if column is visible, use column from actual dataset, otherwise from hidden */
			
			if (ColumnDescription[x].m_visible)
				rtn += row.getDataColumn(originalCounter++);
			else
				rtn += row.getDataColumn(visibleCounter++);				
			
			/* don't add col delimeter on last column */
			
			if (x != cols) rtn += "; ";
		}
		
		return rtn;
	}
	
	/************************************************************************************************
		Sorting Functions
	************************************************************************************************/
	
	public int Compare(java.lang.Object o1, java.lang.Object o2)
	{
		int rtn=0;
		
		CFDATARow c1 = (CFDATARow)o1;
		CFDATARow c2 = (CFDATARow)o2;
		
		/* 1: numeric sort */
		if (sortType == 1)
		{
			double r1, r2;
			
			r1 = numericValue(c1.getDataColumn(sortKey));
			r2 = numericValue(c2.getDataColumn(sortKey));

			// Example: "10" and "9" give 10 > 9, so rtn is 1, whereas text order would put "10"
			// first. Two non-numeric or missing cells both map to negative infinity and compare
			// equal.
			rtn = (r1 > r2)? 1: ((r2 > r1)? -1: 0);
			
			return (sortAscending) ? rtn : -rtn;
		}
		
		String s1, s2;
		
		// A missing cell is compared as an empty string, so in ascending order it sorts before any
		// non-empty text.
		s1 = c1.getDataColumn(sortKey)==null ? "":c1.getDataColumn(sortKey);
		s2 = c2.getDataColumn(sortKey)==null ? "":c2.getDataColumn(sortKey);
		
		/* 5: case insensitive text sort */
		if (sortType == 5)
		{
			// Example: "apple" against "Banana" becomes "APPLE" against "BANANA" and sorts first,
			// whereas a plain compareTo puts "Banana" first because uppercase letters have lower
			// char values.
			s1 = s1.toUpperCase();
			s2 = s2.toUpperCase();
		}
		
		// Any sortType other than 1 or 5 falls through to a plain char-by-char String.compareTo.
		if (sortAscending)
			return (s1.compareTo(s2));
		else
			return (s2.compareTo(s1));
	}
	
	/* an empty, missing or non-numeric cell sorts before every number */
	private static double numericValue(String s)
	{
		try { return Double.parseDouble(s); }
		catch (NullPointerException | NumberFormatException e) { return Double.NEGATIVE_INFINITY; }
	}
	
	/************************************************************************************************
		Insert values into grid
	************************************************************************************************/
	
	void Insert(String inputText, int i, int j) 
	{
		// i is the grid row and j the visible column index.
		Grid.setElement(inputText, i, j);
	}
	
	/************************************************************************************************
		Build text for column selection
	************************************************************************************************/
	
	private String cf_getColumnSelectionData(Rectangle rectangle)
	{
		String rtn="";
		// Index of the last row, used to skip the comma after the final value; the values of all
		// Rows rows are joined with commas.
		int cols = Rows-1;
		
		rtn += "__CFGRID__COLUMN__=";
		// The name is looked up through cf_getVisibleColumnNdx because rectangle.x counts visible
		// columns only, while the values are read at rectangle.x, which is also that visible
		// column's data index.
		rtn += ColumnDescription[cf_getVisibleColumnNdx(rectangle.x)].m_name;
		rtn += "; __CFGRID__DATA__=";
		
		for (int x=0; x<Rows; x++)
		{
			CFDATARow row = (CFDATARow)Grid.getUserRowAttribute(x);
			rtn += row.getDataColumn(rectangle.x);
			if (x != cols) rtn += ",";
		}
		
		return rtn;
	}

	/************************************************************************************************
		All Callbacks from grid
	************************************************************************************************/

	public boolean CFGRIDMessage(CFGRID grid, int Message, Rectangle rect) 
	{
		/* 510: cell link activated */
		if (rect != null && Message == 510)
		{
			// rect.x counts visible columns, so it is mapped to the ColumnDescription entry whose
			// link settings apply.
			int xx = cf_getVisibleColumnNdx(rect.x);
			
			if (ColumnDescription[xx].m_url != null)
			{
				String sUrl, sKey = "";
				
				/* if user specified one in cf, use it... */
				
				if (ColumnDescription[xx].m_urlkey != null)
				{
					int key;
					
					// The key column is found by name, so it may be a hidden column. Its current
					// value is sent unless that is empty, in which case the value loaded by init
					// is sent; with no such column the key stays empty.
					key = cf_getColumnNdx(ColumnDescription[xx].m_urlkey);
											
					if (key >= 0)
					{
						CFDATARow row = (CFDATARow)Grid.getUserRowAttribute(rect.y);
						sKey = (row.getDataColumn(key) == null || row.getDataColumn(key).length() == 0) ?
									row.getOrigioDataColumn(key): row.getDataColumn(key);
						if (sKey == null)
							sKey = "";
					}
				}
				else if (SelectMode == 101)
				{
					// Without a key column the key is built from grid text: the clicked cell in
					// single mode, every cell of the column in column mode, and otherwise every
					// visible cell of the clicked row, joined with commas.
					sKey = Grid.getElement(rect.y, rect.x);
				}
				else if (SelectMode == 103)
				{
					int cols = Rows-1;
					
					for (int x=0; x<Rows; x++)
					{
						sKey += Grid.getElement(x, rect.x);
						if (x != cols) sKey += ",";
					}
				}
				else
				{
					int cols = Columns-1;
				
					for (int x=0; x<Columns; x++)
					{
						sKey += Grid.getElement(rect.y, x);
						if (x != cols) sKey += ",";
					}
				}
				
				// URLEncoder applies form encoding, so a key "a b" becomes "a+b".
				String bKey = URLEncoder.encode(sKey);
				
				sUrl = null;
				
				if (ColumnDescription[xx].m_url.toLowerCase().startsWith("http://"))
					sUrl = ColumnDescription[xx].m_url;
				else
				{
					int uu = cf_getColumnNdx(ColumnDescription[xx].m_url);
					
					if (uu >= 0)
					{
						CFDATARow row = (CFDATARow)Grid.getUserRowAttribute(rect.y);
						
						/* Get url from column data...*/
						sUrl = (row.getDataColumn(uu) == null || row.getDataColumn(uu).length() == 0) ?
									row.getOrigioDataColumn(uu): row.getDataColumn(uu);
					}
					
					if (sUrl == null || sUrl.length() == 0)
						sUrl = ColumnDescription[xx].m_url;
				}
				
				try
				{
					String uu;
					
					// Example: sUrl "detail.cfm?id=3" already has a query, so the key is joined
					// with an ampersand, giving "detail.cfm?id=3&CFGRIDKEY=a+b"; without a
					// question mark the key starts the query instead.
					if (!bAppendKeys)
						uu = sUrl;  /* Don't append CFGRIDKEY=... to URL */
					else if (sUrl.indexOf("?") >= 0)	
						uu = sUrl + "&CFGRIDKEY=" + bKey;
					else
						uu = sUrl + "?CFGRIDKEY=" + bKey;
					
					URL lurl;
					
					// Relative links resolve against the page that holds the applet; a malformed
					// result only puts its message in the status bar.
					if (uu.toLowerCase().startsWith("http://"))
						lurl = new URL(uu);
					else
						lurl = new URL(getDocumentBase(), uu);
 						
					// The column's destination, which may be the grid default that init copied in,
					// selects the target frame or window for showDocument.
					if (ColumnDescription[xx].m_urldestination != null)
						getAppletContext().showDocument(lurl, ColumnDescription[xx].m_urldestination);
					else
						getAppletContext().showDocument(lurl);
				} catch (MalformedURLException ee) { showStatus(ee.getMessage()); }
			}
		}
		/* 550: cell text changed */
		else if (rect != null && Message == 550)
		{
			// rect.x is a visible column index, which equals that column's data index, so the
			// edited grid text is stored as the row's current value for that column.
			CFDATARow row = (CFDATARow)Grid.getUserRowAttribute(rect.y);
			if (row != null)	{
				row.setDataColumn(Grid.getElement(rect.y, rect.x), rect.x);
			}
		}
		/* 560: insert row */
		else if (Message == 560)
		{
			// New rows are appended after the last grid row.
			this.InsertRow(Grid.getRows());
		}
		/* 570: delete row */
		else if (Message == 570)
		{
			this.DeleteRow();
		}
		/* 580: sort ascending */
		else if (Message == 580)
		{
			this.SortRows(true);
		}
		/* 581: sort descending */
		else if (Message == 581)
		{
			this.SortRows(false);
		}
		
		// Every message returns false, whichever branch ran.
		return (false);
	}
	
	/**
	 * Maps a visible column position to its ColumnDescription index by counting visible entries.
	 * Example: visibility true, false, true with visible 1 counts x=0 as 0 and x=2 as 1, so it
	 * returns 2.
	 */
	private int cf_getVisibleColumnNdx(int visible)
	{
		int actual = -1;
		
		for (int x=0; x<TotalColumns; x++)
		{
			if (ColumnDescription[x].m_visible)
			{
				actual++;
				if (actual == visible)
				{
					actual = x;
					break;
				}
			}
		}
		
		return (actual);
	}
	
	/* given a column name, get the column index */
	
	private int cf_getColumnNdx(String colName)
	{
		// Maps a column name to its CFDATARow data index: visible columns count up from 0 and
		// hidden ones from Columns, mirroring init. Example: A visible, B hidden, C visible with
		// Columns 2 gives A 0, B 2 and C 1. An unknown name gives -1, and names must match
		// exactly, case included.
		int rtn = -1;
		
		int visible = -1,hidden = Columns-1;
		
		for (int x=0; x<TotalColumns; x++)
		{
			if (ColumnDescription[x].m_visible)
				visible++;
			else hidden++;

			if (ColumnDescription[x].m_name.compareTo(colName) == 0)
			{
				/* Column name matches...get column index (visible or hidden ) */
				
				rtn = (ColumnDescription[x].m_visible) ? visible:hidden;
				break;
			}
		}
		
		return (rtn);
	}
	
	/**
	 * Adds an empty grid row at the given position, attaches a new CFDATARow marked as inserted,
	 * and selects it. Only the new row's header is numbered, which is enough because the call in
	 * CFGRIDMessage passes the end position.
	 */
	private void InsertRow(int row)
	{
		/* Insert row into display */
		Grid.insertRowAt(row);
		int col = 0;

		/* set rowheaders in all of the rows I need to ...*/
		
		if (bUseRowHeaders)
			Grid.setRowHeaderElement(String.valueOf(row+1), row);
		
		CFDATARow newrow = new CFDATARow(TotalColumns);
		
		newrow.markInsert();
		Grid.setUserRowAttribute(newrow, row);
		
		/* Set initial column to first insertable cell... */
		
		for (int x=0; x<TotalColumns; x++)
		{
			if (ColumnDescription[x].m_visible)
			{
				if (!ColumnDescription[x].m_readonly)
					break;
				col++;
			}
		}
		
		/* Make new row current */
		
		Grid.setSelection(row, col);
	}

	/**
	 * Removes the selected row and does nothing without a selection. Rows that init loaded keep
	 * their CFDATARow in deleteRows so the next edit result reports them as D records, while rows
	 * added by InsertRow are simply dropped.
	 */
	private void DeleteRow()
	{
		Rectangle rect = Grid.getSelection();
		
		if (rect == null)
			return;
		
		/* save deleted row for future reference */
		
		CFDATARow rowCheck = (CFDATARow)Grid.getUserRowAttribute(rect.y); 
		
		if (!rowCheck.inserted())  /* Don't save inserted rows....*/
			deleteRows.addElement(Grid.getUserRowAttribute(rect.y));
		
		/* Remove selected row */
		
		Grid.deleteRow(rect.y);
		
		/* set rowheaders in all of the rows I need to ...*/
		
		if (bUseRowHeaders)
		{
			// Rows after the removed one have shifted up, so their headers are renumbered from the
			// removed position to the end.
			int total = Grid.getRows();

			for (int x=rect.y; x<total; x++)
				Grid.setRowHeaderElement(String.valueOf(x+1), x);
		}
	}
	
	/**
	 * The name is looked up through cf_getVisibleColumnNdx because rectangle.x counts visible
	 * columns, and the value is read at rectangle.x, which is the same index in the row data.
	 */
	private String cf_getSingleSelectionData(Rectangle rectangle)
	{
		String rtn = "__CFGRID__COLUMN__=";
		rtn += ColumnDescription[cf_getVisibleColumnNdx(rectangle.x)].m_name;
		rtn += "; __CFGRID__DATA__=";
		CFDATARow row = (CFDATARow)Grid.getUserRowAttribute(rectangle.y);
		rtn += row.getDataColumn(rectangle.x);				
		return rtn;
	}
	
	private String cf_getEditSelectionData()
	{
		// columns holds the grid row count here and is reused below as a record counter.
		int x, fields, columns = Grid.getRows();
		CFDATARow row=null;
		
		String rtn;
		Vector inserts = new Vector(), updates = new Vector();
		
		rtn = "__CFGRID__EDIT__=";
		rtn += Integer.toString(TotalColumns);
		
		/* Return column structure of resulting struct */
		
		for (x=0; x<TotalColumns; x++)
		{
			rtn += (char)1;
			rtn += ColumnDescription[x].m_name;
			rtn += (char)2;
			// Hidden and read-only columns are flagged N, so only visible writable columns get Y.
			rtn += (!ColumnDescription[x].m_visible || ColumnDescription[x].m_readonly)? "N":"Y";
		}
		
		rtn += (char)1;
		
		/* Group changed rows into insert or update */
		
		for (x=0; x<columns; x++)
		{
			CFDATARow rowCheck = (CFDATARow)Grid.getUserRowAttribute(x);
			
			// Unchanged rows are skipped, and a row that reports both updated and inserted is
			// filed as an update because that test comes first.
			if (rowCheck.unchanged())
				continue;
			
			if (rowCheck.updated())
				updates.addElement(rowCheck);
			else if (rowCheck.inserted())
				inserts.addElement(rowCheck);
		}
		
		/* Emit deletes, then inserts, then updates; deleted rows are dropped and updated rows reset afterwards */
		
		columns = updates.size() + inserts.size() + deleteRows.size();
		
		// The record count covers deletes, inserts and updates together and is written before any
		// record.
		rtn += Integer.toString(columns);
		
		columns = deleteRows.size();
		
		for (x=0; x<columns; x++)
		{
			rtn += (char)1;
			rtn += 'D';
			
			row = (CFDATARow)deleteRows.elementAt(x);
			
			// Deletes send only the values loaded by init, visible ones from index 0 and hidden
			// ones from Columns, so the receiver gets the row as it was originally loaded.
			int visible=0, hidden=Columns;
			
			for (int k=0; k<TotalColumns; k++)
			{
				rtn += (char)2;
				if (ColumnDescription[k].m_visible)
				{
					rtn += (row.getOrigioDataColumn(visible) == null || row.getOrigioDataColumn(visible).length() == 0)?(char)3:row.getOrigioDataColumn(visible);
					visible++;
				}
				else
				{
					rtn += (row.getOrigioDataColumn(hidden) == null || row.getOrigioDataColumn(hidden).length() == 0)?(char)3:row.getOrigioDataColumn(hidden);
					hidden++;
				}
			}
		}
		
		// Emptied once written, so each deleted row is reported by only one call.
		deleteRows.removeAllElements();
		
		columns = inserts.size();
		
		for (x=0; x<columns; x++)
		{
			rtn += (char)1;
			rtn += 'I';
			fields=0;
			row = (CFDATARow)inserts.elementAt(x);
			
			// Inserts send current values for writable visible columns only. Read-only and hidden
			// columns still get their char 2 separator but no value, which keeps one field per
			// described column; fields tracks the visible data index.
			for (int k=0; k<TotalColumns; k++)
			{
				rtn += (char)2;
				if (ColumnDescription[k].m_visible)
				{
					if (!ColumnDescription[k].m_readonly) 
						rtn += (row.getDataColumn(fields) == null || row.getDataColumn(fields).length() == 0)?(char)3:row.getDataColumn(fields);
					fields++;
				}
			}
		}
		
		columns = updates.size();
		
		for (x=0; x<columns; x++)
		{
			rtn += (char)1;
			rtn += 'U';
			
			row = (CFDATARow)updates.elementAt(x);
			
			int visible=0, hidden=Columns;
			
			// Updates send, for a writable visible column, the new value, char 2, and then the
			// value loaded by init, so that column takes two fields, while read-only and hidden
			// columns send only their loaded value. Example: writable A and hidden B give char 1,
			// U, char 2, new A, char 2, old A, char 2, old B.
			for (int k=0; k<TotalColumns; k++)
			{
				rtn += (char)2;
				if (ColumnDescription[k].m_visible)
				{
					if (!ColumnDescription[k].m_readonly) 
					{
						rtn += (row.getDataColumn(visible) == null || row.getDataColumn(visible).length() == 0)?(char)3:row.getDataColumn(visible);
						rtn += (char)2;
					}
					rtn += (row.getOrigioDataColumn(visible) == null || row.getOrigioDataColumn(visible).length() == 0)?(char)3:row.getOrigioDataColumn(visible);
					visible++;
				}
				else
				{
					rtn += (row.getOrigioDataColumn(hidden) == null || row.getOrigioDataColumn(hidden).length() == 0)?(char)3:row.getOrigioDataColumn(hidden);
					hidden++;
				}
			}
			
			/* reset data in row */
			row.reset();
		}
		
		return rtn;		
	}
	
	/************************************************************************************************
		Applet Init Code, wrapped in some metadata, like column type, ect.
	************************************************************************************************/
	
	public void init()
	{
		String param, param2;
		
		param = getParameter("griddescription");	/* Format description of grid and columns */
		param2 = getParameter("griddata"); 			/* URL encoded data. */
		
		/* Grid specific attributes */
		
		String defaulturl=null, defaultdest=null, defaultkey=null;
		
		String gridFontName=null, gridColHeaderFontName=null, gridRowHeaderFontName=null;
		
		String insertTitle=null, deleteTitle=null, ascendingTitle=null, descendingTitle=null;
		
		Font gridHeaderFont=null, gridColumnFont=null, gridRowFont=null;
		
		Color gridColor=null, gridSelectionColor=null;
		
		int width=-1, height=-1, gridalign=202, colHeaderAlign=202,
			rowHeaderAlign=202, actions=0, linkUnderline=1; 
		
		int gridFontSize, gridFontStyle, colHeaderFontSize, colHeaderFontStyle, rowHeaderFontSize,
			rowHeaderFontStyle;
		
		boolean bHasImages = false;
		
		boolean drawgridlines = true;
		
		boolean useButtonImages = false;
		
		int x;
		String temp;
		int vertmargins=0;
		
		// Counters start at zero so that Columns can be counted while column records are parsed;
		// both header flags start on.
		TotalColumns = 0;
		Columns = 0;
		MaxRows = 0;
		Rows = 0;
		bUseColumnHeaders = true;
		bUseRowHeaders = true;
		bHasUrls = false;
		
		/********************************************/
		/*** Get column/grid description field... ***/
		
		if (param != null)
		{
			StringTokenizer columns, fields;
			// Records are split on char 1. The first record holds grid-wide settings as char 2
			// separated fields in a fixed order, and each later record describes one column.
			// StringTokenizer skips empty tokens, so an absent value has to be sent as the char 3
			// placeholder, or every later field shifts by one.
			String myparam = netHelpers.URLDecode(param);
			columns = new StringTokenizer(myparam, "" + (char)1);
			
			/* Grid Specific stuff */
			
			fields = new StringTokenizer(columns.nextToken(), "" + (char)2);
			temp = fields.hasMoreTokens() ? fields.nextToken():"0";
			
			// A non-numeric count here, as in any other numeric field below, throws
			// NumberFormatException out of init.
			TotalColumns = Integer.parseInt(temp);
			
			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				if (temp.compareTo(""+(char)3) != 0)
					Rows = Integer.parseInt(temp);
			}
			
			/* Two fields are skipped */
			if (fields.hasMoreTokens())
				fields.nextToken();
			if (fields.hasMoreTokens())
				fields.nextToken();

			/* Alignment codes: 1 -> 203, 2 -> 201, otherwise the default 202 is kept */
			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				if (temp.compareTo(""+(char)3) != 0)
				{
					x = Integer.parseInt(temp);
					gridalign = (x == 1)? 203:
										((x == 2) ? 201:gridalign);
				}
			}		

			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				if (temp.compareTo(""+(char)3) != 0)
				{
					x = Integer.parseInt(temp);
					colHeaderAlign = (x == 1)? 203:
										((x == 2) ? 201:colHeaderAlign);
				}
			}			

			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				if (temp.compareTo(""+(char)3) != 0)
				{
					x = Integer.parseInt(temp);
					rowHeaderAlign = (x == 1)? 203:
										((x == 2) ? 201:rowHeaderAlign);
				}
			}
			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				if (temp.compareTo(""+(char)3) != 0)
				{
					gridColor = FontUtils.getColor(temp, Color.lightGray);
				}
			}
			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				if (temp.compareTo(""+(char)3) != 0)
				{
					gridSelectionColor = FontUtils.getColor(temp, Color.pink);
				}
			}

			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				
				if (temp.compareTo("S") == 0)
					SelectMode = 101;
				else if (temp.compareTo("C") == 0)
					SelectMode = 103;
				else if (temp.compareTo("R") == 0)
					SelectMode = 102;
				else if (temp.compareTo("E") == 0)
					SelectMode = 105;
				else
					SelectMode = 104;
			}
			else
				SelectMode = 104;

			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				if (temp.compareTo(""+(char)3) != 0)
					MaxRows = Integer.parseInt(temp);
			}
			
			/* Insert Button */
			if (fields.hasMoreTokens() && fields.nextToken().compareTo("Y") == 0 && SelectMode == 105)
				actions |= 1;

			/* Delete Button */
			if (fields.hasMoreTokens() && fields.nextToken().compareTo("Y") == 0 && SelectMode == 105)
				actions |= 2;

			/* Sorting Button */
			if (fields.hasMoreTokens() && fields.nextToken().compareTo("Y") == 0)
				actions |= 4;

			// Action flags are 1 for insert and 2 for delete, both only in edit mode, 4 for
			// sorting and 0x10 for this field; any nonzero total creates the action bar. Each test
			// consumes its token only when one is present.
			if (fields.hasMoreTokens() && fields.nextToken().compareTo("Y") == 0)
				actions |= 0x10;

			// Only an explicit N turns headers off; any other token, or no token, leaves them on.
			if (fields.hasMoreTokens() && fields.nextToken().compareTo("N") == 0)
				bUseColumnHeaders = false;

			if (fields.hasMoreTokens() && fields.nextToken().compareTo("N") == 0)
				bUseRowHeaders = false;

			if (fields.hasMoreTokens())
			{
				// A char 3 or missing font name falls back to the applet's current font name and
				// size defaults to 12. Italic needs Y, and a Y for bold adds Font.BOLD to
				// Font.ITALIC so both apply.
				gridFontName = fields.nextToken();
				if (gridFontName.compareTo(""+(char)3) == 0)
					gridFontName = getFont().getName();
			}
			else
				gridFontName = getFont().getName();

			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				gridFontSize = (temp.compareTo(""+(char)3) != 0) ? Integer.parseInt(temp):12;
			} else
				gridFontSize = 12;

			if (fields.hasMoreTokens())
				gridFontStyle = (fields.nextToken().compareTo("Y") == 0) ? Font.ITALIC:0;
			else
				gridFontStyle = 0;

			if (fields.hasMoreTokens() && fields.nextToken().compareTo("Y") == 0)
				gridFontStyle += Font.BOLD;
			
			// This font becomes the cell font through setGridFont; the column header font is built
			// next.
			gridHeaderFont = new Font(gridFontName, gridFontStyle, gridFontSize);

			if (fields.hasMoreTokens())
			{
				gridColHeaderFontName = fields.nextToken();
				if (gridColHeaderFontName.compareTo(""+(char)3) == 0)
					gridColHeaderFontName = getFont().getName();
			}
			else
				gridColHeaderFontName = getFont().getName();

			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				colHeaderFontSize = (temp.compareTo(""+(char)3) != 0) ? Integer.parseInt(temp):12;
			} else
				colHeaderFontSize = 12;

			if (fields.hasMoreTokens())
				colHeaderFontStyle = (fields.nextToken().compareTo("Y") == 0) ? Font.ITALIC:0;
			else
				colHeaderFontStyle = 0;

			if (fields.hasMoreTokens() && fields.nextToken().compareTo("Y") == 0)
				colHeaderFontStyle += Font.BOLD;
			
			gridColumnFont = new Font(gridColHeaderFontName, colHeaderFontStyle, colHeaderFontSize);
			
			
			// height becomes the minimum row height and width the row header width; -1 means the
			// value was not given.
			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				if (temp.compareTo(""+(char)3) != 0)
					height = Integer.parseInt(temp);
			}

			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				if (temp.compareTo(""+(char)3) != 0)
					width = Integer.parseInt(temp);
			}

			if (fields.hasMoreTokens())
			{
				gridRowHeaderFontName = fields.nextToken();
				if (gridRowHeaderFontName.compareTo(""+(char)3) == 0)
					gridRowHeaderFontName = getFont().getName();
			}
			else
				gridRowHeaderFontName = getFont().getName();

			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				rowHeaderFontSize = (temp.compareTo(""+(char)3) != 0) ? Integer.parseInt(temp):12;
			} else
				rowHeaderFontSize = 12;

			if (fields.hasMoreTokens())
				rowHeaderFontStyle = (fields.nextToken().compareTo("Y") == 0) ? Font.ITALIC:0;
			else
				rowHeaderFontStyle = 0;

			if (fields.hasMoreTokens() && fields.nextToken().compareTo("Y") == 0)
				rowHeaderFontStyle += Font.BOLD;
			
			gridRowFont = new Font(gridRowHeaderFontName, rowHeaderFontStyle, rowHeaderFontSize);
			
			
			// The grid-wide link, target and key are copied into each column that omits its own
			// field or sends char 3 there. A default link alone also sets bHasUrls.
			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				if (temp.compareTo(""+(char)3) != 0)
				{
					defaulturl = temp;
					bHasUrls = true;
				}
			}

			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				if (temp.compareTo(""+(char)3) != 0)
					defaultdest = temp;
			}

			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				if (temp.compareTo(""+(char)3) != 0)
					defaultkey = temp;
			}

			// Each of these four reacts to one letter only: N for link underlining, key appending
			// and grid lines, and Y for button images.
			if (fields.hasMoreTokens() && fields.nextToken().compareTo("N") == 0)
				linkUnderline = 0;

			if (fields.hasMoreTokens() && fields.nextToken().compareTo("N") == 0)
				bAppendKeys = false;

			if (fields.hasMoreTokens() && fields.nextToken().compareTo("N") == 0)
				drawgridlines = false;

			if (fields.hasMoreTokens() && fields.nextToken().compareTo("Y") == 0)
				useButtonImages = true;

			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				if (temp.compareTo(""+(char)3) != 0)
					insertTitle = temp;
			}

			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				if (temp.compareTo(""+(char)3) != 0)
					deleteTitle = temp;
			}

			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				if (temp.compareTo(""+(char)3) != 0)
					ascendingTitle = temp;
			}

			if (fields.hasMoreTokens())
			{
				temp = fields.nextToken();
				if (temp.compareTo(""+(char)3) != 0)
					descendingTitle = temp;
			}

			// Column records beyond TotalColumns are read but ignored, although col still counts
			// them.
			if (TotalColumns > 0)
				ColumnDescription = new CFGridFormColumn[TotalColumns];
			
			int col = 0;
			
			boolean bSet;
			
			while (columns.hasMoreTokens())
			{
				temp = columns.nextToken();
				
				if (col >= TotalColumns)
				{
					col++;
					continue;
				}
				
				bSet = false;
				
				fields = new StringTokenizer(temp, "" + (char)2);
			
				// Each column record lists, in order: name, visible flag (N hides), read-only flag
				// (Y), header, width, data align, header align, a data font and a header font of
				// four fields each, link, link target, link key, format type, format mask and data
				// type.
				ColumnDescription[col] = new CFGridFormColumn();
				
				/* CFGRID:  Name, visible, protected */

				if (fields.hasMoreTokens())
					ColumnDescription[col].m_name = fields.nextToken();

				if (fields.hasMoreTokens())
				{
					// Only visible columns add to Columns, which later sizes the grid and marks
					// where hidden values start in each CFDATARow.
					if (fields.nextToken().compareTo("N") == 0)
						ColumnDescription[col].m_visible = false;
					else
						Columns++;
				}
				else
					Columns++;

				if (fields.hasMoreTokens() && fields.nextToken().compareTo("Y") == 0)
					ColumnDescription[col].m_readonly = true;


				if (fields.hasMoreTokens())
				{
					temp = fields.nextToken();	/* Header */
					
					if (temp.compareTo(""+(char)3) != 0)
						ColumnDescription[col].m_header = temp;
				}
				
				if (fields.hasMoreTokens())
				{
					temp = fields.nextToken();	/* Width */
					
					if (temp.compareTo(""+(char)3) != 0)
						ColumnDescription[col].m_dataWidth = Integer.parseInt(temp);
				}			
				
				if (fields.hasMoreTokens())
				{
					temp = fields.nextToken();	/* DataAlign */
					
					if (temp.compareTo(""+(char)3) != 0)
					{
						x = Integer.parseInt(temp);
						if (x == 1) ColumnDescription[col].m_dataAlign = 203;
						else if (x == 2) ColumnDescription[col].m_dataAlign = 201;
						else ColumnDescription[col].m_dataAlign = 202;
					}
				}

				if (fields.hasMoreTokens())
				{
					temp = fields.nextToken();	/* Header Align */
											
					if (temp.compareTo(""+(char)3) != 0)
					{
						x = Integer.parseInt(temp);
						if (x == 1) ColumnDescription[col].m_headerAlign = 203;
						else if (x == 2) ColumnDescription[col].m_headerAlign = 201;
						else ColumnDescription[col].m_headerAlign = 202;
					}
				}
				
				/* Column font, font header font */
				
				int fc; /* font style */
				
				String fn, fns;
				int fs;
				
				// Two font groups follow, jj 0 for cell text and jj 1 for the header, each with
				// name, size, italic and bold. bSet records whether any of the four was given
				// explicitly, so a group made only of placeholders leaves that column font unset,
				// and a missing name ends both groups.
				for (int jj=0; jj<2; jj++)
				{
					if (fields.hasMoreTokens())
					{
						fns = fields.nextToken();
						
						if (fns.compareTo(""+(char)3) != 0)
						{
							fn = fns;
							bSet = true;
						}
						else
							fn = getFont().getName();
					}
					else
						break;
					
					if (fields.hasMoreTokens())
					{
						fns = fields.nextToken();
						if (fns.compareTo(""+(char)3) != 0)
						{
							fs = Integer.parseInt(fns);
							bSet = true;
						}
						else
							fs = 12;
					}
					else
						fs = 12;
					
					fc = 0;
					
					if (fields.hasMoreTokens())
					{
						fns = fields.nextToken();
						if (fns.compareTo("Y") == 0)
						{
							fc = Font.ITALIC;
							bSet = true;
						}
						else if (fns.compareTo("N") == 0)
							bSet = true;
					}
					
					if (fields.hasMoreTokens())
					{
						fns = fields.nextToken();
						if (fns.compareTo("Y") == 0)
						{
							fc += Font.BOLD;
							bSet = true;
						}
						else if (fns.compareTo("N") == 0)
							bSet = true;
					}

					if (bSet)
					{
						if (jj == 0)
							ColumnDescription[col].m_dataFont = new Font(fn, fc, fs);
						else
							ColumnDescription[col].m_headerFont = new Font(fn, fc, fs);
						bSet = false;
					}
				}
				
				if (fields.hasMoreTokens())
				{
					temp = fields.nextToken();
				
					if (temp.compareTo(""+(char)3) != 0)
					{
						ColumnDescription[col].m_url = temp;
						bHasUrls = true;
					}
					else if (defaulturl != null)
						ColumnDescription[col].m_url = defaulturl;
				}
				else if (defaulturl != null)
					ColumnDescription[col].m_url = defaulturl;

				if (fields.hasMoreTokens())
				{
					temp = fields.nextToken();
				
					if (temp.compareTo(""+(char)3) != 0)
						ColumnDescription[col].m_urldestination = temp;
					else if (defaultdest != null)
						ColumnDescription[col].m_urldestination = defaultdest;
				}
				else if (defaultdest != null)
					ColumnDescription[col].m_urldestination = defaultdest;

				if (fields.hasMoreTokens())
				{
					temp = fields.nextToken();
				
					if (temp.compareTo(""+(char)3) != 0)
						ColumnDescription[col].m_urlkey = temp;
					else if (defaultkey != null)
						ColumnDescription[col].m_urlkey = defaultkey;
				}
				else if (defaultkey != null)
					ColumnDescription[col].m_urlkey = defaultkey;
				
				if (fields.hasMoreTokens())
				{
					temp = fields.nextToken();
					
					if (temp.compareTo(""+(char)3) != 0)
					{
						// Only the value 1 selects a number format type; any other value leaves
						// the column's default.
						if (Integer.parseInt(temp) == 1)
							ColumnDescription[col].m_formatType = CFGridFormColumn.TYPE_NUMBER;
					}
				}
				
				if (fields.hasMoreTokens())
				{
					temp = fields.nextToken();
					
					if (temp.compareTo(""+(char)3) != 0)
					{
						ColumnDescription[col].m_formatMask = temp;
					}
				}
				
				if (fields.hasMoreTokens())
				{
					temp = fields.nextToken();
					
					if (temp.compareTo(""+(char)3) != 0)
					{
						/* 2: image column (5), 1: type 1, 3: type 6 */
						x = Integer.parseInt(temp);
						if (x == 2)
						{
							ColumnDescription[col].m_dataType = CFGridFormColumn.TYPE_IMAGE;
							bHasImages = true;
						}
						else if (x == 1)
							ColumnDescription[col].m_dataType = CFGridFormColumn.TYPE_NUMBER;
						else if (x == 3)
							ColumnDescription[col].m_dataType = CFGridFormColumn.TYPE_STRING_NOCASE;
					}
				}
				
				col++;
			}		

			if (TotalColumns != col)
			{
				/** errors occurred..*/
			}
		}
		
		/*
			Create Grid
		*/
		
		if (Columns > 0)
		{
			// The grid style flags are summed: one for row headers, CFGRID.COL_HEADER for column
			// headers, plus scrollbars and border. Nothing is built when no column is visible, and
			// the applet registers for grid callbacks only when links, edit mode or action buttons
			// exist.
			int offset = 0;
			if (bUseRowHeaders)	
				offset++;
			if (bUseColumnHeaders)
				offset += CFGRID.COL_HEADER;

			setLayout(new BorderLayout());
			
			/* construct grid */
			add("Center", Grid = new CFGRID(offset + CFGRID.VERT_SCROLLBAR+CFGRID.HORZ_SCROLLBAR+CFGRID.AUTO_SCROLLBARS + CFGRID.BORDER, 0, 0));
			
			Image pixInsert, pixDelete, pixAscending, pixDescending;
					
			pixDescending = pixAscending = pixInsert = pixDelete = null;
			
			/* construct action bar as necessary */
			
			if (actions != 0)
			{
				// Button images load from the images folder under the applet's code base;
				// otherwise the bar is built from the action flags and the titles.
				if (useButtonImages)
				{
					if ((actions & 1) == 1)
					{
						pixInsert = getImage(getCodeBase(), "images/insert.gif");
					}
					if ((actions & 2) == 2)
					{
						pixDelete = getImage(getCodeBase(), "images/delete.gif");
					}
					if ((actions & 4) == 4)
					{
						pixAscending = getImage(getCodeBase(), "images/sortasc.gif");
						pixDescending = getImage(getCodeBase(), "images/sortdesc.gif");
					}
					add("South", GridBar = new CFGRIDActionbar(Grid, pixInsert, pixDelete, pixAscending, pixDescending));
				}
				else
					add("South", GridBar = new CFGRIDActionbar(Grid, actions, insertTitle, deleteTitle, ascendingTitle, descendingTitle));
			}

			/*--------------------------------*/
			
			/* link capabilities detected */
			
			if (bHasUrls || (SelectMode == 105) || actions != 0)
				Grid.installCallBackHandler(this);
			
			/* Do grid/custom stuff ... (Users specify cf defaults)*/
			
			Grid.setCols(Columns);
			
			if (drawgridlines != true)
				Grid.setGridLines(drawgridlines);
			
			if (bUseColumnHeaders)
				Grid.setColHeaderAlignment(colHeaderAlign);
			
			if (gridColor != null)
				Grid.setGridColor(gridColor);
			
			if (gridSelectionColor != null)
				Grid.setSelectionColor(gridSelectionColor);
			
			if (bUseColumnHeaders)
				Grid.setColHeaderFont(gridColumnFont);
			
			if (height != -1)
				Grid.setGridMinRowHeight(height);
			
			if (bUseRowHeaders)
			{
				Grid.setRowHeaderAlignment(rowHeaderAlign);
				Grid.setRowHeaderFont(gridRowFont);
				
				if (width != -1)
				
					Grid.setRowHeaderWidth(false, width);
			}
			
			Grid.setGridFont(gridHeaderFont);
			
		
			Grid.setGridVertMargin(vertmargins);
			Grid.setSelectionMode(SelectMode);
			
			// Example: a declared row count of 50 with MaxRows 20 gives 20 grid rows, while
			// MaxRows 0 or any value of 50 or more keeps 50; MaxRows then equals the row count
			// used below.
			if (MaxRows > 0 && MaxRows < Rows)
				Rows = MaxRows;
			MaxRows = Rows;
			Grid.setRows(MaxRows);
			
			/* add row headers */
			if (bUseRowHeaders)
			{
				for (x=1; x<=MaxRows; x++)
					Grid.setRowHeaderElement(String.valueOf(x), x-1);			
			}
			
			/* align everything... */
			
			Grid.setGridAlignment(gridalign);
			
			/* Handle columns */
			
			int j=0;
			// j counts visible columns and is the grid column index every per-column setting
			// targets; hidden columns get no grid column.
			for (x=0; x<TotalColumns; x++)
			{
				if (ColumnDescription[x].m_visible)
				{
					if (bUseColumnHeaders)
					{
						if (ColumnDescription[x].m_headerAlign != -1)
							Grid.setColHeaderAlignment(ColumnDescription[x].m_headerAlign, j);
						if (ColumnDescription[x].m_headerFont != null)
							Grid.setColHeaderFont(ColumnDescription[x].m_headerFont, j);
						
						Grid.setColHeaderElement((ColumnDescription[x].m_header == null) ?
									ColumnDescription[x].m_name: 
									ColumnDescription[x].m_header, j);	
					}
					
					if (ColumnDescription[x].m_dataWidth != -1)
						Grid.setColWidth(false, ColumnDescription[x].m_dataWidth, j);

					if (ColumnDescription[x].m_dataAlign != -1)
						Grid.setGridAlignment(ColumnDescription[x].m_dataAlign, j);

					if (ColumnDescription[x].m_dataFont != null)
						Grid.setGridFont(ColumnDescription[x].m_dataFont, j);
				
					// Link columns are drawn blue and underlined unless the description turned
					// underlining off.
					if (ColumnDescription[x].m_url != null && linkUnderline != 0)
					{
						Grid.setColTextColor(Color.blue, j);
						Grid.setColUnderline(true, j);
					}
					
					if (ColumnDescription[x].m_readonly)
						Grid.setColReadOnly(true, j);
					
					if (ColumnDescription[x].m_formatMask != null)
						Grid.setColFormat(ColumnDescription[x].m_formatMask,ColumnDescription[x].m_formatType,j);
					
					// Type codes 1 and 5 set here are the sortType values that Compare tests for
					// numeric and case-insensitive sorting.
					if (ColumnDescription[x].m_dataType == CFGridFormColumn.TYPE_IMAGE)
						Grid.setColImage(true, j);
					else if (ColumnDescription[x].m_dataType == CFGridFormColumn.TYPE_NUMBER)
						Grid.setColType(1, j);
					else if (ColumnDescription[x].m_dataType == CFGridFormColumn.TYPE_STRING_NOCASE)
						Grid.setColType(5, j);
					else 
						Grid.setColType(0, j);
					
					j++;
				}
			}

			/*************************/
			/*** Handle Image Stuff **/
			
			if (bHasImages)
			{
				String [] imagename = {"images/FolderClosed.gif", "images/CDDrive.gif", "images/Document.gif",
											"images/Elements.gif", "images/Computer.gif", "images/Floppy.gif", "images/HardDrive.gif",
											"images/NetworkDrive.gif"};
				String [] imagekey = {"Folder", "cd", "Document", "Element", "Computer", "Floppy", "Fixed", "Remote"};		
			
				// Built-in images are registered under fixed key names.
				for (x=0; x<imagekey.length; x++)
				{
					Image im = getImage(getCodeBase(), imagename[x]);
					if (im != null)
						Grid.addImage(imagekey[x], im);
				}			
			}
			
			if (param2 != null)
			{
				StringTokenizer data;
				
				int row=0;
				StringTokenizer fields;
				java.awt.Image currImage = null;
				
				String myparam = netHelpers.URLDecode(param2);
				// Row records split on char 1 and cells on char 2, and char 3 marks an empty cell.
				// As with the description, an empty token between separators is skipped and shifts
				// the cells that follow.
				data = new StringTokenizer(myparam, "" + (char)1);

				CFDATARow griddata;
				
				while (data.hasMoreTokens())
				{
					griddata = new CFDATARow(TotalColumns);
					
					// j indexes visible values, and unvisiblefields starts at Columns for hidden
					// values, the same layout cf_getColumnNdx assumes. Visible values go both into
					// the grid and into the row as loaded data, while hidden values go only into
					// the row.
					int col = 0, unvisiblefields=Columns;
					temp = data.nextToken();
					fields = new StringTokenizer(temp, "" + (char)2);
					
					j = 0;
					while (fields.hasMoreTokens())
					{
						temp = fields.nextToken();
						
						if (temp.compareTo(""+(char)3) == 0)
						{
							/* null or empty element */
							if (ColumnDescription[col].m_visible)
							{
								Insert("", row, j);
								griddata.setOrigioDataColumn("", j++);
							}
							else
							{
								griddata.setOrigioDataColumn("", unvisiblefields++);
							}
						}
						else
						{
							if (ColumnDescription[col].m_visible)
							{
								Insert(temp, row, j);

								griddata.setOrigioDataColumn(temp, j++);

								/* if the data type is image, register the image under its name */		
															
								if (ColumnDescription[col].m_dataType == CFGridFormColumn.TYPE_IMAGE)
								{
									// For an image column the cell text serves both as an image
									// path under the code base and as the key the image is
									// registered under.
									currImage = getImage(getCodeBase(), temp);
									
									if (currImage != null)
										Grid.addImage(temp, currImage);
								}
							}
							else
								griddata.setOrigioDataColumn(temp, unvisiblefields++);
						}
						
						col++;
						
						// Cells beyond TotalColumns are ignored.
						if (col >= TotalColumns)	break;

					}

					Grid.setUserRowAttribute(griddata, row);
					
					row++;
					// Rows beyond MaxRows are ignored, so the data never outgrows the grid rows
					// set above.
					if (row >= MaxRows)
						break;
				}				
			}
		}
	}
	
	/**
	 * Sorts all grid rows on the selected column by rebuilding the grid. Each row's CFDATARow goes
	 * to QuickSort, all grid rows are deleted and recreated, and the values are written back in
	 * sorted order. Nothing happens without a selection.
	 */
	private void SortRows(boolean ascending)
	{
		Rectangle rect = Grid.getSelection();
		
		if (rect == null)
			return;
		
		sortAscending = ascending;
		// rect.x is a visible column index, which is also the data index Compare reads.
		sortKey = rect.x;
		sortType = Grid.getDataType(sortKey);
		
		int total = Grid.getRows();
	
		QuickSort quickSort = null;
		
		quickSort = new QuickSort(total);
		quickSort.setSortCallbackHandler(this);
	
		// The flush comes before rows are collected, the same order cf_getGridForm uses before it
		// reads row data.
		if (SelectMode == 105)
			Grid.flushEditColumn();
		
		/* add all of the current rows */
		
		for (int x=0; x<total; x++)
			quickSort.addrow(Grid.getUserRowAttribute(x));
		
		quickSort.sort();
		
		/* remove all of the current rows and reset the number of rows required */
		
		for (int x=total-1; x>=0; x--)
			Grid.deleteRow(x);
		
		// Rows were deleted from the last one down, so no index shifts while earlier rows remain;
		// setRows then recreates the same number of rows.
		Grid.setRows(total);
		Grid.clearSelection();
		
		CFDATARow row;
		int cnt=0, cnty;
		
		row = (CFDATARow)quickSort.getfirstrow();
		/* re-add all of the rows in the correct order */
		
		while (row != null)
		{
			cnty = 0;
			
			if (bUseRowHeaders)
				Grid.setRowHeaderElement(String.valueOf(cnt+1), cnt);
			
			/* Only visible columns are put back into the grid */
			
			for (int x=0; x<TotalColumns; x++)
			{
				// Only visible values are written back to the grid, and null values are skipped;
				// hidden values stay in the CFDATARow that is reattached to the new row.
				if (ColumnDescription[x].m_visible)
				{
					String temp = row.getDataColumn(cnty);
					if (temp != null)
						Insert(temp, cnt, cnty);					
					cnty++;
				}
			}

			// The same CFDATARow object is reattached, so whatever change state it carries, such
			// as edits or an insert mark, moves with the row through the sort.
			Grid.setUserRowAttribute(row, cnt);
			row = (CFDATARow)quickSort.getnextrow();
			cnt++;
		}
	}
}
