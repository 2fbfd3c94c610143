package cydarex.controls;

/*
 * classname:	CFDATARow
 *
 * purpose:	the data of one grid row: the columns as they were given, the columns
 *		the user changed, and whether the row was inserted, updated or left unchanged
 *
 */

class CFDATARow
{
	private static final int UNCHANGED = 0, UPDATED = 1, INSERTED = 2;

	private String original[];
	private String changed[];
	private int state;

	CFDATARow(int columns)
	{
		original = new String[columns];
		changed = new String[columns];
		state = UNCHANGED;
	}

	String getOrigioDataColumn(int col)
	{
		return original[col];
	}

	void setOrigioDataColumn(String value, int col)
	{
		original[col] = value;
	}

	/* the column as the user left it */
	String getDataColumn(int col)
	{
		return (changed[col] != null) ? changed[col] : original[col];
	}

	/* a changed column marks the row updated, unless it was inserted */
	void setDataColumn(String value, int col)
	{
		String current = getDataColumn(col);

		if (value.equals((current == null) ? "" : current))
			return;
		changed[col] = value;
		if (state != INSERTED)
			state = UPDATED;
	}

	void markInsert()
	{
		state = INSERTED;
	}

	boolean inserted()
	{
		return state == INSERTED;
	}

	boolean updated()
	{
		return state == UPDATED;
	}

	boolean unchanged()
	{
		return state == UNCHANGED;
	}

	/* the changes become the row's data, and the row is unchanged again */
	void reset()
	{
		for (int x=0; x<original.length; x++)
		{
			original[x] = getDataColumn(x);
			changed[x] = null;
		}
		state = UNCHANGED;
	}
}
