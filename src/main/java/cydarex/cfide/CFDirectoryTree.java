package cydarex.cfide;

import cydarex.controls.CFTree;
import cydarex.controls.CFTreeItem;

import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

import netscape.application.AWTCompatibility;
import netscape.application.Alert;
import netscape.application.Application;
import netscape.application.Target;
import netscape.application.View;
import netscape.util.Enumeration;
import netscape.util.Vector;

/**
 * <code>CFDirectoryTree</code> is a control for browsing directories on the server.
 */

public class CFDirectoryTree extends CFTree implements Target {

	/**
	 * This is public because CFNavigationApplet.currentPath reads it to decide whether to prepend
	 * "/".
	 */
	public boolean m_isUNIX = false;

	private boolean			m_showFiles = false;

	// Our NetRouter object reference
	private CFNetRouter	m_cfRouter;

	// extensions we want to use
	private Hashtable   m_hashExtensions;

	// Get the starting path for the initial view (empty on Windows, '/' on UNIX)
	private String m_initialRoot = "";
	/**
	 * Root and mask for the first BrowseDir call: both empty on Windows, "/" and "*" on UNIX.
	 */
	private String m_initialMask = "";

	// filemask - UNIX uses '*' instead
	private String m_mask = "*.*";
	// local override used for handling server/UNIX differences
	private String m_separator = "\\";

	  /*--------------------------------------------------------------*/
	 /* We don't handle doubleClicked here                           */
	/*--------------------------------------------------------------*/
	public void doubleClicked (CFTreeItem currentItem)
	{
		// Ignored
	}

	  /*------------------------------------------------------------------*/
	 /* Create Tree from known items.                                    */
	/*------------------------------------------------------------------*/
	public CFDirectoryTree(CFNetRouter cfRouter, Application application, int x, int y, int width, int height, View parentView, boolean mainTree)
	{
		  /*--------------------------------------------------------------------------*/
		 /* We call the superclass constructor for the basic framework of the Tree	 */
		/* We're ready to load the tree after this											 */
		/*--------------------------------------------------------------------------*/
		super (x, y, width, height, parentView);

		Application app = Application.application();
		// The hosting applet must be a CFNavigationApplet, or this cast throws. Registering the
		// tree here lets the applet's currentPath reach it.
		CFNavigationApplet applet = (CFNavigationApplet)(AWTCompatibility.awtApplet());
		applet.m_treeControl = this;

		  /*------------------------------------------------------------*/
		 /* The default mask is *.* (include only files with extensions) */
		/* On UNIX we use all files * and the / separator               */
		/*-----------------------------------------------------------------*/
		
		/* set UNIX specific items */
		String whatOS = app.parameterNamed("OS");
		// OS is compared case-insensitively, and any value other than UNIX keeps the Windows
		// defaults.
		if ((whatOS != null) && (whatOS.equalsIgnoreCase ("UNIX"))) {
			m_isUNIX = true;
			m_mask = "*";
			m_separator = "/";
			m_initialRoot = "/";
			m_initialMask = "*";
		}

		boolean val = true;
		String sVal = app.parameterNamed("VSCROLL");
		// Scrolling and the border default to on; only "no", in any case, turns one off.
		if (sVal != null && sVal.equalsIgnoreCase("no"))
		      val = false;

		setVScroll(val);

		boolean hval = true;
		String sHVal = app.parameterNamed("HSCROLL");
		if (sHVal != null && sHVal.equalsIgnoreCase("no"))
		    hval = false;
		setHScroll(hval);

		boolean bVal = true;
		String sBVal = app.parameterNamed("BORDER");
		if (sBVal != null && sBVal.equalsIgnoreCase("no"))
		    bVal = false;
		setBorder(bVal);

		// Store our NetRouter object reference
		m_cfRouter = cfRouter;
		// m_cfRouter must be set before this, because the deferred initialLoad calls it.
		init();
	}


	public void performCommand (String command, Object anObject)
	{
		// Only INITIAL_LOAD is handled; other commands are ignored.
		if (command.equals("INITIAL_LOAD")) {
			initialLoad();
			draw ();
		}
	}

