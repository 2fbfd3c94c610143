/*
 * Runs grid.html in the AppletViewer and drives the grid applet as a user would, with mouse
 * presses, typed text, button actions and scroll events sent on the AWT event queue. After each
 * step it checks what cf_getGridForm answers, or what the viewer printed for showDocument. open
 * rewrites texts of the page and sends the viewer's output into printed; settle lets queued events
 * finish after every action. close disposes each frame after a test, and tests also call it midway
 * to open a second page while printed keeps collecting.
 */
package cydarex.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.After;
import org.junit.Test;

/** grid.html in the applet viewer, driven as a user drives it; the viewer prints what showDocument opens. */
public class GridTest
{
	/**
	 * One buffer per test, filled by the viewer of every page the test opens, so a test that opens
	 * two pages sees both outputs.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * The leading part that each edit-mode answer starts with, placed in front of the row changes
	 * in the expected strings.
	 */
	private static final String DESC = edit("__CFGRID__EDIT__=4^ID|N^Name|Y^Price|Y^Site|Y^");

	/** the edit answer written with ^ for its row separator 1, | for its field separator 2, ~ for an empty field 3 */
	private static String edit(String s)
	{
		// Turns the readable markers into control characters, so "a|b" becomes a, \2, b.
		return s.replace('^', '\1').replace('|', '\2').replace('~', '\3');
	}

	/** grid.html with its texts replaced in pairs, opened in the viewer; images load from src/main/webapp. */
	private cfGridFormApplet open(String... replacements) throws Exception
	{
		String html = Files.readString(Path.of("src/main/webapp/grid.html"));
		// Replacements are taken in pairs: each text at an even index is replaced by the text
		// after it, so an odd count throws ArrayIndexOutOfBoundsException.
		for (int i=0; i<replacements.length; i+=2)
			html = html.replace(replacements[i], replacements[i+1]);
		// The page is written to a temporary folder, so a relative codebase of "." would not find
		// the applet; it is pointed at src/main/webapp as an absolute file URI.
		html = html.replace("codebase=\".\"", "codebase=\"" + new File("src/main/webapp").toURI() + "\"");
		Path page = Files.createTempFile("grid", ".html");
		Files.writeString(page, html);
		page.toFile().deleteOnExit();
		// AppletViewer is in the default package, which a class in a named package cannot import,
		// so it is reached by reflection.
		Class<?> viewer = Class.forName("AppletViewer");
		// A static field, so it is set with a null target; from here on the viewer writes into
		// this test's printed buffer.
		viewer.getField("out").set(null, new PrintStream(printed, true));
		Object shown = viewer.getMethod("show", URL.class).invoke(null, page.toUri().toURL());
		// The first applet of the shown page is the grid.
		cfGridFormApplet applet = (cfGridFormApplet) ((List<?>) viewer.getMethod("applets").invoke(shown)).get(0);
		settle();
		return applet;
	}

	private static void settle() throws Exception
	{
		// Three rounds of an empty invokeAndWait plus a short sleep let events that earlier events
		// posted, such as repaints, run before the test goes on.
		for (int i=0; i<3; i++)
		{
			EventQueue.invokeAndWait(() -> { });
			Thread.sleep(50);
		}
	}

	private static CFGRIDCanvas canvas(cfGridFormApplet applet)
	{
		return (CFGRIDCanvas) applet.Grid.getComponent(0);
	}

	/** a mouse press on the cell of a data row and visible column, as the user clicks it */
	private static void click(cfGridFormApplet applet, int row, int col) throws Exception
	{
		CFGRIDCanvas canvas = canvas(applet);
		// getEditSelectionRect gives the cell's bounds on the canvas; the press lands in its
		// centre.
		Rectangle r = canvas.getEditSelectionRect(row, col);
		press(canvas, r.x + r.width / 2, r.y + r.height / 2);
	}

	private static void press(Component c, int x, int y) throws Exception
	{
		Thread.sleep(320);	/* not a double click */
		// A single left-button press with a click count of 1 and no modifier keys.
		EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED,
			System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
		settle();
	}

	private static void type(cfGridFormApplet applet, String text) throws Exception
	{
		// Sets the text of every TextField on the canvas, which is the editor of the cell being
		// edited; if no cell is in edit, nothing is typed.
		for (Component c : canvas(applet).getComponents())
			if (c instanceof TextField)
				EventQueue.invokeAndWait(() -> ((TextField) c).setText(text));
	}

