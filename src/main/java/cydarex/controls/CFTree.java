/*
 * Shows a scrollable tree of captioned items with images. Items sit both in a tree under a hidden
 * root and in the flat m_allItems list, whose positions are the IDs that addItem returns and that
 * itemAt takes. Layout, drawing and hit testing walk the tree depth-first in display order, moving
 * down one row per visible item and entering only exploded items. Clicks select items or call
 * explode, and resetScrollBars then resizes the view. Images are stored as closed/open pairs in
 * m_bitmaps, and loaded images are cached by URL.
 */
package cydarex.controls;

import java.net.MalformedURLException;
import java.net.URL;

import netscape.application.AWTCompatibility;
import netscape.application.Application;
import netscape.application.BezelBorder;
import netscape.application.Bitmap;
import netscape.application.Color;
import netscape.application.EmptyBorder;
import netscape.application.Font;
import netscape.application.FontMetrics;
import netscape.application.Graphics;
import netscape.application.MouseEvent;
import netscape.application.Rect;
import netscape.application.ScrollGroup;
import netscape.application.Target;
import netscape.application.View;
import netscape.util.Enumeration;
import netscape.util.Hashtable;
import netscape.util.Vector;

public class CFTree extends View implements Target
{	
	/**
	 * Stays true until the first drawView, which then posts a single deferred RESET_SCROLLBARS
	 * command so the view is sized to its items after the first paint.
	 */
	private boolean 	m_firstDraw = true;
	public boolean 		m_showURLs = true;
	public boolean 		m_appendKeys = true;
	/**
	 * Bitmaps loaded by setItemImageURL, keyed by the URL string exactly as it was passed, so a
	 * repeated URL is fetched only once.
	 */
	private Hashtable	m_bitmapHash;
	
	/**
	 * Largest x and y recorded through setExtents since the last reset. Both extents and drawView
	 * zero them before their walk.
	 */
	private int			m_xExtent, m_yExtent;
	/**
	 * Pixel height of one row, taken from CFTreeItem.ITEM_HEIGHT in init. Each visible non-root
	 * item advances y by this amount.
	 */
	private int			m_yIncrement;
	/**
	 * Bitmaps held in pairs, closed image first and open image second. An item's m_imageIndex
	 * names the first slot of its pair. init fills slots 0 to 15, and setItemImageURL appends
	 * further pairs.
	 */
	private Vector		m_bitmaps;
	private Font		m_font;
	
	protected CFTreeItem		m_selectedItem = null;
	/**
	 * Hidden root that is never drawn or hit-tested itself and is always treated as expanded.
	 * Items added without a valid parent ID become its children.
	 */
	protected CFTreeItem		m_rootItem;
	/**
	 * Every added item in the order it was added. An item's position here is its ID, as returned
	 * by addItem and used by itemAt, setItemURL and setItemImageURL.
	 */
	protected Vector			m_allItems = null;
	public ScrollGroup 			m_scrollGroup;
	public Target				m_Target;
	
	public static final String	COMMAND_ITEM_WAS_SELECTED = "ItemWasSelected";
	
	// Also add an image constant when you add a new default bitmap
	public static final int		folderImage = 0;
	/**
	 * Like folderImage, each constant is the even index of the first slot of a pair. For every
	 * default except the folder, both slots of the pair hold the same bitmap.
	 */
	public static final int		computerImage = 2;
	public static final int		floppyImage = 4;
	public static final int		fixedImage = 6;
	public static final int		remoteImage = 8;
	public static final int		cdImage = 10;
	public static final int		documentImage = 12;
	public static final int		elementsImage = 14;
	
