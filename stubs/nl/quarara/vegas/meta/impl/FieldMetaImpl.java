// Stand-in for the vegas meta library: the attribute description the managers build.
package nl.quarara.vegas.meta.impl;

import nl.quarara.vegas.meta.AttributeMeta;

/**
 * Keeps what a form needs of an attribute. The short and description text keys, the default
 * value and the further flags (always given as "false"/"" texts, case "mixed"/"", two booleans
 * and two null references by the managers) are accepted and not kept: nothing reads them.
 */
public class FieldMetaImpl implements AttributeMeta {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String textKey;
	private final String type;
	private final Class<?> javaType;
	private final int length;
	private final int decimals;

	public FieldMetaImpl(String name, String textKey, String textKeyShort, String textKeyDescription, String type, Class<?> javaType, int length, int decimals, String defaultValue,
			String flag1, String flag2, String flag3, String letterCase, boolean flag4, boolean flag5, Object ref1, Object ref2) {
		this.name = name;
		this.textKey = textKey;
		this.type = type;
		this.javaType = javaType;
		this.length = length;
		this.decimals = decimals;
	}

	public String getName() {
		return name;
	}

	public String getTextKey() {
		return textKey;
	}

	public String getType() {
		return type;
	}

	public Class<?> getJavaType() {
		return javaType;
	}

	public int getLength() {
		return length;
	}

	public int getDecimals() {
		return decimals;
	}
}
