/*
 * Gives the program's code one place to fetch the resource bundle whose name ApplicationContext
 * holds.
 */
package com.dradara.esra.winst;

import com.dradara.util.KBResourceBundle;

/**
 * Access to the program's main resource bundle.
 */
public class WinstMessages {

	public static KBResourceBundle getBundle() {
		return KBResourceBundle.getBundle(ApplicationContext.RESOURCE_BUNDLE);
	}
}