	public void init ()
	{
		Application currentApp = Application.application();
		// The load is queued to run after construction, so the tree is on screen before the
		// blocking RPC starts.
		currentApp.performCommandLater(this, "INITIAL_LOAD", this);
	}


	private void initialLoad ()
	{
		String	strCaption = null;

		View rv = rootView();

		// Force the cursor to wait while we do this
		rv.setOverrideCursor (3);

		// Add an artificial "Root" branch
		int rootIndex = addItem ("Retrieving initial directories . . .", -1, computerImage);

		// The placeholder root is drawn before the blocking call so the user sees its text while
		// waiting.
		draw();

		Application currentApplication = Application.application();

		try
		{
			// No drawing until we get the results back
			disableDrawing();

			// Retrieve the list of directories
				// Execute an RPC call we log in
				// This returns a Vector of Dir list/properties
				Vector vectResults = m_cfRouter.callRPC ("BrowseDir", m_initialRoot, m_initialMask);

				// Show files by default
				m_showFiles = true;
				String showFiles = currentApplication.parameterNamed("ShowFiles");

				if ((showFiles != null) && (showFiles.equalsIgnoreCase ("no")))
					m_showFiles = false;

				// Default file extension to work with
				if (m_showFiles) {

					// Create a set of valid extensions
					m_hashExtensions = new Hashtable ();
						String strExtensions = currentApplication.parameterNamed("Extensions");
				
						// The parameter overrides the default list of extensions
						if (strExtensions != null) {
							// Entries are split on spaces and commas and keyed in lower case, so
							// they need the leading dot, as in ".cfm, .htm". A value made only of
							// separators leaves the table empty, which populateChildrenDisplay
							// treats as "show all files".
							StringTokenizer st = new StringTokenizer (strExtensions, " ,");
							while (st.hasMoreTokens()) {
								String strToken = st.nextToken();
								m_hashExtensions.put (strToken.toLowerCase(), strToken);
							}
						}
						else {
							// The default list of extensions
							m_hashExtensions.put (".htm", ".htm");
							m_hashExtensions.put (".html", ".html");
							m_hashExtensions.put (".cfm", ".cfm");
							m_hashExtensions.put (".dbm", ".dbm");
						}
				}

				// We may want a custom caption overriding the default
				// This could allow for a CFTree to be impersonating another server
				strCaption = currentApplication.parameterNamed("ServerCaption");

				if (strCaption == null) {
					// Overwrite root item to indicate the actual server in use
					URL urlOriginal = currentApplication.codeBase();

					// Use the host name of the code base
					String hostName = urlOriginal.getHost();
					// Without ServerCaption, the caption is built from the code base's host name.
					strCaption = "http://" + hostName;
				}

				// Set the caption of the root item
				CFTreeItem rootItem = itemAt(rootIndex);

				rootItem.m_caption = strCaption;

				// The Windows result is a flat list of triples: type, name and an ignored value.
				// The UNIX result uses five-value records.
				if (m_isUNIX == false) {
				// Create the children list from the entries in the vector
				Enumeration enumResults = vectResults.elements ();

				// Each pass reads three elements. A result whose length is not a multiple of three
				// throws NoSuchElementException.
				while (enumResults.hasMoreElements ()) {

					// Each volume has three entries: type, name and one ignored value

					// Use the volumetype to get the right image
					String strVolType =  (String) enumResults.nextElement();
					boolean bAddIt = true;

					// We'll add an image by volume type
					Integer objVolType = new Integer (strVolType);

					// Get the appropriate drive type
					int imgIndex = folderImage;
					// Volume types 0 to 6 choose the icon, and any other value keeps folderImage.
					// Network drives (4) are never added.
					switch (objVolType.intValue())	{
						case 0:
							// Unknown
							break;
						case 1:
							// No Root Dir
							break;
						case 2:
							// Removable
							imgIndex = floppyImage;
							break;
						case 3:
							// Hard Disk
							imgIndex = fixedImage;
							break;
						case 4:
							// Network Drive
							imgIndex = remoteImage;
							bAddIt = false;
							break;
						case 5:
							// CD Drive
							imgIndex = cdImage;
							break;
						case 6:
							// RAM Drive
							break;
					}

					// Get the name of the drive
					String strVolumeName = (String) enumResults.nextElement();

					// Add each volume with the icon for its drive type
					// Pull the first two characters out if we can
					if (bAddIt)	{
						// For example, a name "C:\" gives "C:". Names of two characters or fewer
						// are used whole.
						String strVolLetter = strVolumeName;
						if (strVolumeName.length() > 2)
							strVolLetter = strVolumeName.substring(0,2);

						int nIndex = addItem (strVolumeName, strVolLetter, rootIndex, imgIndex);

						// Volumes can be expanded
						CFTreeItem currentItem = itemAt(nIndex);
						// Marking the volume as having children lets it be expanded later without
						// listing it now.
						currentItem.setHasChildren();
					}

					// throw the third value away
					enumResults.nextElement();

				}

				}
				else {
				// Populate the root directory listing on UNIX
				populateChildrenDisplay(vectResults, rootIndex, false);
				}

				// Let's see if we've been passed a default path
				String defaultPath = currentApplication.parameterNamed("DefaultPath");
				if (defaultPath != null) {
					// The tree holds UNIX paths without the root "/", and populateChildren puts it
					// back before calling the server.
					if (m_isUNIX && defaultPath.startsWith("/"))
					{
						// if so, get rid of the first / since the first / in UNIX
						// refers to the root directory and there is no / as the root with UNIX RDS.
						defaultPath = defaultPath.substring(1);
					}
					rootItem.setDefaultPath(defaultPath, m_separator);
				}
		}

		catch (CFRPCParameterException exception)
		{
			// Run as an external thread so we don't disturb the drawing
	        	Alert.runAlertExternally (Alert.notificationImage(), "Logic Error", "RPC Parameter error in CFDirectoryTree", "OK", null, null);
		}
		catch (CFRPCServerException exception)
		{
			String	errorMessage = exception.errorMessage ();
	        	Alert.runAlertExternally (Alert.notificationImage(), "Server Error", errorMessage, "OK", null, null);
		}

		// This is reached on success and after either RPC exception, because neither catch
		// returns.
		reenableDrawing();

		rv.removeOverrideCursor();
		rv.updateCursor();

	        AWTCompatibility.awtApplet().showStatus ("");
	}