	/**
	 * Lays out the tree depth-first and returns the y just below the last visible descendant. Each
	 * non-root item gets setExtents at the current y and level, then y grows by m_yIncrement, and
	 * its children are visited only if it is exploded. Example: starting at the root with y 0, an
	 * expanded first child with two grandchildren ends at 3 * m_yIncrement.
	 */
	public int  extentsRecurse( FontMetrics fm, CFTreeItem item, int yPos, int level )
	{
		boolean lookinChildren;
		
		if( item != m_rootItem )
		{
			item.setExtents(fm, yPos, level);
			yPos += m_yIncrement;
			lookinChildren = item.m_exploded;
		}
		else
			lookinChildren = true;
		
		if(lookinChildren)
		{
			CFTreeItem child;
			Enumeration enumeration = item.children();
			while( enumeration.hasMoreElements() )
			{
				child = (CFTreeItem)enumeration.nextElement();
				yPos = extentsRecurse( fm, child, yPos, level+1 );
			}
			return yPos;
		}
		else
			return yPos;
	}
	
	/**
	 * The border goes on the scroll group, not on the tree view: a bezel when flag is true,
	 * otherwise an empty border.
	 */
	public void setBorder( boolean flag )
	{
		if(flag)
		{
			m_scrollGroup.setBorder(new BezelBorder(1, Color.lightGray));
		}
		else
			m_scrollGroup.setBorder(new EmptyBorder());	
	}

	/**
	 * An ID at or past the item count is ignored.
	 */
	public void setItemURL( int index, String url, String key, boolean selectable )
	{
		CFTreeItem item = itemAt( index );
		if( item != null )
			item.setURL( url, key, selectable );
	}
	
   public int yExtent()
   {
   	return m_yExtent;
   }

   /**
    * Receives the deferred RESET_SCROLLBARS command posted by the first drawView. Any other
    * command name is ignored.
    */
   public void performCommand( String commandName, Object arg)
   {
      if(commandName.equalsIgnoreCase("RESET_SCROLLBARS"))
      		resetScrollBars();
   }

	/**
	 * Passes the item to the target as the command argument, if a target is set. selectItem calls
	 * this only after the item has accepted selection.
	 */
	public void itemSelected(CFTreeItem item)
	{
		if(m_Target!=null)
			m_Target.performCommand(this.COMMAND_ITEM_WAS_SELECTED, item);
	}
	
	/**
	 * Rebuilds the layout with the current or default font, then returns a Rect starting at yPos
	 * with the full width and the height below yPos. Example: yPos 0 with recorded extents of 200
	 * by 90 gives (0, 0, 200, 90). The walk itself always starts at y 0, whatever yPos is.
	 */
	public Rect extents(int yPos)
	{
		Font f = ( m_font == null ? Font.defaultFont() : m_font );
		FontMetrics fm = f.fontMetrics();

		m_xExtent = m_yExtent = 0;
		extentsRecurse( fm, m_rootItem, 0, -1 );
		return new Rect(0, yPos, m_xExtent, m_yExtent - yPos);
	}

	/**
	 * Each extent can only grow here, so after a walk it holds the largest value reported since it
	 * was last zeroed.
	 */
	public void setExtents(int x, int y)
	{
		if(x > m_xExtent)
			m_xExtent = x;
		if(y > m_yExtent)
			m_yExtent = y;
	}
	
