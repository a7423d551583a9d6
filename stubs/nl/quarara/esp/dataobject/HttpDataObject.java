// Stand-in for the UI framework nl.quarara.esp: the DataObject of an HTTP request.
package nl.quarara.esp.dataobject;

import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nl.quarara.esp.session.ESPSession;

public class HttpDataObject extends DataObject {

	private static final long serialVersionUID = 1L;

	private transient HttpServletRequest request;
	private transient HttpServletResponse response;
	private transient ServletContext context;

	public HttpDataObject(HttpServletRequest request, HttpServletResponse response, ServletContext context, ESPSession espSession, Locale locale) {
		super(request.getSession(), espSession, locale);
		this.request = request;
		this.response = response;
		this.context = context;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public ServletContext getContext() {
		return context;
	}
}
