/*
 * Animates a 0 to 100 bar with a Swing timer that adds one per tick until the target; start only
 * arms the animation for the next setValue call, and stop halts it.
 */
package com.dradara.util.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Progress bar from 0 to 100 that can move by itself from one value to another in a
 * given time, for steps whose progress is not reported.
 */
public class KBJProgressBar extends JProgressBar {

	private static final int MIN_STEP_MILLIS = 50;

	private final Timer timer;
	private int target = 0;
	private boolean running = false;

	public KBJProgressBar() {
		super(0, 100);
		timer = new Timer(MIN_STEP_MILLIS, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (getValue() < target) {
					setValue(getValue() + 1);
				} else {
					timer.stop();
				}
			}
		});
	}

	/**
	 * Lets the bar move by itself again.
	 */
	public void start() {
		running = true;
	}

	/**
	 * Stops the moving bar where it is.
	 */
	public void stop() {
		running = false;
		timer.stop();
	}

	/**
	 * Sets the bar to from and moves it to to within time milliseconds.
	 */
	public void setValue(int from, int to, long time) {
		timer.stop();
		setValue(from);
		target = to;
		if (running && to > from) {
			// One step per unit, at least 50 ms apart: from 20 to 70 in 5000 ms gives 100 ms per
			// step; in 1000 ms it would be 20, raised to 50, so the move takes 2500 ms.
			timer.setDelay((int) Math.max(MIN_STEP_MILLIS, time / (to - from)));
			timer.start();
		}
	}
}
