/*
 * Stand-in for the IBM Toolbox interface AS400DataType: the IBM i data type of a field of a
 * stand-in database file, with the Java class its values convert to.
 */
package com.ibm.as400.access;

import java.io.Serializable;

public interface AS400DataType extends Serializable {
	int TYPE_BIN2 = 1;
	int TYPE_BIN4 = 2;
	int TYPE_BIN8 = 3;
	int TYPE_BYTE_ARRAY = 4;
	int TYPE_FLOAT4 = 5;
	int TYPE_FLOAT8 = 6;
	int TYPE_PACKED = 7;
	int TYPE_TEXT = 9;
	int TYPE_ZONED = 12;

	Class<?> getJavaType();

	int getInstanceType();
}
