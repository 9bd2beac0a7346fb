/*
 * Declares a view that shows one replaceable status text.
 */
package com.dradara.util;

/**
 * A view with a status text.
 */
public interface IStatusView {

	void setStatusText(String newText);
}
