/*
 * Declares merging and splitting of table cells; ROW and COLUMN index the two-entry span arrays
 * used by getSpan and setSpan.
 */
package com.dradara.util.multispantable;

public abstract interface CellSpan
{
  public static final int ROW = 0;
  public static final int COLUMN = 1;
  
  public abstract int[] getSpan(int row, int column);
  
  public abstract void setSpan(int[] span, int row, int column);
  
  public abstract boolean isVisible(int row, int column);
  
  public abstract void mergeCells(int[] rows, int[] columns);
  
  public abstract void splitCell(int row, int column);
}
