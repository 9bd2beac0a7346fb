/*
 * The base class for status bar elements that reflect some changing state. Subclasses make the
 * component and describe how to show the state. createUIElement registers each new component, and
 * updateAll later redraws every registered component on the event dispatch thread, which suits
 * handlers that learn of changes on other threads.
 */
package com.dradara.brick.framework.statusbarcomponents.handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Keeps the status bar components of one element up to date. A handler may serve
 * several status bars; each gets its own component.
 *
 * @param <T> the kind of component
 */
public abstract class AbstractStatusBarElementHandler<T extends JComponent> {

	/**
	 * A CopyOnWriteArrayList, so the loop in updateAll can run on the event dispatch thread while
	 * createUIElement adds components from elsewhere.
	 */
	private final List<T> elements = new CopyOnWriteArrayList<T>();

	/**
	 * @return a new component of the element
	 */
	protected abstract T newUIElement();

	/**
	 * Shows the handler's state in the component.
	 */
	protected abstract void updateUIElement(T element);

	/**
	 * @return a new component, kept up to date by this handler
	 */
	public T createUIElement() {
		T element = newUIElement();
		elements.add(element);
		// Updated straight away, so a new component shows the current state instead of waiting for
		// the next change.
		updateUIElement(element);
		return element;
	}

	/**
	 * Updates all components on the event dispatch thread.
	 */
	protected void updateAll() {
		// Always queued, even when called on the event dispatch thread, so the redraw never
		// happens inside the caller's listener call.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (T element : elements) {
					updateUIElement(element);
				}
			}
		});
	}
}
