/*
 * Formats and creates BigDecimal amounts with two decimals by default; the shorter overloads only
 * fill in the decimal count and the zero flag before reaching the full versions.
 */
package nl.quarara.dwh;

import java.math.BigDecimal;
import java.text.NumberFormat;

import nl.quarara.dwh.language.UserContext;

public abstract class IBSDecimal {
	public static final int DECIMALS = 2;

	public static String format(BigDecimal value) {
		return format(value, DECIMALS);
	}


	public static String format(BigDecimal value, boolean suppressZero) {
		return format(value, DECIMALS, suppressZero);
	}


	public static String format(BigDecimal value, int decimals) {
		return format(value, decimals, false);
	}
	
	
	public static String format(BigDecimal value, int decimals, boolean suppressZero) {
		if (value == null)
			return "";
		// The zero test uses doubleValue, so both 0 and 0.00 give an empty string when
		// suppressZero is set.
		if (suppressZero && value.doubleValue() == 0)
			return "";
		NumberFormat numberformat = NumberFormat.getInstance(UserContext.getLocale());
		numberformat.setMinimumFractionDigits(decimals);
		numberformat.setMaximumFractionDigits(decimals);
		return numberformat.format(value.doubleValue());
	}


	public static BigDecimal create(String value) {
		return create(value, DECIMALS);
	}

	
	public static BigDecimal create(String value, int decimals) {
		// Rounds half up, e.g. "2.345" becomes 2.35 and "2.344" becomes 2.34; a non-numeric string
		// throws NumberFormatException.
		return new BigDecimal(value).setScale(decimals, BigDecimal.ROUND_HALF_UP);
	}
}
