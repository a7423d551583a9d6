/*
 * Stand-in for the maker's NameValuePair (nl.quarara.util): a name with a value, a table row.
 */
package nl.quarara.util;

import java.io.Serializable;

public class NameValuePair implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The column names of a table of pairs. */
	public static final String[] NAMES = { "name", "value" };

	private final String name;
	private String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
