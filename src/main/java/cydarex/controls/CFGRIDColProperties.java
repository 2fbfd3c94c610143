package cydarex.controls;

/*
 * classname:	CFGRIDColProperties
 *
 * purpose:	the properties of one grid column: the text attributes of its cells
 *		and of its header, its position and its width
 *
 */

class CFGRIDColProperties
{
	CFGRIDTextAttributes gridAttri;
	CFGRIDTextAttributes headerAttri;
	int xBase;
	int width;
	boolean modeAuto;	/* the width follows the column's text */
	int maxAutoWidth;	/* the widest that the column grows by itself */

	CFGRIDColProperties()
	{
		gridAttri = new CFGRIDTextAttributes();
		headerAttri = new CFGRIDTextAttributes();
		xBase = 0;
		width = 0;
		modeAuto = true;
		maxAutoWidth = 300;
	}
}
