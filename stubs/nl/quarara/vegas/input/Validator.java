// Stand-in for the vegas input library: a check on the text of an input field.
package nl.quarara.vegas.input;

import java.io.Serializable;

public interface Validator extends Serializable {

	/** Throws an exception (whose message is shown to the user) when value is not valid for the field labelled label. */
	void validate(String value, String label) throws Exception;
}
