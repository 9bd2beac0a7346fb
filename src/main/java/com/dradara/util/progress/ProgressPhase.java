/*
 * Immutable description of one phase, read by PhaseCalculator and KBProgressBarDialog. The id is
 * the key used in setPercent, and the weight sets the phase's share: weights 1 and 3 give 25% and
 * 75% of the bar. cancellable decides whether Cancel is offered during the phase.
 */
package com.dradara.util.progress;

/**
 * A phase of a work whose progress is shown: its share of the whole work is its
 * weight among the weights of all phases.
 */
public class ProgressPhase {

	private final int phaseId;
	private final String description;
	private final int weight;
	private final boolean cancellable;

	public ProgressPhase(int phaseId, String description, int weight, boolean cancellable) {
		this.phaseId = phaseId;
		this.description = description;
		this.weight = weight;
		this.cancellable = cancellable;
	}

	public int getPhaseId() {
		return phaseId;
	}

	public String getDescription() {
		return description;
	}

	public int getWeight() {
		return weight;
	}

	public boolean isCancellable() {
		return cancellable;
	}
}