    public void setItemImageURL( int index, String url, String openUrl )
    {
	    Bitmap bmCurrent = null, bmOpen = null;
	    // These flags stay true when a bitmap came from m_bitmapHash, so only bitmaps loaded in
	    // this call are added to the cache afterwards.
	    boolean sharedCurrentImage = true, sharedOpenImage = true;
		CFTreeItem item = itemAt( index );
		if( item == null ) return;
		if( url.length() <= 0 ) return;  // No URL passed, return	
			
		URL baseURL = AWTCompatibility.awtApplet().getDocumentBase();
		     
	    // Get the image from the image hash if it's there
	    bmCurrent = (Bitmap) m_bitmapHash.get( url );

	    // If it can't be found, find it and load.
	    if( bmCurrent == null )
	    {		
			try 
			{   
				URL urlToLoad;  
		      // test for full urls
		      if( url.toLowerCase().startsWith("http://") )
		         urlToLoad = new URL( url );
		      else
               urlToLoad = new URL( baseURL, url );

                                          	
				bmCurrent = Bitmap.bitmapFromURL( urlToLoad);  
				sharedCurrentImage = false;  // Set flag to indicate this isn't a shared bitmap.
			}
			catch (MalformedURLException e)
			{
				System.out.println("CFTree: Malformed URL on default image");
			} 					
	    }

	    // If it was passed in, load the open image as well.
	    if( openUrl.length() > 0 )
	    {
	  			// If the open and closed images are the same, just use our current image
				if( openUrl.compareTo(url) == 0 )
				{
					// Same URL for both states, so the open image shares whatever the closed
					// lookup produced, null included.
					bmOpen = bmCurrent;
				}
				else
				{				
		     		// Get the image from the image hash if it's there
		    		bmOpen = (Bitmap) m_bitmapHash.get( openUrl );

			    	// If it can't be found, find it and load.
			   		if( bmOpen == null )
					{	
						try 
						{   
      		            // test for full urls
		               URL urlToLoad;
		               if( openUrl.toLowerCase().startsWith("http://") )
			               urlToLoad = new URL( openUrl );
		               else
                     urlToLoad = new URL( baseURL, openUrl );
				    	      	bmOpen = Bitmap.bitmapFromURL( urlToLoad);              	
							sharedOpenImage = false;  // Set flag to indicate this isn't a shared bitmap.
						}
						catch (MalformedURLException e)
						{
							System.out.println("CFTree: Malformed URL on open image");
						}
					}
				}
		 	}
	    else
	    {
	    	// No open image passed, use the current image for both states
	    	bmOpen = bmCurrent;
	    }
		// Data has been parsed and loaded, add the bitmaps and picture to the item
		if( bmCurrent != null && bmOpen != null )
		{
			// The pair starts at the current size, so m_imageIndex points at the closed image and
			// the next slot holds the open one. Example: with only the 16 defaults present, the
			// item gets slots 16 and 17.
			item.m_imageIndex = m_bitmaps.size(); 	// set index
			m_bitmaps.addElement( bmCurrent ); 		// add bitmap
			m_bitmaps.addElement( bmOpen );
			if( !sharedCurrentImage )			  	// If it is a newly loaded bitmap
				m_bitmapHash.put( url, bmCurrent ); 	// add it to the pool
			if( !sharedOpenImage )	
				m_bitmapHash.put( openUrl, bmOpen );		
		 }
    }
       
	/**
	 * Uses the internal caption, which can differ from the displayed caption. Returns an empty
	 * string when nothing is selected.
	 */
	public String currentItem()
	{
		String currentItem = "";
		if(m_selectedItem!=null)
			currentItem = m_selectedItem.m_internalCaption;
		return currentItem;
	}
	
	/**
	 * Scans items in ID order and compares displayed captions without regard to case. The first
	 * match wins, and null is returned when nothing matches.
	 */
	public CFTreeItem getItemForCaption( String s )
	{	
		CFTreeItem tmpItem;
		for(int i=0; i<m_allItems.count(); i++)
		{
			tmpItem = (CFTreeItem)m_allItems.elementAt(i);
			if(tmpItem.m_caption.equalsIgnoreCase(s) )
			{
				System.out.println("Found Item : " + tmpItem.m_caption );
				return tmpItem;
			}
		}
		return null;
	}
	
	public void setTarget(Target target)
	{
		m_Target = target;
	}
	
	public void doubleClicked(CFTreeItem item)
	{
		
	}
	
	/**
	 * Returns null instead of throwing for any ID at or past the item count.
	 */
	public CFTreeItem itemAt(int index)
	{
		CFTreeItem tmpItem;
		if(index < m_allItems.size())
			tmpItem = (CFTreeItem)m_allItems.elementAt(index);
		else 
			tmpItem = null;
		return tmpItem;
	}
	
