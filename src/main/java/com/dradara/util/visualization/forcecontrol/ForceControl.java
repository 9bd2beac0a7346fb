/*
 * Panel with a force button and a release button bound to the given actions, plus a label showing
 * whether the signal control mode is on. It draws no signals itself.
 */
package com.dradara.util.visualization.forcecontrol;

import com.dradara.util.visualization.VisualControl;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Buttons to force the signals of a view and to release them, and the state of the
 * signal control mode.
 */
public class ForceControl extends VisualControl {

	private final JLabel stateLabel = new JLabel();
	private final String enabledText;
	private final String disabledText;

	public ForceControl(Action forceAction, Action releaseAction, String forceText, String releaseText,
			String enabledText, String disabledText) {
		super("");
		this.enabledText = enabledText;
		this.disabledText = disabledText;
		setLayout(new FlowLayout(FlowLayout.LEFT));
		JButton force = new JButton(forceAction);
		// Set after construction, so these texts replace the names the actions bring.
		force.setText(forceText);
		JButton release = new JButton(releaseAction);
		release.setText(releaseText);
		add(force);
		add(release);
		add(stateLabel);
		// Starts by showing the disabled text; the owner calls setForceState when the mode
		// changes.
		setForceState(false);
	}

	/**
	 * @param enabled whether the signal control mode is on
	 */
	public void setForceState(boolean enabled) {
		stateLabel.setText(enabled ? enabledText : disabledText);
	}
}
