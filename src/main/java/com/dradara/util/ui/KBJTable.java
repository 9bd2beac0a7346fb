/*
 * Table whose auto-resize mode is switched in one call: with resizing on, a column the user drags
 * takes or gives width from the columns after it.
 */
package com.dradara.util.ui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Table whose columns either fill its width or keep their own widths.
 */
public class KBJTable extends JTable {

	public KBJTable() {
	}

	public KBJTable(TableModel model) {
		super(model);
	}

	/**
	 * @param resizing true to let the columns fill the table's width, false to keep their
	 *                 widths and scroll
	 */
	public void setColumnWidthResizing(boolean resizing) {
		setAutoResizeMode(resizing ? AUTO_RESIZE_SUBSEQUENT_COLUMNS : AUTO_RESIZE_OFF);
	}
}
