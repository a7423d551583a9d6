// Stand-in for the UI framework nl.quarara.esp: a selection list; its value is the chosen option's value (the first by default).
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.List;

public class ComboBox extends InputComponent {

	private static final long serialVersionUID = 1L;

	private List<Option> options = new ArrayList<Option>();
	private List<Action> actions = new ArrayList<Action>();
	private String cssWidth;

	public ComboBox(String label) {
		setLabel(label);
	}

	public ComboBox(String label, Option[] options) {
		this(label);
		for (Option option : options) {
			this.options.add(option);
		}
	}

	public void addOption(String label, String value) {
		options.add(new Option(label, value));
	}

	/** An action run when the choice is changed (its button sends the form). */
	public void add(Action action) {
		actions.add(action);
	}

	public void setWidth(String width) {
		cssWidth = width;
	}

	public String getValue() {
		if ((value == null || value.length() == 0) && !options.isEmpty()) {
			return options.get(0).getValue();
		}
		return super.getValue();
	}

	public String getSelectedOptionValue() {
		return getValue();
	}

	public List<UIObject> getChildren() {
		List<UIObject> list = new ArrayList<UIObject>(super.getChildren());
		list.addAll(actions);
		return list;
	}

	protected void renderInput(RenderContext rc) throws Exception {
		rc.append("<select name=\"").append(rc.register(this)).append('"').append(rc.attributes(this, null))
				.append(cssWidth != null ? " style=\"width:" + RenderContext.escape(cssWidth) + "\"" : "")
				.append(isReadonly() ? " disabled" : "").append(">");
		String selected = getValue();
		for (Option option : options) {
			rc.append("<option value=\"").text(option.getValue()).append('"')
					.append(option.getValue() != null && option.getValue().equals(selected) ? " selected" : "").append(">")
					.translated(option.getLabel()).append("</option>");
		}
		rc.append("</select> ");
		for (Action action : actions) {
			if (action.getLabel() == null || action.getLabel().length() == 0) {
				action.setLabel(">");
			}
			rc.render(action);
		}
	}
}
