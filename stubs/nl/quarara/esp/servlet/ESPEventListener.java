// Stand-in for the UI framework nl.quarara.esp: call-backs of the framework servlet per request.
package nl.quarara.esp.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ESPEventListener {

	/** Runs first in every request, before anything is dispatched. */
	void onInitRequest(HttpServletRequest request, HttpServletResponse response);
}