	private static void button(cfGridFormApplet applet, String title) throws Exception
	{
		// Each component of GridBar is cast to Button, so this helper needs a bar made only of
		// text buttons; the picture-button test presses the bar instead.
		for (Component c : applet.GridBar.getComponents())
			if (((Button) c).getLabel().equals(title))
				EventQueue.invokeAndWait(() -> c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, title)));
		settle();
	}

	/** the scroll bar's thumb dragged to value and let go */
	private static void scroll(java.awt.Scrollbar bar, int value) throws Exception
	{
		EventQueue.invokeAndWait(() -> {
			// Scrollbar.setValue does not notify listeners by itself, so an adjustment event is
			// dispatched as well, as if the thumb had been dragged there.
			bar.setValue(value);
			bar.dispatchEvent(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value));
		});
		settle();
	}

	private static String names(cfGridFormApplet applet)
	{
		String s = "";
		// Reads column 0 of each row, ending each name with ";".
		for (int i=0; i<applet.Grid.getRows(); i++)
			s += applet.Grid.getElement(i, 0) + ";";
		return s;
	}

	@After
	public void close()
	{
		// Disposes every frame the JVM has open, which closes the viewer windows of the pages this
		// test opened.
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	@Test
	public void pageShowsTheGridAndEachSelectionModeAnswersTheSelection() throws Exception
	{
		// Each replacement here swaps the one-letter mode in the page text away from E: first to
		// S, then to R and C below.
		cfGridFormApplet applet = open("%02E%02", "%02S%02");
		assertEquals("Web Site", canvas(applet).getColHeaderElement(2));
		assertEquals("ColdFusion Server;HomeSite;Generator;JRun;", names(applet));
		assertEquals("", applet.cf_getGridForm());
		click(applet, 1, 1);
		// In S mode a click answers only the clicked cell and its column.
		assertEquals("__CFGRID__COLUMN__=Price; __CFGRID__DATA__=89", applet.cf_getGridForm());
		click(applet, 2, 2);
		// The Site column is a link: clicking it opens that row's URL with the row's key appended.
		assertTrue(printed.toString().contains("showDocument http://www.macromedia.com/?CFGRIDKEY=3 _blank"));
		// y = 5 lands in the header row, five pixels inside the first visible column; pressing a
		// header leaves no selection.
		press(canvas(applet), canvas(applet).getEditSelectionRect(0, 0).x + 5, 5);	/* the Name header */
		assertEquals("", applet.cf_getGridForm());
		close();

		applet = open("%02E%02", "%02R%02");
		click(applet, 3, 1);
		// In R mode a click answers every column of the clicked row.
		assertEquals("__CFGRID__COLUMN__=ID; __CFGRID__DATA__=4; __CFGRID__COLUMN__=Name; __CFGRID__DATA__=JRun; "
			+ "__CFGRID__COLUMN__=Price; __CFGRID__DATA__=495; __CFGRID__COLUMN__=Site; __CFGRID__DATA__=http://www.livesoftware.com/",
			applet.cf_getGridForm());
		close();

		applet = open("%02E%02", "%02C%02");
		click(applet, 2, 0);
		// In C mode a click answers the whole column, its values joined with commas.
		assertEquals("__CFGRID__COLUMN__=Name; __CFGRID__DATA__=ColdFusion Server,HomeSite,Generator,JRun", applet.cf_getGridForm());
	}

	@Test
	public void editInsertDeleteAndSortAreAnswered() throws Exception
	{
		cfGridFormApplet applet = open();
		click(applet, 1, 0);
		type(applet, "HomeSite 4");
		click(applet, 2, 1);
		type(applet, "3100");
		button(applet, "Insert");
		type(applet, "Flash");
		click(applet, 4, 1);
		type(applet, "59");
		click(applet, 3, 0);
		button(applet, "Delete");
		click(applet, 0, 1);
		button(applet, "A - Z");
		// A - Z on the Price column orders the rows by price: Flash at 59, then HomeSite 4 at 89,
		// ColdFusion Server, and Generator at 3100.
		assertEquals("Flash;HomeSite 4;ColdFusion Server;Generator;", names(applet));
		click(applet, 0, 0);
		button(applet, "Z - A");
		assertEquals("HomeSite 4;Generator;Flash;ColdFusion Server;", names(applet));
		// The answer holds 4 changes, listed by kind as D, I, then U rather than in the order
		// made. The inserted row has an empty ID and ~ for its empty Site. Each U row gives its
		// key, then the new and old value of Name, Price and Site in turn, while the ID column,
		// marked N in DESC, is not paired.
		assertEquals(DESC + edit("4^D|4|JRun|495|http://www.livesoftware.com/^I||Flash|59|~"
			+ "^U|2|HomeSite 4|HomeSite|89|89|http://www.allaire.com/homesite/|http://www.allaire.com/homesite/"
			+ "^U|3|Generator|Generator|3100|2999|http://www.macromedia.com/|http://www.macromedia.com/"),
			applet.cf_getGridForm());
	}

	@Test
	public void linkOpensTheClickedRowsUrlInColumnAndRowModes() throws Exception
	{
		cfGridFormApplet applet = open("%02E%02", "%02C%02");
		click(applet, 1, 2);
		close();
		applet = open("%02E%02", "%02R%02");
		click(applet, 3, 2);
		// Both lines appear because printed kept the first page's output after close.
		assertEquals("showDocument http://www.allaire.com/homesite/?CFGRIDKEY=2 _blank\n"
			+ "showDocument http://www.livesoftware.com/?CFGRIDKEY=4 _blank\n", printed.toString());
	}

	@Test
	public void keyFollowsAQueryInTheRowsUrlWithAnAmpersand() throws Exception
	{
		// The row's URL already has a query, so the key is joined to it with & instead of ?.
		cfGridFormApplet applet = open("%02E%02", "%02S%02", "homesite/%01", "homesite/?lang=en%01");
		click(applet, 1, 2);
		assertEquals("showDocument http://www.allaire.com/homesite/?lang=en&CFGRIDKEY=2 _blank\n", printed.toString());
	}

	@Test
	public void numericSortPutsEmptyCellsFirst() throws Exception
	{
		// The replacements leave HomeSite's price empty and give JRun -5, so the ascending sort
		// below gives HomeSite, JRun, ColdFusion Server, Generator.
		cfGridFormApplet applet = open("%0289%02", "%02%03%02", "%02495%02", "%02-5%02");
		click(applet, 0, 1);
		button(applet, "A - Z");
		assertEquals("HomeSite;JRun;ColdFusion Server;Generator;", names(applet));
	}

	@Test
	public void headerTextsNotYetSetAreNull()
	{
		// A grid built directly, with both headers and 2 by 2 cells, whose header texts have never
		// been set.
		CFGRIDCanvas canvas = (CFGRIDCanvas) new CFGRID(CFGRID.ROW_HEADER | CFGRID.COL_HEADER, 2, 2).getComponent(0);
		assertNull(canvas.getColHeaderElement(1));
		assertNull(canvas.getRowHeaderElement(1));
	}

	@Test
	public void onlyChangedCellsAreReportedAndEachUpdateOnce() throws Exception
	{
		cfGridFormApplet applet = open();
		click(applet, 0, 0);
		click(applet, 1, 1);
		click(applet, 2, 2);
		// Selecting cells without changing them answers DESC and a count of 0.
		assertEquals(DESC + "0", applet.cf_getGridForm());
		type(applet, "http://www.macromedia.com/generator/");
		// Only Site differs, so only it shows a new value; Name and Price repeat their old values
		// as they stand.
		assertEquals(DESC + edit("1^U|3|Generator|Generator|2999|2999"
			+ "|http://www.macromedia.com/generator/|http://www.macromedia.com/"), applet.cf_getGridForm());
		// Asking again answers 0: changes already reported are not sent a second time.
		assertEquals(DESC + "0", applet.cf_getGridForm());
	}

	@Test
	public void insertedRowsKeepTheRowsInViewAndTheScrollBarReachesTheLast() throws Exception
	{
		cfGridFormApplet applet = open();
		button(applet, "Insert");
		// The first insert must not scroll row 0 out of view.
		assertTrue(canvas(applet).isVisible(0, 0));
		for (int i=0; i<20; i++)
			button(applet, "Insert");
		// 4 rows plus 21 inserts make 25, so the last row has index 24.
		scroll(applet.Grid.vert, 0);
		assertTrue(canvas(applet).isVisible(0, 0));
		// The highest value the thumb can reach is the maximum less the visible amount, and at
		// that value row 24 must be in view.
		scroll(applet.Grid.vert, applet.Grid.vert.getMaximum() - applet.Grid.vert.getVisibleAmount());
		assertTrue(canvas(applet).isVisible(24, 0));
	}

	@Test
	public void pictureButtonsInsertAndDelete() throws Exception
	{
		// The replacement switches the bar to picture buttons: square buttons as wide as the bar
		// is high, Insert first and Delete second.
		cfGridFormApplet applet = open("N%02Insert", "Y%02Insert");
		int side = applet.GridBar.getSize().height;
		press(applet.GridBar, side / 2, side / 2);
		assertEquals(5, applet.Grid.getRows());
		// x = side + side / 2 is the centre of the second button.
		press(applet.GridBar, side + side / 2, side / 2);
		assertEquals(4, applet.Grid.getRows());
		// A row inserted and then deleted leaves no change to report.
		assertEquals(DESC + "0", applet.cf_getGridForm());
	}
}
