/*
 * The status bar elements themselves act as StatusBarElement values with no share of the spare
 * width. withPadding wraps an element with a weight, for the StatusPanel layout.
 */
package com.dradara.brick.framework.statusbarcomponents;

/**
 * The elements that the status bar can show.
 */
public enum Icons implements StatusBarElement {
	STATUS_TEXT, PROGRESSBAR, SERVICE_MODE, SU06A, DGH, BUSLOAD, CONNECTED_SYSTEM, CONNECTION_TYPE, CONNECTION_STATUS;

	@Override
	public Icons getIcon() {
		return this;
	}

	/**
	 * @return no share of the free width: the element keeps its preferred width
	 */
	@Override
	public double getPadding() {
		// 0 means the element keeps its preferred width in StatusPanel.
		return 0.0;
	}

	/**
	 * @return this element with the given share of the free width
	 */
	public StatusBarElement withPadding(final double padding) {
		// Each call returns a new wrapper that is not equal to the enum constant. Code should
		// compare getIcon(), not the wrapper itself.
		return new StatusBarElement() {
			@Override
			public Icons getIcon() {
				return Icons.this;
			}

			@Override
			public double getPadding() {
				return padding;
			}
		};
	}
}
