// Stand-in for the UI framework nl.quarara.esp: the running adapters and processes of a session (DataObject.getActiveProcesses()).
package nl.quarara.esp.session;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.esp.adapter.Adapter;

public class ActiveProcesses {

	private final Collection<Adapter> elements;

	public ActiveProcesses(Collection<Adapter> running) {
		this.elements = new ArrayList<Adapter>(running);
	}

	public Collection<Adapter> elements() {
		return elements;
	}
}
