package cydarex.controls;

import java.awt.Rectangle;

/*
 * interface:	CFGRIDCallBack
 *
 * purpose:	receives the messages of a grid: 500 enter key, 510 single click, 520 double click,
 *		530 layout verify, 540 scroll verify, 550 cell text changed, 560 insert row,
 *		570 delete row, 580 sort ascending, 581 sort descending
 *
 */

interface CFGRIDCallBack
{
	public boolean CFGRIDMessage(CFGRID grid, int Message, Rectangle rect);
}
