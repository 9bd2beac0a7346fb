/*
 * A static registry of option pages, shared by the whole program. Pages register through
 * addPropertyHandler (or its alias registerHandler). getPropertyHandlers hands out a sorted copy,
 * so callers never see or change the live list.
 */
package com.dradara.brick.framework.options;

import com.dradara.brick.framework.IPropertyHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pages of the options, as the plug-ins register them.
 */
public class Option {

	/**
	 * A CopyOnWriteArrayList, so the loop in addPropertyHandler can remove entries while it
	 * iterates over a snapshot, and readers can copy the list while pages register.
	 */
	private static final List<IPropertyHandler> handlers = new CopyOnWriteArrayList<IPropertyHandler>();

	/**
	 * Adds the page once; a page of the same class takes the place of the one before, since
	 * the plug-ins, and with them their pages, are made anew on a language change.
	 */
	public static void addPropertyHandler(IPropertyHandler handler) {
		for (IPropertyHandler registered : handlers) {
			// Compares exact runtime classes, so a subclass of a registered page counts as a
			// different page and does not replace it.
			if (registered.getClass() == handler.getClass()) {
				handlers.remove(registered);
			}
		}
		// Adding last means a replacement page moves to the end of the registration order. That
		// order still decides between pages of the same category.
		handlers.add(handler);
	}

	public static void registerHandler(IPropertyHandler handler) {
		addPropertyHandler(handler);
	}

	/**
	 * @return the registered pages, by their category, smaller first
	 */
	public static List<IPropertyHandler> getPropertyHandlers() {
		// Sorts a copy. Collections.sort is stable, so pages of the same category keep their
		// registration order.
		List<IPropertyHandler> pages = new ArrayList<IPropertyHandler>(handlers);
		Collections.sort(pages, new Comparator<IPropertyHandler>() {
			public int compare(IPropertyHandler a, IPropertyHandler b) {
				return Integer.compare(a.getCategory(), b.getCategory());
			}
		});
		return pages;
	}
}
