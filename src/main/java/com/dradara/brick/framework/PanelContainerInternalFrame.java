/*
 * Swing desktop window. Closing is routed to one bound action, and close listeners run once the
 * frame is closed. The frame icon can show state icons or blink on a Swing timer, and size and
 * location can be saved per title in Settings. checkPause is the only method that blocks its
 * caller.
 */
package com.dradara.brick.framework;

import com.dradara.util.Settings;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Internal frame of the main window's desktop. Closing it runs the exit action
 * bound to it; without one it is disposed.
 */
public class PanelContainerInternalFrame extends JInternalFrame implements IPanelContainer {

	private static final int BLINK_INTERVAL = 500;

	private ActionListener boundAction = null;
	private ImageIcon[] icons = null;
	private ImageIcon[] blinkIcons = null;
	private int blinkIndex = 0;
	private Timer blinkTimer = null;
	private final List<ActionListener> closeListeners = new CopyOnWriteArrayList<ActionListener>();
	/**
	 * True while close listeners are being notified, so a nested closed event during that loop is
	 * ignored.
	 */
	private boolean notifyingClose = false;

	public PanelContainerInternalFrame(String title, boolean resizable, boolean closable, boolean maximizable,
			boolean iconifiable) {
		super(title, resizable, closable, maximizable, iconifiable);
		// Closing does nothing by itself; the closing listener below decides. A bound action that
		// does not dispose the frame leaves it open.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				if (boundAction != null) {
					boundAction.actionPerformed(new ActionEvent(PanelContainerInternalFrame.this,
							ActionEvent.ACTION_PERFORMED, "close"));
				} else {
					dispose();
				}
			}

			@Override
			public void internalFrameClosed(InternalFrameEvent e) {
				// The closed event fires once the frame is disposed, so blinking stops here
				// however the frame was closed.
				stopBlinking();
				// a listener that disposes the window again closes it once
				if (notifyingClose) {
					return;
				}
				notifyingClose = true;
				try {
					// The copy-on-write list lets a listener add another listener during this loop
					// without breaking it.
					for (ActionListener listener : closeListeners) {
						listener.actionPerformed(new ActionEvent(PanelContainerInternalFrame.this,
								ActionEvent.ACTION_PERFORMED, "closed"));
					}
				} finally {
					notifyingClose = false;
				}
			}
		});
	}

	@Override
	public void setIcon(ImageIcon icon) {
		setFrameIcon(icon);
	}

	@Override
	public void setContainerIcon(ImageIcon icon) {
		setFrameIcon(icon);
	}

	@Override
	public void setIcons(ImageIcon[] icons) {
		this.icons = icons;
		initIcons();
	}

	@Override
	public void setStateIcons(ImageIcon[] icons) {
		setIcons(icons);
	}

	@Override
	public void initIcons() {
		if (icons != null && icons.length > 0) {
			setFrameIcon(icons[0]);
		}
	}

	@Override
	public void activateIcon() {
		if (icons != null && icons.length > 1) {
			setFrameIcon(icons[1]);
		}
	}

	@Override
	public void resetIcon() {
		stopBlinking();
		initIcons();
	}

	@Override
	public void setBlinkIcons(ImageIcon[] icons) {
		this.blinkIcons = icons;
	}

	@Override
	public void blink() {
		// A second call while a timer is running does nothing, so only one timer ever changes the
		// icon.
		if (blinkIcons == null || blinkIcons.length == 0 || (blinkTimer != null && blinkTimer.isRunning())) {
			return;
		}
		blinkTimer = new Timer(BLINK_INTERVAL, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The index advances before use and is kept across stops. With three icons, the
				// first run shows icons 1, 2, 0, 1 at 500 ms steps.
				blinkIndex = (blinkIndex + 1) % blinkIcons.length;
				setFrameIcon(blinkIcons[blinkIndex]);
			}
		});
		blinkTimer.start();
	}

	private void stopBlinking() {
		if (blinkTimer != null) {
			blinkTimer.stop();
		}
	}

	@Override
	public void setExitAction(ExitAction action) {
		bindExitAction(action);
	}

	@Override
	public void addExitAction(ExitAction action) {
		bindExitAction(action);
	}

	@Override
	public void bindExitAction(ExitAction action) {
		boundAction = action;
	}

	@Override
	public void bindAction(ActionListener action) {
		boundAction = action;
	}

	@Override
	public ActionListener getBoundAction() {
		return boundAction;
	}

	@Override
	public void addCloseListener(ActionListener listener) {
		closeListeners.add(listener);
	}

	/**
	 * Restores the size and place that the window had when it was last closed, and keeps
	 * them again when it closes.
	 */
	@Override
	public void setPreferenceEntry() {
		// Values are stored under the title as it is now, so renaming the frame later still saves
		// under the old key.
		final Settings settings = new Settings(PanelContainerInternalFrame.class);
		final String key = getTitle();
		Object size = settings.getUserAndMachineSpecificValue(key + ".size", (Object) null);
		Object location = settings.getUserAndMachineSpecificValue(key + ".location", (Object) null);
		// A missing value, or one of another type, leaves the current size or location unchanged.
		if (size instanceof Dimension) {
			setSize((Dimension) size);
		}
		if (location instanceof Point) {
			setLocation((Point) location);
		}
		// Saving happens when the frame is closed, through the close listeners.
		addCloseListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				settings.setUserAndMachineSpecificValue(key + ".size", getSize());
				settings.setUserAndMachineSpecificValue(key + ".location", getLocation());
			}
		});
	}

	@Override
	public void checkPause() {
		try {
			// Blocks the calling thread in 500 ms sleeps until the frame is de-iconified or no
			// longer displayable. On the Swing event thread the frame could never be restored, so
			// this must be called from another thread.
			while (isIcon() && isDisplayable()) {
				Thread.sleep(BLINK_INTERVAL);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag and returns early; the frame may still be iconified.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Stops the blinking before the window is closed; closing runs the bound action, which
	 * closes the activity, and disposes a window without one.
	 */
	@Override
	public void prepareClose() {
		stopBlinking();
	}

	/**
	 * A frame that its view gave no size opens at its preferred size, at most as large as the
	 * desktop.
	 */
	@Override
	public void setVisible(boolean visible) {
		// Example: a preferred size of 900 by 700 on an 800 by 600 desktop opens at 800 by 600. A
		// parent with no size yet leaves the packed size.
		if (visible && (getWidth() == 0 || getHeight() == 0)) {
			pack();
			if (getParent() != null && getParent().getWidth() > 0 && getParent().getHeight() > 0) {
				setSize(Math.min(getWidth(), getParent().getWidth()), Math.min(getHeight(), getParent().getHeight()));
			}
		}
		super.setVisible(visible);
	}

	@Override
	public void initLayout() {
		pack();
	}

	@Override
	public void arrange() {
		pack();
	}

	@Override
	public void refresh() {
		// revalidate redoes the layout, then repaint draws the result.
		revalidate();
		repaint();
	}

	@Override
	public void refreshView() {
		refresh();
	}
}
