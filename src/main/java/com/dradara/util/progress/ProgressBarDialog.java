/*
 * Passes each constructor on to the com.dradara.esra.winst.ui dialog of the same name, and adds
 * one that takes any Window.
 */
package com.dradara.util.progress;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Action;

/**
 * The progress bar dialog of the program, for owners of any kind of window.
 */
public class ProgressBarDialog extends com.dradara.esra.winst.ui.ProgressBarDialog {

	public ProgressBarDialog(Frame owner) {
		super(owner);
	}

	public ProgressBarDialog(Dialog owner) {
		super(owner);
	}

	public ProgressBarDialog(Frame owner, String title, Action[] actions) {
		super(owner, title, actions);
	}

	public ProgressBarDialog(Dialog owner, String title, Action[] actions) {
		super(owner, title, actions);
	}

	/**
	 * @param owner a frame owns the dialog; with any other window the dialog has no owner
	 */
	public ProgressBarDialog(Window owner, String title, Action[] actions) {
		// Java picks the Frame or Dialog constructor when the argument's static type is one of
		// those, so only a value typed as Window reaches this one; a Dialog passed this way gets
		// no owner.
		super(owner instanceof Frame ? (Frame) owner : null, title, actions);
	}
}
