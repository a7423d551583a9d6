/*
 * Answers GET requests with the fixed text 2015.01 as a text/xml response. doGet passes the
 * request to handleRequest, which sets the content type before writing the body.
 */
package nl.quarara.dwh.session;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServiceServlet extends HttpServlet {

	private static final long serialVersionUID = 1864830500662297222L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		handleRequest(request, response, "GET");
	}

	private void handleRequest(HttpServletRequest request, HttpServletResponse response, String method) throws ServletException, IOException {
		try {
			response.setContentType("text/xml");
			response.getOutputStream().print("2015.01");
		} catch (Exception ex) {
			// Any exception while writing, including an IOException from getOutputStream, is
			// rethrown wrapped, so callers only see ServletException.
			throw new ServletException(ex);
		}
	}

}