	/**
	 * Same depth-first walk as extentsRecurse, but it draws. An item is drawn once its row is no
	 * more than one row above the top of the clip, and the last argument says whether it lies more
	 * than a row below the bottom of the clip. Example: with clip.y 100 and a row height of 20,
	 * items from y 80 on are drawn. hotBoxes is passed along for drawView's second pass.
	 */
	public int drawItem(Graphics g, FontMetrics fm, CFTreeItem item, int yPos, int level,
										Vector hotBoxes, Rect clip)
	{
		
		boolean lookinChildren;
		
		if( item != m_rootItem )
		{
			if(yPos >= clip.y - m_yIncrement)
				item.draw(g,fm, yPos, level, hotBoxes, (yPos > (clip.y + clip.height + m_yIncrement) ));
			yPos += m_yIncrement;
			lookinChildren = item.m_exploded;
		}
		else
			lookinChildren = true;
		
		if(lookinChildren)
		{
			CFTreeItem child;
			Enumeration enumeration = item.children();
			while( enumeration.hasMoreElements() )
			{
				child = (CFTreeItem)enumeration.nextElement();
				yPos = drawItem( g, fm, child, yPos, level+1, hotBoxes, clip );
			}
			return yPos;
		}						
		else
			return yPos;
	}
	
	/**
	 * Does nothing if the item is already selected. Otherwise it deselects the old item first,
	 * then asks the new one to select. Only if the new item's m_selected ends up true does it
	 * become current and the target get told.
	 */
	public void selectItem(CFTreeItem item)
	{
		if(m_selectedItem==item)
			return;	// Already selected, return
		if(m_selectedItem!=null)
			m_selectedItem.select(false);
	    item.select(true);
		if( item.m_selected)
		{
			m_selectedItem = item;
			itemSelected( m_selectedItem );
		}
	}

	/**
	 * The tree view is the content of its own ScrollGroup, and the scroll group, not the view, is
	 * what gets added to parent. init reads the view's width and height, which this form leaves to
	 * View's no-argument constructor.
	 */
	public CFTree(View parent)
	{
		init(0, 0);
		parent.addSubview(m_scrollGroup);
	}
	
	/**
	 * The view sits at 0,0 inside its scroll group, and x and y place the scroll group within
	 * parent. Both start at w by h.
	 */
	public CFTree(int x, int y, int w, int h, View parent)
	{
		super(0, 0, w, h);
		init(x,y);
		parent.addSubview(m_scrollGroup);
	}
	
	public int xExtent()
	{
		return m_xExtent;
	}
	
	public void setHScroll( boolean aFlag )
	{
	    m_scrollGroup.setHasHorizScrollBar( aFlag );
	}

	public void setVScroll( boolean aFlag )
	{
	    m_scrollGroup.setHasVertScrollBar( aFlag );
	}

	/**
	 * Finds the first non-root item in display order whose wasClicked accepts the event,
	 * descending only into exploded items. Returns null when no visible item was hit.
	 */
	private CFTreeItem hitTest(CFTreeItem item, MouseEvent e)
	{
		CFTreeItem tmpItem = null, target = null;
		boolean lookinChildren;
		
		if(item!=m_rootItem)
		{
			if(item.wasClicked(e))
				return item;
	 		else 
				lookinChildren = item.m_exploded;
		}
		else
			lookinChildren = true;
			
		if( lookinChildren )
		{
			if(target==null)
			{
				Enumeration e2 = item.children();
				while(e2.hasMoreElements() && target==null )
				{
					tmpItem =(CFTreeItem)e2.nextElement();
					target = hitTest( tmpItem, e);
				}
			}
			return target;
		}
		return target;
	}

	public void setFont(Font f) 
	{
		m_font = f;
	}

	/**
	 * The displayed caption also serves as the internal caption.
	 */
	public int addItem(String caption, int parentID)
	{
		return addItem( caption, caption, parentID );
	}

	/**
	 * A negative or unknown parentID puts the item under the root, and setParent is called only
	 * for a real parent. The returned ID is the item's index in m_allItems, for example 0 for the
	 * first item added and 3 for the fourth.
	 */
	public int addItem(String caption, String internalCaption, int parentID)
	{
		CFTreeItem parent = null;
		if(parentID >= 0)
			parent = itemAt(parentID);
		CFTreeItem newItem = new CFTreeItem(this, caption, internalCaption);
		if(parent == null)
			m_rootItem.addChild(newItem);
		else
		{
			parent.addChild(newItem);
			newItem.setParent(parent);
		}
		int tmpIndex = m_allItems.size();
		m_allItems.addElement(newItem);
		return tmpIndex;
	}

