/*
 * A singleton that builds status bars from a list of elements. Each element's component is created
 * once and cached in an EnumMap, and its text and progress are set through methods that may be
 * called from any thread. setStatusText and setProgressBarValue change the component on the event
 * dispatch thread, directly when already on it and queued otherwise.
 */
package com.dradara.brick.framework.statusbarcomponents;

import com.dradara.brick.framework.StatusPanel;
import com.dradara.brick.framework.statusbarcomponents.handler.ConnectionHandler;
import com.dradara.brick.framework.statusbarcomponents.handler.ServiceModeHandler;

import java.util.EnumMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Builds the status bar and sets its status text and progress.
 */
public class StatusBarManager {

	private static final StatusBarManager instance = new StatusBarManager();

	/**
	 * Holds a single space rather than an empty string, so the label keeps a text line's height in
	 * the bar.
	 */
	private final JLabel statusText = new JLabel(" ");
	private final JProgressBar progressBar = new JProgressBar(0, 100);
	/**
	 * Caches one component per element. A Swing component can have only one parent, so building a
	 * second panel with the same element moves that component into the newer panel.
	 */
	private final Map<Icons, JComponent> components = new EnumMap<Icons, JComponent>(Icons.class);

	private StatusBarManager() {
	}

	public static StatusBarManager getInstance() {
		return instance;
	}

	/**
	 * @return a status bar of the given elements, from left to right
	 */
	public StatusPanel createPanel(StatusBarElement... elements) {
		StatusPanel panel = new StatusPanel();
		for (StatusBarElement element : elements) {
			// The padding becomes the GridBag weight, so Icons.STATUS_TEXT.withPadding(1.0) takes
			// all the spare width when the other elements have weight 0.
			panel.addElement(getComponent(element.getIcon()), element.getPadding());
		}
		return panel;
	}

	private JComponent getComponent(Icons icon) {
		JComponent component = components.get(icon);
		// Created lazily on first use. The connection elements each get their own
		// ConnectionHandler, which keeps the label up to date.
		if (component == null) {
			switch (icon) {
			case STATUS_TEXT:
				component = statusText;
				break;
			case PROGRESSBAR:
				component = progressBar;
				break;
			case SERVICE_MODE:
				component = ServiceModeHandler.create().createUIElement();
				break;
			case CONNECTED_SYSTEM:
			case CONNECTION_TYPE:
			case CONNECTION_STATUS:
				component = ConnectionHandler.create(icon).createUIElement();
				break;
			// Elements with no dedicated component, such as SU06A, DGH and BUSLOAD, get a blank
			// label.
			default:
				component = new JLabel(" ");
				break;
			}
			components.put(icon, component);
		}
		return component;
	}

	public void setStatusText(final String text) {
		runOnEdt(new Runnable() {
			@Override
			public void run() {
				// Null or empty text falls back to a space, keeping the label's height; refresh
				// relies on this to clear the bar.
				statusText.setText(text == null || text.length() == 0 ? " " : text);
			}
		});
	}

	/**
	 * @param percent the progress between 0 and 100
	 */
	public void setProgressBarValue(final int percent) {
		runOnEdt(new Runnable() {
			@Override
			public void run() {
				// JProgressBar keeps the value within its 0 to 100 model, so out-of-range percents
				// end at the nearest bound.
				progressBar.setValue(percent);
			}
		});
	}

	public void resetProgressBar() {
		setProgressBarValue(0);
	}

	public void hideProgressBar() {
		resetProgressBar();
	}

	/**
	 * Clears the status bar, e.g. after a change of language.
	 */
	public void refresh() {
		setStatusText("");
		resetProgressBar();
	}

	private static void runOnEdt(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			// On the event dispatch thread the change happens at once, so the caller sees it
			// before returning. From other threads it only happens later.
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}
}
