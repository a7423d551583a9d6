// Stand-in for the UI framework nl.quarara.esp: a check box; its value is "true" or "false".
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.HttpDataObject;

public class CheckBox extends InputComponent {

	private static final long serialVersionUID = 1L;

	private boolean boxFirst;

	public CheckBox() {
		value = "false";
	}

	public CheckBox(String label) {
		this();
		setLabel(label);
	}

	public void setValue(boolean checked) {
		value = String.valueOf(checked);
	}

	public void setValue() {
		value = "false";
	}

	public void setValueAsString(String value) {
		this.value = String.valueOf("true".equalsIgnoreCase(value == null ? "" : value.trim()));
	}

	public boolean getValueAsBoolean() {
		return "true".equals(getValue());
	}

	public boolean getBoolean() {
		return getValueAsBoolean();
	}

	public boolean isChecked() {
		return getValueAsBoolean();
	}

	public void setOrientationCheckBFirst() {
		boxFirst = true;
	}

	/** A checked box posts its id; an unchecked one only the marker field beside it. */
	public boolean readPostedValue(HttpDataObject dataObject) throws Exception {
		if (isReadonly() || dataObject.getRequest().getParameter(getId() + "_shown") == null) {
			return false;
		}
		String posted = String.valueOf(dataObject.getRequest().getParameter(getId()) != null);
		boolean changed = !posted.equals(getValue());
		value = posted;
		return changed;
	}

	public void render(RenderContext rc) throws Exception {
		rc.append("<div class=\"esp-input esp-checkbox").append(isInvalid() ? " esp-invalid" : "").append("\">");
		if (boxFirst || isDiscardLabel() || getLabel() == null) {
			renderInput(rc);
		}
		if (!isDiscardLabel() && getLabel() != null) {
			rc.append(" <label for=\"").append(getId()).append("\">").translated(getLabel()).append("</label> ");
			if (!boxFirst) {
				renderInput(rc);
			}
		}
		rc.append("</div>");
	}

	protected void renderInput(RenderContext rc) throws Exception {
		String id = rc.register(this);
		rc.append("<input type=\"hidden\" name=\"").append(id).append("_shown\" value=\"1\">");
		rc.append("<input type=\"checkbox\" name=\"").append(id).append("\" value=\"true\"").append(rc.attributes(this, null))
				.append(isChecked() ? " checked" : "").append(isReadonly() ? " disabled" : "").append(">");
	}
}
