/*
 * Declares a grid of cell attributes that reports its size and grows by columns or rows.
 */
package com.dradara.util.multispantable;

import java.awt.Dimension;

public abstract interface CellAttribute
{
  public abstract void addColumn();
  
  public abstract void addRow();
  
  public abstract void insertRow(int row);
  
  public abstract Dimension getSize();
  
  public abstract void setSize(Dimension size);
}
