package cydarex.cfide;

import netscape.application.Application;
import netscape.application.Color;
import netscape.application.RootView;
import netscape.application.View;

/**
 * <code>CFNavigation</code> is the application that shows a server directory tree.
 */

public class CFNavigation extends Application {

	// Public constants (for tree branch consistency)
	public static final int		STANDARD_X_MARGIN = 5;
	/**
	 * These margins are shared so every tree branch uses the same spacing.
	 */
	public static final int		STANDARD_Y_MARGIN = 5;

	// Name of the passkey parameter
    static final String PASS_PARAM = "passkey";

	// Application control
	private CFDirectoryTree	m_cfTree;

	// Application instances
	private CFNetRouter m_cfRouter;

    public void init()
    {
		super.init();

        // Get the passkey from the parameter list
        String strPassKey = parameterNamed(PASS_PARAM);
        // A missing passkey becomes "", so the router never gets null.
        if (strPassKey == null)
            strPassKey = "";

	// Create a NetRouter RPC Object
		// It's only necessary to have one of these per applet
		m_cfRouter = new CFNetRouter("", strPassKey);

		// Get the Root view of the Application
		// It will house the components
		RootView rootView = mainRootView();
		rootView.setColor(Color.lightGray);

		// Add our tree to the view
		// The variable parentView transfers between components as a handle
		View parentView = rootView;
		// The tree takes the root view's full size as it is at init time.
		int treeHeight = rootView.height();

		// Allow the tree to occupy the entire view initially
		int treeWidth = rootView.width();

		// Create a directory browser
		m_cfTree = new CFDirectoryTree (m_cfRouter, this, 0, 0, treeWidth, treeHeight, parentView, false);

	}

}  // End of CFNavigation class
