/*
 * Turns a date into day-month-year text, building a fresh formatter on each call.
 */
package nl.quarara.dwh;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateHelper {

	/**
	 * Formats as dd-MM-yyyy, e.g. "05-03-2015".
	 */
	public static String formatDDMMYYYY(Date date) {
		return new SimpleDateFormat("dd-MM-yyyy").format(date);
	}
}
