package cydarex.controls;

import java.util.Vector;

/*
 * classname:	CFGRIDList
 * superclass: java.util.Vector
 *
 * purpose:	holds the rows of a grid, or the properties of its columns
 *
 */

class CFGRIDList extends Vector
{
	CFGRIDRow getRow(int row)
	{
		return (CFGRIDRow) elementAt(row);
	}

	CFGRIDColProperties getProp(int col)
	{
		return (CFGRIDColProperties) elementAt(col);
	}
}