      /*---------------------------------------------------------*/
     /* Add children to the List when the user expands the Tree */
    /*----------------------------------------------------------*/
	public void populateChildren (CFTreeItem currentItem)
	{
		try
		{
			// Get the index of the expanded item
			int currentIndex = m_allItems.indexOf(currentItem);

			// Force the cursor to wait while we do this
			View rv = rootView();
			// The wait cursor is restored by populateChildrenDisplay on success, or by each catch
			// below on failure.
			rv.setOverrideCursor (3);

			// Retrieve the tree path for the passed node
			// Use the local separator.
			String currentPath = currentItem.getPath(m_separator);

			// Prepend / if we're on UNIX
			if (m_isUNIX) {
				// The server gets an absolute UNIX path, while tree paths omit the leading "/".
				currentPath = "/" + currentPath;
			}


			// Execute an RPC call we log in
			// This returns a Vector of Dir list/properties
			Vector vectResults = m_cfRouter.callRPC ("BrowseDir", currentPath, m_mask);

			// Create the children list from the entries in the vector
			populateChildrenDisplay(vectResults, currentIndex, true);
		} // end try to do populate children

		catch (CFRPCParameterException exception)
		{
			// Run as an external thread so we don't disturb the drawing
	        	Alert.runAlertExternally (Alert.notificationImage(), "Logic Error", "RPC Parameter error in CFDirectoryTree", "OK", null, null);
			rootView().removeOverrideCursor();
			rootView().updateCursor();
		}
		catch (CFRPCServerException exception)
		{
			rootView().removeOverrideCursor();
			rootView().updateCursor();
			// The Math.max below keeps short messages from producing a negative index: "ab" and
			// "x" both become "".
			String	errorMessage = exception.errorMessage ();
			// Drop the last two characters of the server message
			errorMessage = new String(errorMessage.substring(0, Math.max(0, errorMessage.length() - 2)));

			// Run as an external thread so we don't disturb the drawing
			Alert.runAlertExternally (Alert.notificationImage(), "Server Access Error", errorMessage, "OK", null, null);
		}
	}

