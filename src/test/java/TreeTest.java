/*
 * Drives the tree applet page with mouse presses at computed pixel positions and checks the form
 * answer, the node and the showDocument line that AppletTesting captures. The row, box and caption
 * helpers turn a row index and an indent level into the coordinates those presses use. The last
 * test runs cftreeform.main on its own thread and polls the open frames for its window.
 */
import static org.junit.Assert.*;

import cydarex.controls.CFTreeFormApplet;
import cydarex.controls.cftreeform;
import java.awt.Frame;
import java.awt.Scrollbar;
import org.junit.Test;

public class TreeTest {
    /** Rows are 16 high below the 2-pixel border; each level indents 16. */
    private static int row(int row) {
        // The added 8 aims at the middle of the row: row(5) = 2 + 80 + 8 = 90.
        return 2 + row * 16 + 8;
    }

    private static int box(int level) {
        // Gives an x inside the expand box of an item at that level: box(1) = 10 + 16 = 26.
        return 10 + level * 16;
    }

    private static int caption(int level) {
        // Gives an x on the caption, 32 to the right of the box: caption(2) = 42 + 32 = 74.
        return 42 + level * 16;
    }

    @Test
    public void treeExpandsSelectsOpensUrlsAndAnswersTheForm() throws Exception {
        // rows: Fruit, Apples, Gala (URL), Fuji, Pears (starts hidden: Bosc not shown)
        CFTreeFormApplet tree = (CFTreeFormApplet) AppletTesting.open(AppletTesting.page("tree.html"));
        assertEquals("", tree.cf_getTreeForm());
        // Bosc would sit on row 5, but Pears is still collapsed, so this press hits no item and
        // nothing is selected.
        AppletTesting.press(tree, caption(2), row(5));
        assertEquals("", tree.cf_getTreeForm());

        // Clears the captured output so that only the line printed by the next press is compared.
        AppletTesting.printed.reset();
        AppletTesting.press(tree, caption(2), row(2));
        assertEquals("showDocument http://localhost:80/apples.cfm?CFTREEITEMKEY=Gala _blank",
                     AppletTesting.printed.toString().trim());
        assertEquals("a URL item is not selectable", "", tree.cf_getTreeForm());

        // Expands Pears on row 4, which puts Bosc on row 5.
        AppletTesting.press(tree, box(1), row(4));
        AppletTesting.press(tree, caption(2), row(5));
        assertEquals("PATH=Pears\\Bosc; NODE=Bosc", tree.cf_getTreeForm());

        AppletTesting.press(tree, box(1), row(1));      // collapse Apples: Pears moves up to row 2
        AppletTesting.press(tree, caption(1), row(2));
        assertEquals("PATH=Pears; NODE=Pears", tree.cf_getTreeForm());
        assertEquals("Pears", tree.cf_getNode());
    }

    @Test
    public void anItemPastTheLevelLimitGoesOneLevelBelowThePreviousItem() throws Exception {
        // The replacement changes the level number given to Bosc; the same clicks as in the first
        // test must still find Bosc one level below Pears.
        CFTreeFormApplet tree = (CFTreeFormApplet) AppletTesting.open(AppletTesting.page("tree.html",
            "%021%01Bosc", "%0220%01Bosc"));
        AppletTesting.press(tree, box(1), row(4));
        AppletTesting.press(tree, caption(2), row(5));
        assertEquals("PATH=Pears\\Bosc; NODE=Bosc", tree.cf_getTreeForm());
    }

    @Test
    public void withRootThePathIncludesTheTopItem() throws Exception {
        // Turns root on and changes the path separator from a backslash to a slash.
        CFTreeFormApplet tree = (CFTreeFormApplet) AppletTesting.open(AppletTesting.page("tree.html",
            "name=\"root\" value=\"N\"", "name=\"root\" value=\"Y\"", "value=\"\\\"", "value=\"/\""));
        AppletTesting.press(tree, caption(1), row(1));
        assertEquals("PATH=Fruit/Apples; NODE=Apples", tree.cf_getTreeForm());
        AppletTesting.press(tree, caption(0), row(0));
        assertEquals("PATH=Fruit; NODE=Fruit", tree.cf_getTreeForm());
    }

    @Test
    public void mainOpensTheTreeInAWindowOfItsOwn() throws Exception {
        // A daemon thread, so a main that keeps running can neither hold up the test nor keep the
        // JVM alive.
        Thread main = new Thread(() -> cftreeform.main(new String[0]));
        main.setDaemon(true);
        main.start();
        // Polls up to 100 times, 50 ms apart, so the window has about five seconds to appear.
        for (int i = 0; i < 100 && findTreeWindow() == null; i++)
            Thread.sleep(50);
        Frame window = findTreeWindow();
        assertNotNull("a 320 wide window with the tree's scroll bars", window);
    }

    private static Frame findTreeWindow() {
        // The window is told apart from other frames by its 320-pixel width and its exactly two
        // scroll bars.
        for (Frame frame : Frame.getFrames())
            if (frame.isVisible() && frame.getWidth() == 320
                && AppletTesting.components(frame, Scrollbar.class).size() == 2)
                return frame;
        return null;
    }
}
