// Stand-in for the UI framework nl.quarara.esp: the one servlet that serves every screen as a plain HTML form.
package nl.quarara.esp.servlet;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import nl.quarara.esp.adapter.AbstractLoginAdapter;
import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.session.ESPSession;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Dialog;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.RenderContext;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.uiobjects.Window;

public class ESPServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** HttpSession attribute present while the session is logged on (set only by the login adapter). */
	public static final String LOGGED_ON = "esp_logged_on";
	/** Request parameter: the id of the triggered action (for a Dialog "id:true" / "id:false"). */
	public static final String ACTION = "esp_action";
	/** Request parameter sent by every page form: the posted values are taken into the inputs. */
	public static final String FORM = "esp_form";
	/** Request parameters naming a page (adapter), its method and process id. */
	public static final String PAGE = "page", METHOD = "method", PROCESS_ID = "pid";

	private static final String CSS = "body{font-family:sans-serif;margin:0}form{margin:0}.esp-top{background:#eee;padding:4px}.esp-app{font-weight:bold}"
			+ ".esp-menubar{list-style:none;margin:0;padding:0}.esp-menubar>li{display:inline-block;vertical-align:top;margin-right:16px}"
			+ ".esp-menubar ul{list-style:none;margin:0;padding:0 0 0 8px}.esp-taskbar{background:#ddd;padding:4px}.esp-taskbar div{display:inline;margin-right:12px}"
			+ ".esp-screen{padding:8px}.esp-message{padding:4px;margin:4px 8px;border:1px solid #888}.esp-message-error{border-color:red;color:#a00}"
			+ ".esp-invalid input,.esp-invalid textarea,.esp-invalid select{border:2px solid red}.esp-input{margin:2px 0}"
			+ ".esp-input label{display:inline-block;min-width:160px}.esp-window,.esp-dialog{border:2px solid #444;background:#fff;padding:8px;margin:8px}"
			+ ".esp-window-title{font-weight:bold}.esp-tab-active{font-weight:bold}.esp-default{position:absolute;left:-9999px}"
			+ "table{border-collapse:collapse}td,th{border:1px solid #ccc;padding:2px 4px}";

	private Configuration configuration;
	private ESPEventListenerFactory listenerFactory;

	public void init() throws ServletException {
		configuration = new Configuration(getInitParameter("loginAdapter"), getInitParameter("mainAdapter"),
				getInitParameter("eventListenerFactory"), getInitParameter("languageBundle"));
		TranslationHelperImpl.setBundleName(configuration.getLanguageBundle());
		try {
			listenerFactory = (ESPEventListenerFactory) Class.forName(configuration.getEventListenerFactory()).newInstance();
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		handle(request, response);
	}

	/** The request cycle (DESIGN §4). */
	public void handle(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (request.getCharacterEncoding() == null) {
			request.setCharacterEncoding("UTF-8");
		}
		HttpSession session = request.getSession(true);
		session.setAttribute(Configuration.SESSION_ATTRIBUTE, configuration);
		Locale locale = configuration.getMappedLocale(request.getLocale());
		ESPUserContext.setLocale(locale);
		try {
			listenerFactory.createESPEventListener().onInitRequest(request, response);
			ESPSession state = ESPSession.get(session);
			synchronized (state) {
				HttpDataObject dataObject = new HttpDataObject(request, response, getServletContext(), state, locale);
				state.dropShownMessages();
				try {
					process(dataObject, state);
				} catch (Exception e) {
					report(state, e);
				}
				respond(dataObject, state);
			}
		} finally {
			ESPUserContext.setLocale(null);
		}
	}

	private void process(HttpDataObject dataObject, ESPSession state) throws Exception {
		HttpServletRequest request = dataObject.getRequest();
		boolean loggedOn = request.getSession().getAttribute(LOGGED_ON) != null;
		Adapter current = state.getCurrent();
		if (current != null) {
			dataObject.setAdapter(current);
		}
		Action action = null;
		String actionParameter = request.getParameter(ACTION);
		if (actionParameter != null) {
			int colon = actionParameter.indexOf(':');
			UIObject registered = state.getRegistered(colon < 0 ? actionParameter : actionParameter.substring(0, colon));
			if (registered instanceof Action) {
				action = (Action) registered;
			}
			if (colon >= 0) {
				dataObject.setDialogAnswer(actionParameter.substring(colon + 1));
			}
		}
		String page = emptyToNull(request.getParameter(PAGE));
		if (!loggedOn) {
			if (action != null && !(action.getAdapter() instanceof AbstractLoginAdapter) && !configuration.getLoginAdapter().equals(action.getPageid())) {
				action = null;
			}
			if (action == null && !configuration.getLoginAdapter().equals(page)) {
				state.dispatch(dataObject, configuration.getLoginAdapter(), "main", 0, null);
				return;
			}
		}
		if (action != null) {
			runAction(dataObject, state, action);
		} else if (page != null) {
			String processId = emptyToNull(request.getParameter(PROCESS_ID));
			state.dispatch(dataObject, page, emptyToNull(request.getParameter(METHOD)), processId == null ? 0 : Integer.parseInt(processId), null);
		} else if (current == null) {
			state.dispatch(dataObject, configuration.getMainAdapter(), null, 0, null);
		} else if (request.getParameter(FORM) != null) {
			readForm(dataObject, state);
		}
	}

	/** Posted values into the inputs of the page shown, change listeners, validation, then the action. */
	private void runAction(HttpDataObject dataObject, ESPSession state, Action action) throws Exception {
		dataObject.setExecutedActionObject(action);
		if (dataObject.getRequest().getParameter(FORM) != null) {
			readForm(dataObject, state);
		}
		if (action.isValidationEnabled()) {
			UIObject scope = state.getScopes().get(action.getId());
			boolean valid = true;
			for (Map.Entry<String, UIObject> e : state.getRegistry().entrySet()) {
				if (e.getValue() instanceof InputComponent && state.getScopes().get(e.getKey()) == scope
						&& !((InputComponent) e.getValue()).isReadonly()) {
					try {
						((InputComponent) e.getValue()).validate();
					} catch (Exception ex) {
						report(state, ex);
						valid = false;
					}
				}
			}
			if (!valid) {
				return;
			}
		}
		action.execute(dataObject);
	}

	/** Posted values into the inputs of the page shown, then their change listeners (also for a form sent by a changed input, without action). */
	private void readForm(HttpDataObject dataObject, ESPSession state) throws Exception {
		List<InputComponent> changed = new ArrayList<InputComponent>();
		for (UIObject o : new ArrayList<UIObject>(state.getRegistry().values())) {
			if (o instanceof InputComponent && ((InputComponent) o).readPostedValue(dataObject)) {
				changed.add((InputComponent) o);
			}
		}
		for (InputComponent component : changed) {
			component.fireChange(dataObject);
		}
	}

	/** An exception becomes an error message; UserErrorMessage / UserMessageException carry the text (or key) to show. */
	private void report(ESPSession state, Exception e) {
		String text;
		if (e instanceof UserErrorMessage || e instanceof UserMessageException) {
			text = e.getMessage();
		} else {
			log("ESP request failed", e);
			text = e.getMessage() == null ? e.toString() : e.getClass().getSimpleName() + ": " + e.getMessage();
		}
		state.addMessage(new Message(text, "error"));
	}

	private void respond(HttpDataObject dataObject, ESPSession state) throws IOException {
		HttpServletRequest request = dataObject.getRequest();
		HttpServletResponse response = dataObject.getResponse();
		RedirectAction redirect = dataObject.getRedirect();
		if (redirect != null) {
			StringBuilder url = new StringBuilder(baseUrl(request)).append('?').append(PAGE).append('=')
					.append(URLEncoder.encode(redirect.getPageid(), "UTF-8"));
			if (redirect.getMethod() != null) {
				url.append('&').append(METHOD).append('=').append(URLEncoder.encode(redirect.getMethod(), "UTF-8"));
			}
			if (redirect.getProcessId() > 0) {
				url.append('&').append(PROCESS_ID).append('=').append(redirect.getProcessId());
			}
			response.sendRedirect(url.toString());
			return;
		}
		if (dataObject.getResult() instanceof BinaryObject) {
			BinaryObject file = (BinaryObject) dataObject.getResult();
			response.setContentType(file.getMimeType());
			if (file.getFileName() != null) {
				response.setHeader("Content-Disposition", "attachment; filename=\"" + file.getFileName().replace("\"", "") + "\"");
			}
			byte[] data = file.getData() == null ? new byte[0] : file.getData();
			response.setContentLength(data.length);
			OutputStream out = response.getOutputStream();
			out.write(data);
			out.flush();
			return;
		}
		String html;
		try {
			html = renderPage(dataObject, state);
		} catch (Exception e) {
			log("ESP render failed", e);
			html = "<!DOCTYPE html><html><body><p>" + RenderContext.escape(e.toString()) + "</p><p><a href=\"" + baseUrl(request) + "\">"
					+ "&lt;&lt;</a></p></body></html>";
		}
		response.setContentType("text/html; charset=UTF-8");
		response.setHeader("Cache-Control", "no-store");
		response.getWriter().write(html);
		response.getWriter().flush();
	}

	private String renderPage(HttpDataObject dataObject, ESPSession state) throws Exception {
		boolean loggedOn = dataObject.getRequest().getSession().getAttribute(LOGGED_ON) != null;
		Adapter adapter = dataObject.getAdapter();
		state.setCurrent(adapter);
		Map<String, UIObject> registry = new LinkedHashMap<String, UIObject>();
		Map<String, UIObject> scopes = new LinkedHashMap<String, UIObject>();
		String url = baseUrl(dataObject.getRequest());
		RenderContext rc = new RenderContext(dataObject, registry, scopes, url);
		if (loggedOn && state.getMenuBar() != null) {
			rc.append("<div class=\"esp-top\"><div class=\"esp-app\">").text(state.getApplicationIdentifyingString()).append("</div>");
			rc.render(state.getMenuBar());
			rc.append("</div>");
		}
		if (loggedOn && adapter != null && adapter.isTaskBarShown()) {
			rc.append("<div class=\"esp-taskbar\">");
			rc.renderChildren(state.buildTaskBar(dataObject).getChildren());
			rc.append("</div>");
		}
		for (Message message : state.getMessages()) {
			rc.render(message);
			message.setShown(true);
		}
		rc.append("<div class=\"esp-screen\">");
		List<UIObject> onTop = new ArrayList<UIObject>();
		if (adapter != null) {
			for (UIObject o : adapter.getScreen().getChildren()) {
				if (o instanceof Window || o instanceof Dialog) {
					onTop.add(o);
				} else {
					rc.render(o);
				}
			}
		}
		rc.append("</div>");
		rc.renderChildren(onTop);
		state.setRegistry(registry, scopes);

		StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>");
		page.append(RenderContext.escape(state.getApplicationIdentifyingString())).append("</title><style>").append(CSS)
				.append("</style></head><body>\n<form method=\"post\" accept-charset=\"UTF-8\" action=\"").append(RenderContext.escape(url)).append('"')
				.append(rc.isMultipart() ? " enctype=\"multipart/form-data\"" : "").append(">\n<input type=\"hidden\" name=\"").append(FORM)
				.append("\" value=\"1\">\n");
		if (rc.getDefaultAction() != null) {
			page.append("<button type=\"submit\" class=\"esp-default\" tabindex=\"-1\" name=\"").append(ACTION).append("\" value=\"")
					.append(rc.getDefaultAction().getId()).append("\"></button>\n");
		}
		page.append(rc.getHtml()).append("\n</form></body></html>\n");
		return page.toString();
	}

	/** The servlet's own address (context root when mapped at the root). */
	public static String baseUrl(HttpServletRequest request) {
		String servletPath = request.getServletPath();
		return request.getContextPath() + (servletPath == null || servletPath.length() == 0 ? "/" : servletPath);
	}

	private static String emptyToNull(String s) {
		return s == null || s.length() == 0 ? null : s;
	}
}
