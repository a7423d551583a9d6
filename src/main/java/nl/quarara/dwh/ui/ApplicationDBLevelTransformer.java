/*
 * Formats a database level code into dotted form, choosing the layout by the trimmed length of the
 * code.
 */
package nl.quarara.dwh.ui;

import nl.quarara.esp.util.Transformer;

public class ApplicationDBLevelTransformer implements Transformer {

	private static final long serialVersionUID = -7508080780600954301L;

	/**
	 * Voer de database level transformatie uit.
	 * 
	 * @param object
	 *            De textstring te transformeren.
	 * @return De getransformeerde data.
	 */
	public Object transform(Object object) {

		String dbLevel = (String) object;
		// The ten padding spaces keep every substring index below in range, and trimming the last
		// piece removes them again. Examples: "1501" gives "2015.01", "201501" gives "2015.01",
		// and "1501020" gives "2015.01.020".
		dbLevel += "          ";
		switch (dbLevel.trim().length()) {
		case 0:
			return "";
		case 4:
			return "20" + dbLevel.substring(0, 2) + "." + dbLevel.substring(2).trim();
		case 6:
			return dbLevel.substring(0, 4) + "." + dbLevel.substring(4).trim();
		case 7:
			return "20" + dbLevel.substring(0, 2) + "." + dbLevel.substring(2, 4) + "." + dbLevel.substring(4).trim();
		case 9:
			return dbLevel.substring(0, 4) + "." + dbLevel.substring(4, 6) + "." + dbLevel.substring(6).trim();
		default:
			return dbLevel;
		}
	}

}
