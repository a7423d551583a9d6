/*
 * Drives ESPServlet inside the test's own JVM, through java.lang.reflect.Proxy objects for the
 * servlet config, context, session, request, response and upload parts, so a test reads and acts
 * on pages as plain HTML strings. One client keeps one session map and one context map across all
 * its requests. fill, check and upload only gather values; the next click, clickLast or submit
 * sends them in a POST and then clears them. Every request passes through request, which follows
 * redirects as GETs, and respond, which builds new request and response proxies, calls
 * servlet.handle and keeps the status, headers and body. For a 200 text/html answer, respond also
 * keeps the page, which later label and button lookups scan.
 */
package nl.quarara.esp.testsupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.Part;

import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.servlet.ESPServlet;

/**
 * A browser for tests: drives the framework servlet in-process (no Jetty) with one session, fills
 * fields by their label, clicks buttons and links by their text and follows redirects. Labels and
 * texts may be given as language keys.
 */
public class EspClient {

	/**
	 * Shared counter that gives each client instance its own session id.
	 */
	private static final AtomicInteger SESSIONS = new AtomicInteger();
	/**
	 * Group 1 is the button's value attribute and group 2 its content, which may hold tags. Lazy
	 * matching with DOTALL ends each match at the first closing tag, even across lines.
	 */
	private static final Pattern BUTTON = Pattern.compile("<button[^>]*?value=\"([^\"]*)\"[^>]*>(.*?)</button>", Pattern.DOTALL);
	/**
	 * Matches only anchors whose href comes first. Group 1 is the esp_action value, up to the next
	 * "&" or quote; group 2 is the shown content.
	 */
	private static final Pattern LINK = Pattern.compile("<a href=\"[^\"]*?esp_action=([^\"&]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL);
	/**
	 * Group 1 is the id of the input the label points at, and group 2 the label text.
	 */
	private static final Pattern LABEL = Pattern.compile("<label for=\"([^\"]*)\">(.*?)</label>", Pattern.DOTALL);

	private final ESPServlet servlet = new ESPServlet();
	private final String sessionId = "test-session-" + SESSIONS.incrementAndGet();
	private final Map<String, Object> sessionAttributes = new HashMap<String, Object>();
	private final Map<String, Object> contextAttributes = new HashMap<String, Object>();
	/**
	 * getRealPath resolves paths under this folder: the webapp folder of the stubs.home system
	 * property, or of target/stubs when that property is unset.
	 */
	private final File webRoot = new File(System.getProperty("stubs.home", "target/stubs"), "webapp");
	/**
	 * Insertion order is kept, so parameters go out in the order they were filled.
	 */
	private final Map<String, String> form = new LinkedHashMap<String, String>();
	/**
	 * Keyed by input id. Each value is an array of the file name and the content bytes.
	 */
	private final Map<String, Object[]> files = new HashMap<String, Object[]>();
	/**
	 * Attributes live in contextAttributes. log writes to stderr, with the stack trace when a
	 * Throwable is passed. Any other method returns null, or false or zero by way of proxy.
	 */
	private final ServletContext context = proxy(ServletContext.class, (p, m, a) -> {
		switch (m.getName()) {
		case "getRealPath": return new File(webRoot, (String) a[0]).getPath();
		case "getServerInfo": return "esp test support";
		case "getContextPath": return "/dwh";
		case "getAttribute": return contextAttributes.get(a[0]);
		case "setAttribute": return contextAttributes.put((String) a[0], a[1]);
		case "log": System.err.println(a[0]); if (a.length > 1 && a[1] instanceof Throwable) ((Throwable) a[1]).printStackTrace(); return null;
		default: return null;
		}
	});
	private final HttpSession session = proxy(HttpSession.class, (p, m, a) -> {
		switch (m.getName()) {
		case "getId": return sessionId;
		case "getAttribute": return sessionAttributes.get(a[0]);
		// A null value removes the attribute, as HttpSession.setAttribute does.
		case "setAttribute": return a[1] == null ? sessionAttributes.remove(a[0]) : sessionAttributes.put((String) a[0], a[1]);
		case "removeAttribute": return sessionAttributes.remove(a[0]);
		// The keys are copied, so the enumeration stays valid if the servlet changes attributes
		// while it iterates.
		case "getAttributeNames": return Collections.enumeration(new ArrayList<String>(sessionAttributes.keySet()));
		case "getServletContext": return context;
		// Only the attributes are cleared; the same id and proxy stay in use afterwards.
		case "invalidate": sessionAttributes.clear(); return null;
		default: return null;
		}
	});
	/**
	 * Serves both the request's getLocale and the translation of keys in fill and click.
	 */
	private Locale locale = Locale.ENGLISH;
	private int status;
	private String contentType;
	private String location;
	private final Map<String, String> headers = new HashMap<String, String>();
	private byte[] body = new byte[0];
	/**
	 * The last HTML page. Only respond replaces it, and only for a 200 text/html answer.
	 */
	private String html = "";

	public EspClient() throws Exception {
		// mkdirs leaves existing folders alone, so several clients can share one web root.
		new File(webRoot, "WEB-INF/lib").mkdirs();
		new File(webRoot, "WEB-INF/classes").mkdirs();
		final Map<String, String> init = new HashMap<String, String>();
		// These parameters reach the servlet through the config proxy's getInitParameter.
		init.put("loginAdapter", "nl.quarara.dwh.adapters.LoginAdapter");
		init.put("mainAdapter", "nl.quarara.dwh.adapters.MainAdapter");
		init.put("eventListenerFactory", "nl.quarara.dwh.session.DWHESPEventListenerFactory");
		init.put("languageBundle", "nl.quarara.dwh.language");
		servlet.init(proxy(ServletConfig.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getInitParameter": return init.get(a[0]);
			case "getInitParameterNames": return Collections.enumeration(init.keySet());
			case "getServletContext": return context;
			case "getServletName": return "ESPServlet";
			default: return null;
			}
		}));
	}

	/** The session's attributes, as the code's HttpSession sees them. */
	public HttpSession session() {
		return session;
	}

	/** Marks the session logged on, as the login adapter does on success (put LoginHelper etc. in the session first). */
	public EspClient logOn() {
		// Only the flag is set; whatever the adapters need must already be in the session.
		sessionAttributes.put(ESPServlet.LOGGED_ON, Boolean.TRUE);
		return this;
	}

	public EspClient locale(Locale locale) {
		this.locale = locale;
		return this;
	}

	/** GET without parameters: the page shown last, or the start. */
	public String get() throws Exception {
		return request("GET", new LinkedHashMap<String, String>());
	}

	/** Opens a page (adapter or process + adapter page) by name, with its default method. */
	public String open(String page) throws Exception {
		return open(page, null);
	}

	public String open(String page, String method) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// PAGE names the page, and METHOD is sent only when one is given.
		params.put(ESPServlet.PAGE, page);
		if (method != null) {
			params.put(ESPServlet.METHOD, method);
		}
		return request("GET", params);
	}

	/** Types a value into the input labelled so (label text or key) for the next click. */
	public EspClient fill(String label, String value) {
		form.put(inputId(label), value);
		return this;
	}

	public EspClient check(String label, boolean checked) {
		String id = inputId(label);
		// The _shown marker goes with every check. The id itself is sent only when checked, the
		// way a browser leaves an unchecked box out of a form.
		form.put(id + "_shown", "1");
		if (checked) {
			form.put(id, "true");
		} else {
			form.remove(id);
		}
		return this;
	}

	/** Chooses a file for the file input labelled so. */
	public EspClient upload(String label, String fileName, byte[] content) {
		files.put(inputId(label), new Object[] { fileName, content });
		return this;
	}

	/** Presses the button (or follows the action link) with this text or key, sending the filled values. */
	public String click(String text) throws Exception {
		return press(actionId(text));
	}

	/** Sends the filled values without pressing anything, as an input with change listeners sends the form when changed. */
	public String submit() throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>(form);
		// FORM=1 marks the parameters as a form post, the same as a button press does.
		params.put(ESPServlet.FORM, "1");
		form.clear();
		String page = request("POST", params);
		// Files are cleared only after the request, because part reads them while the servlet
		// handles it.
		files.clear();
		return page;
	}

	/** Presses the last button with this text or key (the button bar after table rows that offer the same action). */
	public String clickLast(String text) throws Exception {
		String wanted = TranslationHelperImpl.getInstance().translate(text, locale);
		String id = null;
		Matcher m = BUTTON.matcher(html);
		while (m.find()) {
			String shown = unescape(m.group(2).replaceAll("<[^>]*>", "")).trim();
			// Every match overwrites id, so the last button wins. For matching buttons with values
			// 5 and 9, the result is "B9".
			id = shown.equals(wanted) || shown.equals(text) ? "B" + m.group(1) : id;
		}
		if (id == null) {
			throw new AssertionError("no action " + text + " in:\n" + html);
		}
		return press(id);
	}

	private String press(String id) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>(form);
		// The prefix tells links from buttons. A link like "L7" drops the filled values and sends
		// only ACTION=7. A button like "B3" sends the form with FORM=1 and ACTION=3.
		if (id.startsWith("L")) {
			params.clear();
		} else {
			params.put(ESPServlet.FORM, "1");
		}
		params.put(ESPServlet.ACTION, id.substring(1));
		form.clear();
		String page = request("POST", params);
		files.clear();
		return page;
	}

	/** The id of the input labelled so (the label text or its key; an input without label by its id). */
	public String inputId(String label) {
		String text = TranslationHelperImpl.getInstance().translate(label, locale);
		// The topmost part is searched first, so a label in an open dialog wins over the same
		// label on the page beneath it.
		for (String scope : new String[] { topmost(), html }) {
			Matcher m = LABEL.matcher(scope);
			while (m.find()) {
				String shown = unescape(m.group(2)).trim();
				if (shown.endsWith(" *")) {
					// The required marker is cut off, so "Name *" matches "Name".
					shown = shown.substring(0, shown.length() - 2);
				}
				if (shown.equals(text) || shown.equals(label)) {
					return m.group(1);
				}
			}
		}
		// An input without a label is found by its name attribute, and that name is then used as
		// its id.
		if (html.contains(" name=\"" + label + "\"")) {
			return label;
		}
		throw new AssertionError("no input labelled " + label + " in:\n" + html);
	}

	private String actionId(String text) {
		String wanted = TranslationHelperImpl.getInstance().translate(text, locale);
		for (String scope : new String[] { topmost(), html }) {
			Matcher m = BUTTON.matcher(scope);
			while (m.find()) {
				String shown = unescape(m.group(2).replaceAll("<[^>]*>", "")).trim();
				// Buttons without text are skipped, so an empty translation never picks an
				// icon-only button.
				if (shown.length() > 0 && (shown.equals(wanted) || shown.equals(text))) {
					return "B" + m.group(1);
				}
			}
		}
		// Links are tried only after every button, and only across the whole page.
		Matcher m = LINK.matcher(html);
		while (m.find()) {
			String shown = unescape(m.group(2).replaceAll("<[^>]*>", "")).trim();
			if (shown.equals(wanted) || shown.equals(text)) {
				return "L" + m.group(1);
			}
		}
		throw new AssertionError("no action " + text + " in:\n" + html);
	}

	/** The topmost window or dialog of the last page (a person acts there first), else nothing. */
	private String topmost() {
		// Takes the later of the last window and the last dialog. With a window at 100 and a
		// dialog at 400, the result is everything from 400 to the end of the page.
		int start = Math.max(html.lastIndexOf("class=\"esp-window\""), html.lastIndexOf("class=\"esp-dialog\""));
		return start < 0 ? "" : html.substring(start);
	}

	private String request(String method, Map<String, String> params) throws Exception {
		for (int redirects = 0;; redirects++) {
			respond(method, params);
			// With the check after each response, at most six redirects are followed. A 302 never
			// updates html, so the page before the redirect is returned.
			if (status != 302 || redirects > 5) {
				return html;
			}
			params = new LinkedHashMap<String, String>();
			// Only the query of the location is used. Values are URL-decoded, and pairs without a
			// name or "=" are dropped: "?p=Main&x=a%20b" gives p=Main and x="a b".
			String query = location.indexOf('?') < 0 ? "" : location.substring(location.indexOf('?') + 1);
			for (String pair : query.split("&")) {
				if (pair.indexOf('=') > 0) {
					params.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
				}
			}
			// The redirect target is fetched with GET and without the earlier form.
			method = "GET";
		}
	}

	private void respond(final String method, final Map<String, String> params) throws Exception {
		final Map<String, Object> requestAttributes = new HashMap<String, Object>();
		HttpServletRequest request = proxy(HttpServletRequest.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getParameter": return params.get(a[0]);
			// Each name carries a single value.
			case "getParameterValues": return params.containsKey(a[0]) ? new String[] { params.get(a[0]) } : null;
			case "getParameterNames": return Collections.enumeration(params.keySet());
			case "getParameterMap":
				Map<String, String[]> map = new HashMap<String, String[]>();
				for (Map.Entry<String, String> e : params.entrySet()) {
					map.put(e.getKey(), new String[] { e.getValue() });
				}
				return map;
			case "getPart": return part((String) a[0]);
			case "getSession": return session;
			case "getServletContext": return context;
			case "getLocale": return locale;
			case "getLocales": return Collections.enumeration(Collections.singleton(locale));
			case "getMethod": return method;
			case "getContextPath": return "/dwh";
			case "getServletPath": return "";
			case "getPathInfo": return "/";
			case "getRequestURI": return "/dwh/";
			case "getCharacterEncoding": return "UTF-8";
			case "getScheme": return "http";
			case "getServerName": return "localhost";
			case "getServerPort": return 8080;
			case "getRemoteAddr": return "127.0.0.1";
			case "getAttribute": return requestAttributes.get(a[0]);
			case "setAttribute": return requestAttributes.put((String) a[0], a[1]);
			default: return null;
			}
		});
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final StringWriter text = new StringWriter();
		final ServletOutputStream out = new ServletOutputStream() {
			public boolean isReady() {
				return true;
			}

			public void setWriteListener(WriteListener listener) {
			}

			public void write(int b) {
				bytes.write(b);
			}
		};
		// Each response starts from 200, so a handler that never sets a status counts as a
		// success.
		status = 200;
		contentType = null;
		location = null;
		headers.clear();
		HttpServletResponse response = proxy(HttpServletResponse.class, (p, m, a) -> {
			switch (m.getName()) {
			case "setStatus": status = (Integer) a[0]; return null;
			// sendError only records the status; the body stays as written.
			case "sendError": status = (Integer) a[0]; return null;
			case "sendRedirect": status = 302; location = (String) a[0]; return null;
			case "setContentType": contentType = (String) a[0]; return null;
			case "setHeader": case "addHeader": headers.put((String) a[0], (String) a[1]); return null;
			// A new PrintWriter on every call, all of them writing into the same StringWriter.
			// PrintWriter(Writer) adds no buffer, so the text arrives without a flush.
			case "getWriter": return new PrintWriter(text);
			case "getOutputStream": return out;
			case "getCharacterEncoding": return "UTF-8";
			case "encodeURL": case "encodeRedirectURL": return a[0];
			default: return null;
			}
		});
		servlet.handle(request, response);
		// Text written through the writer wins over stream bytes and is encoded as UTF-8.
		// Downloads come through the byte stream.
		body = text.getBuffer().length() > 0 ? text.toString().getBytes("UTF-8") : bytes.toByteArray();
		// Redirects, errors and downloads leave the previous page in html, so lookups keep working
		// on it.
		if (status == 200 && contentType != null && contentType.startsWith("text/html")) {
			html = new String(body, "UTF-8");
		}
	}

	private Part part(final String name) {
		final Object[] file = files.get(name);
		if (file == null) {
			return null;
		}
		return proxy(Part.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getName": return name;
			case "getSubmittedFileName": return file[0];
			case "getInputStream": return new ByteArrayInputStream((byte[]) file[1]);
			// Cast to long because Part.getSize returns long.
			case "getSize": return (long) ((byte[]) file[1]).length;
			default: return null;
			}
		});
	}

	/** The last page's HTML. */
	public String html() {
		return html;
	}

	/** The body of the last response (a download's bytes). */
	public byte[] body() {
		return body;
	}

	public String header(String name) {
		return headers.get(name);
	}

	private static String unescape(String s) {
		// "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, final InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(EspClient.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			Object result = handler.invoke(p, m, a);
			Class<?> r = m.getReturnType();
			// Objects, null and void pass through unchanged. For an unhandled primitive getter, a
			// null would fail on unboxing.
			if (result != null || r == void.class || !r.isPrimitive()) {
				return result;
			}
			if (r == boolean.class) {
				return Boolean.FALSE;
			}
			// long gets 0L and every other primitive type an Integer zero. An unhandled
			// getContentLength on the request therefore returns 0.
			return r == long.class ? (Object) Long.valueOf(0) : (Object) Integer.valueOf(0);
		});
	}
}
