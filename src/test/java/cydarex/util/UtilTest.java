/*
 * Checks the cydarex.util helpers by their results: ProfileFile reading sections and keys from a
 * temporary file, QuickSort and InsertionSort ordering rows through a SortCallback,
 * Format.formatNumber masks, TypelessValue conversion and comparison, and the TextUtils and
 * netHelpers string helpers.
 */
package cydarex.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import netscape.util.Vector;
import org.junit.Test;

public class UtilTest {

    /** The profile file read from a file that holds the text. */
    private static ProfileFile profile(String text) throws Exception {
        // The temporary file is deleted on exit and read through a file URL, the form that
        // ProfileFile takes.
        File ini = File.createTempFile("profile", ".ini");
        ini.deleteOnExit();
        Files.writeString(ini.toPath(), text);
        return new ProfileFile(ini.toURI().toURL());
    }

    @Test
    public void profileFileReadsSectionsKeysAndDefaults() throws Exception {
        ProfileFile profile = profile("; comment\n[Server]\nName=cydarex\nPort=80\n\n[Paths]\nRoot = /cf\n");

        // Section and key names keep the case and order of the file, while lookups ignore case:
        // "server" and "SERVER" both find Server. The ; line is skipped as a comment.
        assertEquals("[Server, Paths]", profile.getSectionNames().toString());
        assertEquals("[Name, Port]", profile.getKeysForSection("server").toString());
        assertEquals("cydarex", profile.getValue("SERVER", "name"));
        // The key keeps the space before = and the value keeps the space after it, so "Root " and
        // " /cf" must match exactly.
        assertEquals(" /cf", profile.getValue("Paths", "Root "));
        assertNull(profile.getValue("Server", "Missing"));
        // A missing section yields the given default rather than null.
        assertEquals("8080", profile.getValue("Nowhere", "Port", "8080"));
        assertTrue(profile.getSection("Nowhere").isEmpty());
    }

    @Test
    public void profileFileSkipsKeysBeforeTheFirstSection() throws Exception {
        // A key that comes before any section header belongs to no section and is dropped.
        ProfileFile profile = profile("Top=1\n[S]\nK=v\n");
        assertEquals("[S]", profile.getSectionNames().toString());
        assertEquals("v", profile.getValue("S", "K"));
    }

    /**
     * Compares rows as Integers, so every row added must be one.
     */
    private static final SortCallback BY_NUMBER = (a, b) -> ((Integer) a).compareTo((Integer) b);

    @Test
    public void quickSortAndInsertionSortOrderRowsThroughTheCallback() {
        // The fixed seed makes the 60 numbers the same on every run.
        Random random = new Random(7);
        QuickSort quick = new QuickSort(60);
        InsertionSort insertion = new InsertionSort(60);
        quick.setSortCallbackHandler(BY_NUMBER);
        insertion.setSortCallbackHandler(BY_NUMBER);
        for (int i = 0; i < 60; i++) {      // more rows than QuickSort.SMALLEST_PARTITION, with repeats
            Integer row = random.nextInt(20);
            quick.addrow(row);
            insertion.addrow(row);
        }
        // The sorter was built for 60 rows and already holds 60, so addrow refuses a 61st and
        // returns false.
        assertFalse("a full sorter takes no more rows", quick.addrow(1));
        quick.sort();
        insertion.sort();
        assertSorted(quick.getfirstrow(), quick);
        assertSorted(insertion.getfirstrow(), insertion);
    }

    private static void assertSorted(Object first, Object sorter) {
        // count starts at 1 for the first row; the walk goes on through getnextrow until null and
        // must find all 60 rows in nondecreasing order.
        int count = 1, previous = (Integer) first;
        for (Object row = next(sorter); row != null; row = next(sorter), count++) {
            assertTrue(previous <= (Integer) row);
            previous = (Integer) row;
        }
        assertEquals(60, count);
    }

    private static Object next(Object sorter) {
        // The two sorters share no type used here, so the next row is fetched by an instanceof
        // test.
        return sorter instanceof QuickSort ? ((QuickSort) sorter).getnextrow() : ((InsertionSort) sorter).getnextrow();
    }

