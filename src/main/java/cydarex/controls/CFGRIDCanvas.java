/*
 * Implements an AWT panel that stores a grid's cells and column settings, lays out the visible
 * rows and columns, paints them through an offscreen image, and turns keyboard and mouse input
 * into selection moves, scrolling, column resizing and in-place editing. Rows live in rowList,
 * with row 0 holding column-header texts when a column header exists, and per-column settings live
 * in colProps, with column 0 as the row header when one exists. Public row and column numbers are
 * offset by firstGridRow and firstGridCol to reach these internal indices. Each setter calls
 * fixUpdate, which clears the layout flag and asks for a repaint. On repaint, normalize recomputes
 * yBase, xBase and the visible range, and the painting, picking and scrolling code all reads those
 * values. Callers are told about clicks, edits and layout needs through gs.caller.CFGRIDMessage
 * with numeric codes.
 */
package cydarex.controls;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;

/********************************************************************
* Title:	     CFGRIDCanvas                                     *
* Description: This class is a help class for the CFGRID class.    *
*              The CFGRIDCanvas class is the output bitmap for     *
*              the grid.                                           *
********************************************************************/
class CFGRIDCanvas extends Panel {
   /**
    * Bit flags ORed into updateStatus. A selection change followed by a content change leaves 3,
    * and update treats any value with the ALL_CHANGE bit as a full repaint. UPDATE_NOW makes
    * fixUpdate repaint even while updateDisplay is false.
    */
   private static final int NO_CHANGE=0, SELECTION_CHANGE=1, ALL_CHANGE=2, UPDATE_NOW=4;
   /**
    * Three-way scrollbar decision used by fixAutoScrollbars: a bar is not needed, needed only if
    * the other bar appears, or needed.
    */
   private static final int OFF=0, MAYBE=1, ON=2;
   /**
    * Reset to NO_CHANGE by update after each draw; fastPaintOK reuses the offscreen image only
    * while it is NO_CHANGE.
    */
   private int updateStatus=NO_CHANGE;
   /**
    * Pixel point where data cells begin. The constructor reads a positive y as a column header and
    * a positive x as a row header, and normalize later overwrites both with the header sizes plus
    * one. The Point object is the one handed to the constructor, so writes to it are seen by
    * whoever else holds it.
    */
   private Point mainOrigo;

/********************************************************************************
*                                                                               *
*  Key notion that is used in several of the instance variables for this        *
*  class is :                                                                   *
*                                                                               *
*  -------- display origo is always 0,0                                        *
*           |                                                                   *
*        0,0 -----------------------------------------------                    *
*           |       1,1                                     |                    *
*           |    --------------                             |                    *
*           |    |             |                            |                    *
*           |    |             |     rows, cols             |                    *
*           |    |             |     are within this area   |                    *
*           |    --------------                             |                    * 
*           |         "main" rows, cols                     |                    *
*           |                                               |                    *
*           -----------------------------------------------                     *
*                                                                               *
*********************************************************************************/
   boolean rowHeaderDefined = false;
   /**
    * Both header flags are set only by the constructor. With rowHeaderDefined, column 0 of
    * colProps and cell 0 of each row are the row header. With colHeaderDefined, rowList row 0
    * holds the header texts.
    */
   boolean colHeaderDefined = false;
   private boolean autoScrollbars = true;
   /**
    * rowList and colProps are indexed by internal row and column numbers, header row and header
    * column included.
    */
   private CFGRIDList rowList;
   private CFGRIDList colProps;
   private CFGRIDRow row;
   private int rowQty = 0; // total rows not visible + visible
   private int colQty = 0; // total cols not visible + visible

   /*
   this defines the grid for the software, the above defines the "physical" display grid
   */

   int gridRows = 0;
   /**
    * gridRows and gridCols count data rows and columns only; setRows and setCols derive them as
    * the internal count minus firstGridRow or firstGridCol.
    */
   int gridCols = 0;
   private int currentRow=0;
   private int currentCol=0;
   private int selectionMode; // 101, 104: cell, 102: whole row, 103: whole column, 105: edit
   /**
    * Kept in internal indices with x as column and y as row. A zero width or height means nothing
    * is selected, and getSelection converts to public numbers.
    */
   private Rectangle selection = new Rectangle(0,0,0,0);
   private Rectangle visibleSelection = new Rectangle(0,0,0,0);
   private Rectangle editSelection = new Rectangle(0,0,0,0); // only used when selectionMode is "edit"
   private Color bgSelection = Color.pink;
   private Color bgRegular = new Color(255,255,225);

   private int firstGridRow=0; // always the first row, this is always at the top of gridcanvas, but is "scroll able"
   private int firstGridCol=0; // always the first col, this is always at the left , but is "scroll able"
   private int firstVisibleRow=0; // first row within the virtual grid that is visible
   private int firstVisibleCol=0; // first col within the virtual grid that is visible
   private int lastVisibleRow=0; // last row within the virtual grid that is visible
   private int lastVisibleCol=0; // last col within the virtual grid that is visible
   /**
    * Width is the sum of every column width plus one separator pixel each; height is the header
    * height plus one step per remaining row. fixAutoScrollbars compares both with the space gs
    * offers.
    */
   private Dimension totalGridSize=new Dimension(0,0);
   private int headerVertMarg = 2;
   private int gridVertMarg = 2;
   private int gridMinRowHeight = 0; // 0 means no min height

   /**
    * True while the stored yBase, xBase and visible range match the current data and size.
    * fixUpdate(true, ...) and a new offscreen buffer clear it, and normalize sets it again.
    */
   private boolean normalized=false;
   /**
    * When false, fixUpdate only records flags and repaints nothing unless UPDATE_NOW is set.
    * normalize turns it off when the caller accepts the 530 layout message, and updateGridDisplay
    * turns it back on.
    */
   private boolean updateDisplay=true;
   private boolean gridLines = true;

  /**
   * Two mouse-down events closer than this many milliseconds are reported as a double click (code
   * 520) instead of a single click (510).
   */
  private static final long DOUBLE_CLICK_SPAN = 300; // 0.3 sec
  /**
   * The grid is drawn into this image first and copied to the screen in one step.
   * fixOffscreenBuffer rebuilds it whenever the panel size differs from offscreensize.
   */
  private Image offscreen;
  private Dimension offscreensize;
  private Graphics offgraphics;
  /**
   * textAttri, fm, fa and fd are loaded together by setTextAttributes and read by paintCell, so
   * the attributes for a column must be set before its cells are painted.
   */
  private CFGRIDTextAttributes textAttri; // used in paint

  /**
   * Captured from the panel on the first innerPaint and used by normalize for any attribute set
   * whose font is null.
   */
  private Font defFont = null;
  private FontMetrics fm;
  private int fa, fd; // font ascent and font descent

 private CFGRID gs; // holds the grid controller
 /**
  * Time of the previous mouse-down. It is stored as 0 after a single click outside every cell, so
  * the next click cannot count as a double click.
  */
 private long lastTime=0;
 /**
  * Only x is used: the column width change on release is the release x minus this value.
  */
 private Point mouseDownPos=new Point(0,0);

 /**
  * Pixels of tolerance on each side of a column boundary. For a boundary at 120, pointer x from
  * 118 to 122 shows the resize cursor.
  */
 private static final int resizeMargin = 2;

 /**
  * Found by walking up the parents during the first innerPaint; mouse moves are ignored until then
  * because the cursor is set on this frame.
  */
 private Frame parentFrame = null;
 private int resizeCursor = Frame.W_RESIZE_CURSOR;
 /**
  * -1 while no column is being resized. Otherwise it is the internal index of the column whose
  * right edge is dragged, and resizedX is the drag line's x.
  */
 private int resizedCol = -1;
 private int resizedX;
 /**
  * Bottom of the drawn grid area, used as the length of the column resize line.
  */
 private int gridDisplayHeight;
 /**
  * Subtracted twice from gs's size when the canvas is resized for scrollbars; a value of exactly 2
  * also enables the right and bottom border lines in innerPaint.
  */
 private int gap;
 /**
  * Lengths of the bottom and right border lines from the last full paint, 0 when not drawn, so
  * smallUpdate can redraw the same lines.
  */
 private int horzBorder = 0;
 private int vertBorder = 0;
  private boolean reversevideo = false; // a column is selected through its header
  // editor scrolling variables and support

  private Rectangle editRectangle=null;
   private TextField editField=null;
   private boolean editSelectionChanged = false; // this flag is set to true whenever the editSelection is changed
   private boolean editFieldOff = false; // set to true while the edit field is not in use

