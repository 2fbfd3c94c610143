package cydarex.controls;

/*
 * classname:	CFGRIDCell
 *
 * purpose:	one cell of a grid row: its element, and whether it must be painted again
 *
 */

class CFGRIDCell
{
	Object elem;
	boolean dirty;

	/* nothing asks a cell for its type or column: they are not kept */
	CFGRIDCell(int type, int col)
	{
		elem = null;
		dirty = true;
	}

	Object get()
	{
		return elem;
	}

	void set(Object value)
	{
		elem = value;
		dirty = true;
	}
}
