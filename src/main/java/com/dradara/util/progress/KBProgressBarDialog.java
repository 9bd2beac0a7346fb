/*
 * Turns progress reported per phase into one bar. Each setPercent stores the phase's percent in
 * phasePercent and redraws the bar from PhaseCalculator.overall over all phases. The first call
 * for a new phase id also shows that phase's description and, for a cancellable phase, the Cancel
 * action. The cancel flag is set on the Swing thread and read by the worker through isCanceled.
 */
package com.dradara.util.progress;

import com.dradara.util.KBResourceBundle;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Modal progress dialog of a work made of phases. The bar shows the overall progress,
 * each phase weighted by its share; the description shows the current phase. While a
 * cancellable phase runs, the dialog offers a Cancel button.
 */
public class KBProgressBarDialog extends com.dradara.esra.winst.ui.ProgressBarDialog implements IProgressListener {

	private List<ProgressPhase> phases = new ArrayList<ProgressPhase>();
	private final Map<Integer, Integer> phasePercent = new HashMap<Integer, Integer>();
	/**
	 * volatile, so the worker thread sees a cancel made on the event thread without any locking.
	 */
	private volatile boolean canceled = false;
	/**
	 * Starts at -1, so the first setPercent enters its phase unless that phase id is itself -1.
	 */
	private int currentPhase = -1;

	private final Action cancelAction = new AbstractAction(
			KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel")) {
		@Override
		public void actionPerformed(ActionEvent e) {
			canceled = true;
			// Disabled after one click; startProgress enables it again for the next work.
			setEnabled(false);
		}
	};

	public KBProgressBarDialog(Frame owner) {
		super(owner);
	}

	public KBProgressBarDialog(Frame owner, String title) {
		super(owner);
		setTitle(title);
	}

	public KBProgressBarDialog(Dialog owner) {
		super(owner);
	}

	@Override
	public void setProgressPhases(List<ProgressPhase> phases) {
		// New phases drop the percents and the current phase left by the previous work.
		this.phases = new ArrayList<ProgressPhase>(phases);
		phasePercent.clear();
		currentPhase = -1;
	}

	@Override
	public void startProgress(Thread thread, boolean showDescription) {
		// Reset before the thread starts, so a cancel of the previous work cannot stop the new
		// one.
		canceled = false;
		cancelAction.setEnabled(true);
		startProgress(showDescription);
		thread.start();
	}

	@Override
	public void setPercent(int phase, int percent) {
		enterPhase(phase);
		// Clamped to 0..100: for example, 130 is stored as 100.
		phasePercent.put(phase, Math.max(0, Math.min(100, percent)));
		setPercent(PhaseCalculator.overall(phases, phasePercent));
	}

	@Override
	public void setPercent(int phase, int from, int to, long millis) {
		enterPhase(phase);
		// The start and end of the animation are the overall values computed with the phase at
		// from and then at to; the map keeps to, the value after the animation.
		phasePercent.put(phase, from);
		int overallFrom = PhaseCalculator.overall(phases, phasePercent);
		phasePercent.put(phase, to);
		int overallTo = PhaseCalculator.overall(phases, phasePercent);
		setPercent(overallFrom, overallTo, millis);
	}

	/**
	 * Shows the description of the phase and offers Cancel while it is cancellable.
	 */
	private void enterPhase(int phaseId) {
		if (phaseId == currentPhase) {
			return;
		}
		currentPhase = phaseId;
		ProgressPhase phase = PhaseCalculator.find(phases, phaseId);
		if (phase != null) {
			setDescription(phase.getDescription());
			// A phase id missing from the list still becomes the current phase, but the
			// description and actions shown stay as they were.
			setActions(phase.isCancellable() ? new Action[] { cancelAction } : null);
		}
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}
}