	/**
	 * Splits the BrowseDir records into directories and files and adds all directories before any
	 * file. updateCursor is false when the caller restores the cursor itself, as initialLoad does.
	 */
	public void populateChildrenDisplay (Vector vectResults, int currentIndex, boolean updateCursor)
	{

		// Break out each item into dirs and files
		// We do it this way so that we can sort our UNIX output
		// and show directories first

		// Directories and files will initially have unordered entries

		// Each entry has DIR/FILE (D: or F:) followed by name then other props (ignored for now)
		String	strItemType = "";
		String	strItemName = "";

		// Put our results into 2 vectors - directories and files.
		Vector	vectDirectories = new Vector();
		Vector	vectFiles = new Vector();

		// Create the children list from the entries in the vector
		Enumeration enumResults = vectResults.elements ();

		// Get the values - each record has 5 values
		while (enumResults.hasMoreElements ()) {

			// First 2 items are Type and Name
			strItemType = (String)enumResults.nextElement ();
			// Each record has five values: type, name and three ignored properties. A result whose
			// length is not a multiple of five throws.
			strItemName = (String)enumResults.nextElement ();

			// Ignore the remaining three properties
			enumResults.nextElement ();
			enumResults.nextElement ();
			enumResults.nextElement ();

			// Only an exact "D:" counts as a directory; every other type is handled as a file.
			if (strItemType.compareTo ("D:") == 0) {
				vectDirectories.addElement (strItemName);
			}
			else {

				// These are files
				// Only add the files that we specify
				if (m_showFiles) {

					// Check if empty for all files
					if (m_hashExtensions.isEmpty())
						vectFiles.addElement (strItemName);
					else {
						// Get the extension from the file
						String strExtension = strItemName.toLowerCase();
						// The extension runs from the last dot, lower-cased: "Index.CFM" gives
						// ".cfm". Names with no dot are dropped unless the table is empty.
						int indLastPoint = strExtension.lastIndexOf(".");

						if ((indLastPoint >= 0) && (m_hashExtensions.containsKey(strExtension.substring(indLastPoint))))
							vectFiles.addElement (strItemName);
					}

				} // end if show files

			} // end else (it's a file)

		} // end for all directory values



		// If we're on UNIX, sort the directories and files first
		if (m_isUNIX)
		{
			// Sorting is done only on UNIX; Windows entries keep the server's order.
			if (!vectDirectories.isEmpty())
				vectDirectories.sortStrings (true, false);

			if (!vectFiles.isEmpty())
				vectFiles.sortStrings (true, false);
		}

		// Add all directories
		Enumeration enumDirectories = vectDirectories.elements ();
		while (enumDirectories.hasMoreElements ()) {

			// Get the directory name
			strItemName = (String)enumDirectories.nextElement ();

			// Add using the default image
			int nNewIndex = addItem (strItemName, currentIndex);
			CFTreeItem newItem = itemAt (nNewIndex);
	 		// Directories are expandable and fetch their children on demand; files are not.
	 		newItem.setHasChildren();

		} // end for all directories

		Enumeration enumFiles = vectFiles.elements();
		while (enumFiles.hasMoreElements ()) {

			// Get the file name
			strItemName = (String)enumFiles.nextElement ();

			// Add this as a "file" item
			addItem (strItemName, currentIndex, documentImage);
		} // end for all files

		// We're done - restore the cursor
		if (updateCursor)
		{
			View rv = rootView();
			rv.removeOverrideCursor();
			rv.updateCursor();
		}
	}

}  // End of CFDirectoryTree Class
