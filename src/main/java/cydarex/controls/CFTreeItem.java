/*
 * Keeps one tree node's captions, children, expansion and selection, and draws and hit-tests it
 * for CFTree. setExtents places the +/- box, picture and caption by level and row, and widens the
 * tree's extents. draw calls it, then collects items with children into hotBoxes. wasClicked reads
 * those rectangles, so it must follow a draw; it stores the part hit for clickedState. Children
 * flagged by setHasChildren are loaded through the tree on first expand, and select opens an
 * item's URL through the applet's context.
 */
package cydarex.controls;

import java.applet.Applet;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.StringTokenizer;

import netscape.application.AWTCompatibility;
import netscape.application.Color;
import netscape.application.FontMetrics;
import netscape.application.Graphics;
import netscape.application.MouseEvent;
import netscape.application.Rect;
import netscape.util.Enumeration;
import netscape.util.Vector;

/**
 * One node of a CFTree: a caption shown with its picture, indented by its level,
 * with a +/- box when it has children.
 */
public class CFTreeItem
{
	public static final int		ITEM_HEIGHT = 16;	// the tree's row height
	/**
	 * Pixels that each level moves the box, picture and caption to the right.
	 */
	public static final int		INDENT = 16;
	/**
	 * Left margin at level 0, also the padding added past the caption when the tree's width is
	 * reported.
	 */
	public static final int		MARGIN = 4;

	public String		m_caption;			// shown
	public String		m_internalCaption;	// the value of the item
	/**
	 * Starts expanded; setHasChildren collapses it so that the first explode loads the children.
	 */
	public boolean		m_exploded = true;
	public boolean		m_selected = false;
	/**
	 * draw shows this bitmap, or the next index while the item is expanded with children.
	 */
	public int			m_imageIndex = CFTree.folderImage;

	private CFTree		m_tree;
	private CFTreeItem	m_parent = null;
	private Vector		m_children = new Vector();
	private boolean		m_hasChildren = false;	// children not loaded yet
	private String		m_url = null;
	private String		m_target = null;
	private boolean		m_selectable = true;
	/**
	 * 0 when the last wasClicked hit nothing, else 1 to 3 as wasClicked lists.
	 */
	private int			m_clickedState = 0;
	/**
	 * Null until setExtents runs; wasClicked and drawHotBox read them.
	 */
	private Rect		m_boxRect, m_imageRect, m_captionRect;

	public CFTreeItem(CFTree tree, String caption)
	{
		this(tree, caption, caption);
	}

	public CFTreeItem(CFTree tree, String caption, String internalCaption)
	{
		m_tree = tree;
		m_caption = caption;
		m_internalCaption = internalCaption;
	}

	/**
	 * The child's parent is not set here; getPath and getCompletePath also need setParent on the
	 * child.
	 */
	public void addChild(CFTreeItem child)
	{
		m_children.addElement(child);
	}

	public void setParent(CFTreeItem parent)
	{
		m_parent = parent;
	}

	public Enumeration children()
	{
		return m_children.elements();
	}

	/* Marks the item as having children that populateChildren loads when it is expanded */
	public void setHasChildren()
	{
		m_hasChildren = true;
		m_exploded = false;
	}

	private boolean hasChildren()
	{
		return m_hasChildren || !m_children.isEmpty();
	}

	public void setExtents(FontMetrics fm, int yPos, int level)
	{
		// At level 2, x is 36: the box spans 36 to 45, the picture starts at 48 and the caption at
		// 66, as wide as its text plus 4.
		int x = MARGIN + level * INDENT;
		m_boxRect = new Rect(x, yPos + 3, 9, 9);
		m_imageRect = new Rect(x + 12, yPos, 16, ITEM_HEIGHT);
		m_captionRect = new Rect(x + 30, yPos, fm.stringWidth(m_caption) + 4, ITEM_HEIGHT);
		m_tree.setExtents(m_captionRect.x + m_captionRect.width + MARGIN, yPos + ITEM_HEIGHT);
	}

	public void draw(Graphics g, FontMetrics fm, int yPos, int level, Vector hotBoxes, boolean offScreen)
	{
		// An offScreen item still gets its rectangles and widens the tree's extents, but is
		// neither painted nor added to hotBoxes.
		setExtents(fm, yPos, level);
		if (offScreen)
			return;
		if (hasChildren())
			hotBoxes.addElement(this);

		g.setColor(Color.gray);
		// Gray connector at mid-row, from the box's centre to the picture.
		g.drawLine(m_boxRect.x + 4, yPos + 7, m_imageRect.x - 1, yPos + 7);
		g.drawBitmapAt(m_tree.bitmap(m_imageIndex + ((m_exploded && hasChildren()) ? 1 : 0)),
					   m_imageRect.x, m_imageRect.y);

		boolean link = (m_url != null && m_tree.m_showURLs);
		// Centres the text in the row: with an ascent of 12 the baseline is yPos + 13.
		int baseline = yPos + (ITEM_HEIGHT + fm.ascent()) / 2 - 1;
		if (m_selected)
		{
			g.setColor(Color.blue);
			g.fillRect(m_captionRect);
			g.setColor(Color.white);
		}
		else
			g.setColor(link ? Color.blue : Color.black);
		g.drawString(m_caption, m_captionRect.x + 2, baseline);
		if (link)
			g.drawLine(m_captionRect.x + 2, baseline + 1, m_captionRect.x + m_captionRect.width - 2, baseline + 1);
	}

