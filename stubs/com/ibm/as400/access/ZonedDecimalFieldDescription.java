/*
 * Stand-in for the IBM Toolbox class ZonedDecimalFieldDescription: a NUMERIC(digits, decimals)
 * column of a table of a stand-in system's database.
 */
package com.ibm.as400.access;

import java.math.BigDecimal;

public class ZonedDecimalFieldDescription extends FieldDescription {
	private static final long serialVersionUID = 1L;

	private final int decimalPositions;

	ZonedDecimalFieldDescription(String name, String text, int digits, int decimalPositions) {
		super(new ColumnType(BigDecimal.class, AS400DataType.TYPE_ZONED), name, text, digits);
		this.decimalPositions = decimalPositions;
	}

	public int getDecimalPositions() {
		return decimalPositions;
	}
}
