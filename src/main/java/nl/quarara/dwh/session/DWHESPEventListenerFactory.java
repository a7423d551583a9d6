/*
 * Hands out one shared DWHESPEventListener, creating it on the first createESPEventListener call
 * and returning that same instance on every later call.
 */
package nl.quarara.dwh.session;

import nl.quarara.esp.servlet.ESPEventListener;
import nl.quarara.esp.servlet.ESPEventListenerFactory;

public class DWHESPEventListenerFactory implements ESPEventListenerFactory {

	private static DWHESPEventListener listener = null;

	public ESPEventListener createESPEventListener() {
		if (listener == null) {
			listener = new DWHESPEventListener();
		}
		return listener;
	}
}
