/*
 * Holds one shared Swing timer that asks every registered view to refresh each REFRESH_MILLIS.
 * Each view then repaints only the controls that new values have marked. Nothing repaints until
 * start is called.
 */
package com.dradara.util.visualization;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Timer;

/**
 * Repaints the shown signal views at a fixed rate on the event dispatch thread, so that
 * values arriving fast do not repaint for each value.
 */
public class UIRefressManager {

	/** Time between two refreshes. */
	public static final int REFRESH_MILLIS = 100;

	private static final UIRefressManager instance = new UIRefressManager();

	private final List<VisualControlView> views = new CopyOnWriteArrayList<VisualControlView>();
	private final Timer timer;

	private UIRefressManager() {
		// A Swing Timer fires on the event dispatch thread, so views repaint there. The
		// copy-on-write list lets views be added or removed from other threads while this loop
		// walks it.
		timer = new Timer(REFRESH_MILLIS, e -> {
			for (VisualControlView view : views) {
				view.refresh();
			}
		});
	}

	public static UIRefressManager get() {
		return instance;
	}

	public void addVisualControlView(VisualControlView view) {
		if (!views.contains(view)) {
			views.add(view);
		}
	}

	public void removeVisualControlView(VisualControlView view) {
		views.remove(view);
	}

	public void start() {
		timer.start();
	}

	public void stop() {
		timer.stop();
	}
}
