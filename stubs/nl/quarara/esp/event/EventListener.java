// Stand-in for the UI framework nl.quarara.esp: change listener of an input component.
package nl.quarara.esp.event;

import java.io.Serializable;

import nl.quarara.esp.uiobjects.UIObject;

public interface EventListener extends Serializable {

	/** Called with the changed component and the event name ("change") after the user changed its value. */
	void event(UIObject source, String event) throws Exception;
}
