/*
 * Progress listener that ignores every percentage it is given.
 */
package com.dradara.util.ui;

/**
 * Simple progress listener that shows nothing.
 */
public class SimpleProgressAdaptor implements ISimpleProgressListener {

	@Override
	public void setPercent(int percent) {
	}
}