    @Test
    public void insertionSortWithoutCallbackKeepsTheOrderAdded() {
        // With no callback set, sort leaves the rows in the order they were added.
        InsertionSort sorter = new InsertionSort(3);
        sorter.addrow("b");
        sorter.addrow("a");
        sorter.sort();
        assertEquals("b", sorter.getfirstrow());
        assertEquals("a", sorter.getnextrow());
        assertNull(sorter.getnextrow());
    }

    @Test
    public void formatNumberFollowsTheMask() {
        // A 9 place prints a digit only when there is one, while a 0 place pads with a zero, so
        // "5" in "000" gives "005". Parentheses, $ and the signs are copied from the mask.
        // "999^99" gives two leading spaces for the unused digit places, and text that is not a
        // number comes back unchanged.
        assertEquals("1,234.5", Format.formatNumber("1234.5", "9,999.99"));
        assertEquals("1,234.50", Format.formatNumber("1234.5", "9,999.00"));
        assertEquals("005", Format.formatNumber("5", "000"));
        assertEquals("(1,234.5)", Format.formatNumber("-1234.5", "(9,999.99)"));
        assertEquals("$12", Format.formatNumber("12", "$99"));
        assertEquals("+12", Format.formatNumber("12", "+99"));
        assertEquals("-12", Format.formatNumber("-12", "-99"));
        assertEquals("  1.5", Format.formatNumber("1.5", "999^99"));
        assertEquals("abc", Format.formatNumber("abc", "999"));
    }

    @Test
    public void formatNumberClosesAParenthesisTheMaskLeavesOpen() {
        // The mask opens a parenthesis but never closes it, yet the result still ends with ")".
        assertEquals("(12)", Format.formatNumber("-12", "(99"));
    }

    @Test
    public void typelessValueConvertsAndCompares() throws Exception {
        // "3.9" becomes 3: the fraction is dropped, not rounded. false becomes "0".
        assertEquals(3, new TypelessValue("3.9").asInteger());
        assertEquals("5", new TypelessValue(5).asString());
        assertEquals("2.5", new TypelessValue(2.5).asString());
        assertEquals("0", new TypelessValue(false).asString());
        assertTrue(new TypelessValue("1").asBoolean());
        // Two numeric strings compare as numbers, so 10 is above 9. Once one side is not numeric,
        // they compare as strings, and "10" sorts before "9x".
        assertEquals(1, new TypelessValue("10").compareTo(new TypelessValue("9")));      // as numbers
        assertTrue(new TypelessValue("10").compareTo(new TypelessValue("9x")) < 0);      // as strings
        // Exponent notation is not taken as numeric.
        assertFalse(new TypelessValue("1e3").isNumeric());
        try {
            new TypelessValue("abc").asReal();
            fail();
        } catch (TypeConversionException expected) {
        }
    }

    @Test
    public void textUtilsAndUrlDecode() {
        assertEquals("a+b+c", TextUtils.replaceString("a-b-c", "-", "+"));
        // toBoolean trims before reading " yes ". The two-argument forms fall back to their
        // default when the text cannot be read: "maybe" gives true and "x" gives 7.
        assertTrue(TextUtils.toBoolean(" yes "));
        assertFalse(TextUtils.toBoolean("0"));
        assertTrue(TextUtils.toBoolean("maybe", true));
        assertEquals(7, TextUtils.toInt("x", 7));
        assertEquals("a ", TextUtils.trimLeft("  a "));
        assertEquals(" a", TextUtils.trimRight(" a  "));
        assertEquals("abc", TextUtils.stripChar("a,b,c", ','));
        // getListElements trims each item and drops the empty one between the two commas.
        Vector list = TextUtils.getListElements(" a , b,,c");
        assertEquals("a,b,c", TextUtils.getListString(list.elements()));
        // + decodes to a space, and %2f and %41 decode to "/" and "A".
        assertEquals("a b c/dA", netHelpers.URLDecode("a%20b+c%2fd%41"));
    }

    /**
     * The timeout ends the test if an empty search text makes replaceString loop.
     */
    @Test(timeout = 5000)
    public void replaceStringWithNothingToFindReturnsTheText() {
        assertEquals("abc", TextUtils.replaceString("abc", "", "+"));
    }
}
