package nl.quarara.dwh.ui;

import nl.quarara.dwh.language.LanguageHelper;
import nl.quarara.esp.util.Transformer;

public class TranslateTransformer implements Transformer {

	private static final long serialVersionUID = -7508080780600954301L;
	private static final String PACKAGE = "nl.quarara.dwh.ui";

	/**
	 * Voer de tekst transformatie uit.
	 * 
	 * @param object
	 *            De textstring te transformeren.
	 * @return De getransformeerde data.
	 */
	public Object transform(Object object) {
		// The input string is used as the resource key in nl.quarara.dwh.ui.
		return LanguageHelper.getString(PACKAGE, (String) object);
	}
}
