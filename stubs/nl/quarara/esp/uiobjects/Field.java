// Stand-in for the UI framework nl.quarara.esp: a one-line text input.
package nl.quarara.esp.uiobjects;

public class Field extends InputComponent {

	private static final long serialVersionUID = 1L;

	private int length;
	private int maxLength;

	public Field() {
	}

	public Field(String label) {
		setLabel(label);
	}

	public Field(String label, String type) {
		setLabel(label);
		setType(type);
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setValue(String value) {
		setValueAsString(value);
	}

	protected String sizeAttributes() {
		return (length > 0 ? " size=\"" + length + "\"" : "") + (maxLength > 0 ? " maxlength=\"" + maxLength + "\"" : "");
	}
}
