/*
 * Lists the integer types a channel value can have, each paired with the lowercase name that files
 * use for it.
 */
package com.dradara.util;

/**
 * The data types of channel values.
 */
public enum DataType {
	SINT8("sint8"), UINT8("uint8"), SINT16("sint16"), UINT16("uint16"), SINT32("sint32"), UINT32("uint32");

	private final String typeString;

	private DataType(String typeString) {
		this.typeString = typeString;
	}

	/**
	 * @return the name of the type in files
	 */
	public String getTypeString() {
		return typeString;
	}
}
