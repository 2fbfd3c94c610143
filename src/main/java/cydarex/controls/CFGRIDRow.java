package cydarex.controls;

import java.util.Vector;

/*
 * classname:	CFGRIDRow
 * superclass: java.util.Vector
 *
 * purpose:	holds vector of data cells comprising this grid row
 *
 */

class CFGRIDRow extends Vector {

    int yBase;
	int height;
    Object userAttri;


    CFGRIDRow() {
        yBase = 0;
        height = 0;
        userAttri = null;
    }


//------------------------------
//appends a new cell to the end of the row
//------------------------------
    void addCell( int type, int col ) {
        // The new cell always goes at the end of the row; col is only handed to the cell, not used
        // as the position.
        CFGRIDCell cfc = new CFGRIDCell( type, col );

        super.addElement( cfc );
        }


//------------------------------
//replaces the cell at column col with a new cell
//------------------------------
    void setCell( int type, int col ) {
        CFGRIDCell cfc = new CFGRIDCell( type, col );

        // Replaces an existing slot only: col must already be below size(), or setElementAt
        // throws.
        super.setElementAt( cfc, col );
        }


//------------------------------
//returns the cell at column x, or null if out of range
//------------------------------
    CFGRIDCell getCell( int x ) {
        CFGRIDCell cfCell = null;
        // An index at or past the end gives null instead of throwing.
        if( x < super.size() ) cfCell = (CFGRIDCell) super.elementAt( x );
        return cfCell;
        }

}	//class CFGRIDRow
