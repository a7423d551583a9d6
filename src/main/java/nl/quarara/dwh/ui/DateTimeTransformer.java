package nl.quarara.dwh.ui;

import java.text.SimpleDateFormat;
import java.util.Date;

import nl.quarara.esp.util.Transformer;

public class DateTimeTransformer implements Transformer {

	private static final long serialVersionUID = 4178826360174511702L;

	/**
	 * Shows a timestamp as dd-MM-yyyy HH:mm:ss. Null, e.g. a schedule without a next run, gives an
	 * empty string.
	 */
	public Object transform(Object object) {
		if (object == null) {
			return "";
		}
		return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format((Date) object);
	}
}
