/*
 * Reads and sets the foreground and background colours of one cell or of cells given by row and
 * column arrays; MultiLineCellRenderer takes a null colour to mean the table's own.
 */
package com.dradara.util.multispantable;

import java.awt.Color;

/**
 * Colours of single cells.
 */
public interface ColoredCell {

	Color getForeground(int row, int column);

	void setForeground(Color color, int row, int column);

	void setForeground(Color color, int[] rows, int[] columns);

	Color getBackground(int row, int column);

	void setBackground(Color color, int row, int column);

	void setBackground(Color color, int[] rows, int[] columns);
}
