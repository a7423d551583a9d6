// Stand-in for the UI framework nl.quarara.esp: a labelled group of form fields with an optional title.
package nl.quarara.esp.uiobjects;

public class FieldGroup extends UIObject {

	private static final long serialVersionUID = 1L;

	public FieldGroup() {
	}

	public FieldGroup(String title) {
		setLabel(title);
	}

	public void add(UIObject uiObject) {
		addUIObject(uiObject);
	}

	public void render(RenderContext rc) throws Exception {
		rc.append("<fieldset").append(rc.attributes(this, "esp-fieldgroup")).append(">");
		if (getLabel() != null) {
			rc.append("<legend>").translated(getLabel()).append("</legend>");
		}
		rc.renderChildren(getChildren());
		rc.append("</fieldset>");
	}
}
