/*
 * Single callback that receives a table row height as an int.
 */
package com.dradara.util.ui;

/**
 * Observer of the height of table rows.
 */
public interface IRowHeightObserver {

	void setRowHeight(int rowHeight);
}
