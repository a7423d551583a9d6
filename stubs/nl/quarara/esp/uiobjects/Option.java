// Stand-in for the UI framework nl.quarara.esp: one choice of a ComboBox.
package nl.quarara.esp.uiobjects;

import java.io.Serializable;

public class Option implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String label;
	private final String value;

	public Option(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}
