/*
 * Supplies the menu category of the internal error action, read from the internal error resource
 * bundle under the key Internal_error.Category.
 */
package com.dradara.esra.winst.internalerror;

import com.dradara.util.KBResourceBundle;

/**
 * The internal error factory of WinST.
 */
public class DefaultInternalErrorFactory implements InternalErrorFactory {

	@Override
	public String getActionCategory() {
		return KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
				.getString("Internal_error.Category");
	}
}
