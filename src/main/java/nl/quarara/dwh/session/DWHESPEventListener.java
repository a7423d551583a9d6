package nl.quarara.dwh.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nl.quarara.dwh.language.UserContext;
import nl.quarara.esp.servlet.Configuration;
import nl.quarara.esp.servlet.ESPEventAdapter;

public class DWHESPEventListener extends ESPEventAdapter {
	/**
	 * Stuur de locale door naar de thread data
	 * 
	 * @param request
	 *            {@link HttpServletRequest}
	 * @param response
	 *            {@link HttpServletResponse}
	 */
	@Override
	public void onInitRequest(HttpServletRequest request, HttpServletResponse response) {
		Configuration conf = (Configuration) request.getSession().getAttribute("esp_config");
		// Without an "esp_config" attribute the browser locale is used unmapped.
		UserContext.setLocale(conf == null ? request.getLocale() : conf.getMappedLocale(request.getLocale()));
	}
}
