package nl.quarara.dwh.language;

import java.util.ArrayList;
import java.util.List;

/**
 * Arguments of a message: token n replaces {n} in the translated text.
 */
public class TokenList {
	private List<String> tokens = new ArrayList<String>();

	/**
	 * Adds a token that is inserted as it is.
	 */
	public void addNonTranslatable(String token) {
		tokens.add(token);
	}

	List<String> getTokens() {
		return tokens;
	}
}
