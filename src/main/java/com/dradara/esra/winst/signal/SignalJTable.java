/*
 * Shows item-field cells so that their unit labels line up within each column. It does this by
 * caching, for each item-field column, the widest unit text among that column's rendered cells.
 * computeUnitWidths fills the cache, keyed by column name. getCellRenderer fills it on first need,
 * and getCellEditor reads it to size a new editor panel. setSize empties the cache so the widths
 * are measured again. Row height and font follow FontTransmitter, and the table registers itself
 * there as a listener.
 */
package com.dradara.esra.winst.signal;

import com.dradara.brick.framework.options.FontTransmitter;
import com.dradara.brick.framework.options.IFontObserver;
import com.dradara.util.type.ItemField;
import com.dradara.util.ui.ItemFieldCellEditor;
import com.dradara.util.ui.ItemFieldCellRenderer;
import com.dradara.util.ui.ItemFieldJPanel;
import com.dradara.util.ui.KBJTableS;
import com.dradara.util.ui.ResolutionHandler;
import com.dradara.util.ui.UITransmitter;

import java.util.Vector;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

class SignalJTable extends KBJTableS implements IFontObserver {
	
	//////////////////////////////////////////////////
	// members
	
	Vector unitWidthVector = new Vector();

	
	//////////////////////////////////////////////////////
	// c`tors & init.
	
	public SignalJTable() {
		super();
		// Calls super directly because the overridden setRowHeight would scale the value by
		// resolution a second time. The taller of the font row height and the scaled UI row height
		// wins.
		super.setRowHeight(Math.max(FontTransmitter.getInstance().getRowHeight(), ResolutionHandler.calcSizeForResolution(
				UITransmitter.get().getRowHeight())));
		setFont(getFont().deriveFont(FontTransmitter.getInstance().getSize()));
		FontTransmitter.getInstance().addListener(this);

		// set "loose" focus from the cell if selection changed
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			/** 
			 * {@inheritDoc}
			 */
			public void valueChanged(ListSelectionEvent e) {
				// When the selection moves off the cell being edited, the active editor is stopped
				// so the edit does not stay open on a cell that is no longer selected.
				if (getEditingRow() != getSelectedRow() ||
					getEditingColumn() != getSelectedColumn()) {
					TableCellEditor editor = getCellEditor();
					if (editor != null) {
						editor.stopCellEditing();
					}
				}
			}
		});
}

	/**
	 * Collects, per item field column, the largest unit width of its rendered cells.
	 */
	public void computeUnitWidths(){
		int rowCount = 0;
		// Replaced rather than cleared, so every call rebuilds the cache from scratch. An empty
		// table leaves the cache empty.
		unitWidthVector = new Vector();
		
		if ((rowCount = getRowCount()) <= 0) {
			return;
		}

		int maxUnitWidth = -1;
		
        for (int i = 0; i < getColumnCount(); i++) {
        	if (getColumnClass(i) != null && ItemField.class.isAssignableFrom(getColumnClass(i))) {
                for (int j = 0; j < rowCount; j++) {
                	// Uses super.getCellRenderer because the overridden version calls back into
                	// this method while the cache is empty. prepareRenderer loads the cell's value
                	// into the renderer before its unit text width is read.
                	Object field = super.getCellRenderer(j, i);
                    if (field != null && field instanceof  ItemFieldJPanel) {
                    	maxUnitWidth = Math.max(maxUnitWidth,
                    			((ItemFieldJPanel)this.prepareRenderer((ItemFieldCellRenderer)field, j, i)).getUnitTextWidth());
                    }
                }
                // A column with no item field panels keeps -1 and gets no entry, so findUnitWidth
                // reports -1 for it.
                if (maxUnitWidth >= 0) {
                	unitWidthVector.add(new ColumnUnitWidth(getColumnName(i), maxUnitWidth));
                	maxUnitWidth = -1;
                }
        	}
        }		
    }
	
	/**
	 * {@inheritDoc}
	 */
	public void setRowHeight(int rowHeight) {
		super.setRowHeight(ResolutionHandler.calcSizeForResolution(rowHeight));
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {
		TableCellRenderer rend = super.getCellRenderer(row, column);
		// set the largest unit width for the current renderer
		if(rend instanceof ItemFieldJPanel){
			// Measured lazily on first need. If no column produces an entry, the cache stays empty
			// and is measured again on the next call.
			if(unitWidthVector.size() == 0){
				computeUnitWidths();
			}
			int width = findUnitWidth(column);
			if( width != -1){
				((ItemFieldJPanel)rend).setUnitWidth(width);
			}
		}
		return rend;
    }
	
	
	/**
	 * {@inheritDoc}
	 */
	public TableCellEditor getCellEditor(int row, int column) {
		TableCellEditor editor = super.getCellEditor(row, column);
		if(editor instanceof ItemFieldCellEditor){
			// Any item field editor is swapped for a new one built on a new panel for this table.
			// That panel is widened to the column's cached unit width when one is known. The cache
			// is not filled here, so the width comes only from an earlier renderer lookup.
			editor = new ItemFieldCellEditor(new ItemFieldJPanel(this));
			int width = findUnitWidth(column);
			if( width != -1){
				((ItemFieldCellEditor)editor).resizePanel(width);
			}
		}
		return editor;
    }


	/**
	 * @param col the index of the column
	 * @return the unit width of the column, -1 if none is known for it.
	 */
	private int findUnitWidth(int col) {
		int ret = -1;
		for (int i = 0; i <unitWidthVector.size(); i++) {
			ColumnUnitWidth item = (ColumnUnitWidth)unitWidthVector.get(i);
			// Matches by column name, not index, so with duplicate names the first entry wins.
			if (item.columnName.equals(this.getColumnName(col))) {
				ret		= item.unitWidth;
				break;
			}
		}
		
		return ret;
	}
	
	class ColumnUnitWidth{
		String columnName = ""; 	// the name of the column
		int unitWidth = -1; 		// the largest unit-width

		public ColumnUnitWidth(String colName, int unitWidth){
			this.columnName = colName;
			this.unitWidth = unitWidth;
		}
	}
	
	@Override
	public void setTableHeader(JTableHeader tableHeader) {
		super.setTableHeader(tableHeader);
		if (tableHeader != null) {
			// Column reordering is switched off on every non-null header that is installed.
			tableHeader.setReorderingAllowed(false);
		}
	}
	
	public void setSize(float newSize) {
		// Only empties the cache. The next getCellRenderer call on an item field panel measures
		// the widths again.
		unitWidthVector.clear();
	
	}
}
