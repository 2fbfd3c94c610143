package cydarex.controls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;

/*
 * classname:	CFGRID
 * superclass: java.awt.Panel
 *
 * purpose:	the grid control: holds the CFGRIDCanvas that draws the grid, with its
 *		vertical and horizontal scroll bars, and hands the grid calls on to it.
 *		Rows and columns are counted from the first data row and column.
 *
 */

class CFGRID extends Panel
{
	/* style flags of the constructor */
	static final int ROW_HEADER = 1;
	static final int COL_HEADER = 2;
	static final int VERT_SCROLLBAR = 16;
	static final int HORZ_SCROLLBAR = 32;
	static final int AUTO_SCROLLBARS = 64;	/* the scroll bars are shown only when needed */
	static final int BORDER = 128;			/* a two pixel gap around the grid */

	Scrollbar vert = null;
	Scrollbar horz = null;
	CFGRIDCallBack caller = null;
	boolean actionBar = false;	/* an action bar is shown below the grid */

	private CFGRIDCanvas canvas;
	private int gap;

	CFGRID(int style, int rows, int cols)
	{
		boolean auto = (style & AUTO_SCROLLBARS) != 0;

		setLayout(null);
		gap = ((style & BORDER) != 0) ? 2 : 0;

		canvas = new CFGRIDCanvas(this, new Point((style & ROW_HEADER) != 0 ? 1 : 0,
			(style & COL_HEADER) != 0 ? 1 : 0), auto, gap);
		canvas.setLayout(null);	/* the edit field is placed by the canvas */
		add(canvas);

		if ((style & VERT_SCROLLBAR) != 0)
		{
			add(vert = scrollbar(Scrollbar.VERTICAL));
			if (auto)
				vert.hide();
		}
		if ((style & HORZ_SCROLLBAR) != 0)
		{
			add(horz = scrollbar(Scrollbar.HORIZONTAL));
			if (auto)
				horz.hide();
		}

		canvas.setCols(cols);
		canvas.setRows(rows);
	}

	/* the canvas sets a scroll bar's values the JDK 1.0 way, where maximum is the largest value */
	private static Scrollbar scrollbar(int orientation)
	{
		return new Scrollbar(orientation)
		{
			public synchronized void setValues(int value, int visible, int minimum, int maximum)
			{
				super.setValues(value, visible, minimum, maximum + visible);
			}
		};
	}

	/* the canvas fills the grid but for the gap and the scroll bars shown */
	public void layout()
	{
		Dimension s = size();
		int vw = (vert == null) ? 0 : vert.preferredSize().width;
		int hh = (horz == null) ? 0 : horz.preferredSize().height;
		int w = s.width - 2 * gap;
		int h = s.height - 2 * gap;

		if (vert != null && vert.isVisible())
			w -= vw;
		if (horz != null && horz.isVisible())
			h -= hh;

		canvas.reshape(gap, gap, w, h);
		if (vert != null)
			vert.reshape(gap + w, gap, vw, h);
		if (horz != null)
			horz.reshape(gap, gap + h, w, hh);
	}

	/* the canvas shows or hides a scroll bar, then repaints the grid: lay them out again */
	public void paint(Graphics g)
	{
		validate();
		super.paint(g);
	}

	public boolean handleEvent(Event e)
	{
		if ((e.target == vert || e.target == horz) && e.id >= Event.SCROLL_LINE_UP && e.id <= Event.SCROLL_END)
		{
			canvas.scrollGrid((e.target == vert) ? 411 : 412);
			return true;
		}
		return super.handleEvent(e);
	}

	void installCallBackHandler(CFGRIDCallBack callBack)
	{
		caller = callBack;
	}

	void updateGridDisplay(boolean enable)
	{
		canvas.updateGridDisplay(enable);
	}

	/* the edit field's text goes into its cell */
	void flushEditColumn()
	{
		canvas.flushEditField();
	}

	int getRows()
	{
		return canvas.gridRows;
	}

	void setRows(int rows)
	{
		canvas.setRows(rows);
	}

