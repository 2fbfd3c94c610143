/*
 * Applet that exposes a tree control's path and node as strings. m_treeControl must be assigned
 * before any getter is called.
 */
package cydarex.controls;

import netscape.application.FoundationApplet;

public class CFTreeFormApplet extends FoundationApplet
{
	public cftreeform m_treeControl= null;
   
	public String cf_getNode()
	{
		return m_treeControl.cf_getNode();
	}
	
	public String cf_getTreeForm() 
	{
		// An empty path gives an empty result, so the node is appended only when a path exists,
		// giving "PATH=<path>; NODE=<node>".
		String treef = "PATH=" + m_treeControl.cf_getPath();
		if (treef.compareTo("PATH=") == 0)
			treef = "";
		else
			treef = treef + "; NODE=" + m_treeControl.cf_getNode();
		return treef;
	}
	
	public Class classForName(String name) throws ClassNotFoundException
	{
	    return Class.forName(name);
	}
	
   public String cf_getPath()
   {
        return m_treeControl.cf_getPath();
   }
}
