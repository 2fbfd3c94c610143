import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/** Runs the pages of src/main/webapp as a user would: served on port 80, in the applet viewer. */
public class AppletTesting {
    static Server server;
    public static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    static {
        // Set once when the class loads, so every viewer opened through these helpers writes into
        // printed. A test resets it before a step whose output it compares.
        AppletViewer.out = new PrintStream(printed, true);
    }

    /** Serves src/main/webapp with its web.xml on port 80, as mvn jetty:run does. */
    public static synchronized void startServer() throws Exception {
        // One server serves the whole JVM, so later calls from any test class return here. Being
        // synchronized keeps two callers from each binding port 80.
        if (server != null)
            return;
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        // With parent-first loading, a class found on the test class path is taken from there, not
        // from the web app.
        webapp.setParentLoaderPriority(true);
        server = new Server(80);
        server.setHandler(webapp);
        server.start();
    }

    /** The page as the server serves it, or a copy served in its place with each pair of texts replaced. */
    public static URL page(String name, String... replacements) throws Exception {
        startServer();
        String html = Files.readString(new File("src/main/webapp", name).toPath());
        // Replacements go in pairs. Each pair replaces every occurrence and sees the result of the
        // pairs before it. An odd count throws ArrayIndexOutOfBoundsException on the last text.
        for (int i = 0; i < replacements.length; i += 2)
            html = html.replace(replacements[i], replacements[i + 1]);
        // This is an effectively final copy, which the handler below must capture.
        String served = html;
        return new URL("http", "localhost", 80, "/" + name, new URLStreamHandler() {
            protected URLConnection openConnection(URL url) throws IOException {
                // Only this page is answered from the string. Every other path, such as the
                // applet's classes, opens a fresh URL with the default handler and so reaches the
                // running server.
                if (!url.getPath().equals("/" + name))
                    return new URL(url.toString()).openConnection();
                return new URLConnection(url) {
                    public void connect() {
                    }

                    public InputStream getInputStream() {
                        // ISO-8859-1 writes each character below 256 as one byte and sends any
                        // other character as '?'.
                        return new ByteArrayInputStream(served.getBytes(StandardCharsets.ISO_8859_1));
                    }
                };
            }
        });
    }

    /** Opens the page's applet in the viewer and waits for what it queued while starting. */
    public static Applet open(URL page) throws Exception {
        // Only the first applet on the page is returned.
        Applet applet = AppletViewer.show(page).applets().get(0);
        settle();
        return applet;
    }

    /**
     * Three empty round trips go through the event queue, so work that a handler queues, and work
     * that this work queues, runs before the test checks. A deeper chain is not waited for.
     */
    public static void settle() throws Exception {
        for (int i = 0; i < 3; i++)
            EventQueue.invokeAndWait(() -> { });
    }

    /** A mouse press at x, y of the applet's root view, then what it queued. */
    public static void press(Applet applet, int x, int y) throws Exception {
        Component panel = applet.getComponent(0);
        EventQueue.invokeAndWait(() -> panel.paint(panel.getGraphics()));     // as the user sees it
        // Modifiers 0 and a click count of 1 make a plain single press.
        EventQueue.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED,
            System.currentTimeMillis(), 0, x, y, 1, false)));
        settle();
    }

    /**
     * The walk is depth first in getComponents order, with a matching container before its
     * children, so callers can pick components by position.
     */
    public static <T> List<T> components(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component))
                found.add(type.cast(component));
            if (component instanceof Container)
                found.addAll(components((Container) component, type));
        }
        return found;
    }
}