	void setCols(int cols)
	{
		canvas.setCols(cols);
	}

	/* the rows are laid out again at once: a selection that follows must see the new row's place */
	void insertRowAt(int row)
	{
		Graphics g;

		canvas.insertRowAt(row);
		if ((g = canvas.getGraphics()) != null)
		{
			canvas.update(g);
			g.dispose();
		}
	}

	void deleteRow(int row)
	{
		canvas.deleteRow(row);
	}

	String getElement(int row, int col)
	{
		return canvas.getElement(row, col);
	}

	void setElement(String text, int row, int col)
	{
		canvas.setElement(text, row, col);
	}

	void setColHeaderElement(String value, int col)
	{
		canvas.setColHeaderElement(value, col);
	}

	void setRowHeaderElement(String value, int row)
	{
		canvas.setRowHeaderElement(value, row);
	}

	Object getUserRowAttribute(int row)
	{
		return canvas.getUserRowAttribute(row);
	}

	void setUserRowAttribute(Object obj, int row)
	{
		canvas.setUserRowAttribute(obj, row);
	}

	Rectangle getSelection()
	{
		return canvas.getSelection();
	}

	void setSelection(int row, int col)
	{
		canvas.setSelection(row, col);
	}

	void clearSelection()
	{
		canvas.clearSelection();
	}

	boolean isColumnHeaderSelected()
	{
		return canvas.isColumnHeaderSelected();
	}

	void setSelectionMode(int mode)
	{
		canvas.setSelectionMode(mode);
	}

	void setSelectionColor(Color color)
	{
		canvas.setSelectionColor(color);
	}

	void setGridColor(Color color)
	{
		canvas.setGridColor(color);
	}

	void setGridLines(boolean value)
	{
		canvas.setGridLines(value);
	}

	void setGridMinRowHeight(int height)
	{
		canvas.setGridMinRowHeight(height);
	}

	void setGridVertMargin(int margin)
	{
		canvas.setGridVertMargin(margin);
	}

	void setGridAlignment(int align)
	{
		canvas.setGridAlignment(align);
	}

	void setGridAlignment(int align, int col)
	{
		canvas.setGridAlignment(align, col);
	}

	void setGridFont(Font font)
	{
		canvas.setGridFont(font);
	}

	void setGridFont(Font font, int col)
	{
		canvas.setGridFont(font, col);
	}

	void setColHeaderAlignment(int align)
	{
		canvas.setColHeaderAlignment(align);
	}

	void setColHeaderAlignment(int align, int col)
	{
		canvas.setColHeaderAlignment(align, col);
	}

	void setColHeaderFont(Font font)
	{
		canvas.setColHeaderFont(font);
	}

	void setColHeaderFont(Font font, int col)
	{
		canvas.setColHeaderFont(font, col);
	}

	void setRowHeaderAlignment(int align)
	{
		canvas.setRowHeaderAlignment(align);
	}

	void setRowHeaderFont(Font font)
	{
		canvas.setRowHeaderFont(font);
	}

	void setRowHeaderWidth(boolean auto, int width)
	{
		canvas.setRowHeaderWidth(auto, width);
	}

	void setColWidth(boolean auto, int width, int col)
	{
		canvas.setColWidth(auto, width, col);
	}

	void setColTextColor(Color color, int col)
	{
		canvas.setColTextColor(color, col);
	}

	void setColUnderline(boolean enable, int col)
	{
		canvas.setColUnderline(enable, col);
	}

	void setColReadOnly(boolean value, int col)
	{
		canvas.setColReadOnly(value, col);
	}

	void setColFormat(String format, int type, int col)
	{
		canvas.setColFormat(format, type, col);
	}

	void setColImage(boolean enable, int col)
	{
		canvas.setColImage(enable, col);
	}

	void setColType(int type, int col)
	{
		canvas.setColType(type, col);
	}

	int getDataType(int col)
	{
		return canvas.getDataType(col);
	}

	void addImage(String name, Image img)
	{
		canvas.addImage(name, img);
	}
}
