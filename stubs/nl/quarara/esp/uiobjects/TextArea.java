// Stand-in for the UI framework nl.quarara.esp: a multi-line text input (length = columns, height = rows).
package nl.quarara.esp.uiobjects;

public class TextArea extends InputComponent {

	private static final long serialVersionUID = 1L;

	private int length;
	private int maxLength;

	public TextArea() {
	}

	public TextArea(String label) {
		setLabel(label);
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setReadOnly(boolean readOnly) {
		setReadonly(readOnly);
	}

	protected void renderInput(RenderContext rc) throws Exception {
		rc.append("<textarea name=\"").append(rc.register(this)).append('"').append(rc.attributes(this, null))
				.append(" cols=\"").append(String.valueOf(length > 0 ? length : 60)).append("\" rows=\"")
				.append(String.valueOf(getHeight() > 0 ? getHeight() : 5)).append('"')
				.append(maxLength > 0 ? " maxlength=\"" + maxLength + "\"" : "").append(isReadonly() ? " readonly" : "").append(">")
				.text(getValue()).append("</textarea>");
	}
}
