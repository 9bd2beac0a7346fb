/*
 * Panel of one view that owns its controls and passes operations on to them: refresh from the
 * refresh manager, popup menus, font size and disabling signals. Signals are always gathered
 * afresh from the controls, so the control list is the only record of what the view shows.
 * destroyControls unregisters those signals from the factory before dropping the controls, so
 * later channel values no longer reach them.
 */
package com.dradara.util.visualization;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A view of a signal group: its controls, placed where the project's graphical view puts
 * them, or filling the view one below the other.
 */
public abstract class VisualControlView extends JPanel {

	private final Vector<VisualControl> controls = new Vector<VisualControl>();
	private boolean sizingMode = true;

	public VisualControlView() {
		// A null layout places each control at the bounds it was given; this is sizing mode, the
		// default.
		super(null);
		setBackground(Color.white);
	}

	/**
	 * Called when a value to force is out of the signal's range.
	 */
	public abstract void onInvalidForceValue(VisualSignal signal, double value);

	/**
	 * Called when a value read is out of the signal's range.
	 */
	public abstract void onInvalidCurrentValue(VisualSignal signal, double value);

	public void addVisualControl(VisualControl control) {
		controls.add(control);
		add(control);
		revalidate();
	}

	public Vector<VisualControl> getVisualControls() {
		return controls;
	}

	/**
	 * @param sizingMode true to place the controls where the graphical view puts them,
	 *                   false to let them fill the view
	 */
	public void setSizingMode(boolean sizingMode) {
		this.sizingMode = sizingMode;
		// GridLayout(0, 1) stacks the controls in one column with as many equal-height rows as
		// needed, ignoring their own bounds.
		setLayout(sizingMode ? null : new GridLayout(0, 1));
		revalidate();
	}

	public boolean isSizingMode() {
		return sizingMode;
	}

	/**
	 * @return the signals of all controls
	 */
	public Vector<VisualSignal> getSignalList() {
		Vector<VisualSignal> signals = new Vector<VisualSignal>();
		for (VisualControl control : controls) {
			signals.addAll(control.getSignals());
		}
		return signals;
	}

	/**
	 * @return the groups of the forcible signals, each once
	 */
	public Vector<VisualGroup> getForcibleSignalGroup() {
		Vector<VisualGroup> groups = new Vector<VisualGroup>();
		for (VisualSignal signal : getSignalList()) {
			VisualGroup group = VisualSignalFactory.get().getGroup(signal);
			// VisualGroup does not override equals, so groups compare by identity and two signals
			// of one channel add its group once.
			if (signal.isForcible() && group != null && !groups.contains(group)) {
				groups.add(group);
			}
		}
		return groups;
	}

	public void disableSignalState() {
		for (VisualSignal signal : getSignalList()) {
			signal.disableSignalState();
		}
	}

	/**
	 * Repaints the controls that got new values.
	 */
	public void refresh() {
		for (VisualControl control : controls) {
			control.refresh();
		}
	}

	/**
	 * Removes the controls; their signals are no longer updated.
	 */
	public void destroyControls() {
		// This must run before controls.clear, since getSignalList reads the signals from the
		// controls.
		for (VisualSignal signal : getSignalList()) {
			VisualSignalFactory.get().remove(signal);
		}
		controls.clear();
		removeAll();
	}

	@Override
	public void setComponentPopupMenu(JPopupMenu popup) {
		super.setComponentPopupMenu(popup);
		// Only the controls present now get the menu; a control added later does not.
		for (VisualControl control : controls) {
			control.setComponentPopupMenu(popup);
		}
	}

	public void restoreMenu() {
		super.setComponentPopupMenu(null);
		for (VisualControl control : controls) {
			control.restoreMenu();
		}
	}

	public void setFontSize(float size) {
		for (VisualControl control : controls) {
			control.setFontSize(size);
		}
	}
}
