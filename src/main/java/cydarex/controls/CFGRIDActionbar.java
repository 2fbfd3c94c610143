package cydarex.controls;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;

/*
 * classname:	CFGRIDActionbar
 * superclass: java.awt.Panel
 *
 * purpose:	the bar below a grid with its Insert, Delete and sort buttons, shown
 *		with pictures or with titles; each sends its message to the grid's caller
 *
 */

class CFGRIDActionbar extends Panel
{
	/* insert, delete, sort ascending, sort descending */
	private static final int messages[] = { 560, 570, 580, 581 };

	private CFGRID grid;
	private Component buttons[] = new Component[4];	/* with titles: a Button, or null */
	private Image pictures[] = null;				/* with pictures: an Image, or null */
	private int slot;								/* with pictures: the side of a button */

	/* buttons with pictures, for the pictures that are not null */
	CFGRIDActionbar(CFGRID grid, Image insert, Image delete, Image ascending, Image descending)
	{
		this.grid = grid;
		grid.actionBar = true;
		pictures = new Image[] { insert, delete, ascending, descending };

		MediaTracker tracker = new MediaTracker(this);
		for (int i=0; i<4; i++)
			if (pictures[i] != null)
				tracker.addImage(pictures[i], i);
		try
		{
			tracker.waitForAll();
		}
		catch (InterruptedException e) {}

		slot = 0;
		for (int i=0; i<4; i++)
			if (pictures[i] != null)
				slot = Math.max(slot, Math.max(pictures[i].getWidth(null), pictures[i].getHeight(null)) + 8);
	}

	/* buttons with titles for the actions: 1 insert, 2 delete, 4 sort; a null title takes the default */
	CFGRIDActionbar(CFGRID grid, int actions, String insert, String delete, String ascending, String descending)
	{
		this.grid = grid;
		grid.actionBar = true;
		setLayout(new FlowLayout(FlowLayout.LEFT));

		if ((actions & 1) != 0)
			add(buttons[0] = new Button((insert == null) ? "Insert" : insert));
		if ((actions & 2) != 0)
			add(buttons[1] = new Button((delete == null) ? "Delete" : delete));
		if ((actions & 4) != 0)
		{
			add(buttons[2] = new Button((ascending == null) ? "A - Z" : ascending));
			add(buttons[3] = new Button((descending == null) ? "Z - A" : descending));
		}
	}

	private boolean send(int message)
	{
		if (grid.caller != null)
			grid.caller.CFGRIDMessage(grid, message, grid.getSelection());
		return true;
	}

	public boolean action(Event e, Object arg)
	{
		for (int i=0; i<4; i++)
		{
			if (buttons[i] != null && e.target == buttons[i])
				return send(messages[i]);
		}
		return false;
	}

	public Dimension preferredSize()
	{
		if (pictures == null)
			return super.preferredSize();
		return new Dimension(4 * slot, slot);
	}

	/* the pictures side by side, each on a raised button */
	public void paint(Graphics g)
	{
		int x = 0;

		for (int i=0; pictures != null && i<4; i++)
		{
			if (pictures[i] == null)
				continue;
			g.setColor(Color.lightGray);
			g.fill3DRect(x, 0, slot - 1, slot - 1, true);
			g.drawImage(pictures[i], x + (slot - pictures[i].getWidth(null)) / 2,
				(slot - pictures[i].getHeight(null)) / 2, this);
			x += slot;
		}
	}

	public boolean mouseDown(Event e, int x, int y)
	{
		int left = 0;

		for (int i=0; pictures != null && i<4; i++)
		{
			if (pictures[i] == null)
				continue;
			if (x >= left && x < left + slot && y < slot)
				return send(messages[i]);
			left += slot;
		}
		return false;
	}
}
