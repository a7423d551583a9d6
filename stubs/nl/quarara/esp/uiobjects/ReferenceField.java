// Stand-in for the esp UI framework: a value field with a description text beside it.
package nl.quarara.esp.uiobjects;

public class ReferenceField extends Field {
	private static final long serialVersionUID = 1L;

	private String description = "";
	private int descriptionLength;
	private boolean showDescription = true;

	public ReferenceField() {
	}

	public ReferenceField(String label) {
		super(label);
	}

	public void setDescriptionLength(int descriptionLength) {
		this.descriptionLength = descriptionLength;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	public void showDescription(boolean show) {
		showDescription = show;
	}

	protected void renderInput(RenderContext rc) throws Exception {
		super.renderInput(rc);
		if (showDescription) {
			rc.append(" <span class=\"esp-description\"")
					.append(descriptionLength > 0 ? " style=\"display:inline-block;min-width:" + descriptionLength + "ch\"" : "").append(">")
					.text(description).append("</span>");
		}
	}
}