	public int addItem(String caption, int parentID, int imageID)
	{
		int index = addItem(caption, caption, parentID);
		CFTreeItem item = itemAt(index);
		if( imageID >= 0 && imageID < m_bitmaps.size() )	// Ignore out-of-range image IDs
			item.m_imageIndex = imageID;
		return index;
	}

	public int addItem(String caption, String internalCaption, int parentID, int imageID)
	{
		int index = addItem(caption, internalCaption, parentID);
		CFTreeItem item = itemAt(index);
		if( imageID >= 0 && imageID < m_bitmaps.size() )	// Ignore out-of-range image IDs
			item.m_imageIndex = imageID;
		return index;
	}

	/**
	 * Returns an empty string when nothing is selected. Otherwise returns the selected item's
	 * getPath result for the given delimiter.
	 */
	public String currentPath(String delimiter)
	{
		String s = "";
		if(m_selectedItem != null)
			s = m_selectedItem.getPath(delimiter);
		return s;
	}

	/**
	 * Paints the clip area white, then lays out and draws the visible items in one walk, then
	 * draws the hot boxes on top. The walk starts the extents from zero, so after a paint they
	 * cover only what was reported during that paint.
	 */
	public void drawView(Graphics g)
	{
		Font f = (m_font == null)? Font.defaultFont() : m_font;
		FontMetrics fm = f.fontMetrics();
		g.setFont(f);
		Rect area = g.clipRect();
		g.setColor(Color.white);
		g.fillRect(area);
		g.setColor(Color.black);
		
		Vector hotBoxes = new Vector();
		m_xExtent = m_yExtent = 0;
		drawItem( g, fm, m_rootItem, 0, -1, hotBoxes, area );
			
		// Draw hotboxes in a separate pass, so that everything
		// else draws before the boxes are erased by lines.
		Enumeration enumeration = hotBoxes.elements();
		while( enumeration.hasMoreElements() )
			((CFTreeItem)enumeration.nextElement()).drawHotBox(g, fm);

		if(m_firstDraw)
		{
			m_firstDraw = false;
			// Last command to execute, message for scrollbar resetting.
			Application.application().performCommandLater(this, "RESET_SCROLLBARS", null);
		}																														
	}

	/**
	 * Runs only when a scroll bar is enabled. It sets the view to the larger of the scroll group
	 * size and the laid-out extents in each direction and keeps the view's origin. Example: a
	 * scroll group of 150 by 100 with items spanning 200 by 60 gives a view of 200 by 100.
	 */
	public void resetScrollBars()
	{
		if( m_scrollGroup.hasHorizScrollBar() || m_scrollGroup.hasVertScrollBar() )
		{
			Rect	a = extents(0);
			
			int newWidth = Math.max(m_scrollGroup.width(), a.width);
			int newHeight = Math.max(m_scrollGroup.height(), a.height);
			
			Rect	b = bounds();
			setBounds(b.x, b.y, newWidth, newHeight);
		}
	}
	
	public void showURLs(boolean flag)
	{
		m_showURLs = flag;
	}
	
	/**
	 * Clicks that hit no item are ignored. A double click selects the item when its label or image
	 * was hit, and calls explode whatever part was hit. A single click calls explode only for the
	 * expand box (state 1) and selects on state 2 or 3. The event is always reported as handled.
	 */
	public boolean mouseDown(MouseEvent e)
	{	
		CFTreeItem tmpItem = hitTest(m_rootItem, e);
		if(tmpItem==null)
			return true;
		if(e.clickCount()>1)
		{
			switch( tmpItem.clickedState() )
			{
				case 2:	// image or label clicked
				case 3:
					selectItem(tmpItem);
					break;
			}
			tmpItem.explode();
			resetScrollBars();
		}
		else
		{
			switch( tmpItem.clickedState() )
			{
		        case 1:	// expand/collapse state clicked
		        	tmpItem.explode();
			        resetScrollBars();
			        break;
				case 2:	// image or label clicked
				case 3:
					selectItem(tmpItem);
					break;
			}
		}	
		return true;
	}

	
	/**
	 * Selects the first item whose displayed caption matches s without regard to case. Nothing
	 * changes when no item matches.
	 */
	public void selectItemWithCaption( String s )
	{
		CFTreeItem tmpItem = getItemForCaption( s );
		if( tmpItem != null)
		{
			System.out.println("Selecting Item : " + tmpItem.toString() );
			selectItem( tmpItem );
		}
	}
	
