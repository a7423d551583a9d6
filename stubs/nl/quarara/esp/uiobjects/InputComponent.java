// Stand-in for the UI framework nl.quarara.esp: base of the input components (value, mandatory flag, validators, change listeners).
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.vegas.input.Validator;

public abstract class InputComponent extends UIObject {

	private static final long serialVersionUID = 1L;

	protected String value = "";
	private String type = "text";
	private boolean mandatory;
	private boolean readonly;
	private boolean invalid;
	private boolean discardLabel;
	List<EventListener> listeners = new ArrayList<EventListener>();
	private List<Validator> validators = new ArrayList<Validator>();

	public String getValue() {
		return value == null ? "" : value;
	}

	/** Clears the value. */
	public void setValue() {
		value = "";
	}

	public void setValueAsString(String value) {
		this.value = value == null ? "" : value;
	}

	public InputComponent setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
		return this;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setInvalidTag() {
		invalid = true;
	}

	public void removeInvalidTag() {
		invalid = false;
	}

	public boolean isInvalid() {
		return invalid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setDiscardLabel(boolean discardLabel) {
		this.discardLabel = discardLabel;
	}

	public boolean isDiscardLabel() {
		return discardLabel;
	}

	public void addOnChangeListener(EventListener listener) {
		listeners.add(listener);
	}

	public void addValidator(Validator validator) {
		validators.add(validator);
	}

	/**
	 * The mandatory check and the added validators; a failure marks the component invalid and
	 * throws UserErrorMessage (or the validator's exception).
	 */
	public void validate() throws Exception {
		removeInvalidTag();
		String label = TranslationHelperImpl.getInstance().translate(getLabel() == null ? "" : getLabel());
		if (mandatory && getValue().trim().length() == 0) {
			setInvalidTag();
			throw new UserErrorMessage(label + ": " + TranslationHelperImpl.getInstance().translate("esp.mandatory", "a value is required"));
		}
		if ("number".equals(type) && getValue().trim().length() > 0) {
			try {
				Double.parseDouble(getValue().trim());
			} catch (NumberFormatException e) {
				setInvalidTag();
				throw new UserErrorMessage(label + ": " + TranslationHelperImpl.getInstance().translate("esp.number", "not a number"));
			}
		}
		for (Validator validator : validators) {
			try {
				validator.validate(getValue(), label);
			} catch (Exception e) {
				setInvalidTag();
				throw e;
			}
		}
	}

	/**
	 * Takes the posted value of this component from the request; returns true when it changed.
	 * Read-only components keep their value.
	 */
	public boolean readPostedValue(HttpDataObject dataObject) throws Exception {
		String posted = dataObject.getRequest().getParameter(getId());
		if (posted == null || readonly) {
			return false;
		}
		if ("upper".equals(type)) {
			posted = posted.toUpperCase();
		}
		boolean changed = !posted.equals(getValue());
		value = posted;
		return changed;
	}

	/** Calls the change listeners (the framework does so after a posted value changed). */
	public void fireChange(DataObject dataObject) throws Exception {
		for (EventListener listener : new ArrayList<EventListener>(listeners)) {
			listener.event(this, "change");
		}
	}

	/** A labelled row: the label (unless discarded) and the control from renderInput. */
	public void render(RenderContext rc) throws Exception {
		rc.append("<div class=\"esp-input").append(invalid ? " esp-invalid" : "").append("\">");
		if (!discardLabel && getLabel() != null) {
			rc.append("<label for=\"").append(getId()).append("\">").translated(getLabel()).append(mandatory ? " *" : "").append("</label> ");
		}
		renderInput(rc);
		rc.append("</div>");
	}

	/** The HTML control named by the component id (registered in the context). */
	protected void renderInput(RenderContext rc) throws Exception {
		String inputType = "password".equals(type) ? "password" : "text";
		rc.append("<input type=\"").append(inputType).append("\" name=\"").append(rc.register(this)).append('"')
				.append(rc.attributes(this, "upper".equals(type) ? "esp-upper" : null))
				.append(" value=\"").text(getValue()).append('"')
				.append(readonly ? " readonly" : "").append(sizeAttributes()).append(">");
	}

	/** size / maxlength attributes; none here. */
	protected String sizeAttributes() {
		return "";
	}
}
