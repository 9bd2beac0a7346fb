package com.dradara.util.multispantable;

public abstract interface CellSpan
{
  /**
   * Indexes into a two-element span array: [ROW] holds the row span, [COLUMN] the column span.
   */
  public static final int ROW = 0;
  public static final int COLUMN = 1;
  
  public abstract int[] getSpan(int paramInt1, int paramInt2);
  
  public abstract void setSpan(int[] paramArrayOfInt, int paramInt1, int paramInt2);
  
  public abstract boolean isVisible(int paramInt1, int paramInt2);
  
  public abstract void mergeCells(int[] paramArrayOfInt1, int[] paramArrayOfInt2);
  
  public abstract void splitCell(int paramInt1, int paramInt2);
}
