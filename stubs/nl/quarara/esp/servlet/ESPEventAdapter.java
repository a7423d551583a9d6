// Stand-in for the UI framework nl.quarara.esp: an ESPEventListener that does nothing (to extend).
package nl.quarara.esp.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ESPEventAdapter implements ESPEventListener {

	public void onInitRequest(HttpServletRequest request, HttpServletResponse response) {
	}
}
