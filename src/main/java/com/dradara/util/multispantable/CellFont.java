/*
 * Reads and sets the font of one cell or of the cells given by arrays of rows and columns.
 */
package com.dradara.util.multispantable;

import java.awt.Font;

/**
 * Fonts of single cells.
 */
public interface CellFont {

	Font getFont(int row, int column);

	void setFont(Font font, int row, int column);

	void setFont(Font font, int[] rows, int[] columns);
}
