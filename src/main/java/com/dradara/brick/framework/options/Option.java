package com.dradara.brick.framework.options;

import com.dradara.brick.framework.IPropertyHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pages of the options, as the plug-ins register them.
 */
public class Option {

	private static final List<IPropertyHandler> handlers = new CopyOnWriteArrayList<IPropertyHandler>();

	/**
	 * Adds the page once; a page already registered is not added again.
	 */
	public static void addPropertyHandler(IPropertyHandler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public static void registerHandler(IPropertyHandler handler) {
		addPropertyHandler(handler);
	}
}
