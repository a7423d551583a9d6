// Stand-in for the esp UI framework: shows a date cell as day-month-year.
package nl.quarara.esp.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTransformer implements Transformer {
	private static final long serialVersionUID = 1L;

	public DateTransformer() {
	}

	public Object transform(Object object) {
		if (object == null) {
			return "";
		}
		if (object instanceof Date) {
			return new SimpleDateFormat("dd-MM-yyyy").format((Date) object);
		}
		return object.toString();
	}
}
