package cydarex.controls;

import cydarex.util.netHelpers;

import java.util.StringTokenizer;

import netscape.application.AWTCompatibility;
import netscape.application.Application;
import netscape.application.Color;
import netscape.application.ExternalWindow;
import netscape.application.Font;
import netscape.application.RootView;
import netscape.application.Size;
import netscape.util.Vector;

public class cftreeform extends Application
{
  private CFTree m_tree;
  private String m_separator;
  private boolean m_includeroot;
  static final int maxlevels = 20;
  static final int NIMAGES=8;
	
  public cftreeform(){m_includeroot = false;}

	
  public static void main(String argv[]) 
  {
    cftreeform application = new cftreeform();

    ExternalWindow mainWindow = new ExternalWindow();
    application.setMainRootView( mainWindow.rootView() );

    Size size = mainWindow.windowSizeForContentSize(320, 200);
    mainWindow.sizeTo(size.width, size.height );
    mainWindow.show();
		
    application.run();
		
    System.exit(0);
  }
		
  public void init()
  {
    int style, size, i, nlevels, it;
    int useFont = 0;
    int startHidden;
    boolean useCustomImage;
    String imageUrl, imageText;
    Vector hiddenItems = new Vector();
    StringTokenizer ts, tsitems;
    String filltext, levelstring, displaystring, imagestring;
    String actionstring,targetstring, hiddenstring;
    String im[] = new String[NIMAGES];
    int item[] = new int[maxlevels];

    super.init();

    RootView rootView = mainRootView();

    Font font = Font.defaultFont();
    style = 0;
	
    im [0] = "folder";
    im [1] = "computer";
    im [2] = "floppy";
    im [3] = "fixed";
    im [4] = "remote";
    im [5] = "cd";
    im [6] = "document";
    im [7] = "element";
	
    String treeString = parameterNamed("treeitems");
    String borderString = parameterNamed("border");
    String vScrollString = parameterNamed("vscroll");
    String hScrollString = parameterNamed("hscroll");
    String showLinksString = parameterNamed("showlinks");
    String fontNamestring = parameterNamed("font");
    String fontSizestring = parameterNamed("fontsize");
    String fontWeightstring = parameterNamed("fontweight");
    String rootstring = parameterNamed("root");
    String appendKeyString = parameterNamed("appendkey");
	
    m_separator = parameterNamed("separator");
    if ( m_separator == null ) m_separator = "\\";
		

    rootView.setColor( Color.white );

    //-------- Parse Font Info ------------//
    String fontname;
    if ( fontNamestring == null )
      fontname = font.name();
    else
    {
      fontname = fontNamestring;
      useFont=1;
    }
	  
    if ( fontSizestring == null )
      size = font.size();
    else	  
    {
      size = Integer.parseInt(fontSizestring);
      useFont=1;
    }

    if ( fontWeightstring == null )
      style = font.style();
    else
    {
      if (fontWeightstring.indexOf("BOLD")>=0) style++;
      if (fontWeightstring.indexOf("ITALIC")>=0) style+=2;
      useFont=1;
    }	  

    if ( rootstring != null && rootstring.compareTo("Y")==0 )
      m_includeroot = true;
    
    /* create the tree */
    
    m_tree = new CFTree(0,0, rootView.width(), rootView.height(), rootView );

    if ( useFont != 0 )
      m_tree.setFont( Font.fontNamed( fontname, style, size ) );

    if ( borderString == null || borderString.compareTo("no") != 0 )
      m_tree.setBorder(true);

    if ( vScrollString == null || vScrollString.compareTo("no") != 0 )
      m_tree.setVScroll(true);

    if ( showLinksString != null && showLinksString.compareTo("no")==0 )
      m_tree.showURLs(false);

    if ( appendKeyString != null && appendKeyString.compareTo("N")==0 )
      m_tree.appendKeys(false);

    if ( hScrollString == null || hScrollString.compareTo("no") != 0 )
      m_tree.setHScroll (true);

    /* add the tree items */
    /* items are separated by \2, their fields by \1; \3 marks an empty field */
    if ( treeString != null )
    {
      filltext = netHelpers.URLDecode(treeString);

      tsitems = new StringTokenizer(filltext, "\2");
      
      int nitem=-1;

      imagestring = null;
      
      while ( tsitems.hasMoreTokens() )
      {
	String onelevel = tsitems.nextToken();
	ts = new StringTokenizer(onelevel, "\1");
	useCustomImage = false;
	imageUrl = null;
	it = 0;
	
	if ( ts.hasMoreTokens() )
	  levelstring = ts.nextToken();
	else
	  levelstring = "-1";
	
	nlevels = Integer.parseInt(levelstring);

	if (ts.hasMoreTokens() )
	  displaystring = ts.nextToken();
	else
	  displaystring="";
	
	/* a missing or empty text field falls back to the display string */
	if ( ts.hasMoreTokens() )
	{
	  filltext = ts.nextToken();
	  if ( filltext.compareTo("\u0003") == 0 )
	    filltext = displaystring;
	}
	else
	  filltext = displaystring;
	
	if (ts.hasMoreTokens() )
	{
	  imagestring = ts.nextToken();
	  it =0;
	  useCustomImage = true;
	  if ( imagestring.compareTo("\u0003") == 0 )
	  {
	    useCustomImage = false;
	  }
	  else
	  {
	    imageUrl = imagestring;
	    
	    if (imageUrl.indexOf('.') != -1 || imageUrl.indexOf(':') != -1 ||
		imageUrl.indexOf('\\')!=-1|| imageUrl.indexOf('/')!=-1)
	    {
	      ;
	    }
	    else
	    {
	      for (i=0; i < NIMAGES; i++ )
	      {
		if (imageUrl.equalsIgnoreCase( im[i] ))
		{
		  it = 2*i; useCustomImage = false; break;
		}
	      }
	    }
	  }
	}

	if (ts.hasMoreTokens() )
	{
          imageText = ts.nextToken();
          if (imageText.compareTo("\u0003") == 0) imageText = null;
	}
	else imageText = null;
	
	if (ts.hasMoreTokens() )
	{
	  actionstring = ts.nextToken();

	  if (ts.hasMoreTokens() )
	    targetstring = ts.nextToken();
	  else targetstring = "";
	  
	  if ( actionstring.compareTo("\u0003") == 0 )
	  {
	    actionstring = null;
	    targetstring = null;
	  }
	  else
	  {
	    if (targetstring.compareTo("\u0003")==0)
	      targetstring = "";
	  }
	}
	else
	{
	  actionstring = null;
	  targetstring = null;
	}
	  
	startHidden = 0;
	if ( ts.hasMoreTokens() )
	{
	  hiddenstring = ts.nextToken();
	  if ( hiddenstring.compareTo("H") == 0 )
	    startHidden = 1;
	}

	if ( nlevels > (maxlevels-2) )
	  nlevels = maxlevels-2;
	if ( nlevels > nitem+1 )
	  nlevels = nitem+1;
	
	if (nlevels==-1)
	{
	  item[0] = m_tree.addItem ( filltext, displaystring,
				     nlevels, it);
	  
	  if ( startHidden != 0 )
	    hiddenItems.addElement( new Integer (item[0]) );
	}
	else
	{
	  item[nlevels+1] = m_tree.addItem (filltext, displaystring, item[nlevels], it);
	  if ( startHidden != 0 )
	    hiddenItems.addElement( new Integer (item[nlevels+1]) );
	}

	if ( useCustomImage )
	  m_tree.setItemImageURL( item[nlevels+1], imageUrl,
				  (imageText==null)?imageUrl:imageText );

	if ( actionstring != null )
	{
          m_tree.setItemURL( item[nlevels+1], actionstring, targetstring, false );
	}
	
	nitem = nlevels;
      }
    }

    //
    // Collapse the items that were marked as initially hidden.
    //
    
    int nHiddenItems = hiddenItems.size();
    
    if ( nHiddenItems > 0 )
      for ( i = 0 ; i < nHiddenItems ; i++ )
      {
	CFTreeItem oitem = m_tree.itemAt( (Integer)hiddenItems.elementAt(i) );
	m_tree.hideChildren( oitem );
      }

    CFTreeFormApplet applet = (CFTreeFormApplet) AWTCompatibility.awtApplet();
    if ( applet == null ) return;  // running on its own, from main
    applet.m_treeControl = this;
    applet.showStatus("");
  }
  
  /**
   * Get the path to the current node of the tree
   */
  public String cf_getPath()
  {
    if ( m_includeroot )
      return m_tree.currentCompletePath(m_separator);
    else
      return m_tree.currentPath(m_separator);
  }
  
  /**
   * Get the currently selected node of the tree
   */

  public String cf_getNode()
  {	
    return m_tree.currentItem();
  }
	
}
