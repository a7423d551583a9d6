// Stand-in for the esp UI framework: a date input (the browser's date picker).
package nl.quarara.esp.uiobjects;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateSelectionField extends Field {
	private static final long serialVersionUID = 1L;

	public DateSelectionField(String label) {
		super(label);
		setLength(10);
	}

	/** The date entered (yyyy-MM-dd from the picker, or dd-MM-yyyy typed), or null when empty. */
	public Date getValueAsDate() throws ParseException {
		String text = getValue().trim();
		if (text.length() == 0) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(text.indexOf('-') == 4 ? "yyyy-MM-dd" : "dd-MM-yyyy");
		format.setLenient(false);
		return format.parse(text);
	}

	protected void renderInput(RenderContext rc) throws Exception {
		rc.append("<input type=\"date\" name=\"").append(rc.register(this)).append('"').append(rc.attributes(this, null))
				.append(" value=\"").text(getValue()).append('"').append(isReadonly() ? " readonly" : "").append(">");
	}
}
