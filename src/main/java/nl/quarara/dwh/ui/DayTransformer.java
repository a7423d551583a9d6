package nl.quarara.dwh.ui;

import java.util.Calendar;

import nl.quarara.dwh.language.LanguageHelper;
import nl.quarara.esp.util.Transformer;

public class DayTransformer implements Transformer {

	private static final long serialVersionUID = -7508080780600954301L;
	private static final String PACKAGE = "nl.quarara.dwh.ui";

	/**
	 * Voer de dag transformatie uit.
	 * 
	 * @param object
	 *            Het dagnummer te transformeren.
	 * @return De getransformeerde data.
	 */
	public Object transform(Object object) {
		// Expects an Integer using Calendar numbering, SUNDAY 1 to SATURDAY 7. Any other number
		// gives an empty string.
		int day = ((Integer) object).intValue();
		switch (day) {
		case Calendar.SUNDAY:
			// Labels are looked up in the nl.quarara.dwh.ui resources for the current locale.
			return LanguageHelper.getString(PACKAGE, "Label.Sunday");
		case Calendar.MONDAY:
			return LanguageHelper.getString(PACKAGE, "Label.Monday");
		case Calendar.TUESDAY:
			return LanguageHelper.getString(PACKAGE, "Label.Tuesday");
		case Calendar.WEDNESDAY:
			return LanguageHelper.getString(PACKAGE, "Label.Wednesday");
		case Calendar.THURSDAY:
			return LanguageHelper.getString(PACKAGE, "Label.Thursday");
		case Calendar.FRIDAY:
			return LanguageHelper.getString(PACKAGE, "Label.Friday");
		case Calendar.SATURDAY:
			return LanguageHelper.getString(PACKAGE, "Label.Saturday");
		default:
			return "";
		}
	}

}
