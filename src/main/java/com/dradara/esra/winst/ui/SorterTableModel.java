package com.dradara.esra.winst.ui;

import java.lang.reflect.Array;

import javax.swing.JTable;

/**
 * SorterTableModel is a implementation of an extended TableModel.
 * 
 */
public class SorterTableModel extends AbstractSorterTableModel<Object[][]>
{

  /**
   * Constructs a SorterTableModel with no data and no headers
   */
  public SorterTableModel()
  {
    super();
    // An empty 0x0 array stands for no rows. getRowCount() also accepts null.
    data = new Object[0][0];
  }

  /**
   * Constructs a SorterTableModel with no data and the passed headers
   */
  public SorterTableModel(String[] headers)
  {
    super(headers);
    data = new Object[0][0];
  }

  @Override
  public void setColumnNames(String[] headers)
  {
    names = headers;
    fireTableStructureChanged();
  }


  public void resizeTable(int rowCount, int columnCount)
  {
    initIndexes(rowCount, columnCount);
    // This replaces the data with an array of empty cells of the new size.
    data = new Object[rowCount][columnCount];
  }

  public synchronized void setTable(Object[][] table)
  {
    if (table == null)
    {
      removeAll();
    } else
    {
      int rowCount = Array.getLength(table);
      // An empty array is ignored and the current rows stay.
      if (rowCount <= 0)
        return;
      // The passed array itself becomes the data, so later changes to it show in the table. Both
      // index maps start as identity, so any previous sort order is lost.
      data = table;
      int[] tempIndexes = new int[rowCount];
      int[] tempViewIndex = new int[rowCount];
      for (int i = 0; i < rowCount; i++)
      {
        tempIndexes[i] = i;
        tempViewIndex[i] = i;
      }
      indexes = tempIndexes;
      viewIndex = tempViewIndex;
      fireTableStructureChanged();
    }
  }

  /**
   * This method appends one new row to the table data
   * 
   * @param value - this array is inserted as a row
   */
  public synchronized void addRow(Object[] value)
  {
    // Only the cell references are copied. The new row has value.length cells, which need not
    // match the column count.
    super.addIndexSlot();
    int rows = getRowCount();
    Object[][] temp = new Object[rows + 1][getColumnCount()];
    for (int i = 0; i < rows; i++)
      temp[i] = data[i];
    temp[rows] = new Object[value.length]; // additional row
    for (int i = 0; i < value.length; i++)
      temp[rows][i] = value[i]; // copy values
    data = temp;
    fireTableDataChanged();
  }

  /**
   * This method removes one row from table data
   * 
   * @param rowindex - the row position that will be removed
   */
  public synchronized void removeRow(int rowindex)
  {
    // Indexes outside the current rows are ignored.
    if (rowindex < 0 || rowindex >= getRowCount())
      return;

    int rows = getRowCount();
    if (rows > 1)
    {
      Object[][] temp = new Object[rows - 1][getColumnCount()]; // one less
      // row
      int[] indexTemp = new int[rows - 1];
      int[] viewIndexTemp = new int[rows - 1];
      int j = 0;
      for (int i = 0; i < rows; i++)
      {
        if (i != rowindex)
        {
          temp[j] = data[i];
          j++;
        }
      }
      // also re-index the pointers
      j = 0;
      // The entry for the removed row is dropped and higher entries move down by one. Example:
      // indexes {2,0,1,3} with row 1 removed become {1,0,2}.
      for (int i = 0; i < rows; i++)
      {
        if (indexes[i] != rowindex)
        {
          indexTemp[j] = (indexes[i] > rowindex) ? indexes[i] - 1 : indexes[i];
          j++;
        }
      }
      j = 0;
      for (int i = 0; i < rows; i++)
      {
        if (i != rowindex)
        {
          viewIndexTemp[j] = (viewIndex[i] > viewIndex[rowindex]) ? viewIndex[i] - 1
              : viewIndex[i];
          j++;
        }
      }
      indexes = indexTemp;
      viewIndex = viewIndexTemp;
      data = temp;
    } else
    {
      // After the last row is removed, data and both index maps are null, and getRowCount()
      // reports 0.
      indexes = null;
      viewIndex = null;
      data = null;
    }
    fireTableRowsDeleted(rowindex, rowindex);
  }

  /**
   * Removes all data from the Tablemodel. Column headers will not be changed.
   */
  @Override
  public synchronized void removeAll()
  {
    // The column count is kept, and only the rows are cleared.
    resizeTable(0, getColumnCount());
    fireTableDataChanged();
  }

  // Interface TableModel

  @Override
  public int getRowCount()
  {
    return (data == null) ? 0 : data.length;
  }

  @Override
  public Object getCellValue(int row, int col)
  {
    // Takes raw model coordinates with no bounds check.
    return data[row][col];
  }

  @Override
  public void setCellValue(Object value, int row, int col)
  {
    data[row][col] = value;
    fireTableCellUpdated(row, col);
  }

  /**
   * Sets the table data.
   */
  @Override
  public void setData(Object[][] data)
  {
    setTable(data);
  }

  // Names under which the tables of the plug-ins use this model.

  public void setColumnHeaders(String[] headers)
  {
    setColumnNames(headers);
  }

  public void resize(int rowCount, int columnCount)
  {
    resizeTable(rowCount, columnCount);
  }

  public Object getModelValueAt(int row, int col)
  {
    return getCellValue(row, col);
  }

  public int getViewIndex(int modelRow)
  {
    return toViewRow(modelRow);
  }

  /**
   * Shows this model in the table, sorted by a click on a column heading.
   */
  public void attachToTable(JTable table)
  {
    table.setModel(this);
    addMouseListenerToHeaderInTable(table);
  }

  /**
   * Like attachToTable: the table shows this model, sorted by a click on a column heading.
   */
  public void setTable(JTable table)
  {
    attachToTable(table);
  }

  public void configureTable(JTable table)
  {
    attachToTable(table);
  }

  public void addColumnListenerToTable(JTable table)
  {
    addMouseListenerToHeaderInTable(table);
  }

  public void sortByColumn(JTable table, int column, boolean ascending)
  {
    sortAndKeepSelection(table, column, ascending);
  }

}