   /**
    * Image cache: imageObject holds numimages entries, and each entry's MediaTracker id equals its
    * array index.
    */
   CFGRIDImage imageObject[] = null;
   MediaTracker imageTracker = null;
   int imageNDX = 0;
   int numimages = 0;
   int maximages = 100;  // initial capacity, doubled when full
   boolean imageDrawn = false;

/**
 * Sets the data type of a public column; with a row header, public column 0 is internal column 1.
 * Negative or too-large columns are ignored, and the layout is redone on the next paint.
 */
synchronized void setColType(int type, int col) {
   if (col < 0) return;
   int col2 = col + firstGridCol;
   if(col2 >= colQty) return;  // ignore out-of-range values
   CFGRIDColProperties colProp = colProps.getProp(col2);
  colProp.gridAttri.setType(type);
   fixUpdate(true, ALL_CHANGE);
}

/**
 * Marks a public column as an image column, so paintCell looks its cell texts up as image names;
 * out-of-range columns are ignored.
 */
synchronized void setColImage(boolean enable, int col) {
   if (col < 0) return;
   int col2 = col + firstGridCol;
   if(col2 >= colQty) return;  // ignore out-of-range values
   CFGRIDColProperties colProp = colProps.getProp(col2);
  colProp.gridAttri.setImage(enable);
   fixUpdate(true, ALL_CHANGE);
}

/**
 * Repaints into the offscreen image only the visible cells whose dirty flag is set, then copies
 * the image to the screen. It reuses xBase and yBase from the last full layout, so update calls it
 * only when nothing but the selection changed since then.
 */
private synchronized void smallUpdate(Graphics g) {
  for(int col=firstVisibleCol; col<=lastVisibleCol; col++){
   CFGRIDColProperties colProp = colProps.getProp(col);
     setTextAttributes(colProp.gridAttri);
      for(int row=firstVisibleRow; row<=lastVisibleRow; row++) {
        CFGRIDCell cell = getDisplayCell(row,col);
        if(cell != null && cell.dirty) {
          // paintCell clears the dirty flag, so each changed cell is repainted once.
          paintCell(row, col,  colProp.xBase, rowList.getRow(row).yBase);
        }  
     }
   }
   offgraphics.setColor(Color.black);

   // These are the border lines innerPaint drew, redrawn with the lengths it stored.
   if(vertBorder > 0) {  //add right border
      offgraphics.drawLine(offscreensize.width-1,0, offscreensize.width-1,vertBorder);
   } 
  if(horzBorder > 0) {  //add bottom border
       offgraphics.drawLine(0,offscreensize.height-1, horzBorder,offscreensize.height-1);
   }
   g.drawImage(offscreen, 0,0,null);
}

/**
 * Takes an internal column with no range check. Setting auto lets normalize measure the column's
 * contents on the next layout instead of keeping this width.
 */
void internalSetColWidth(boolean auto, int width, int col) {
     CFGRIDColProperties colProp = colProps.getProp(col);
       colProp.modeAuto = auto;
       colProp.width = width;
    fixUpdate(true, ALL_CHANGE);
}

/**
 * Sets the vertical pixel padding above and below column header text; normalize adds it twice to
 * the tallest header font.
 */
synchronized void setColHeaderVertMargin(int margin) {
    headerVertMarg = margin;
   fixUpdate(true, ALL_CHANGE); 
}
/*Margin is the vertical space between the text inside a grid cell and
the grid cell border*/
synchronized void setGridVertMargin(int margin) {
    gridVertMarg = margin;
   fixUpdate(true, ALL_CHANGE); 
}

/**
 * The row header is internal column 0, so its width goes through the same path as any other
 * column.
 */
synchronized void setRowHeaderWidth(boolean auto, int width) {
   if(!rowHeaderDefined)  return;   // return if rowHeader is not defined
      internalSetColWidth(auto, width, 0);
}

/**
 * Changes one column given in public numbering; with a row header, public 2 becomes internal 3.
 */
synchronized void setColWidth(boolean auto, int width, int col) {
   if (col < 0) return;  // ignore func if col is negative
   int col2 = col + firstGridCol;
   if(col2 >= colQty) return;  // ignore func if out of range
     internalSetColWidth(auto, width, col2);
}

/**
 * Applies to every data column from firstGridCol on, so the row header keeps its width.
 */
synchronized void setColWidth(boolean auto, int width) {
   CFGRIDColProperties colProp;
   for(int i = firstGridCol; i < colQty;i++) {
      colProp = colProps.getProp(i);
       colProp.modeAuto = auto;
       colProp.width = width;
     }
      fixUpdate(true, ALL_CHANGE);
}

/**
 * Returns the header attributes of column 0 when a row header exists, otherwise null.
 */
private CFGRIDTextAttributes getRowHeaderAttri() {
     if (rowHeaderDefined) {
        return colProps.getProp(0).headerAttri;
     }
     return null;
}

/**
 * Treats col as a position on screen: with a row header, position 0 is the row header and later
 * positions are shifted by the scroll. For example, with firstVisibleCol 4, position 2 maps to
 * internal column 5.
 */
private CFGRIDTextAttributes getColHeaderAttri(int col) {
    if (col < 0 || col >= colQty) return null;
    if(rowHeaderDefined) {
      if(col > 0) col += firstVisibleCol - 1;
    }
    else col += firstVisibleCol;
    return(colProps.getProp(col).headerAttri); 
}

synchronized void setGridMinRowHeight(int height) {
  gridMinRowHeight=height;
  fixUpdate(true, ALL_CHANGE);
}

/**
 * Besides clearing the selection, marks the editor as unused so flushEditField and resetElement
 * stop writing its text into cells.
 */
synchronized void clearSelection() {
  setSelection(0,0,0,0);
  editFieldOff=true;
}

/**
 * Adds a named image and blocks until it is loaded. The array and tracker are created on first
 * use, and a name already present (compared ignoring case) is skipped. When full, the array
 * doubles, so the 101st image grows it from 100 to 200 slots.
 */
public void addImage(String name, Image img) {
    if (imageObject == null) {
      imageObject = new CFGRIDImage[maximages];
      imageTracker = new MediaTracker(this);
    }
    // ignore names that were already added
    int x; CFGRIDImage[]temp;
    x = getImageNDX(name);
    if (x != -1) return;
    if(numimages >= maximages) { // double the size of the image array
      temp = new CFGRIDImage[maximages * 2];
       for (int i=0; i < maximages; i++) temp[i] = imageObject[i];
       maximages *= 2; imageObject = temp;
    }
    imageObject[numimages] = new CFGRIDImage(name, img);
    imageTracker.addImage(imageObject[numimages].image, numimages);
    try{
       // waitForID blocks until this id finishes loading. If the wait is interrupted, the entry is
       // still counted but marked invalid, and getImage then returns null for it.
       imageTracker.waitForID(numimages);
         imageObject[numimages].width = imageObject[numimages].image.getWidth(null);
         imageObject[numimages].height = imageObject[numimages].image.getHeight(null);
        numimages++;
    } catch(InterruptedException e) {imageObject[numimages++].invalid = true;}
}
  /**
   * Draws the image once into a throwaway 1x1 image and records that fact, so getImageResource
   * does this only on first use of each entry.
   */
  void bufferImage(int NDX) {
    // draw the image once into a dummy image so its data is loaded
     Graphics gg = createImage(1,1).getGraphics();
    gg.drawImage(imageObject[NDX].image,0,0,null);
    gg.dispose();
    imageObject[NDX].buffered = true;
}
// the row argument is relative to the first grid row
synchronized void insertRowAt(int row) {
   if (row < 0) return;
   int row2 = row + firstGridRow;
   if(row2 > rowQty) return;  // accepts an existing row or the position after the last one

   CFGRIDRow newRow =  new CFGRIDRow();
   newRow.setSize(colQty);
   if (row2 == rowQty) rowList.addElement(newRow);
   else rowList.insertElementAt(newRow, row2);
   rowQty++;
   gridRows++;
   if (row2 <= selection.y) ++selection.y;
   adjustSelection();
   fixUpdate(true, ALL_CHANGE);
}
/**
 * Background for unselected cells; a full layout and repaint follow.
 */
synchronized void setGridColor(Color color) {
   bgRegular = color;
   fixUpdate(true, ALL_CHANGE);
}

/**
 * Flags only a selection change, so update goes through smallUpdate, which repaints only dirty
 * cells.
 */
synchronized void setSelectionColor(Color color) {
   bgSelection = color;
   fixUpdate(false, SELECTION_CHANGE);
}

synchronized void setColTextColor(Color color, int col) {
   if (col < 0) return;  // ignore if negative
   int col2 = col + firstGridCol;
   if(col2 >= colQty) return;  // ignore out-of-range values
   CFGRIDColProperties colProp = colProps.getProp(col2);
   colProp.gridAttri.setColor(color);
   fixUpdate(true, ALL_CHANGE);
}

/**
 * Scrolls so the internal cell (newRow, newCol) is on screen. Offsets keep the target at the same
 * screen distance from the top-left that the old selection had. For example, with columns 5 to 12
 * visible, newCol 20 and colOffset 3, firstVisibleCol becomes 17. Whole-row mode skips horizontal
 * scrolling, and whole-column mode skips vertical scrolling.
 */
private void makeVisible(int newRow, int newCol, int rowOffset, int colOffset) {
    CFGRIDColProperties colProp;
     Dimension s=size();
   boolean updated = false;
     // Nothing scrolls while the panel is no larger than the header area, because no data cell
     // could be shown.
     if(s.width <= mainOrigo.x || s.height <= mainOrigo.y) return;
   if (selectionMode != 102)  {
      colProp = colProps.getProp(newCol);
      // When the target is the last, partly cut column, scrolling one column left of the view is
      // enough to bring more of it in.
      if (newCol == lastVisibleCol && colProp.xBase+colProp.width > s.width)  {
         // the last visible column is only partly shown, scroll one column right
         if(firstVisibleCol < lastVisibleCol) firstVisibleCol++;
         updated = true;
      }
      else if(newCol < firstVisibleCol || newCol > lastVisibleCol) { //not visible
            firstVisibleCol = newCol - colOffset; // reset it
            if(firstVisibleCol < firstGridCol) firstVisibleCol = firstGridCol;
            updated = true;
      }
   }
   if (selectionMode != 103) {
       CFGRIDRow row = rowList.getRow(lastVisibleRow);
       if(newRow == lastVisibleRow && row.yBase+row.height > s.height) {
         // the last visible row is only partly shown, scroll one row down
         if(firstVisibleRow < lastVisibleRow) firstVisibleRow++;
         updated = true;
      }
      else if(newRow < firstVisibleRow || newRow > lastVisibleRow) { //not visible
            firstVisibleRow = newRow - rowOffset; // reset it
            if(firstVisibleRow < firstGridRow) firstVisibleRow = firstGridRow;
            updated = true;
      }
   }
   // Only a real scroll forces a new layout, which recomputes lastVisibleRow and lastVisibleCol.
   if(updated) fixUpdate(true, ALL_CHANGE);
}

/**
 * Takes public numbers and compares them, after shifting past the headers, with the visible range
 * from the last layout.
 */
public synchronized boolean isVisible(int row, int col) {
   if(rowHeaderDefined) col++;
   if(colHeaderDefined) row++;
   if(col < firstVisibleCol || col > lastVisibleCol) return false;
   if(row < firstVisibleRow || row > lastVisibleRow) return false;
   return true;
}
/*
returns col, row picked; clicks inside the row or column header pick no cell
*/
private synchronized Point pickCell(int x, int y) {
   if (gridRows <= 0 || gridCols <= 0 
      || x < mainOrigo.x  || y < mainOrigo.y) return null;
   int row=0;
   int col=0;
    CFGRIDRow rowlst;
    CFGRIDColProperties colProp;
    for(row=firstVisibleRow;row<=lastVisibleRow;row++) {
      rowlst = rowList.getRow(row);
      if(y <= rowlst.yBase + rowlst.height)  break;
   }
    for(col=firstVisibleCol;col<=lastVisibleCol;col++) {
      colProp = colProps.getProp(col);
      if(x <= colProp.xBase + colProp.width)  break;
   }
    // A click on a column that disallows selection picks nothing. In column-header reverse video,
    // a valid cell still ends that column selection.
    if (row >= rowQty || col >= colQty || 
    !colProps.getProp(col).gridAttri.allowSelect) {
    //if in reverse video mode, a click on a valid cell still clears the column selection
       if(!reversevideo || row >= rowQty || col >= colQty) return null;
       // Set before the selection changes so the repaint happens even with display updates turned
       // off.
       updateStatus |= UPDATE_NOW;
       clearSelection();
       return new Point(col, row);
   }
   updateStatus |= UPDATE_NOW;
   switch(selectionMode) {
    case 101:
    case 104:
         setSelection(col,row,1,1);
      break;
    // Row mode spans from firstGridCol with width colQty; markDirty clamps the part past the last
    // column.
    case 102:
      setSelection(firstGridCol,row,colQty,1);
      break;
    case 103:
       setSelection(col,firstGridRow,1,rowQty);
       break;
    case 105:
      setEditSelection(col,row);
      setSelection(col,row,1,1);
      break;
   }
   return new Point(col,row);
}

/**
 * Scrolls so the given public row and column are top-left; out-of-range or unchanged positions do
 * nothing.
 */
synchronized void setDisplayOrigo(int row,int col) {
   if(row < 0 || col < 0) return;
   int row2 = row + firstGridRow;
   int col2 = col + firstGridCol;
   if(row2 >= rowQty || col2 >= colQty) return;  // ignore out-of-range values
   if(firstVisibleRow != row2 || firstVisibleCol != col2) {
      firstVisibleRow = row2;
      firstVisibleCol = col2;
       fixUpdate(true, ALL_CHANGE);
    }
}

/**
 * Returns x as the column and y as the row in public numbers, while setDisplayOrigo takes the row
 * first.
 */
Point getDisplayOrigo() {

   return new Point(firstVisibleCol-firstGridCol,firstVisibleRow-firstGridRow);
}

/**
 * Removes a public row and keeps the view and selection on the same data. A top row below the
 * removed one moves up one, for example 10 becomes 9 when internal row 4 goes. Removing the
 * selected row clears the selection, and in edit mode the editor is hidden.
 */
synchronized void deleteRow(int row) {
   if (row < 0) return;
  int row2 = row + firstGridRow;
    if(row2 >= rowQty) return;  // ignore out-of-range values
    rowList.removeElementAt(row2);
   rowQty--;
   gridRows--;
   if (selectionMode == 105) {
      editFieldOff=true;
      hideEditColumn();
   }
   // The three steps keep firstVisibleRow on the same data, then inside the row count, then no
   // higher than the first data row.
   if (firstVisibleRow > row2) firstVisibleRow--;
   if (firstVisibleRow >= rowQty) firstVisibleRow = rowQty-1;
    if (firstVisibleRow < firstGridRow) firstVisibleRow = firstGridRow;
   if (row2 < selection.y)  --selection.y;
   else if (row2 == selection.y)  selection.width = selection.height = 0;
   adjustSelection();
   fixUpdate(true, ALL_CHANGE);
}

/**
 * Selects a column through its header and draws it inverted. It repeats setSelection's work with
 * reversevideo left on, and returns early when that exact column selection is already shown.
 */
synchronized void setReverseVideo(int sx, int sy, int nx, int ny) {
   if(reversevideo && sx == selection.x && sy == selection.y && nx == selection.width && ny == selection.height) return;
   reversevideo = true;
    markDirty(selection);
    // Screen distance of the old selection from the top-left, or 0 if it was off screen;
    // makeVisible uses it to place the new selection.
    int colOffset = (selection.x >= firstVisibleCol && selection.x <= lastVisibleCol) ? selection.x - firstVisibleCol: 0;
   int rowOffset = (selection.y >= firstVisibleRow && selection.y <= lastVisibleRow) ? selection.y - firstVisibleRow : 0;
   selection.x = sx;
   selection.y = sy;
    selection.width = nx;
   selection.height = ny;
    markDirty(selection);
    makeVisible(sy, sx, rowOffset, colOffset);
   fixUpdate(false, SELECTION_CHANGE);
}

/**
 * Decides whether each scrollbar is needed from the spare space gs leaves around the full grid. A
 * spare height smaller than a horizontal bar means the vertical bar is needed only if the
 * horizontal one is. For example, 10 pixels left vertically with a 16-pixel horizontal bar and a
 * grid too wide turns both bars on. It returns normalize's positive count of rows to allocate,
 * otherwise 0.
 */
private int fixAutoScrollbars(Graphics g, Dimension s) {
   int result = 0;
   Dimension gs2size = gs.size();
   Dimension horz = gs.horz.size();
   Dimension vert = gs.vert.size();

   int gh = gs2size.height - totalGridSize.height;
   int gw = gs2size.width - totalGridSize.width;

   int vs, hs;   // 0 = none, 1 = maybe, 2 == some
   if(gh < 0) vs = ON;
    else if(gh > horz.height) vs = OFF;
    else vs = MAYBE;
   if(gw < 0) hs = ON;
   else if(gw > vert.width) hs = OFF;
   else hs = MAYBE;
   
   // Resolves undecided bars: two undecided bars both turn on, otherwise an undecided bar follows
   // the other bar's decision.
   if(vs == MAYBE) vs = (hs == MAYBE) ? ON : hs;
   if(hs == MAYBE) hs = (vs == MAYBE) ? ON : vs;


   // Only a mismatch between a bar's current visibility and the decision triggers the resize and
   // relayout below.
   if ((gs.vert.isVisible() && vs==OFF) || (!gs.vert.isVisible() && vs==ON) || (gs.horz.isVisible() && hs==OFF) || (!gs.horz.isVisible() && hs==ON)) {
       //resize the grid for the scrollbars that are shown and show or hide them
       int w = gs2size.width - (2 * gap);
          if(vs == ON) w -= vert.width;
      int h = gs2size.height - (2 * gap);
      if(hs == ON) h -= horz.height;
      if(!gs.vert.isVisible() && vs == ON) gs.vert.show();
         else if(gs.vert.isVisible() && vs == OFF) { //turn it off again
            // Hiding a bar scrolls back to the first data row or column, since the user can no
            // longer scroll that way.
            gs.vert.hide(); firstVisibleRow = firstGridRow; //reset position
         }
         if(!gs.horz.isVisible() && hs == ON) gs.horz.show();
         else if(gs.horz.isVisible() && hs == OFF) { //turn it off again
            gs.horz.hide(); firstVisibleCol = firstGridCol; //reset position
         } 
      resize (w, h);
      gs.repaint();
         s = size();
         fixOffscreenBuffer(s);
         // The relayout runs at once against the new size so the caller sees an up-to-date result.
         result = normalize(offgraphics,s);
         if(result > 0) return result;
    }    
    return 0;
}

/**
 * Writes the editor's text into the edited cell, creating the cell if it does not yet exist, then
 * sends code 550 with the public selection. It does nothing while the editor is absent or switched
 * off.
 */
public synchronized void flushEditField() {

   if(editField == null || editFieldOff) return;
   Rectangle rr = getEditSelection();
   if( rr != null) {
      // getEditSelection returns public numbers, so the header offset is added back to index
      // rowList.
      int col = rr.x + firstGridCol;
      int row = rr.y + firstGridRow;
      if(row >= rowQty || row < 0 || col >= colQty || col < 0) return;
      CFGRIDCell cell = rowList.getRow(row).getCell(col);
      if(cell == null) rowList.getRow(row).setCell(row, col);
      cell = rowList.getRow(row).getCell(col);
          cell.set(editField.getText() == null ? "" : editField.getText());
      if (gs.caller != null)
            gs.caller.CFGRIDMessage(gs, 550, getSelection()); // field entered
   }
   return;
}

/**
 * Tests an internal column against the visible range from the last layout.
 */
private boolean colOnDisplay(int colIndex){
    if(colIndex < firstVisibleCol || colIndex > lastVisibleCol) return false;
    return true;
}

/**
 * Returns true after copying the existing offscreen image when nothing changed and the size is the
 * same. The resize line is drawn straight onto the screen, not into the buffer, so a drag can move
 * it without rebuilding the image.
 */
private synchronized boolean fastPaintOK(Graphics g) {
   Dimension s=size();
    if(updateStatus != NO_CHANGE || offscreen == null || s.width != offscreensize.width || s.height != offscreensize.height) return false;
   g.drawImage(offscreen, 0,0,null);
    if (resizedCol >= 0  && gridLines) {
    // redraw the column resize line
      g.setColor(Color.black);
      g.drawLine(resizedX,0,resizedX,gridDisplayHeight);
   }
    return true;
}

/**
 * Sets the number of public columns; the internal count adds firstGridCol, so with a row header
 * setCols(5) gives colQty 6 and gridCols 5. Every row's cell array is resized, new columns get
 * default properties, and extra properties are cut off. A top-left position past the new end goes
 * back to the first data column.
 */
synchronized void setCols(int colIndex) {
   if (colIndex < 0) return;
   int colIndex2 = colIndex + firstGridCol;
   if(colIndex2 == colQty) return;  // ignore if the new number is the same as the old
   // With a row header but no counted rows, only the placeholder row from the constructor is in
   // rowList, and only it is resized.
   if(rowQty != 0 || !rowHeaderDefined) {
      for (int i=0; i<rowQty; i++)
         rowList.getRow(i).setSize(colIndex2);
   }
   else rowList.getRow(0).setSize(colIndex2); // only the row created by the constructor exists
    for(int i=colQty; i<colIndex2; i++)
       colProps.addElement(new CFGRIDColProperties());
   gridCols = colIndex2; colQty = colIndex2;
    gridCols -= firstGridCol;
    colProps.setSize(colIndex2);
   if(firstVisibleCol >= colQty) firstVisibleCol = firstGridCol; // reset always
   adjustSelection(); // adjust the selection should the new column count does not totally fill the selection size
   fixUpdate(true, ALL_CHANGE);
}


/* row == grid row index and column == grid column index */
private CFGRIDCell getDisplayCell(int row, int column) {
    CFGRIDCell cell;
     if (row<rowQty && row>=0 && column<colQty && column>=0) {
        cell = rowList.getRow(row).getCell(column);
  return cell;
    }
  return null;
}

/**
 * Turns the separator lines between data cells on or off; the header bevels are drawn either way.
 */
synchronized void setGridLines(boolean value) {
   gridLines = value;
   fixUpdate(true, ALL_CHANGE);
}

/* returns null if there is no selection */
synchronized Rectangle getSelection() {
   if (selection.width > 0 && selection.height > 0) {
      return new Rectangle((rowHeaderDefined) ? selection.x-1 : selection.x, (colHeaderDefined) ? selection.y-1 : selection.y, selection.width, selection.height);
  }
    else return null;
}
/**
 * Takes public row and column, in that order, and widens the selection to a whole row in mode 102
 * or a whole column in mode 103. In edit mode it also moves the editor to the cell.
 */
synchronized void setSelection(int row, int col) {
   if (gridRows == 0 || gridCols == 0) return;
   if (col < 0 || row < 0) return;
   int col2 = col + firstGridCol;
   int row2 = row + firstGridRow;
    if(row2 >= rowQty || col2 >= colQty) return;  // ignore out-of-range values
   int width=1;
   int height=1;
   if (selectionMode == 102) {
      col2 = firstGridCol;
      width = colQty;
   } else if (selectionMode == 103) {
      row2 = firstGridRow;
      height = rowQty;
   } else if(selectionMode == 105) setEditSelection(col2,row2);
   setSelection(col2, row2, width, height);
}
/* if you set the width or height to 0 it will clear the selection */
synchronized void setSelection(int sx, int sy, int nx, int ny) {

   if(reversevideo || sx != selection.x || sy != selection.y || nx != selection.width || ny != selection.height) {
      reversevideo = false;
       markDirty(selection); //mark the old selection dirty.
       int colOffset = (selection.x >= firstVisibleCol && selection.x <= lastVisibleCol) ? selection.x - firstVisibleCol: 0;
      int rowOffset = (selection.y >= firstVisibleRow && selection.y <= lastVisibleRow) ? selection.y - firstVisibleRow : 0;
      selection.x = sx;
      selection.y = sy;
       selection.width = nx;
      selection.height = ny;
       markDirty(selection);
       // mark the new selection dirty.
       makeVisible(sy, sx, rowOffset, colOffset);
      fixUpdate(false, SELECTION_CHANGE);
   }
}

/**
 * Loads one attribute set into the shared drawing state read by paintCell: font, metrics, ascent,
 * descent and text colour.
 */
private void setTextAttributes(CFGRIDTextAttributes gridAttri) {
   textAttri = gridAttri;
   offgraphics.setFont(gridAttri.font);
   fm = gridAttri.fm;
   fa = gridAttri.fontAsc;
   fd = gridAttri.fontDesc;
   offgraphics.setColor(gridAttri.textColor);
}

/**
 * Moves the editor to an internal cell. It first stores the text for the previous cell through
 * resetElement, which takes public numbers. The changed flag then makes the new cell's text fully
 * selected. Re-selecting the current cell while the editor is active only clears the text
 * selection.
 */
synchronized void setEditSelection(int col, int row) {
   // check if it has NOT already been set
      if(editField == null || editSelection.x != col || editSelection.y != row || editFieldOff) {
      resetElement(colHeaderDefined? editSelection.y - 1 : editSelection.y,
       rowHeaderDefined ? editSelection.x - 1 : editSelection.x);
      editSelection.x = col;
      editSelection.y = row;
      editSelection.width = 1;
      editSelection.height = 1;
      editSelectionChanged = true;
      setEditColumn(
        colHeaderDefined ? editSelection.y - 1 : editSelection.y,
       rowHeaderDefined ? editSelection.x - 1 : editSelection.x);
   } else editField.select(0,0);
}

/**
 * Returns the edited cell in public numbers, or null when no edit cell has been set.
 */
private synchronized Rectangle getEditSelection() {
      if (editSelection.width > 0 && editSelection.height > 0) {
      return new Rectangle(rowHeaderDefined ? editSelection.x - 1 : editSelection.x,
      colHeaderDefined? editSelection.y - 1 : editSelection.y,
      editSelection.width, editSelection.height);
   }
   return null;
}

/**
 * Handles input in the AWT 1.0 event model. Tab moves the selection (code 414, or 413 with Shift),
 * releasing Enter sends code 500, and arrow, page, Home and End keys become codes 401 to 410.
 * Mouse events handle clicks, header column selection and column resizing.
 */
public boolean handleEvent(Event e) {
Point pickedcell = null;

   switch (e.id) {
      case Event.KEY_PRESS:  
                 if (e.key == Event.TAB) 
                    moveSelection((e.modifiers & Event.SHIFT_MASK) != 0 ? 413 : 414);
                    break;
      case Event.KEY_RELEASE:   
                 if (e.key == Event.ENTER && gs.caller != null)
                   gs.caller.CFGRIDMessage(gs, 500, getSelection()); // enter key
                 break;
      case Event.KEY_ACTION:
            boolean resetSelection = false;
         // Code 400 means the key is not a navigation key.
         int event_id = 400; // no navigation
            switch (e.key) {
            case Event.DOWN:
               event_id = 402;
                    resetSelection = true;
               break;
            case Event.UP:
               event_id=401;
               resetSelection = true;
                    break;
            case Event.LEFT:
              // in edit mode only alt-left navigates
              if(selectionMode == 105) {
                 if((e.modifiers & Event.ALT_MASK) == 0) break;
                  }
               event_id =403;
                 resetSelection = true;
            break;
            case Event.RIGHT:
              if(selectionMode == 105) {
                 if((e.modifiers & Event.ALT_MASK) == 0) break;
                  }
               event_id=404;
                  resetSelection = true;
                    break;
            case Event.PGUP:
              event_id=405;
              resetSelection = true;
            break;
            case Event.PGDN:
               event_id=406;
               resetSelection = true;
            break;
            case Event.HOME:
              if(selectionMode == 105) {
                 if((e.modifiers & Event.ALT_MASK) == 0) break;
              }
              event_id=409;
              // Home and End move the selection only when the target column allows selection;
              // otherwise they just scroll the view.
              resetSelection = (colProps.getProp(firstGridCol).gridAttri.allowSelect);
            break;
            case Event.END:
              if(selectionMode == 105) {
                 if((e.modifiers & Event.ALT_MASK) == 0) break;
                }
                    event_id=410;
	            resetSelection = (colProps.getProp(colQty - 1).gridAttri.allowSelect);
                 break;
            default:
            break;
         }
         // Navigation keys move the selection when resetSelection is set and only scroll
         // otherwise.
         if(event_id != 400) {
                  if(resetSelection)  moveSelection(event_id);
                  else scrollGrid(event_id);
          }
break;
      case Event.MOUSE_DOWN:
         mouseDownPos.x = e.x;
         long now = System.currentTimeMillis();
         boolean fast = true;
         // A click within DOUBLE_CLICK_SPAN of the previous one is reported as a double click.
         if(now - lastTime < DOUBLE_CLICK_SPAN) fast = false;
         pickedcell = pickCell(e.x, e.y);
         // A click outside the cells may be on a column header, which selects that column. A click
         // on nothing resets the timer, and a click on a cell reports code 510 or 520 with its
         // public position, or null when nothing is selected.
         if(pickedcell == null) {
            // a single click outside any cell resets the double click timer
            if(colHeaderDefined) {
               pickedcell = pickColumnHeaderCell(e.x, e.y);
               if(pickedcell == null) {
                  if(fast) now = 0;
               }
            }   
            else if(fast) now = 0;
         }
         else if(gs.caller != null) gs.caller.CFGRIDMessage(gs, (fast) ? 510 : 520, (getSelection() == null) ? null : new Rectangle(pickedcell.x-firstGridCol, pickedcell.y-firstGridRow, 1, 1)); // single or double click
         lastTime = now;
         break;
      case Event.MOUSE_UP:
       // Releasing the mouse ends a resize. The new width is the old width plus the drag distance,
       // with a floor of 1. For example, width 80 pressed at x 200 and released at 230 becomes
       // 110.
       if (resizedCol >= 0) {
         parentFrame.setCursor(Frame.DEFAULT_CURSOR);
         int col2 = resizedCol;
         resizedCol = -1;  //clear flag
         resizedX = -1;  // clear flag
            CFGRIDColProperties colProp = colProps.getProp(col2);
         int width = ((colProp.width) + (e.x - mouseDownPos.x));
         if(width <= 0) width = 1;  //set to min width
         updateStatus |= UPDATE_NOW;
         internalSetColWidth(false, width, col2);
      }
      break;
      case Event.MOUSE_MOVE:
            if(parentFrame == null) break; // parentFrame is found on the first paint
         int cursoridx = Frame.DEFAULT_CURSOR;
         resizedCol = -1;
            if(colHeaderDefined) {
            // Resize hit-testing happens only over the column header row.
            if(e.y < mainOrigo.y) {
               if(rowHeaderDefined) {
                  // The row header's right boundary sits one pixel left of the data origin.
                  int colBound = mainOrigo.x - 1;
                  if(e.x >= colBound - resizeMargin  && e.x <= colBound + resizeMargin) {
                     cursoridx = resizeCursor;
                     // When the first visible column is so narrow that the pointer is also past
                     // its right edge, that column is resized instead of the row header. For
                     // example, with colBound 40 and a column width of 1, x 42 picks the data
                     // column.
                     if(gridCols > 0 && e.x >= colBound + 1 + colProps.getProp(firstVisibleCol).width) 
                         resizedCol = firstVisibleCol;
                    else resizedCol = 0;
                  }    
               }
               if(resizedCol < 0 && firstGridCol < colQty) {
                  CFGRIDColProperties colProp;
                  int colBound;  
                  // Scans the visible columns' right edges; as with the row header, a next column
                  // narrow enough to be passed over is picked instead.
                  for(int i=firstVisibleCol;i<=lastVisibleCol; i++) {
                     colProp = colProps.getProp(i);
                     colBound = colProp.xBase + colProp.width; 
                     if(e.x >= colBound - resizeMargin  && e.x <= colBound + resizeMargin) {
                        if(i < lastVisibleCol && e.x >= colBound + 1 + colProps.getProp(i+1).width) i++;
                         cursoridx = resizeCursor;
                        resizedCol = i; break;
                    }
                 }         
              }
          }
            // Sets the cursor only on a change, so plain moves do not reset it each time.
            if(cursoridx !=  parentFrame.getCursorType()) parentFrame.setCursor(cursoridx);
         }
         break;
       case Event.MOUSE_EXIT: 
             if(parentFrame != null) {
            parentFrame.setCursor(Frame.DEFAULT_CURSOR);
         }         
           break;
   case Event.MOUSE_DRAG:
         // During a drag only the resize line moves; fastPaintOK redraws it over the buffered
         // image, and a full repaint is requested only when the buffer is stale.
         if (resizedCol >= 0 && resizedX != e.x) {
         resizedX = e.x;
         Graphics dragGraphics = getGraphics();
         if(!fastPaintOK(dragGraphics)) repaint();
         dragGraphics.dispose();
      }
   break;
      default:
      break;
   }
   // in edit mode the navigation keys are consumed, the tab key always
   if((selectionMode == 105 && (e.key == Event.DOWN || e.key == Event.UP || e.key == Event.PGUP || e.key == Event.PGDN
         || (e.modifiers & Event.ALT_MASK) != 0
         && (e.key == Event.RIGHT || e.key == Event.LEFT || e.key == Event.HOME || e.key == Event.END))) || e.key == Event.TAB) return true;
   // Events not consumed above go to the Panel's default handling.
   return super.handleEvent(e);
}

/**
 * True while the selection came from a column header click and is drawn in reverse video.
 */
synchronized boolean isColumnHeaderSelected() {
   return reversevideo;
}

/**
 * Returns null for an image that failed to load, and buffers a valid image on first use.
 */
private CFGRIDImage getImageResource(int ndx) {
    if (imageObject[ndx].invalid) return null;
    if (!imageObject[ndx].buffered) bufferImage(ndx);
    return imageObject[ndx];
}
/* moves the selection for a navigation code (401-414) */
private synchronized void moveSelection(int mode) {
   if (selection.width == 0 || selection.height == 0) return;
   int x = selection.x;
   int y = selection.y;
   int col;
   switch(mode) {
   case 403: // left
         if (selectionMode == 102) {
            scrollGrid(mode);
            break;
         }
         col = x - 1;
         lloop: while(col >= firstGridCol) {
            if (colProps.getProp(col).gridAttri.allowSelect) {
               x = col;
               break lloop;
            }
            col--;
         }
         break;
      case 404: // right
         if (selectionMode == 102) {
            scrollGrid(mode);
            break;
         }
         col = x + 1;
         rloop: while(col < colQty) {
            if (colProps.getProp(col).gridAttri.allowSelect) {
               x = col;
               break rloop;
            }
            col++;
         }
         break;
   case 401: // up
         if (selectionMode == 103) {
            scrollGrid(mode);
            break;
         }
         if (y>firstGridRow) y--;
      break;
      case 402: // down
         if (selectionMode == 103) {
            scrollGrid(mode);
            break;
         }       
         if (y<rowQty-1) y++;
      break;
      case 405: // page up
      if(selectionMode == 103) {
         scrollGrid(mode);
            return;
      }
            y-=((size().height - mainOrigo.y)/(rowList.getRow(lastVisibleRow).height + 1));
        if(y<firstGridRow) y = firstGridRow;
      break;
      case 406: // page down
      if(selectionMode == 103) {
         scrollGrid(mode);
       return;
      }      
            y+=((size().height - mainOrigo.y)/(rowList.getRow(lastVisibleRow).height + 1));
        if(y>=rowQty) y = rowQty-1;
          break;
      case 409: // home
            if(selectionMode != 103) y=firstGridRow;
            if(selectionMode != 102) x = firstGridCol;
            break;
      case 410: // end
            if(selectionMode != 103) y=rowQty-1;
            if(selectionMode != 102) x = colQty-1;
            break;
      
      case 413: // shift-tab
         if(selectionMode == 102) {
            scrollGrid(403);
            // In whole-row mode Shift-Tab scrolls left by up to two columns.
            if (firstVisibleCol > firstGridCol) scrollGrid(403);
         } 
          else {
            col = x - 1;
            bloop: while(col >= firstGridCol) {
               if (colProps.getProp(col).gridAttri.allowSelect) {
                  x = col;
                  break bloop;
               }
               col--;
            }
            // When no selectable column is left of the selection, Shift-Tab wraps to the last
            // selectable column of the row above.
            if(col < firstGridCol && y > firstGridRow && selectionMode != 103) {
               // wrap to the last selectable column of the previous row
               col = colQty - 1; jloop: while(col >= firstGridCol) {
                  if (colProps.getProp(col).gridAttri.allowSelect) {
                     x = col; y--;
                     break jloop;
                  }
                  col--;
               }
            }
         }
         break;
   case 414: // tab
           if(selectionMode == 102) {
            if (firstVisibleCol < colQty-1) scrollGrid(404);
         }
          else {
            col = x + 1;
            iloop: while(col < colQty) {
               if (colProps.getProp(col).gridAttri.allowSelect) {
                   x = col;
                   break iloop;
               }
                col++;
            }
            // Past the last selectable column, Tab wraps to the first selectable column of the
            // next row, except in whole-column mode.
            if(col >= colQty && y < rowQty-1 && selectionMode != 103) {
               // wrap to the first selectable column of the next row
               col = firstGridCol; kloop: while(col < colQty) {
                  if (colProps.getProp(col).gridAttri.allowSelect) {
                     x = col; y ++;
                     break kloop;
                  }
                  col++;
               }
            }
         }
         break;
   default: return;
   }
   // Forces the repaint even when display updates are off.
   updateStatus |= UPDATE_NOW;  // set the update next time
   // In edit mode the editor follows the selection before the selection itself moves.
   if(selectionMode == 105) {
      if(x != editSelection.x || y != editSelection.y) setEditSelection(x,y);
   }
   setSelection(x, y, selection.width, selection.height);
   return;
}

/**
 * Builds a summary of headers, sizes and scrollbars. Two headers, 10 rows, 3 columns and automatic
 * bars give "row and column headers, 10 rows, 3 columns, auto scrollbars".
 */
String description() {
   String s="";
   
   if(rowHeaderDefined && colHeaderDefined) s += "row and column headers, ";
   else if(rowHeaderDefined) s += "row header, ";
   else if(colHeaderDefined) s += "column header, "; 

   s += gridRows + " rows, " + gridCols + " columns, ";

   if(autoScrollbars) s += "auto";
   else if(gs.vert != null && gs.horz != null) s += "horz and vert";
   else if(gs.vert != null) s += "vert";
   else if(gs.horz != null) s += "horz";
   else s += "no";
   return s + " scrollbars";
}
/* places the edit field over the given cell */
private synchronized void setEditColumn(int row, int column) {
   if(editField == null) {
      add(editField = new TextField());
   }      
   editFieldOff=false;
   editRectangle = getEditSelectionRect(row,  column);
   editField.reshape(0,0,0,0);
   editField.setText(getElement(row, column) == null ? "" : getElement(row, column)); // empty cells get an empty string
   editField.reshape(editRectangle.x, editRectangle.y, editRectangle.width, editRectangle.height);
   if(editSelectionChanged) {
      editField.selectAll();
      editSelectionChanged=false;
   }
   editField.requestFocus();
   editField.validate();
}

/**
 * Recomputes layout when it is stale. It sets the scrollbar ranges, loads font metrics, gives
 * every data row one common height and lays out from firstVisibleRow down. It then finds
 * lastVisibleRow, sizes auto columns from their contents, places the visible columns and updates
 * mainOrigo. It returns a positive number of rows to allocate when the caller accepts the 530
 * layout message, otherwise 0.
 */
private synchronized int normalize(Graphics g, Dimension s) {
   int first,last, colwidth = 0, maxheight=0;
   int row=0, row2, col=0, height;
   int colStringWidth = 0;
   CFGRIDCell cell;
   String celltext;
   CFGRIDTextAttributes ta;
   FontMetrics fm;
   String column;
   int heightValue = 0;
   int sizeSample=0;
   // The scrollbar's visible amount is 0 on the two named Windows platforms and 10 elsewhere.
   String pf = System.getProperty("os.name");
   if (pf.equals("Windows NT") || pf.equals("Windows 95")) heightValue = 0;
   else heightValue = 10;
   // Scrollbar values are in public numbers, from 0 to the last row or column, and are set only
   // when there are at least three internal rows or columns.
   if (rowQty-1 > 1 && gs.vert != null)
     gs.vert.setValues(firstVisibleRow- firstGridRow, heightValue, 0, rowQty-1-firstGridRow);
   if (colQty-1 > 1 && gs.horz != null)
     gs.horz.setValues(firstVisibleCol - firstGridCol, heightValue, 0, colQty-1-firstGridCol);

   for (col=0;col<colQty; col++) {
      ta=colProps.getProp(col).gridAttri;
      // Font metrics are read only for attribute sets whose fontHeight is still 0, falling back to
      // defFont when no font is set.
      if (ta.fontHeight==0) ta.setFontData(g,(ta.font==null ? defFont : ta.font));
      if (colHeaderDefined) {
         ta=colProps.getProp(col).headerAttri;
         if (ta.fontHeight==0) ta.setFontData(g,(ta.font==null ? defFont : ta.font));
      }
   }
// recompute row heights, column widths and the visible area
   if (!normalized) {
      int x=0;
      int yBase = 0;
      CFGRIDRow rowlst;
      CFGRIDColProperties colProp;
      if (colHeaderDefined) {
         maxheight = 0;
         // Header height is the tallest header font from firstVisibleCol on plus the margin twice;
         // fonts of 14 and 16 with margin 2 give 20.
         for(col=firstVisibleCol;col<colQty;col++){
            height = colProps.getProp(col).headerAttri.fontHeight;
            if(maxheight < height) maxheight = height;
         }

         rowlst = rowList.getRow(0); // get the first row always
         rowlst.height = maxheight+headerVertMarg*2;
         rowlst.yBase = 0;
         yBase = rowlst.height+1;
      }
      totalGridSize.height = yBase;
      if (gridRows > 0) {
         row2 = firstVisibleRow;
         // Every data row gets the same height: the largest of gridMinRowHeight and every column's
         // font height, plus twice the margin. Fonts of 13 and 15 with margin 2 give 19, so rows
         // are placed 20 pixels apart.
         maxheight=gridMinRowHeight; // 0 default, but if user defines a min height, then that will be the min height
         for(int col2=0;col2<colQty; col2++) {
            height = colProps.getProp(col2).gridAttri.fontHeight;
            if(maxheight < height) maxheight = height;
         }
         height = maxheight+gridVertMarg*2; // after min line height valuation
         // Positions rows from the top until one row starts past the bottom edge, so a partly
         // shown last row also gets a yBase.
         while (yBase <= s.height+1 && row2 < rowQty){
            rowlst = rowList.getRow(row2);
            rowlst.height = height;
            rowlst.yBase = yBase;
            yBase+=(height+1); // containing the last partial row
            row2++;
         }
         totalGridSize.height+=(rowQty-1)*(height+1);
         // Counts the rows that fit below the header, rounding up for a partial row. Height 200
         // with a 20-pixel header gives 181, and with 20-pixel steps that is 9 rows plus 1
         // partial, so lastVisibleRow is firstVisibleRow + 9.
         last = s.height - ((colHeaderDefined) ? rowList.getRow(0).height-1 : 0);
         height = rowList.getRow(firstVisibleRow).height + 1;
         first = last / height;
         if (first*height < last) first++;
         row = firstVisibleRow+first-1;
         // Past the end of the data the caller is asked with code 530. If it agrees, the shortfall
         // is returned: firstVisibleRow 95 with rowQty 100 gives row 104 and a result of 5.
         if (row>=rowQty) {
            if (gs.caller == null || !gs.caller.CFGRIDMessage(gs, 530, null)){ // layout verify
               row = rowQty-1;
            }
            else {
               updateDisplay = false;
               return row - rowQty + 1; // return the number of the rows that needs to be allocated for a grid
            }
         }
       lastVisibleRow=row;
      }
      if(totalGridSize.height < gs.size().height){
         first=firstGridRow;
         last=rowQty-1;
      } else {
         first=firstVisibleRow;
         last=lastVisibleRow;
      }
      for (col=0; col<colQty;col++) {
         colProp = colProps.getProp(col);

         if (colProp.modeAuto) {
            colwidth = 0;
            // The row header is sized to a string of 5s with one digit per digit of the larger of
            // rowQty + 10 and 11. 250 rows give "555" and 5 rows give "55". Auto mode is then
            // switched off, so this is measured once.
            if (rowHeaderDefined && col == 0){
               ta = colProp.gridAttri;
               fm = ta.fm; colStringWidth = ta.horzMargin*2;
               int rowqty = rowQty;
               if(rowqty > 11) rowqty += 10;
               else rowqty = 11;
               while(rowqty > 0) {
                  sizeSample = sizeSample * 10 + 5;  // one wide digit per digit of the row count
                  rowqty = rowqty/10;
                }
                column = Integer.toString(sizeSample);
               colStringWidth += fm.stringWidth(column);
                 if (colwidth<colStringWidth) colwidth = colStringWidth;   //biggest row header
                  colProp.modeAuto = false;
                   colProp.width = colwidth;
            }
            // The header text width plus both margins is a lower bound on the column width.
            if (colHeaderDefined) {
               ta = colProp.headerAttri;
               colStringWidth = ta.horzMargin*2;

               cell = rowList.getRow(0).getCell(col);
               if(cell != null) {
                  celltext = (String)cell.elem;
                  if(celltext != null) colStringWidth += ta.fm.stringWidth(celltext); 
               }
               if (colwidth<colStringWidth) colwidth = colStringWidth;
            }
            // Measures every data row, formatting numbers first when the column's format type is
            // 1, so the width matches what paintCell will draw.
            if (gridRows>0) {
               ta = colProp.gridAttri; fm = ta.fm;               

               for(row2=firstGridRow;row2<rowQty;row2++){
                  colStringWidth = ta.horzMargin*2;
                  cell = rowList.getRow(row2).getCell(col);
                  if (cell!=null) {
                     celltext = (String)cell.elem; 
                     if(celltext != null) {

                        if(ta.format != null && ta.formatType == 1)
                         celltext=cydarex.util.Format.formatNumber(celltext,ta.format);
                     colStringWidth += fm.stringWidth(celltext);
                     }
                   }
                  if (colwidth<colStringWidth) colwidth = colStringWidth;
               }
            }
            // An auto width is capped at the column's maxAutoWidth.
            if (colwidth > colProp.maxAutoWidth) colwidth = colProp.maxAutoWidth;
            // All but the last column stop being auto after one measurement. The last keeps auto
            // so innerPaint can stretch it to fill the remaining width.
            if ( col < colQty-1) colProp.modeAuto = false;
         } else colwidth = colProp.width;
         colProp.width = colwidth;
      }
      // Places visible columns from the right edge of the row header plus one separator pixel;
      // lastVisibleCol is the last column that starts inside the panel.
      x = 0;
      if (rowHeaderDefined)  x=colProps.getProp(0).width+1;
      if (gridCols>0) {
         int col2=firstVisibleCol;
         while (x < s.width && col2 < colQty) {
            colProp = colProps.getProp(col2);
            colProp.xBase=x;
            x+=colProp.width+1; // containing the last partial column
            col2++;
         }
         lastVisibleCol=col2-1;
      }
     totalGridSize.width=0;
      for(col=0; col < colQty;col++) totalGridSize.width += colProps.getProp(col).width + 1;
      // The data origin follows the header's new width and height.
      if (rowHeaderDefined)  mainOrigo.x=colProps.getProp(0).width + 1;
      if (colHeaderDefined) mainOrigo.y=rowList.getRow(0).height + 1;
      normalized = true;
  } //if (!normalized)
   return 0;
}

/**
 * Only 201, 202 and 203 are accepted; paintCell centres text for 201, left-aligns it for 202 and
 * right-aligns it for 203.
 */
synchronized void setColHeaderAlignment(int align, int col){
    if(!colHeaderDefined || col < 0) return;
   if(align != 202 && align != 201 && align != 203) return; // left, center, right
   int col2 = col + firstGridCol;
   if(col2 >= colQty) return;
   colProps.getProp(col2).headerAttri.alignment = align;
    fixUpdate(true, ALL_CHANGE);
}

synchronized void setColHeaderAlignment(int align){
    if(!colHeaderDefined) return;
   if(align != 202 && align != 201 && align != 203) return;
   for(int col2 = firstGridCol; col2 < colQty; col2++) colProps.getProp(col2).headerAttri.alignment = align;
    fixUpdate(true, ALL_CHANGE);
}

synchronized void setRowHeaderAlignment(int align){
    if(!rowHeaderDefined) return;
   if(align != 202 && align != 201 && align != 203) return;
    colProps.getProp(0).gridAttri.alignment = align;
    fixUpdate(true, ALL_CHANGE);
}

synchronized void setGridAlignment(int align, int col) {
   if (col < 0) return;
   if(align != 202 && align != 201 && align != 203) return;
   int col2 = col + firstGridCol;
   if(col2 >= colQty) return; // ignore out-of-range values
    colProps.getProp(col2).gridAttri.alignment = align;
    fixUpdate(true, ALL_CHANGE);
}

synchronized void setGridAlignment(int align) {
   if(align != 202 && align != 201 && align != 203) return;
   int col;
   for (col = firstGridCol; col < colQty; col++)
     colProps.getProp(col).gridAttri.alignment = align;
      fixUpdate(true, ALL_CHANGE);
}

/**
 * Returns the text of a public cell, or null when out of range or never set.
 */
synchronized String getElement(int row, int col) {
   int col2 = col + firstGridCol;
   int row2 = row + firstGridRow;
   if(row2 >= rowQty || row2 < 0 || col2 >= colQty || col2 < 0) return null;
   if (rowList.getRow(row2).getCell(col2) != null)
     return (String)(rowList.getRow(row2).getCell(col2).get());
   else return null;
}

/**
 * Read-only here means the column cannot be selected. The call is ignored in whole-row mode, where
 * selection covers every column.
 */
synchronized void setColReadOnly(boolean value, int col){
    if (col < 0) return;
   int col2 = col + firstGridCol;
   if(col2 >= colQty || selectionMode == 102) return; // ignore out-of-range values and row selection mode
    CFGRIDColProperties cp = colProps.getProp(col2); 
    cp.gridAttri.setAllowSelect(!value);
    fixUpdate(true, ALL_CHANGE);
}

/**
 * Stores text in a public cell, creating the cell if needed. A repaint is requested only when the
 * cell lies in the visible range of the last layout.
 */
synchronized void setElement(String text, int row, int col) {

   int col2 = col + firstGridCol;
   int row2 = row + firstGridRow;
   if(row2 >= rowQty || row2 < 0 || col2 >= colQty || col2 < 0) return;
   if (rowList.getRow(row2).getCell(col2) == null) rowList.getRow(row2).setCell(row2,col2);
   rowList.getRow(row2).getCell(col2).set(text);
     if(rowOnDisplay(row2) && colOnDisplay(col2)) fixUpdate(true, ALL_CHANGE);
}
/**
 * Scrolls the view by a navigation code without moving the selection. Codes 411 and 412 copy the
 * scrollbar value, which is public, and add one past a header. Afterwards, in edit mode, the
 * editor is hidden if its cell is no longer in the visible range.
 */
synchronized void scrollGrid(int direction) {
   boolean updated = true;
   switch(direction) {
   case    401 : // up
         if (firstVisibleRow > firstGridRow) firstVisibleRow--; else updated = false;
      break;
   case    402 : // down
         if(firstVisibleRow < rowQty - 1) firstVisibleRow++; else updated = false;
         break;
   case    403 : // left
         if (firstVisibleCol > firstGridCol) firstVisibleCol--; else updated = false;
         break;
   case    404 : // right
         if (firstVisibleCol < colQty-1) firstVisibleCol++; else updated = false;
         break;
   case    405 : // page up
         if(gridRows > 0) {
            firstVisibleRow-=((size().height - mainOrigo.y)/(rowList.getRow(lastVisibleRow).height + 1));
            if(firstVisibleRow < firstGridRow) firstVisibleRow = firstGridRow;
         }
         break;
   case    406 : // page down
         if(gridRows > 0) {
            firstVisibleRow+=((size().height - mainOrigo.y)/(rowList.getRow(lastVisibleRow).height + 1));
            if(firstVisibleRow >= rowQty) firstVisibleRow = rowQty-1;
         }      
         break;
   // Page left walks left from the first visible column, subtracting widths until the display
   // width is used up. With 300 pixels and 100-pixel columns the total goes 201, 102, 3, then
   // below 0, so the view moves three columns left. When nothing fits it still moves at least one
   // column.
   case    407 : // page left
         if(gridCols > 0) { 
            int totalwidth=size().width - mainOrigo.x; // this is the width of the display data, excluding headers
             int col = firstVisibleCol - 1;    
            while(col >= firstGridCol){
               totalwidth -= (colProps.getProp(col).width - 1);
               if (totalwidth <= 0) break;
               col--;
            }
            if (firstVisibleCol == col+1 && firstVisibleCol > firstGridCol) firstVisibleCol = col;
            else firstVisibleCol = col+1;
         }
         break;
   // Page right starts the view at the last visible column when that column is cut off, otherwise
   // at the column after it, within the column count.
   case    408 : // page right
         if(gridCols > 0) {
            CFGRIDColProperties colProp = colProps.getProp(lastVisibleCol);
            if(colProp.xBase+colProp.width > size().width && firstVisibleCol != lastVisibleCol) firstVisibleCol = lastVisibleCol;
            else firstVisibleCol = lastVisibleCol+1;
            if(firstVisibleCol >= colQty) firstVisibleCol = colQty - 1;
         }
         break;
  case    409 : // home
         if (firstVisibleRow > firstGridRow) firstVisibleRow = firstGridRow; else updated = false;
      break;
  case    410 : // end
         if(firstVisibleRow < rowQty - 1) firstVisibleRow = rowQty-1; else updated = false;
         break;
  case    411 : // vertical scrollbar
  if(gridRows > 0) {
         firstVisibleRow = gs.vert.getValue();
            if(colHeaderDefined) firstVisibleRow++;
            }
         break;
  case    412 : // horizontal scrollbar
            if(gridCols > 0) {
         firstVisibleCol = gs.horz.getValue();
            if(rowHeaderDefined) firstVisibleCol++;
            }
         break;
   default: updated = false;
   }
   if(updated){
    fixUpdate(true, ALL_CHANGE);
      if(selectionMode == 105) {
         Rectangle rr = getEditSelection(); 
         if(rr != null && !isVisible(rr.y, rr.x)) hideEditColumn();
      }
  }
}

/**
 * Draws the whole grid into the offscreen image and copies it to the screen. The first call
 * records defFont and the parent Frame. It lays out, adjusts the scrollbars, then draws the
 * background, header bevels, grid lines, cells and borders. A positive result from layout or
 * scrollbar fitting is returned before any drawing.
 */
private synchronized int innerPaint(Graphics g) {
   Dimension s = size(); // caution this does not include any borders 
   Dimension area = new Dimension();
   int col, row;
   int height, width, x, y; 
   CFGRIDColProperties colProp;
   CFGRIDRow rowlst;
   int xBase, yBase;

   if(defFont == null) {         
      defFont = getFont();
      Container parent = getParent();
       while(!(parent instanceof Frame)) parent = parent.getParent();
       parentFrame = (Frame)parent;
   }
   if (rowQty==0 || colQty==0) return 0;
   fixOffscreenBuffer(s);
   int result = normalize(offgraphics,s);
   if(result > 0) return result;

   if(autoScrollbars) {
      result = fixAutoScrollbars(offgraphics,s);
      // Fitting the scrollbars can resize the canvas, so the size is read again.
      if(result > 0) return result;
      else s = size();  // the size may have changed
   }   
   offgraphics.setColor(bgRegular);
    offgraphics.fillRect(0, 0, s.width, s.height); // clear the background

   int lastx=mainOrigo.x;
   int lasty=mainOrigo.y;
   if(gridCols > 0) {
   lastx=colProps.getProp(lastVisibleCol).xBase+colProps.getProp(lastVisibleCol).width;
   }

    // An auto last column is stretched once to the panel's right edge, less 15 pixels when the
    // vertical bar shows, and never made narrower than its measured width.
    if (lastVisibleCol == colQty-1) {
      colProp = colProps.getProp(lastVisibleCol) ;
      if (colProp.modeAuto )  {
         colProp.modeAuto = false;
         if (lastx < s.width) {
            width = s.width - colProp.xBase;
            if (gs.vert != null && gs.vert.isVisible()) width -=15; // subtract scrollwidth if visible
            colProp.width = (width > colProp.width) ? width : colProp.width;
            lastx = colProp.xBase + colProp.width;
         } 
      }
   }
   if(gridRows > 0) {
       lasty=rowList.getRow(lastVisibleRow).yBase+rowList.getRow(lastVisibleRow).height;
  }

   // The drawn area stops at the last cell or the panel edge, whichever comes first, and also sets
   // the resize line's height.
   area.width = (lastx > s.width) ? s.width : lastx;
   area.height = (lasty > s.height) ? s.height : lasty;
   gridDisplayHeight = area.height-1;
   // The corner cell where both headers meet gets a raised look: light grey fill, white top and
   // left edges, grey inner shadow, then a black separator.
   offgraphics.setColor(Color.lightGray);
   if (colHeaderDefined && rowHeaderDefined)
      offgraphics.fillRect(0, 0, colProps.getProp(0).width-1, rowList.getRow(0).height-1);
   offgraphics.setColor(Color.white);
   if (colHeaderDefined) offgraphics.drawLine(0,0, area.width-1,0);
   if (rowHeaderDefined) offgraphics.drawLine(0,0, 0,area.height-1);
   if (colHeaderDefined && rowHeaderDefined) {
      offgraphics.drawLine(1,1, 1, rowList.getRow(0).height-1);
      offgraphics.drawLine(2,1, colProps.getProp(0).width-1, 1);
   }

   offgraphics.setColor(Color.gray);
   if (colHeaderDefined) offgraphics.drawLine(0,rowList.getRow(0).height-1, area.width-1, rowList.getRow(0).height-1);
   if (rowHeaderDefined) offgraphics.drawLine(colProps.getProp(0).width-1,1, colProps.getProp(0).width-1,area.height-1);
   if (colHeaderDefined && rowHeaderDefined) {
      offgraphics.drawLine(colProps.getProp(0).width-2,2, colProps.getProp(0).width-2,rowList.getRow(0).height-3);
      offgraphics.drawLine(1,rowList.getRow(0).height-2, colProps.getProp(0).width-1,rowList.getRow(0).height-2);
   }
   offgraphics.setColor(Color.black);
   if (colHeaderDefined) offgraphics.drawLine(0,rowList.getRow(0).height, area.width,rowList.getRow(0).height);
   if (rowHeaderDefined) offgraphics.drawLine(colProps.getProp(0).width,0, colProps.getProp(0).width,area.height-1);

   // Each header cell is drawn in passes: grey fill, white left highlight, grey right shadow, then
   // the black separator. With grid lines, the last column's separator runs the full area height
   // as the grid's right edge.
   if (colHeaderDefined && gridCols>0) {
      height = rowList.getRow(0).height;
      offgraphics.setColor(Color.lightGray);
      for(col=firstVisibleCol;col<=lastVisibleCol; col++) {
         colProp = colProps.getProp(col); width = colProp.width;
         xBase = colProps.getProp(col).xBase;
         offgraphics.fillRect(xBase,0, width,height-1);
      }

      offgraphics.setColor(Color.white);
      for(col=firstVisibleCol;col<=lastVisibleCol; col++){
         xBase = colProps.getProp(col).xBase;
         offgraphics.drawLine(xBase,1, xBase,height-2);
      }

      offgraphics.setColor(Color.gray);
      for(col=firstVisibleCol;col<=lastVisibleCol; col++){
         colProp = colProps.getProp(col); width = colProp.width;
         xBase = colProp.xBase+width-1;
         offgraphics.drawLine(xBase,1, xBase,height-1);
      }
      offgraphics.setColor(Color.black);
      for(col=firstVisibleCol;col<=lastVisibleCol; col++) {
         colProp = colProps.getProp(col); width = colProp.width;
         x = colProp.xBase+width;
         if (x >s.width) break;
         if(gridLines) {
            offgraphics.drawLine(x,0, x, (col==colQty-1) ? area.height : height);
         }
         else  offgraphics.drawLine(x,0, x, height);
      }
      for(col=firstVisibleCol; col<=lastVisibleCol;col++) {
         colProp= colProps.getProp(col);
         setTextAttributes(colProp.headerAttri);
         paintCell(0, col, colProp.xBase, 0);
      }
   } 
   else if(lastVisibleCol == colQty-1 && gridLines) { // simulation of last grid line
      colProp = colProps.getProp(lastVisibleCol); width = colProp.width;
      x = colProp.xBase+width;
       if (x<s.width)
         offgraphics.drawLine(x,0, x,area.height);
   }

   // Row header cells get the same raised look. With grid lines, the last row's black separator
   // spans the whole width as the grid's bottom edge.
   if (rowHeaderDefined && gridRows>0) {
      width = colProps.getProp(0).width;
      offgraphics.setColor(Color.lightGray);
      for(row=firstVisibleRow;row<=lastVisibleRow; row++) {
         rowlst = rowList.getRow(row); height = rowlst.height;
         offgraphics.fillRect(0,rowlst.yBase, width-1,height);
      }
      offgraphics.setColor(Color.white);
      for(row=firstVisibleRow; row<=lastVisibleRow; row++){ 
         yBase = rowList.getRow(row).yBase;
         offgraphics.drawLine(1,yBase, width-1,yBase);
      }

      offgraphics.setColor(Color.gray);
      for(row=firstVisibleRow; row<=lastVisibleRow; row++) {
         rowlst = rowList.getRow(row); height = rowlst.height;
         yBase = rowlst.yBase+height-1;
         offgraphics.drawLine(0,yBase, width-1,yBase);
      }
      offgraphics.setColor(Color.black);
      for(row=firstVisibleRow; row<=lastVisibleRow; row++) {
         rowlst = rowList.getRow(row); height = rowlst.height;
         y = rowlst.yBase+height;
         if(y > s.height) break;
         if(gridLines)  offgraphics.drawLine(0,y, (row==rowQty-1) ? area.width : width, y);
         else offgraphics.drawLine(0,y, width, y);
      }
      setTextAttributes(colProps.getProp(0).gridAttri);
      for(row=firstVisibleRow; row<=lastVisibleRow; row++)
      paintCell(row, 0, 0, rowList.getRow(row).yBase );
   }
   else if(lastVisibleRow == rowQty-1) {
      rowlst = rowList.getRow(lastVisibleRow);
      y = rowlst.yBase+rowlst.height;
       if (y<s.height && gridLines) offgraphics.drawLine(0,y, area.width, y);
   }
   offgraphics.setColor(Color.gray); 
   if(gridRows>0 && gridCols>0) {
      // Grey lines between data cells stop before the last row and column, whose edges were drawn
      // in black.
      if(gridLines) {
            yBase = rowList.getRow(firstVisibleRow).yBase;
            for(col=firstVisibleCol; col<=lastVisibleCol; col++) {
               colProp = colProps.getProp(col); width = colProp.width;
               x = colProp.xBase+width;
               if (x>area.width || col == colQty-1) break;
                offgraphics.drawLine(x,yBase, x , area.height-1);
            }
            xBase = colProps.getProp(firstVisibleCol).xBase;
            for(row=firstVisibleRow; row<=lastVisibleRow; row++) {
               rowlst = rowList.getRow(row); height = rowlst.height;
               y = rowlst.yBase + height;
               if (y > area.height || row==rowQty-1) break;
               offgraphics.drawLine(xBase,y, area.width-1,y);
            }
      }
      // Cells are painted column by column, so each column's attributes are loaded once.
      for(col=firstVisibleCol; col<=lastVisibleCol; col++) {
         colProp = colProps.getProp(col);
         setTextAttributes(colProp.gridAttri);
          for(row=firstVisibleRow; row<=lastVisibleRow; row++)
            paintCell(row, col,  colProp.xBase, rowList.getRow(row).yBase);
      }

   }
   // The right and bottom borders are drawn only when the grid reaches that edge, no scrollbar is
   // there and, for the bottom, gs.actionBar is false. Their lengths are kept for smallUpdate.
   if(gap == 2 && gridLines){
   // draw the right and bottom borders only where no scrollbar is shown
      offgraphics.setColor(Color.black);

      if((gs.vert != null && gs.vert.isVisible()) || area.width != s.width) vertBorder = 0;
      else {
         vertBorder = area.height;
         offgraphics.drawLine(s.width-1,0, s.width-1,vertBorder);
      }
      if((gs.horz != null && gs.horz.isVisible()) || area.height != s.height || gs.actionBar) horzBorder = 0;
      else {
         horzBorder = area.width;
         offgraphics.drawLine(0,s.height-1, horzBorder,s.height-1);
      }
   }
   g.drawImage(offscreen, 0,0,null); 
   // draw the column resize line while a column is dragged
   if (resizedCol >= 0) {
      g.setColor(Color.black);
      g.drawLine(resizedX, 0, resizedX, gridDisplayHeight);
   } 
   return 0;
}

/**
 * Takes a public cell, stores the editor's text in it and reports code 550, unless the editor is
 * absent or switched off.
 */
private synchronized void resetElement(int row, int col) {
    if(editField == null || editFieldOff) return;
    setElement(editField.getText() == null ? "" : editField.getText(), row, col);
   if (gs.caller != null) 
          gs.caller.CFGRIDMessage(gs, 550, getSelection()); // field entered
}

/**
 * Tests an internal row against the visible range from the last layout.
 */
private boolean rowOnDisplay(int rowIndex) {
    if(rowIndex < firstVisibleRow || rowIndex > lastVisibleRow) return false;
    return true;
}

/**
 * The single point where changes request a redraw. Passing true forces a full layout, and flags
 * build up in updateStatus until update clears them. The repaint is skipped while updateDisplay is
 * false, unless UPDATE_NOW was set.
 */
private void fixUpdate(boolean normalizeState, int oper) {
    if(normalizeState) normalized = false;
    updateStatus |= oper;
   if(updateDisplay || (updateStatus & UPDATE_NOW) == UPDATE_NOW) {
      repaint();
  }
}

/**
 * Attaches any object to a public row; out-of-range rows are ignored.
 */
synchronized void setUserRowAttribute(Object obj, int row) {
    if(row < 0) return;
    int row2 = row + firstGridRow;
    if(row2 >= rowQty) return;  // ignore out-of-range values
    rowList.getRow(row2).userAttri = obj;
}

synchronized Object getUserRowAttribute(int row) {
     if(row < 0) return null;
    int row2 = row + firstGridRow;
    if(row2 >= rowQty) return null;  // ignore out-of-range values
    return rowList.getRow(row2).userAttri;
}

/**
 * Replaces AWT's default clear-then-paint. A new size or a content change repaints in full, a
 * selection-only change repaints just the dirty cells, and the flags are then cleared.
 */
public synchronized void update(Graphics g) {
   Dimension s = size();
    if(offscreen == null || s.width != offscreensize.width || s.height != offscreensize.height || 
                                                (updateStatus & ALL_CHANGE) != 0) {
      paint(g);
   }
   else if ((updateStatus & SELECTION_CHANGE) != 0) {
      smallUpdate(g);
   }
   updateStatus = NO_CHANGE;
}

/**
 * Looks an image up by name, ignoring case; returns null when unknown or failed to load.
 */
public CFGRIDImage getImage(String imageName) {
   int ndx = getImageNDX(imageName);
   if (ndx < 0) return null;
   if (imageObject[ndx].invalid) return null;
   return(getImageResource(ndx));
}

synchronized void setColHeaderFont(Font font, int col) {
    if(!colHeaderDefined || col < 0) return;  // ignore if !colHeaderDefined
    int col2 = col + firstGridCol;
    if(col2 >= colQty) return; // ignore out-of-range values
    colProps.getProp(col2).headerAttri.setFont(font);
    fixUpdate(true, ALL_CHANGE);
}

synchronized void setColHeaderFont(Font font) {
    if(!colHeaderDefined) return;
    for (int col = firstGridCol; col < colQty; col++)
       colProps.getProp(col).headerAttri.setFont(font);
    fixUpdate(true, ALL_CHANGE);
}

synchronized void setRowHeaderFont(Font font) {

   if(!rowHeaderDefined || colQty == 0) return;  // ignore if !rowHeaderDefined
   colProps.getProp(0).gridAttri.setFont(font);
   fixUpdate(true, ALL_CHANGE);
}

synchronized void setGridFont(Font font, int col) {
   if (col < 0) return;
   int col2 = col + firstGridCol;
   if(col2 >= colQty) return; // ignore out-of-range values
   colProps.getProp(col2).gridAttri.setFont(font);
   fixUpdate(true, ALL_CHANGE);
}

synchronized void setGridFont(Font font) {
    // Returns early only when both counts are 0; otherwise it sets the font for every data column.
    if(rowQty == 0 && colQty == 0) return;
    for (int col = firstGridCol; col < colQty; col++)
       colProps.getProp(col).gridAttri.setFont(font);
    fixUpdate(true, ALL_CHANGE);
}

/**
 * A click in the column header selects that whole column in reverse video and returns Point(col,
 * 0). It does nothing during a resize or outside the header row. In edit mode the typed text is
 * stored and the editor hidden first.
 */
private synchronized Point pickColumnHeaderCell(int x, int y) {
   if(resizedCol >= 0 )return null;
   if (gridRows <= 0 || gridCols <= 0 
      || x < mainOrigo.x  || y >= mainOrigo.y) return null;
   int col=0;
    CFGRIDColProperties colProp;
    for(col=firstVisibleCol;col<=lastVisibleCol;col++) {
      colProp = colProps.getProp(col);
      if(x <= colProp.xBase + colProp.width)  break;
   }
    if (col >= colQty) return null;
   if(selectionMode == 105){
     if(!editFieldOff) {
         resetElement(
          editSelection.y - 1,
         rowHeaderDefined ? editSelection.x - 1 : editSelection.x);
       editFieldOff=true;
       }
    hideEditColumn();
    }
   updateStatus |= UPDATE_NOW;
   setReverseVideo(col,firstGridRow,1,rowQty);
   return new Point(col,0);
}

/**
 * Paints one internal cell at pixel (x, y) with the attributes loaded by setTextAttributes. A
 * selected cell gets a black fill in reverse video, the regular colour in modes 104 and 105, and
 * the selection colour otherwise. An unselected dirty cell has its background cleared, while clean
 * cells rely on the full paint's background fill.
 */
private void paintCell(int row, int col, int x, int y) {
   CFGRIDCell cell;
   int width = colProps.getProp(col).width;
   int height = rowList.getRow(row).height;
   int margin;
   String celltext;
   CFGRIDImage image = null;
   boolean isImage = false;
   if((cell = getDisplayCell(row, col)) != null) {
      if(isSelected(row,col))     {        
         if(reversevideo) offgraphics.setColor(Color.black);

          else offgraphics.setColor((selectionMode == 105 || selectionMode==104) ? bgRegular : bgSelection);

         offgraphics.fillRect(x, y, width, height);
         offgraphics.setColor(reversevideo ? Color.white : textAttri.textColor);
         // In edit mode the editor is moved when its cell's rectangle has shifted, such as after a
         // scroll.
         if (selectionMode == 105 && !reversevideo) {
            Rectangle rr = getEditSelection();
            Rectangle rr2 = getEditSelectionRect(
            rr.y,rr.x
            );
            if (rr2.x != editRectangle.x || 
            rr2.y != editRectangle.y || 
            rr2.width != editRectangle.width || 
            rr2.height != editRectangle.height) {
               moveEditColumn(rr.y, rr.x);
           }
         }    
      } else if(cell.dirty) {
         offgraphics.setColor(bgRegular);
         offgraphics.fillRect(x, y, width, height);
         offgraphics.setColor(textAttri.textColor);
      }
      if (cell.elem instanceof String) {
         celltext = (String)cell.elem;
         isImage = false;
         margin = textAttri.horzMargin*2;
         // In an image column the cell text names the image, and the text is drawn when no image
         // has that name.
         if(textAttri.image) {
            image = getImage(celltext);
            if (image!=null) isImage = true;
         }
         if(!isImage) { // else draw the element on the rect
            if(textAttri.format != null && textAttri.formatType == 1)
               celltext=cydarex.util.Format.formatNumber(celltext,textAttri.format);
            // The loop grows a prefix until it no longer fits and keeps one character less. With
            // 10-pixel characters, margin 4 and width 35, lengths 1 to 3 fit and 4 does not,
            // giving "ABC". It cannot run past the end because the whole text is known to be too
            // wide.
            if (fm.stringWidth(celltext) + margin > width) {
               // cut the text to the column width
               int len=1;
                while(fm.stringWidth(celltext.substring(0,len)) + margin <= width) len++;
                celltext = celltext.substring(0,len-1);
                x += textAttri.horzMargin;
            }
            else switch (textAttri.alignment) {
            case 202: x += textAttri.horzMargin; // left
            break;
            case 203: x+=width-fm.stringWidth(celltext)-textAttri.horzMargin; // right
            break;
            case 201: x += (width-fm.stringWidth(celltext))/2; // center
            break;
           }
           // Centres the text vertically: height 19, ascent 12 and descent 3 leave 4 spare pixels,
           // so the baseline is 19 - (2 + 3) = 14 below the cell top.
           int topMargin = height - (fa+fd);
           y += height - (topMargin/2+fd);
           offgraphics.drawString(celltext, x, y);
           if(textAttri.underline)
              offgraphics.drawLine(x, y+1, x+fm.stringWidth(celltext), y+1);
         }
         else { // isImage == true
            int renderWidth = image.width;
            int renderHeight = image.height;
            // An image wider or taller than the cell is cut to the cell through a clipped
            // Graphics, which is disposed after drawing.
            if (renderWidth + margin > width) renderWidth = width;
            else switch (textAttri.alignment) {
            case 202: x += textAttri.horzMargin;
            break;
            case 203: x+=width-renderWidth-textAttri.horzMargin;
            break;
            case 201: x += (width-renderWidth)/2;
            break;
           }
           if (renderHeight > height) renderHeight = height;
           else y += (height - renderHeight)/2;
           if ((renderWidth == image.width) && (renderHeight == image.height)){
                offgraphics.drawImage(image.image, x, y, null);
           }
           else {
                      Graphics imgCanvas=offscreen.getGraphics();
            imgCanvas.clipRect(x, y, renderWidth, renderHeight); 
            imgCanvas.drawImage(image.image, x, y, null);
            imgCanvas.dispose();
           }
         }
      }
      cell.dirty = false; // the cell content is now displayed, no longer dirty
   } 
}
/*since a column or row may have been removed the selection
may be out of bounds; if so it is cleared, otherwise it is
stretched over the whole row or column for those selection modes*/
synchronized void adjustSelection() {
   if(!(selection.width > 0 && selection.height > 0)) return;
   if(selection.x >= colQty || selection.y >= rowQty) clearSelection();
   else if(selectionMode == 102) {
      selection.x = firstGridCol;
      selection.width = colQty;
   }
   else if(selectionMode == 103) {
      selection.y = firstGridRow;
      selection.height = rowQty;
   }
}

/**
 * Converts a public cell to the editor's pixel bounds, reaching 2 pixels above and 3 below the
 * cell. The last visible column is cut at the panel's right edge.
 */
synchronized Rectangle getEditSelectionRect(int row, int col) {
   int width, height, xx, yy;    
   Dimension s = size();
    if (rowHeaderDefined)  {
      col++;
   }
   xx = colProps.getProp(col).xBase;
   if (colHeaderDefined) row++;
   yy = rowList.getRow(row).yBase;
   // the last visible column is cut at the width of the control
    width = colProps.getProp(col).width;
   height = rowList.getRow(row).height;
    if(col == lastVisibleCol && xx+width > s.width) width = s.width - xx;
   return new Rectangle(xx, yy-2, width, height+5);
}

synchronized void setColHeaderHorzMargin(int col, int margin) {
    if(!colHeaderDefined || col < 0) return;  // ignore if !colHeaderDefined
   int col2 = col + firstGridCol;
   if(col2 >= colQty) return; // ignore out-of-range values
    colProps.getProp(col2).headerAttri.horzMargin = margin;
    fixUpdate(true, ALL_CHANGE);
}


synchronized void setColHeaderHorzMargin(int margin) {
    if(!colHeaderDefined) return;
    for (int col = firstGridCol; col < colQty; col++)
       colProps.getProp(col).headerAttri.horzMargin = margin;
   fixUpdate(true, ALL_CHANGE);
}

synchronized void setRowHeaderHorzMargin(int margin) {
    if(!rowHeaderDefined) return;
    colProps.getProp(0).gridAttri.horzMargin = margin;
    fixUpdate(true, ALL_CHANGE);
}


synchronized void setGridHorzMargin(int col, int margin) {
    if(col < 0) return;
   int col2 = col + firstGridCol;
   if(col2 >= colQty) return; // ignore out-of-range values
    colProps.getProp(col2).gridAttri.horzMargin = margin;
    fixUpdate(true, ALL_CHANGE);
}

synchronized void setGridHorzMargin(int margin) {
    for (int  col = firstGridCol; col < colQty; col++)
      colProps.getProp(col).gridAttri.horzMargin = margin;
   fixUpdate(true, ALL_CHANGE);
}

/**
 * Reads the headers from mainOrigo: a positive y adds a column header row and a positive x a row
 * header column, each moving the first data index to 1. When either exists, a placeholder row with
 * cell (0,0) and one column property are created. Single-cell selection is the default mode.
 */
CFGRIDCanvas(CFGRID gs, Point mainOrigo, boolean autoScrollbars, int gap) {
   super();
   this.gs = gs;
   this.mainOrigo = mainOrigo; // note its mainOrigo is passed in 
   this.gap = gap;
   if(this.mainOrigo.y > 0) {
      firstVisibleRow = 1;
      firstGridRow = 1;
      colHeaderDefined = true;
      rowQty = 1;
   }
   if(this.mainOrigo.x > 0) {
      firstVisibleCol = 1;
      firstGridCol = 1;
      rowHeaderDefined = true;
      colQty = 1;
   }

   rowList = new CFGRIDList();
   colProps = new CFGRIDList();
   if(rowHeaderDefined || colHeaderDefined) {
      CFGRIDRow row = new CFGRIDRow();
      row.addCell(0,0);
       rowList.addElement(row);
      colProps.addElement(new CFGRIDColProperties());
   }
   selectionMode = 101;
   this.autoScrollbars = autoScrollbars;
}


/**
 * Reads column header text from row 0; null without a header, out of range, or unset.
 */
synchronized String getColHeaderElement(int col) {
   if(!colHeaderDefined || col  < 0) return null;
   int col2 = col + firstGridCol;
   if(col2  >= colQty || rowList.getRow(0).getCell(col2) == null) return null; // ignore out-of-range values and unset texts
    return (String)rowList.getRow(0).getCell(col2).get();
}

/**
 * Stores column header text in row 0 of rowList, creating the cell if needed.
 */
synchronized void setColHeaderElement(String value, int col) {
    if(!colHeaderDefined || col < 0) return;

   int col2 = col + firstGridCol;
   if(col2 >= colQty) return; // ignore out-of-range values
    if (rowList.getRow(0).getCell(col2) == null) rowList.getRow(0).setCell(0,col2);
    rowList.getRow(0).getCell(col2).set(value);
    fixUpdate(true, ALL_CHANGE);
}

synchronized String getRowHeaderElement(int row) {
    if(!rowHeaderDefined || row < 0) return null;
    int row2 = row + firstGridRow;
    if(row2 >= rowQty || rowList.getRow(row2).getCell(0) == null) return null;  // ignore out-of-range values and unset texts
    return (String)rowList.getRow(row2).getCell(0).get(); 
}

/**
 * Stores row header text in cell 0 of the row, repainting only when that row is visible.
 */
synchronized void setRowHeaderElement(String value, int row) {
    if(!rowHeaderDefined || row < 0) return;
    int row2 = row + firstGridRow;
    if(row2 >= rowQty) return;  // ignore out-of-range values
    if (rowList.getRow(row2).getCell(0) == null) rowList.getRow(row2).setCell(row2,0);
    rowList.getRow(row2).getCell(0).set(value);
     if(rowOnDisplay(row2)) fixUpdate(true, ALL_CHANGE);
}

/**
 * Tests internal indices against the selection as a half-open rectangle, so width 0 selects
 * nothing.
 */
private boolean isSelected(int row2,int col2){
   if (col2 >= selection.x && col2 < selection.x+selection.width && row2 >= selection.y &&
   row2 < selection.y+selection.height) return true;
    return false;
}


/**
 * Reuses the buffer when possible and otherwise repaints in full. When rows are missing, caller
 * agreement to code 540 makes it call gs.updateGridDisplay(true).
 */
public void paint(Graphics g) {
   if(fastPaintOK(g)) return;
   int result = innerPaint(g);
   if(result > 0 && gs.caller != null && gs.caller.CFGRIDMessage(gs, 540, null)) // scroll verify
      gs.updateGridDisplay(true);
}

/**
 * Moves the editor to a public cell, keeping the user's text selection unless the edit cell has
 * just changed.
 */
private synchronized void moveEditColumn(int row, int col) {
   if(editField == null) return;
   int selstart = editField.getSelectionStart();
   int selend = editField.getSelectionEnd();
   editRectangle = getEditSelectionRect(row,  col);
   editField.reshape(editRectangle.x, editRectangle.y, editRectangle.width, editRectangle.height);
   if(editSelectionChanged) {
      editField.selectAll();
      editSelectionChanged=false;
   } else {
   editField.select(selstart,selend);
   }
   editField.requestFocus();
   editField.validate();
}

/**
 * Hides the editor by shrinking it to zero size rather than removing it, so the TextField is
 * reused.
 */
private synchronized void hideEditColumn() {
   if(editField == null) return;
   if (editRectangle.width == 0 && editRectangle.height == 0) return;
    editRectangle.x = 0;
   editRectangle.y = 0;
   editRectangle.width = 0;
   editRectangle.height = 0;
    editField.reshape(
    editRectangle.x, editRectangle.y, editRectangle.width, editRectangle.height);
}

/**
 * Sets a column's number format and type; a null format is ignored. With type 1, normalize and
 * paintCell format the text before measuring and drawing.
 */
synchronized void setColFormat(String format, int type, int col) {
    if(format == null) return;     
    if (col < 0) return;
    int col2 = col + firstGridCol;
    if(col2 >= colQty) return; // ignore out-of-range values
    CFGRIDColProperties cp = colProps.getProp(col2);
    cp.gridAttri.setFormat(format, type);
    fixUpdate(true, ALL_CHANGE);
}

/**
 * Accepts only codes 101 to 105 and clears the selection's size without marking cells dirty.
 */
synchronized void setSelectionMode(int mode) {
    if(mode == 101 || mode == 102 || mode == 103 || mode == 104 || mode == 105) {
      selectionMode=mode;
      selection.width = selection.height = 0; 
   }
}