	/* Draws the +/- box that expands and collapses the item */
	public void drawHotBox(Graphics g, FontMetrics fm)
	{
		int x = m_boxRect.x, y = m_boxRect.y;
		g.setColor(Color.white);
		g.fillRect(m_boxRect);
		g.setColor(Color.gray);
		g.drawRect(x, y, m_boxRect.width, m_boxRect.height);
		g.setColor(Color.black);
		g.drawLine(x + 2, y + 4, x + 6, y + 4);
		if (!m_exploded)
			g.drawLine(x + 4, y + 2, x + 4, y + 6);
	}

	/* 1: the +/- box, 2: the picture, 3: the caption */
	public boolean wasClicked(MouseEvent e)
	{
		m_clickedState = 0;
		// The box is tested only for an item with children.
		if (hasChildren() && m_boxRect.contains(e.x, e.y))
			m_clickedState = 1;
		else if (m_imageRect.contains(e.x, e.y))
			m_clickedState = 2;
		else if (m_captionRect.contains(e.x, e.y))
			m_clickedState = 3;
		return m_clickedState != 0;
	}

	public int clickedState()
	{
		return m_clickedState;
	}

	public void explode()
	{
		// Children are loaded only while the item is still collapsed, flagged and empty, so
		// populateChildren runs once, before the toggle marks the item expanded.
		if (!m_exploded && m_hasChildren && m_children.isEmpty())
			m_tree.populateChildren(this);
		m_exploded = !m_exploded;
	}

	public void setURL(String url, String target, boolean selectable)
	{
		m_url = url;
		m_target = target;
		m_selectable = selectable;
	}

	/* Selecting an item with a URL opens it; it stays selected only when selectable */
	public void select(boolean flag)
	{
		if (flag && m_url != null)
		{
			String url = m_url;
			// 'a.cfm' becomes 'a.cfm?CFTREEITEMKEY=v' and 'a.cfm?x=1' becomes
			// 'a.cfm?x=1&CFTREEITEMKEY=v', where v is the encoded value.
			if (m_tree.m_appendKeys)
				url += (url.indexOf('?') >= 0 ? "&" : "?") + "CFTREEITEMKEY=" + URLEncoder.encode(m_internalCaption);
			try
			{
				Applet applet = AWTCompatibility.awtApplet();
				// A relative URL is resolved against the page; an empty or null target replaces
				// the page being viewed.
				URL lurl = new URL(applet.getDocumentBase(), url);
				if (m_target == null || m_target.length() == 0)
					applet.getAppletContext().showDocument(lurl);
				else
					applet.getAppletContext().showDocument(lurl, m_target);
			}
			catch (MalformedURLException e)
			{
				System.out.println("CFTree: Malformed URL " + url);
			}
			// Even after a malformed URL, the item ends selected only if it was made selectable.
			m_selected = m_selectable;
		}
		else
			m_selected = flag;
	}

	/* The values from the top down, without the top item */
	public String getPath(String delimiter)
	{
		if (m_parent == null)
			return "";
		String path = m_parent.getPath(delimiter);
		// With top R, child A and grandchild B, B's path with '/' is 'A/B' and its complete path
		// is 'R/A/B'.
		return (path.length() == 0) ? m_internalCaption : path + delimiter + m_internalCaption;
	}

	/* The values from the top down, with the top item */
	public String getCompletePath(String delimiter)
	{
		if (m_parent == null)
			return m_internalCaption;
		return m_parent.getCompletePath(delimiter) + delimiter + m_internalCaption;
	}

	/* Expands the items along the path below this one and selects the last */
	public void setDefaultPath(String path, String separator)
	{
		CFTreeItem item = this;
		StringTokenizer st = new StringTokenizer(path, separator);
		while (st.hasMoreTokens())
		{
			String value = st.nextToken();
			// Collapsed items on the way are expanded, which loads their children if needed.
			if (!item.m_exploded)
				item.explode();
			CFTreeItem found = null;
			Enumeration e = item.children();
			while (e.hasMoreElements() && found == null)
			{
				CFTreeItem child = (CFTreeItem)e.nextElement();
				// Values match case-insensitively; the first value with no matching child ends the
				// walk.
				if (child.m_internalCaption.equalsIgnoreCase(value))
					found = child;
			}
			if (found == null)
				break;
			item = found;
		}
		// The deepest item reached is selected, or none if the first value matched nothing.
		if (item != this)
			m_tree.selectItem(item);
	}

	public String toString()
	{
		return m_caption;
	}
}
