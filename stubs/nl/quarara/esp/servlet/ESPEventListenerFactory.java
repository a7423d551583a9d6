// Stand-in for the UI framework nl.quarara.esp: makes the request listener named in the servlet settings.
package nl.quarara.esp.servlet;

public interface ESPEventListenerFactory {

	ESPEventListener createESPEventListener();
}
