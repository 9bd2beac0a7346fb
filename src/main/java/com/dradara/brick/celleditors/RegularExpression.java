package com.dradara.brick.celleditors;

/**
 * Parts of regular expressions for input fields.
 */
public class RegularExpression {

	/** One hexadecimal digit. */
	public static final String HEX_CHAR = "[0-9A-Fa-f]";
	/** The hexadecimal digit that ends an input. */
	public static final String HEX_END = "[0-9A-Fa-f]";
}
