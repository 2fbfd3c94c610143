/*
 * Tests the graphing servlet through the shared web server that AppletTesting starts. A graph
 * request stores its query string and answers HTML whose Key is that string's hashCode. A GetGraph
 * request with Generate=TRUE and a stored key answers the template and the stored query, while an
 * unknown key or a graph file outside the graph folder answers the error template. The expiry
 * tests change the servlet's ExpireTime init parameter on the running server and restore it
 * afterwards.
 */
import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.BeforeClass;
import org.junit.Test;

public class GraphingServletTest {

    @BeforeClass
    public static void serve() throws Exception {
        AppletTesting.startServer();
    }

    /**
     * Decoding as ISO-8859-1 maps each byte to one character, so any response body compares as
     * plain text.
     */
    private static String get(String path) throws Exception {
        try (InputStream in = new URL("http://localhost" + path).openStream()) {
            return new String(in.readAllBytes(), "ISO-8859-1");
        }
    }

    /** Stores the graph's query and answers the key that its HTML carries. */
    private static String store(String query) throws Exception {
        // String.hashCode can be negative, so the pattern allows a leading minus sign.
        Matcher key = Pattern.compile("Key=(-?\\d+)").matcher(get("/servlet/CydarexGraphingServlet?" + query));
        assertTrue(key.find());
        return key.group(1);
    }

    private static String generate(String key) throws Exception {
        return get("/CFGraphingPage.cfm?Action=GetGraph&GraphFile=/cfgraphs/bar.swt&Key=" + key
                   + "&Generate=TRUE&FileType=flash");
    }

    @Test
    public void storingAGraphAnswersFlashOrImgHtml() throws Exception {
        String query = "GraphFile=/cfgraphs/bar.swt&width=400&height=300&data=1,2";
        String html = get("/servlet/CydarexGraphingServlet?" + query);
        assertTrue(html, html.startsWith("<OBJECT classid=\"clsid:D27CDB6E-AE6D-11cf-96B8-444553540000\""));
        assertTrue(html, html.contains("<PARAM NAME=movie VALUE=\"/CFGraphingPage.cfm?Action=GetGraph"
            + "&GraphFile=/cfgraphs/bar.swt&Key=" + query.hashCode() + "&Generate=TRUE&FileType=flash\">"));
        assertTrue(html, html.contains("<EMBED src=\"/CFGraphingPage.cfm?") && html.contains("WIDTH=400 HEIGHT=300"));

        // The key is the hash of the query string exactly as sent, with %22 still encoded, and
        // type=jpg turns the answer into a single img tag.
        assertEquals("<img src=\"/CFGraphingPage.cfm?Action=GetGraph&GraphFile=/cfgraphs/pie.swt&Key="
            + "GraphFile=/cfgraphs/pie.swt&type=jpg&width=1%22".hashCode() + "&Generate=TRUE&FileType=jpg\">",
            get("/CFGraphingPage.cfm?GraphFile=/cfgraphs/pie.swt&type=jpg&width=1%22"));
        // The decoded quote of width=1%22 must come out as the entity &#34; in the WIDTH
        // attribute, not as a bare quote.
        assertTrue("request values are escaped in the HTML",
            get("/CFGraphingPage.cfm?GraphFile=/cfgraphs/pie.swt&width=1%22").contains("WIDTH=1&#34; HEIGHT="));
    }

    @Test
    public void generatingForwardsTheStoredQueryOrTheErrorGraph() throws Exception {
        String key = store("GraphFile=/cfgraphs/bar.swt&width=400&data=3,4");
        String graph = generate(key);
        assertTrue(graph, graph.startsWith("template: /cfgraphs/bar.swt\nquery: GraphFile=/cfgraphs/bar.swt&width=400&data=3,4"));

        // 12345 was never stored, so the error template and its fixed query are expected.
        String error = generate("12345");
        assertTrue(error, error.startsWith("template: /cfgraphs/grapherror.swt\nquery: D103AB=C87FA15&type=flash"));

        // The EMBED link is taken from a real answer and only its key is swapped, so the
        // expired-key path is checked through the exact URL a browser would follow.
        Matcher embed = Pattern.compile("EMBED src=\"([^\"]*)").matcher(get("/CFGraphingPage.cfm?GraphFile=/cfgraphs/pie.swt"));
        assertTrue(embed.find());
        error = get(embed.group(1).replaceAll("Key=-?\\d+", "Key=12345"));
        assertTrue("the EMBED link of an expired key", error.startsWith("template: /cfgraphs/grapherror.swt\nquery: D103AB=C87FA15&type=flash"));

        // The key is valid here, so only the relative graph file path can make this answer the
        // error template.
        error = get("/CFGraphingPage.cfm?Action=GetGraph&GraphFile=/../../WEB-INF/web.xml&Key=" + key + "&Generate=TRUE&FileType=flash");
        assertTrue("a graph file outside FlashGenerator's folder", error.startsWith("template: /cfgraphs/grapherror.swt"));
    }

    /**
     * The new value is set on the servlet's holder, and a page request follows so the expiry runs
     * with it.
     */
    private static void setExpireTime(String milliseconds) throws Exception {
        ServletHolder graphing = ((WebAppContext) AppletTesting.server.getHandler()).getServletHandler()
            .getServlet("CydarexGraphingServlet");
        graphing.setInitParameter("ExpireTime", milliseconds);
        get("/CFGraphingPage.cfm?GraphFile=/cfgraphs/any.swt");
    }

    /**
     * With a 1000 ms expiry and sweeps more than a second apart, kept is used before each sweep
     * while dropped sits unused through two sweeps, so only kept survives.
     */
    @Test
    public void aQueryUnusedBetweenTwoSweepsExpires() throws Exception {
        try {
            setExpireTime("1000");
            Thread.sleep(1300);
            String kept = store("GraphFile=/cfgraphs/kept.swt");      // just after a sweep
            String dropped = store("GraphFile=/cfgraphs/dropped.swt");
            Thread.sleep(1300);
            generate(kept);                 // each use is followed by a sweep
            Thread.sleep(1300);
            generate(kept);
            assertTrue(generate(kept).startsWith("template: /cfgraphs/bar.swt"));
            assertTrue(generate(dropped).startsWith("template: /cfgraphs/grapherror.swt"));
        } finally {
            // Restores a five minute expiry so that keys stored by other tests do not vanish.
            setExpireTime("300000");
        }
    }

    @Test
    public void aClientCannotSetTheExpireTime() throws Exception {
        String key = store("GraphFile=/cfgraphs/bar.swt&data=5");
        // Three requests carry ExpireTime=1; if the parameter were honoured, the key stored above
        // would have expired by the check below.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(20);
            get("/CFGraphingPage.cfm?GraphFile=/cfgraphs/any.swt&ExpireTime=1");
        }
        assertTrue(generate(key).startsWith("template: /cfgraphs/bar.swt"));
        // A non-numeric ExpireTime parameter is ignored and the page still answers the OBJECT
        // HTML.
        assertTrue(get("/CFGraphingPage.cfm?GraphFile=/cfgraphs/any.swt&ExpireTime=abc").startsWith("<OBJECT"));
    }
}