  /**
   * Rebuilds the buffer only on a size change, releasing the old image and graphics. It clears
   * normalized because layout depends on the size.
   */
  private void fixOffscreenBuffer(Dimension s) {
     if (offscreen == null || s.width != offscreensize.width || s.height != offscreensize.height) {
        if (offgraphics != null) offgraphics.dispose();
        if (offscreen != null) offscreen.flush();
        offscreen = createImage(s.width, s.height);
        offscreensize = s;
        offgraphics = offscreen.getGraphics();
        normalized = false;
   }
}


/**
 * Releases the offscreen graphics when the panel is collected.
 */
protected void finalize() {
   if (offgraphics != null)
   offgraphics.dispose();
}

/**
 * Linear search by name ignoring case; returns -1 when not found.
 */
private int getImageNDX(String imageName) {  
   int result = -1;
   for (int i = 0; i < numimages; i++) {
      if (imageName.equalsIgnoreCase(imageObject[i].getName())) {
               result = i;
               break;
      }
   }
   return(result);
}

/**
 * Marks every cell in an internal rectangle dirty, clamped to the existing rows and columns. Empty
 * positions get a new cell so the flag has somewhere to live. A whole-row selection of width
 * colQty starting at column 1 stops at colQty.
 */
private void markDirty(Rectangle selectionRect) {

   if(gridRows == 0 || gridCols == 0 || selectionRect.width == 0 || selectionRect.height == 0) return;
   int colMax = selectionRect.x + selectionRect.width;
   int rowMax = selectionRect.y + selectionRect.height;
   CFGRIDCell cell;
   if(rowMax > rowQty) rowMax = rowQty;
   if(colMax > colQty) colMax = colQty;
    for(int col = selectionRect.x;col < colMax;col++){
     for(int row = selectionRect.y;row < rowMax;row++){
      cell = rowList.getRow(row).getCell(col);
      if(cell == null) {
         rowList.getRow(row).setCell(row, col);
         cell = rowList.getRow(row).getCell(col);
      }
         cell.dirty = true; 
    }
   }
}

synchronized void setColUnderline(boolean enable, int col) {
   if (col < 0) return;
   int col2 = col + firstGridCol;
   if(col2 >= colQty) return; // ignore out-of-range values
   CFGRIDColProperties cp = colProps.getProp(col2); 
   cp.gridAttri.setUnderline(enable);
   fixUpdate(true, ALL_CHANGE);
}

/**
 * Turning updates off suppresses repaints from fixUpdate. Turning them on forces a full layout and
 * repaint.
 */
synchronized void updateGridDisplay(boolean enable) {
   updateDisplay = enable;
   if(enable) fixUpdate(true, ALL_CHANGE);
}

/**
 * Sets the number of public data rows; with a column header, setRows(20) gives rowQty 21 and
 * gridRows 20. New rows are sized to colQty, and setSize cuts off surplus rows. A top row past the
 * end goes back to the first data row, and the selection is adjusted.
 */
synchronized void setRows(int rowIndex) {
   if (rowIndex < 0) return;
   int rowIndex2 = rowIndex + firstGridRow;
   if(rowIndex2 == rowQty) return;  // ignore if the new number is the same as the old
   CFGRIDRow row;
   for (int i=rowQty; i < rowIndex2; i++) {
        row =  new CFGRIDRow();
      row.setSize(colQty);
       rowList.addElement(row);
   }
    gridRows = rowIndex2; rowQty = rowIndex2;
    gridRows -= firstGridRow;
    rowList.setSize(rowIndex2);
   if(firstVisibleRow >= rowQty) firstVisibleRow = firstGridRow; // reset always
   adjustSelection(); // adjust the selection should the new rows count does not totally fill the selection size
   fixUpdate(true, ALL_CHANGE);
}

/* returns the data type of a grid column, 0 when col is past the last column */
synchronized int getDataType(int col) {
   if (col + firstGridCol >= colQty) return 0;
   return colProps.getProp(
   (rowHeaderDefined) ? col+1 : col).gridAttri.dataType;
}

}
