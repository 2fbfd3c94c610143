// Stand-in for the browser with its Java plug-in, which no longer runs applets.
// AppletViewer <page URL> reads the page, creates each <applet code=...> from the classpath with its
// <param>s, document base (the page) and code base, shows it in a window of its size and calls init()
// and start(). showDocument/showStatus print what a browser would do. When a window closes it does
// what the page's form does on submit: it prints each applet's cf_get...() values, then exits.

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer implements AppletContext {

    private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>",
        Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    /** Where showDocument and showStatus report, and where the form's values go. */
    public static PrintStream out = System.out;

    private final List<Applet> applets = new ArrayList<>();
    private final Map<String, Applet> named = new HashMap<>();

    public static void main(String[] args) throws Exception {
        AppletViewer viewer = show(new URL(args[0]));
        for (Frame frame : Frame.getFrames()) {
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    viewer.submit();
                    System.exit(0);
                }
            });
        }
    }

    /** Opens every applet of the page, each in a window of its size, and starts it. */
    public static AppletViewer show(URL page) throws Exception {
        AppletViewer viewer = new AppletViewer();
        String html;
        try (InputStream in = page.openStream()) {
            html = new String(in.readAllBytes(), "ISO-8859-1");
        }
        Matcher applet = APPLET.matcher(html);
        while (applet.find()) {
            Map<String, String> attributes = attributes(applet.group(1));
            Map<String, String> params = new HashMap<>();
            Matcher param = PARAM.matcher(applet.group(2));
            while (param.find()) {
                Map<String, String> p = attributes(param.group(1));
                params.put(p.get("name").toLowerCase(), p.get("value"));
            }
            String codeBase = attributes.getOrDefault("codebase", ".");
            URL codeBaseURL = new URL(page, codeBase.endsWith("/") ? codeBase : codeBase + "/");
            viewer.open(attributes.get("code").replaceAll("\\.class$", ""), attributes, params, page, codeBaseURL);
        }
        return viewer;
    }

    private static Map<String, String> attributes(String text) {
        Map<String, String> result = new HashMap<>();
        Matcher m = ATTRIBUTE.matcher(text);
        while (m.find()) {
            String value = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
            result.put(m.group(1).toLowerCase(), value.replace("&quot;", "\"").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&#39;", "'").replace("&amp;", "&"));
        }
        return result;
    }

    private void open(String code, Map<String, String> attributes, Map<String, String> params,
                      URL documentBase, URL codeBase) throws Exception {
        Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        applet.setStub(new AppletStub() {
            // Always true in this stub, even before start, while a browser reports an applet
            // active only between start and stop.
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return documentBase; }
            public URL getCodeBase() { return codeBase; }
            public String getParameter(String name) { return params.get(name.toLowerCase()); }
            public AppletContext getAppletContext() { return AppletViewer.this; }
            public void appletResize(int width, int height) { }
        });
        applets.add(applet);
        if (attributes.containsKey("name")) named.put(attributes.get("name"), applet);

        Dimension size = new Dimension(Integer.parseInt(attributes.get("width")),
                                       Integer.parseInt(attributes.get("height")));
        Frame frame = new Frame(code);
        applet.setPreferredSize(size);
        applet.setSize(size);
        frame.add("Center", applet);
        frame.pack();
        frame.setVisible(true);
        applet.init();
        applet.start();
        applet.validate();
    }

    /** What the page's form does on submit: each applet's cf_get...() values. */
    public void submit() {
        for (Applet applet : applets) {
            for (Method method : applet.getClass().getMethods()) {
                if (method.getName().startsWith("cf_get") && method.getParameterCount() == 0) {
                    try {
                        out.println(method.getName() + "=" + method.invoke(applet));
                    } catch (Exception e) {
                        out.println(method.getName() + " failed: " + e.getCause());
                    }
                }
            }
        }
    }

    public List<Applet> applets() {
        return applets;
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public AudioClip getAudioClip(URL url) {
        // No clip in this stub: null for any URL, where a browser returns a clip that can be
        // played.
        return null;
    }

    public Applet getApplet(String name) {
        return named.get(name);
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(applets);
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    public void showDocument(URL url, String target) {
        out.println("showDocument " + url + " " + target);
    }

    public void showStatus(String status) {
        out.println("showStatus " + status);
    }

    /**
     * Streams are discarded in this stub, so getStream gives null and getStreamKeys nothing,
     * unlike a browser, which keeps them by key for the applets of the page.
     */
    public void setStream(String key, InputStream stream) { }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
