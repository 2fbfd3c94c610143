/*
 * Opens the navigation page's applet in the viewer against a temporary folder tree named by the
 * rds.root system property. It presses tree rows at fixed pixel positions, then checks the
 * selected path, the captions present and the error alert shown. The second test edits the served
 * page so that the applet runs without the UNIX setting and starts from a drive path.
 */
import static org.junit.Assert.*;

import cydarex.cfide.CFNavigationApplet;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Label;
import java.io.File;
import java.nio.file.Files;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class NavigationTest {
    private static File root;

    /** The folder that the RDS stand-in browses: docs/, src/main/webapp/{a.html, b.txt, sub/}, src/other/. */
    @BeforeClass
    public static void serveAFolder() throws Exception {
        // A fresh temporary folder for each run, so the tree holds only the entries made below.
        root = Files.createTempDirectory("rds").toFile();
        new File(root, "docs").mkdir();
        new File(root, "src/main/webapp/sub").mkdirs();
        new File(root, "src/other").mkdir();
        new File(root, "src/main/webapp/a.html").createNewFile();
        new File(root, "src/main/webapp/b.txt").createNewFile();
        System.setProperty("rds.root", root.getPath());
    }

    @AfterClass
    public static void stopServing() {
        // Cleared so that later tests are not served this folder.
        System.clearProperty("rds.root");
    }

    @Test
    public void browsesTheServerFoldersFromTheDefaultPath() throws Exception {
        // rows: http://localhost, docs, src, main, webapp (selected), other
        CFNavigationApplet browser = (CFNavigationApplet) AppletTesting.open(AppletTesting.page("navigation.html"));
        // currentPath joins the selected row's path with the given separator.
        assertEquals("/src/main/webapp", browser.currentPath("/"));
        assertNull(browser.m_treeControl.getItemForCaption("a.html"));

        // The press positions assume rows 16 pixels apart from the first at y 10: docs at 26,
        // webapp at 74, and after expanding, sub at 90 and a.html at 106.
        AppletTesting.press(browser, 58, 74);           // expand webapp: sub, a.html
        assertNotNull(browser.m_treeControl.getItemForCaption("sub"));
        assertNull("only the wanted extensions", browser.m_treeControl.getItemForCaption("b.txt"));
        AppletTesting.press(browser, 106, 106);
        assertEquals("/src/main/webapp/a.html", browser.currentPath("/"));

        // docs is removed after the tree was built, so its row is still shown but expanding it
        // reaches a folder that is gone.
        new File(root, "docs").delete();
        AppletTesting.press(browser, 26, 26);           // expand docs, which is gone
        assertEquals("The directory /docs does not exist.", alert("Server Access Error"));
        // The wait cursor set for the request must be cleared on the error path too.
        assertEquals("no wait cursor after the error", Cursor.DEFAULT_CURSOR, browser.getComponent(0).getCursor().getType());
    }

    @Test
    public void withoutUnixItListsTheVolumes() throws Exception {
        // The OS parameter is removed and the start path is replaced with a drive path, so the
        // tree starts at the volumes.
        CFNavigationApplet browser = (CFNavigationApplet) AppletTesting.open(AppletTesting.page("navigation.html",
            "<param name=\"OS\" value=\"UNIX\">", "", "value=\"/src/main/webapp\"", "value=\"C:\\src\\main\""));
        assertEquals("C:\\src\\main", browser.currentPath("\\"));
        // Row 1, just below the root row, is expected to be the drive C:.
        assertEquals("C:", browser.m_treeControl.itemAt(1).m_internalCaption);
        assertNotNull(browser.m_treeControl.getItemForCaption("other"));
    }

    /**
     * Closes the first visible frame with the given title and returns its first label's text, or
     * null when no such frame is shown.
     */
    private static String alert(String title) {
        for (Frame frame : Frame.getFrames())
            if (frame.isVisible() && frame.getTitle().equals(title)) {
                frame.dispose();
                return AppletTesting.components(frame, Label.class).get(0).getText();
            }
        return null;
    }
}
