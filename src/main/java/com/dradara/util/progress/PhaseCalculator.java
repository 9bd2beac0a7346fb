/*
 * Static helpers for KBProgressBarDialog: overall weights the stored percents of the phases, and
 * find looks up a phase by its id.
 */
package com.dradara.util.progress;

import java.util.List;
import java.util.Map;

/**
 * Computes the overall progress of weighted phases.
 */
final class PhaseCalculator {

	private PhaseCalculator() {
	}

	/**
	 * @param phasePercent the progress of each phase by its id; missing phases count 0
	 * @return the overall progress, 0 to 100; without phases the progress of phase 0
	 */
	static int overall(List<ProgressPhase> phases, Map<Integer, Integer> phasePercent) {
		if (phases == null || phases.isEmpty()) {
			Integer p = phasePercent.get(0);
			return p == null ? 0 : p;
		}
		long total = 0;
		long done = 0;
		for (ProgressPhase phase : phases) {
			total += phase.getWeight();
			Integer p = phasePercent.get(phase.getPhaseId());
			// Products are summed as long so that large weights times 100 cannot overflow int.
			// Example: weights 1 and 3 at 100% and 50% give (100 + 150) / 4 = 62, truncated from
			// 62.5.
			done += (long) phase.getWeight() * (p == null ? 0 : p);
		}
		// When all weights are zero the result is 0, which avoids a division by zero.
		return total == 0 ? 0 : (int) (done / total);
	}

	/**
	 * @return the phase of the id, null when there is none
	 */
	static ProgressPhase find(List<ProgressPhase> phases, int phaseId) {
		if (phases != null) {
			for (ProgressPhase phase : phases) {
				// When ids repeat, the first phase in the list wins.
				if (phase.getPhaseId() == phaseId) {
					return phase;
				}
			}
		}
		return null;
	}
}
