package cydarex.cfide;

import netscape.application.FoundationApplet;

/*
   CFNavigationApplet.java
   Netscape Application API version

   This Applet subclass launches the application by constructing
   the Application subclass.
*/

public class CFNavigationApplet extends FoundationApplet {

 	/* Reference to the primary application control */
	public CFDirectoryTree		m_treeControl = null;

	/* Public method for hooking in the dynamic loader */
	public Class classForName (String name) throws ClassNotFoundException
	{
		// Classes are resolved through Class.forName from this class.
		return Class.forName(name);
	}

	/* This is useful for Loading */
	public String currentPath(String separator)
	{
		// Returns the currently selected path on the tree.

		// It may be a file or a directory
		String currentPath = m_treeControl.currentPath(separator);
		// This restores the leading "/" that CFDirectoryTree keeps out of UNIX tree paths.
		// m_treeControl is null until the tree's constructor runs, so an earlier call throws.
		if (m_treeControl.m_isUNIX) {
			currentPath = "/" + currentPath;
		}
		return currentPath;
	}

}
