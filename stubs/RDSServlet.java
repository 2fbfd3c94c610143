// Stand-in for ColdFusion's RDS service (/CFIDE/main/ide.cfm?CFSRV=IDE&ACTION=...), which can't be had here.
// It speaks CFNetRouter's packets: the request body is "N:" then N arguments "TYPE:len:value", the passkey
// last; the answer is "count:" then count x "len:value", or "-code:message" ending in CRLF.
// Settings (system properties): rds.root, the folder that BrowseDir lists (default: the working folder),
// and rds.passkey (default "cfide"); a request with another passkey answers -100.
// BrowseDir(path, mask): "" answers the one volume C: (type, name, extra); a path (C:\dir or /dir) answers
// 5 values an entry of the folder under the root: D: or F:, name, size, date, attributes.
// Service(command, name): State, Start and Stop on a state kept per service (Started at first).

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RDSServlet extends HttpServlet {
    private final Map<String, String> services = new HashMap<>();

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String body = new String(request.getInputStream().readAllBytes(), "ISO-8859-1");
        StringBuilder answer = new StringBuilder();
        try {
            List<String> args = arguments(body);
            if (!args.get(args.size() - 1).equals(System.getProperty("rds.passkey", "cfide")))
                throw new RDSError(-100, "Invalid RDS password.");
            List<String> values = call(request.getParameter("ACTION"), args);
            answer.append(values.size()).append(':');
            for (String value : values)
                answer.append(value.length()).append(':').append(value);
        } catch (RDSError e) {
            answer.append(e.code).append(':').append(e.getMessage()).append("\r\n");
        }
        response.setContentType("text/plain; charset=ISO-8859-1");
        response.getOutputStream().write(answer.toString().getBytes("ISO-8859-1"));
    }

    private static List<String> arguments(String body) throws RDSError {
        List<String> args = new ArrayList<>();
        try {
            int colon = body.indexOf(':');
            int count = Integer.parseInt(body.substring(0, colon));
            int pos = colon + 1;
            for (int i = 0; i < count; i++) {
                pos = body.indexOf(':', pos) + 1;           // after the type
                colon = body.indexOf(':', pos);
                int length = Integer.parseInt(body.substring(pos, colon));
                args.add(body.substring(colon + 1, colon + 1 + length));
                pos = colon + 1 + length;
            }
        } catch (RuntimeException e) {
            throw new RDSError(-1, "Malformed RDS request.");
        }
        if (args.isEmpty())
            throw new RDSError(-1, "Malformed RDS request.");
        return args;
    }

    private List<String> call(String action, List<String> args) throws RDSError {
        if ("BrowseDir".equals(action) && args.size() == 3)
            return browseDir(args.get(0), args.get(1));
        if ("Service".equals(action) && args.size() == 3)
            return service(args.get(0), args.get(1));
        throw new RDSError(-2, "Unknown RDS action " + action + ".");
    }

    private static List<String> browseDir(String path, String mask) throws RDSError {
        List<String> values = new ArrayList<>();
        if (path.isEmpty()) {
            values.add("3");
            values.add("C:");
            values.add("");
            return values;
        }
        File folder = new File(System.getProperty("rds.root", "."),
                               path.replaceFirst("^[A-Za-z]:", "").replace('\\', '/'));
        File[] entries = folder.listFiles();
        if (entries == null)
            throw new RDSError(-3, "The directory " + path + " does not exist.");
        String pattern = mask.replace(".", "\\.").replace("?", ".").replace("*", ".*");
        for (File entry : entries) {
            if (!entry.isDirectory() && !entry.getName().matches(pattern))
                continue;
            values.add(entry.isDirectory() ? "D:" : "F:");
            values.add(entry.getName());
            values.add(String.valueOf(entry.length()));
            values.add(String.valueOf(entry.lastModified()));
            values.add(entry.canWrite() ? "" : "R");
        }
        return values;
    }

    private synchronized List<String> service(String command, String name) throws RDSError {
        if (command.equals("Start"))
            services.put(name, "Started");
        else if (command.equals("Stop"))
            services.put(name, "Stopped");
        else if (!command.equals("State"))
            throw new RDSError(-4, "Unknown service command " + command + ".");
        List<String> values = new ArrayList<>();
        values.add(services.getOrDefault(name, "Started"));
        return values;
    }

    private static class RDSError extends Exception {
        final int code;

        RDSError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
