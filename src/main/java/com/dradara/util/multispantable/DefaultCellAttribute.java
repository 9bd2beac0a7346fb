/*
 * Stores span, foreground, background and font data for a rowCount by columnCount grid in parallel
 * arrays indexed [row][column], which every resize method must grow together. A span of {1,1}
 * marks a plain cell. mergeCells makes the top-left cell an anchor holding the full span and gives
 * each covered cell zero or negative offsets back to it, and isVisible is true only for plain and
 * anchor cells. Single-cell calls outside the grid are ignored or return a default instead of
 * throwing.
 */
package com.dradara.util.multispantable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;

public class DefaultCellAttribute implements CellAttribute, CellFont, CellSpan, ColoredCell {
    protected int rowCount;
    protected int columnCount;
    protected int[][][] spanTable;

    protected Color[][] foregrounds;
    protected Color[][] backgrounds;
    protected Font[][] fonts;

    public DefaultCellAttribute() {
        this(1, 1);
    }

    public DefaultCellAttribute(int numRows, int numColumns) {
        setSize(new Dimension(numColumns, numRows));
    }

    /**
     * This is needed after allocation because new int arrays start at zero, which isVisible would
     * treat as covered, hidden cells.
     */
    protected void initSpans() {
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                spanTable[i][j][COLUMN] = 1;
                spanTable[i][j][ROW] = 1;
            }
        }
    }

    public int[] getSpan(int row, int column) {
        if (isOutOfBounds(row, column)) {
            int[] ret_code = { 1, 1 };
            return ret_code;
        }
        // This returns the live internal array, so a caller's writes change the table; the
        // out-of-range default is a fresh array on each call.
        return spanTable[row][column];
    }

    public void setSpan(int[] span, int row, int column) {
        if (isOutOfBounds(row, column))
            return;
        // The caller's array itself is stored, so later changes to it change this cell's span.
        spanTable[row][column] = span;
    }

    public boolean isVisible(int row, int column) {
        if (isOutOfBounds(row, column))
            return false;
        // A covered cell has a zero or negative entry, so only plain and anchor cells pass this
        // test.
        if (spanTable[row][column][COLUMN] >= 1 && spanTable[row][column][ROW] >= 1) {
            return true;
        }
        return false;
    }

    public void mergeCells(int[] rows, int[] columns) {
        // The block covers rows.length consecutive rows starting at rows[0] and columns.length
        // consecutive columns starting at columns[0]; the other array entries are only
        // bounds-checked.
        if (isOutOfBounds(rows, columns))
            return;
        int rowSpan = rows.length;
        int columnSpan = columns.length;
        int startRow = rows[0];
        int startColumn = columns[0];
        for (int i = 0; i < rowSpan; i++) {
            for (int j = 0; j < columnSpan; j++) {
                // The whole merge is refused, changing nothing, if any cell in the block is
                // already merged or covered.
                if (spanTable[startRow + i][startColumn + j][COLUMN] != 1
                        || spanTable[startRow + i][startColumn + j][ROW] != 1) {
                    return;
                }
            }
        }
        // Example: merging rows {2,3} with columns {1,2,3} gives cell [3][3] ROW -1 and COLUMN -2,
        // its offset back to the anchor [2][1], and gives cell [2][2] ROW 0 and COLUMN -1.
        for (int i = 0, ii = 0; i < rowSpan; i++, ii--) {
            for (int j = 0, jj = 0; j < columnSpan; j++, jj--) {
                spanTable[startRow + i][startColumn + j][COLUMN] = jj;
                spanTable[startRow + i][startColumn + j][ROW] = ii;
            }
        }
        // These are written last because the loop left the anchor at {0,0}; in the example above
        // the anchor then holds ROW 2 and COLUMN 3.
        spanTable[startRow][startColumn][COLUMN] = columnSpan;
        spanTable[startRow][startColumn][ROW] = rowSpan;
    }

    public void splitCell(int row, int column) {
        if (isOutOfBounds(row, column))
            return;
        // On a covered cell these spans are zero or negative, so the loops do nothing; only an
        // anchor or a plain cell resets its block to {1,1}.
        int columnSpan = spanTable[row][column][COLUMN];
        int rowSpan = spanTable[row][column][ROW];
        for (int i = 0; i < rowSpan; i++) {
            for (int j = 0; j < columnSpan; j++) {
                spanTable[row + i][column + j][COLUMN] = 1;
                spanTable[row + i][column + j][ROW] = 1;
            }
        }
    }

    public Color getForeground(int row, int column) {
        if (isOutOfBounds(row, column))
            return null;
        return foregrounds[row][column];
    }

    public void setForeground(Color color, int row, int column) {
        if (isOutOfBounds(row, column))
            return;
        foregrounds[row][column] = color;
    }

    public void setForeground(Color color, int[] rows, int[] columns) {
        if (isOutOfBounds(rows, columns))
            return;
        fillArray(foregrounds, color, rows, columns);
    }

    public Color getBackground(int row, int column) {
        if (isOutOfBounds(row, column))
            return null;
        return backgrounds[row][column];
    }

    public void setBackground(Color color, int row, int column) {
        if (isOutOfBounds(row, column))
            return;
        backgrounds[row][column] = color;
    }

    public void setBackground(Color color, int[] rows, int[] columns) {
        if (isOutOfBounds(rows, columns))
            return;
        fillArray(backgrounds, color, rows, columns);
    }

    public Font getFont(int row, int column) {
        if (isOutOfBounds(row, column))
            return null;
        return fonts[row][column];
    }

    public void setFont(Font font, int row, int column) {
        if (isOutOfBounds(row, column))
            return;
        fonts[row][column] = font;
    }

    public void setFont(Font font, int[] rows, int[] columns) {
        if (isOutOfBounds(rows, columns))
            return;
        fillArray(fonts, font, rows, columns);
    }

    public void addColumn() {
        int[][][] oldSpan = spanTable;
        int numRows = rowCount;
        int numColumns = columnCount;
        spanTable = new int[numRows][numColumns + 1][2];
        for (int i = 0; i < numRows; i++) {
            // keep the existing spans of the row, the new last column gets a single span
            System.arraycopy(oldSpan[i], 0, spanTable[i], 0, numColumns);
            spanTable[i][numColumns][COLUMN] = 1;
            spanTable[i][numColumns][ROW] = 1;
            // Colour and font rows are extended with a null entry, so the new column starts with
            // no colour or font.
            foregrounds[i] = Arrays.copyOf(foregrounds[i], numColumns + 1);
            backgrounds[i] = Arrays.copyOf(backgrounds[i], numColumns + 1);
            fonts[i] = Arrays.copyOf(fonts[i], numColumns + 1);
        }
        columnCount = numColumns + 1;
    }

    public void addRow() {
        int[][][] oldSpan = spanTable;
        int numRows = rowCount;
        int numColumns = columnCount;
        spanTable = new int[numRows + 1][numColumns][2];
        // This copies the old row references, and only the new last row gets fresh {1,1} spans.
        System.arraycopy(oldSpan, 0, spanTable, 0, numRows);
        for (int i = 0; i < numColumns; i++) {
            spanTable[numRows][i][COLUMN] = 1;
            spanTable[numRows][i][ROW] = 1;
        }
        foregrounds = insertAt(foregrounds, numRows, new Color[numColumns]);
        backgrounds = insertAt(backgrounds, numRows, new Color[numColumns]);
        fonts = insertAt(fonts, numRows, new Font[numColumns]);
        rowCount = numRows + 1;
    }

    public void insertRow(int row) {
        int[][][] oldSpan = spanTable;
        int numRows = rowCount;
        int numColumns = columnCount;
        spanTable = new int[numRows + 1][numColumns][2];
        if (0 < row)
            System.arraycopy(oldSpan, 0, spanTable, 0, row);
        // This shifts the rows from row onward down by one. row must be from 0 to rowCount, since
        // outside that range arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(oldSpan, row, spanTable, row + 1, numRows - row);
        for (int i = 0; i < numColumns; i++) {
            spanTable[row][i][COLUMN] = 1;
            spanTable[row][i][ROW] = 1;
        }
        foregrounds = insertAt(foregrounds, row, new Color[numColumns]);
        backgrounds = insertAt(backgrounds, row, new Color[numColumns]);
        fonts = insertAt(fonts, row, new Font[numColumns]);
        rowCount = numRows + 1;
    }

    /**
     * Example: inserting x at index 1 into [a,b,c] copies to [a,b,c,null], shifts to [a,b,b,c] and
     * sets [a,x,b,c]; an index equal to the length appends.
     */
    private static <T> T[] insertAt(T[] array, int index, T element) {
        T[] result = Arrays.copyOf(array, array.length + 1);
        System.arraycopy(array, index, result, index + 1, array.length - index);
        result[index] = element;
        return result;
    }

    public Dimension getSize() {
        return new Dimension(columnCount, rowCount);
    }

    /**
     * All spans, colours and fonts are discarded. The width is the column count and the height is
     * the row count, matching the constructor's Dimension(numColumns, numRows).
     */
    public void setSize(Dimension size) {
        columnCount = size.width;
        rowCount = size.height;
        spanTable = new int[rowCount][columnCount][2];
        foregrounds = new Color[rowCount][columnCount];
        backgrounds = new Color[rowCount][columnCount];
        fonts = new Font[rowCount][columnCount];
        initSpans();
    }

    protected boolean isOutOfBounds(int row, int column) {
        if (row < 0 || rowCount <= row || column < 0 || columnCount <= column)
            return true;
        return false;
    }

    protected boolean isOutOfBounds(int[] rows, int[] columns) {
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] < 0 || rowCount <= rows[i])
                return true;
        }
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] < 0 || columnCount <= columns[i])
                return true;
        }
        return false;
    }

    /**
     * Every pair in the cross product of rows and columns is set, so the indices need not be
     * contiguous: rows {0,2} with columns {1} set cells [0][1] and [2][1].
     */
    protected void fillArray(Object[][] target, Object value, int[] rows, int[] columns) {
        for (int i = 0; i < rows.length; i++) {
            int row = rows[i];
            for (int j = 0; j < columns.length; j++) {
                int column = columns[j];
                target[row][column] = value;
            }
        }
    }
}
