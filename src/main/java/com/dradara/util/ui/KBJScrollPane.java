package com.dradara.util.ui;

import java.awt.Component;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Scroll pane with an AWT scrollbar for the mouse wheel. Its value is copied to the Swing vertical
 * scrollbar.
 */
public class KBJScrollPane extends JScrollPane implements AdjustmentListener {
	private Scrollbar mousewheel = null;

	/**
	 * Creates a <code>KBJScrollPane</code> that displays the view
	 * component in a viewport 
	 * whose view position can be controlled 
	 * with a pair of scrollbars.
	 * The scrollbar policies specify
	 * when the scrollbars are displayed, 
	 * For example, if 
	 * <code>vsbPolicy</code>
	 * is 
	 * <code>VERTICAL_SCROLLBAR_AS_NEEDED</code>
	 * then the vertical scrollbar only appears if the 
	 * view doesn't fit vertically.  The available policy
	 * settings are listed at 
	 * {@link #setVerticalScrollBarPolicy} and 
	 * {@link #setHorizontalScrollBarPolicy}.
	 *
	 * @see #setViewportView
	 * @param view the component to display in the scrollpanes
	 * viewport
	 * @param vsbPolicy an integer that specifies the vertical 
	 *        scrollbar policy
	 * @param hsbPolicy an integer that specifies the horizontal
	 *        scrollbar policy
	 */
	public KBJScrollPane(Component view, int vsbPolicy, int hsbPolicy) {

		super(view, vsbPolicy, hsbPolicy);

		JScrollBar b = getVerticalScrollBar();
		// The range is copied from the vertical bar as it is now, with a visible amount of 1. It
		// is refreshed on every adjustment.
		mousewheel = new Scrollbar(Scrollbar.VERTICAL, 0, 1, b.getMinimum(), b.getMaximum());
		// One wheel step moves twice the vertical bar's block increment as it is at construction.
		mousewheel.setUnitIncrement(b.getBlockIncrement() * 2); // mouse wheel value


	}

	/** 
	 * Creates an empty (no viewport view) <code>JScrollPane</code> 
	 * with both scrollbars as needed.
	 */
	public KBJScrollPane() {
		this(null, VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	/**
	 * Creates an empty (no viewport view) <code>JScrollPane</code> where
	 * the horizontal and vertical scrollbar policies
	 * are specified by the arguments, 
	 * which must be one of the <code>ScrollPaneConstants</code>
	 * constants:
	 * <ul>
	 * <li> <code>VERTICAL_SCROLLBAR_AS_NEEDED</code>
	 * <li> <code>VERTICAL_SCROLLBAR_NEVER</code>
	 * <li> <code>VERTICAL_SCROLLBAR_ALWAYS</code>
	 * <li> <code>HORIZONTAL_SCROLLBAR_AS_NEEDED</code>
	 * <li> <code>HORIZONTAL_SCROLLBAR_NEVER</code>
	 * <li> <code>HORIZONTAL_SCROLLBAR_ALWAYS</code>
	 * </ul>
	 * <p>The component to be displayed is added via the 
	 * {@link #setViewportView} method.
	 * 
	 * @param vsbPolicy an integer that specifies the vertical 
	 *        scrollbar policy
	 * @param hsbPolicy an integer that specifies the horizontal
	 *        scrollbar policy
	 *
	 * @see #setViewportView
	 */
	public KBJScrollPane(int vsbPolicy, int hsbPolicy) {
		this(null, vsbPolicy, hsbPolicy);
	}

	/**
	 * Creates a <code>KBJScrollPane</code> that displays the contents of the 
	 * specified component, 
	 * where both horizontal and vertical scrollbars appear whenever the component's
	 * contents are larger than the view.
	 *
	 * @see #setViewportView
	 * @param view the component to display in the scrollpane's viewport
	 */
	public KBJScrollPane(Component view) {
		this(view, VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	/**
	 * remove listener for mouse scrolling. 
	 * This is necessary for cellEditor
	 *
	 */
	public void detachScrollBarListener() {
		// Removes only the listener; the scrollbar stays added to the pane.
		mousewheel.removeAdjustmentListener(this);
	}
	/**
	 * add listener for mouse scrolling. This is necessary for cellEditor
	 *
	 */
	public void attachScrollBarListener() {
		// Each call registers the listener again, so pair it with detachScrollBarListener.
		mousewheel.addAdjustmentListener(this);
		add(mousewheel);
	}

	/**
	 * bind listener for mousewheel on the right side
	 *
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		JScrollBar b = getVerticalScrollBar();
		// The range is refreshed first because the view size may have changed since construction.
		mousewheel.setMinimum(b.getMinimum());
		mousewheel.setMaximum(b.getMaximum());
		// The wheel value is applied to the visible vertical scrollbar.
		b.setValue(e.getValue());


	}


	/**
	 * Shows by its border that the view has the focus.
	 */
	public void markFocused() {
		setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.blue));
	}

	/**
	 * Shows the border of a view without the focus.
	 */
	public void markUnfocused() {
		setBorder(javax.swing.UIManager.getBorder("ScrollPane.border"));
	}

}
