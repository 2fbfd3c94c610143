// Stand-in for Macromedia Generator's FlashGenerator servlet, a renderer that is not rebuilt here:
// instead of a graph it answers, as plain text, the template path and the query it was forwarded.

import java.io.IOException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlashGenerator extends HttpServlet {
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("text/plain");
        response.getWriter().println("template: " + request.getPathInfo());
        response.getWriter().println("query: " + request.getQueryString());
    }
}
