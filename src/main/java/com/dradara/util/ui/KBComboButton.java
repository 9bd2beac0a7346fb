/*
 * Gives a button a drop-down menu of actions and an optional default action. A mouse release
 * inside the button runs the default action, unless it falls on the arrow strip at the right side
 * or there is no default action; then the menu is built afresh from the action list and opened
 * below the button. The arrow is drawn by hand over the normal button painting.
 */
package com.dradara.util.ui;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * Button with a menu of actions: a click on the arrow at its right side, or on a
 * button without a default action, opens the menu; a click elsewhere runs the default
 * action.
 */
public class KBComboButton extends JButton {

	/**
	 * Width in pixels of the strip at the right side that opens the menu.
	 */
	private static final int ARROW_WIDTH = 14;

	protected JPopupMenu menu;
	protected final List<Action> actions = new ArrayList<Action>();
	protected Action defaultAction = null;

	public KBComboButton(String text) {
		super(text);
		// The wide right margin keeps the button text clear of the arrow strip.
		setMargin(new Insets(2, 4, 2, ARROW_WIDTH + 2));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// A release outside the button, as when a press is dragged away, or on a disabled
				// button does nothing.
				if (!isEnabled() || !contains(e.getPoint())) {
					return;
				}
				// For example, with a width of 100, a release at x 86 or more opens the menu, and
				// one to the left of that runs the default action.
				if (defaultAction == null || e.getX() >= getWidth() - ARROW_WIDTH) {
					showMenu();
				} else {
					defaultAction.actionPerformed(new ActionEvent(KBComboButton.this, ActionEvent.ACTION_PERFORMED,
							(String) defaultAction.getValue(Action.NAME)));
				}
			}
		});
	}

	public void addAction(Action action) {
		actions.add(action);
	}

	public void removeAction(Action action) {
		actions.remove(action);
		// Removing the default action also clears it, so later clicks open the menu instead.
		if (action == defaultAction) {
			defaultAction = null;
		}
	}

	/**
	 * @param action run by a click beside the arrow, null for none
	 */
	public void setDefaultAction(Action action) {
		defaultAction = action;
	}

	/**
	 * Opens the menu of the actions below the button.
	 */
	protected void showMenu() {
		// A new menu is built on each opening, so actions added or removed since the last one show
		// at once.
		menu = new JPopupMenu();
		for (Action action : actions) {
			menu.add(action);
		}
		menu.show(this, 0, getHeight());
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Draws a downward triangle 8 pixels wide and 4 high. For example, a 100 by 24 button gets
		// the points (89,10), (97,10) and (93,14).
		int x = getWidth() - ARROW_WIDTH + 3;
		int y = getHeight() / 2 - 2;
		// A disabled button draws the arrow in a darker shade of its background instead of the
		// text color.
		g.setColor(isEnabled() ? getForeground() : getBackground().darker());
		g.fillPolygon(new int[] { x, x + 8, x + 4 }, new int[] { y, y, y + 4 }, 3);
	}
}
