package com.dradara.brick.framework.statusbarcomponents;

/**
 * Which optional parts the status bar of a product shows.
 */
public class StatusBarManagerProperty {

	private final boolean showProgressBar;
	private final boolean showConnectionState;

	public StatusBarManagerProperty(boolean showProgressBar, boolean showConnectionState) {
		this.showProgressBar = showProgressBar;
		this.showConnectionState = showConnectionState;
	}
}