	/**
	 * i must be a valid index into m_bitmaps.
	 */
	public Bitmap bitmap(int i)
	{
		return (Bitmap)m_bitmaps.elementAt(i);
	}
	
	public void appendKeys(boolean flag)
	{
		m_appendKeys = flag;
	}
	
	/**
	 * Collapses the item and, recursively, every exploded descendant. The walk stops at any item
	 * that is already collapsed and leaves its subtree as it is.
	 */
	public void hideChildren(CFTreeItem item)
	{
		if(item.m_exploded)
		{
			item.m_exploded = false;
			Enumeration e = item.children();
			CFTreeItem child;
			while(e.hasMoreElements())
			{
				child = (CFTreeItem)e.nextElement();
				hideChildren(child);
			}
		}
		else
		{
			return;	// Already compressed and hierarchy hidden.
		}
	}

	/**
	 * Builds the scroll group at x,y with the view's current size and makes this view its content.
	 * It then creates the empty item tables and the hidden root, and loads eight default image
	 * pairs into slots 0 to 15, in the order the image constants expect.
	 */
	private void init(int x, int y)
	{
		m_scrollGroup = new ScrollGroup( x, y, this.width(), this.height());
		m_scrollGroup.setContentView(this);
		m_scrollGroup.setBackgroundColor(Color.white);
		
		m_allItems = new Vector();
		m_bitmapHash = new Hashtable();

		m_rootItem = new CFTreeItem(this, "");
		m_scrollGroup.setBorder(new EmptyBorder());
		// The row height must be set before any layout, drawing or hit-testing walk.
		m_yIncrement = CFTreeItem.ITEM_HEIGHT;
		// Load default bitmaps
		Application.application();

		m_bitmaps = new Vector();
		m_bitmaps.addElement(Bitmap.bitmapNamed("FolderClosed.gif"));
		m_bitmaps.addElement(Bitmap.bitmapNamed("FolderOpen.gif"));
		m_bitmaps.addElement(Bitmap.bitmapNamed("Computer.gif",false));
		// Repeats the last bitmap so the open slot of this pair shares the closed image.
		m_bitmaps.addElement(m_bitmaps.lastElement());
		m_bitmaps.addElement(Bitmap.bitmapNamed("Floppy.gif",false));
		m_bitmaps.addElement(m_bitmaps.lastElement());
		m_bitmaps.addElement(Bitmap.bitmapNamed("HardDrive.gif",false));
		m_bitmaps.addElement(m_bitmaps.lastElement());
		m_bitmaps.addElement(Bitmap.bitmapNamed("NetworkDrive.gif",false));
		m_bitmaps.addElement(m_bitmaps.lastElement());
		m_bitmaps.addElement(Bitmap.bitmapNamed("CDDrive.gif",false));
		m_bitmaps.addElement(m_bitmaps.lastElement());
		m_bitmaps.addElement(Bitmap.bitmapNamed("Document.gif",false));
		m_bitmaps.addElement(m_bitmaps.lastElement());
		m_bitmaps.addElement(Bitmap.bitmapNamed("Elements.gif",false));
		m_bitmaps.addElement(m_bitmaps.lastElement());

		View view = m_scrollGroup.scrollView();
		m_font = null;
		Font.defaultFont();
		view.setBuffered(true);
	}
	
	public void populateChildren(CFTreeItem parent)
	{
		
	}
	
	/**
	 * Like currentPath, but builds the path with getCompletePath.
	 */
	public String currentCompletePath(String delimiter)
	{
		String s = "";
		if(m_selectedItem != null)
			s = m_selectedItem.getCompletePath(delimiter);
		return s;
	}
}
