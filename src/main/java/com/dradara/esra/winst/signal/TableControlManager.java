package com.dradara.esra.winst.signal;

import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.ui.SorterTableModel;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBJMenu;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Keeps one column model for all registered tables and stores column widths and visibility per
 * project in the user settings.
 */
public class TableControlManager {

	private KBJMenu columnMenu = new KBJMenu (WinstContext.getResourceBundle().getString("Column_header"));

	/** The {@link #columnHeadersKey} holds every string to set up the label of every column header item in menu */
	private String[] columnHeadersKey;
	private KBResourceBundle bundle;

	/** The {@link #tableControls} holds every table control in which the column settings are active */
	private Vector<TableControl> tableControls = new Vector<TableControl>();
	HideDefaultTableColumnModel columnModel = new HideDefaultTableColumnModel();

	private Settings settings = new Settings ();
	private HashMap<String, Integer> columnWidths = new HashMap<String, Integer>();

	/**
	 * Creates a new TableControlManager<br>
	 * A column is added for every key and one empty column at the end
	 *
	 * @param columnHeadersKey
	 * 				The columnHeadersKey contains all the strings which are needed to identify the columns and set the menu items
	 * @param bundle
	 * 				The bundles which are needed to get the name of the columns and menu items
	 * @param columnSettingMenuIsVisible
	 * 				A boolean to set the visibility of the 'view' menu item
	 */
	public TableControlManager (String[] columnHeadersKey, KBResourceBundle bundle, boolean columnSettingMenuIsVisible) {
		this.bundle = bundle;
		this.columnHeadersKey = columnHeadersKey;

		for (int i = 0; i < columnHeadersKey.length; i++) {
			TableColumn col = new TableColumn ();
			col.setHeaderValue (bundle.getString (columnHeadersKey [i]));
			columnModel.addColumn (col);
		}
		// A trailing column with an empty header, so the model has one column more than there are
		// keys; restoreColumnWidths() hides it.
		TableColumn col = new TableColumn ();
		col.setHeaderValue ("");
		columnModel.addColumn (col);
	}

	/**
	 * The column menu is set up / generated with the names from {@link #columnHeadersKey},
	 * an item is selected if its column is visible
	 */
	private void updateColumnMenu() {
		// Menu item i is assumed to belong to column i, so the menu must be empty when this runs.
		for (int i = 0; i < columnHeadersKey.length; i++) {

			columnMenu.addAction (new ColumnMenuItem (columnHeadersKey[i]));

			if (columnModel.isColumnVisible (columnModel.getColumnByIndex (i))) {
				columnMenu.getItem (i).setSelected (true);
			}
			else {
				columnMenu.getItem (i).setSelected (false);
			}
		}
	}

	public KBJMenu getColumnMenu () {
		return columnMenu;
	}

	/**
	 * Menu items which are part of the columnMenu in view
	 *
	 */
	private class ColumnMenuItem extends KBAbstractAction {
		String key;

		private ColumnMenuItem (String key) {
			super (1, "", false, bundle.getString(key));
			this.key = key;
		}

		@Override
		public void actionPerformed (ActionEvent evt) {
			for (int i = 0; i < columnModel.getColumnCount (false); i++) {
				// Matches by identifier, which must be a String equal to the action command;
				// otherwise the cast fails.
				if (((String) columnModel.getColumnByIndex (i).getIdentifier ()).compareTo (evt.getActionCommand ()) == 0) {
					if (getChecked ()) {
						// The key must already be in columnWidths, which restoreColumnWidths()
						// fills; a missing key throws NullPointerException when unboxed.
						int size = (columnWidths.get (key)).intValue ();
						if (size == 0) {
							String headerText = bundle.getString (columnHeadersKey[i]);
							JLabel jlab = new JLabel (headerText);
							size = jlab.getFontMetrics (jlab.getFont ()).stringWidth (headerText) + 20;
						}
						columnModel.setColumnVisible (columnModel.getColumnByIndex (i), true);
					}
					else {
						// The current width is kept before hiding so that it can be saved.
						columnWidths.put (key, new Integer (columnModel.getColumnByIndex (i).getPreferredWidth ()));
						columnModel.setColumnVisible (columnModel.getColumnByIndex (i), false);
					}
					break;
				}
			}
		}
	}

	/**
	 * Adds a {@link TableControl} to the {@link #tableControls} and adds a mouse listener to the header
	 *
	 * @param tc
	 * 			A table control with our own SignalJTable
	 */
	void addTableControl (TableControl tc) {
		tableControls.add (tc);
		tc.gridKBJTable.getTableHeader ().addMouseListener (headerMouseListener);
	}

	/**
	 * Switches every table control between physical and logical values
	 * and marks it for a UI update
	 *
	 * @param physical
	 * 			Boolean to get the physical or the logical values
	 */
	public void setPhysicalView (boolean physical) {
		for (int i = 0; i < tableControls.size (); i++) {
			tableControls.get (i).setPhysicalView (physical);
			tableControls.get (i).requestUiUpdate();
		}
	}

	/**
	 * Generates a column identifier from a string and the column index<br>
	 * The column identifier is used to store every column width
	 *
	 * @param i
	 * 			The column index to set the correct column
	 * @return
	 * 			The default column identifier as string
	 */
	private String columnWidthKey (int i) {
		// Example: project ID "P1" and i = 2 give "P1#SignalTable#columnWidth2". The key depends
		// on the index, so reordering the headers changes which stored width a column gets.
		return WinstContext.getProject().getUniqueID() + "#SignalTable#columnWidth" + i;
	}

	private String columnValuesKey (){
		return WinstContext.getProject().getUniqueID() + "#SinglaTable#oldValuesOfColumn";
	}

	/**
	 * Sets up the column menu, restores column widths from the key from {@link #columnWidthKey}
	 * and stores it in the {@link #columnWidths}
	 * A column with a stored width of zero is hidden and gets a preferred width of 100
	 */
	public void restoreColumnWidths () {
		int[] width = new int[columnHeadersKey.length];
		for (int i = 0; i < columnHeadersKey.length; i++) {
			// Default is ten pixels per header character. Example: a five-letter header gives 50.
			width [i] = settings.getUserAndMachineSpecificValue (columnWidthKey (i), bundle.getString(columnHeadersKey[i]).length () * 10);
			columnWidths.put (columnHeadersKey[i], width[i]);

			// A stored width of zero means the column is hidden. It gets 100 so it is not zero
			// wide when shown again.
			if (width [i] == 0) {
				columnModel.setColumnVisible (columnModel.getColumnByIndex (i), false);
				width [i] = 100;
			}
			// A minimum width of zero lets a column be dragged down to nothing.
			columnModel.getColumnByIndex (i).setMinWidth (0);
			columnModel.getColumnByIndex (i).setPreferredWidth (width [i]);
		}

		if (columnModel.getColumnCount (false) > columnHeadersKey.length) {
			columnModel.setColumnVisible (columnModel.getColumnByIndex (columnModel.getColumnCount (false) - 1), false);
		}

		// With no stored map, widths are measured from the registered tables; otherwise the stored
		// map replaces columnWidths.
		if (null == settings.getUserAndMachineSpecificValue(columnValuesKey(), (Object)null)) {
			fitColumnWidths ();
		}
		else {
			columnWidths = (HashMap) settings.getUserAndMachineSpecificValue(columnValuesKey(), columnWidths);
		}

		// Built after visibility is restored so the check marks match the columns.
		updateColumnMenu();

		// Registered last, so changes made while restoring are not saved.
		columnModel.addColumnModelListener(new TableColumnModelListener() {
	        public void columnAdded(TableColumnModelEvent arg0) {
	        }

	        public void columnMarginChanged(ChangeEvent arg0) {
	        	saveColumnSettings();
	        }

	        public void columnMoved(TableColumnModelEvent arg0) {
	        	saveColumnSettings();
	        }

	        public void columnRemoved(TableColumnModelEvent arg0) {

	        }

	        public void columnSelectionChanged(ListSelectionEvent arg0) {

	        }
		});
	}

	/**
	 * Hides the trailing column and every column whose stored width is zero or missing; missing
	 * defaults to 0.
	 */
	public void hideEmptyColumns () {
		if (columnModel.getColumnCount (false) > columnHeadersKey.length) {
			columnModel.setColumnVisible (columnModel.getColumnByIndex (columnModel.getColumnCount (false) - 1), false);
			for (int i = 0; i < columnModel.getColumnCount (false); i ++) {
				TableColumn tc = columnModel.getColumnByIndex (i);
				if (settings.getUserAndMachineSpecificValue(columnWidthKey (i), 0) == 0) {
					columnModel.setColumnVisible (tc, false);
				}
			}
		}
	}

	void saveColumnSettings () {
		int width = 0;
		for (int i = 0; i < columnHeadersKey.length; i++) {
			if (columnModel.isColumnVisible (columnModel.getColumnByIndex (i))) {
				width = columnModel.getColumnByIndex (i).getPreferredWidth ();
			}
			else {
				// Hidden columns are stored as 0, which restoreColumnWidths() reads back as
				// hidden.
				width = 0;
			}
			settings.setUserAndMachineSpecificValue (columnWidthKey (i), width);
		}

		settings.setUserAndMachineSpecificValue (columnValuesKey(), columnWidths);
	}

	/**
	 * resize the column Width of each table column to best size
	 */
	private void fitColumnWidths() {
		// Only String and Long columns are measured, and widths only grow. The header adds 20
		// pixels and cells add 10. Example: a 60-pixel header gives 80, and a 95-pixel cell gives
		// 105.
		JTable gridKBJTable = null;
		TableModel tableModel = null;

		for (int k = 0; k < tableControls.size (); k++) {

			gridKBJTable = tableControls.get (k).gridKBJTable;
			tableModel = gridKBJTable.getModel ();

			//stop at last empty column
			for (int j = 0; j < gridKBJTable.getColumnCount() - 1 && tableModel.getRowCount() > 0; j++) {
				int maxWidth = -1;

				if (gridKBJTable.getColumnClass(j) != null &&
						(gridKBJTable.getColumnClass(j).equals(Long.class) ||
								gridKBJTable.getColumnClass(j).equals(String.class))) {
					String headerText = bundle.getString(columnHeadersKey[j]);

					JLabel jlab = new JLabel(headerText);
					maxWidth = jlab.getFontMetrics(jlab.getFont()).stringWidth(headerText)+20;

					//the description column keeps the width of its header
					if (columnHeadersKey[j] != "Description") {
						for (int i = 0; i < tableModel.getRowCount(); i++) {
							Object field = gridKBJTable.getCellRenderer(i, j);
							String text = "";
							if (tableModel.getValueAt(i, j) != null) {
								if (tableModel.getValueAt(i, j) instanceof String) {
									text = (String)tableModel.getValueAt(i, j);
								}
								else if (tableModel.getValueAt(i, j) instanceof Long) {
									text = ((Long)tableModel.getValueAt(i, j)).toString();
								}
								else //other value types end the measuring
									break;

								maxWidth = Math.max(maxWidth, ((DefaultTableCellRenderer) field).getFontMetrics (((DefaultTableCellRenderer) field).getFont ()).stringWidth (text) + 10);
							}
						}
					}
					if (maxWidth > columnWidths.get(columnHeadersKey[j])){
						columnWidths.put (columnHeadersKey[j], new Integer (maxWidth));
						columnModel.getColumnByIndex (j).setPreferredWidth (maxWidth);
					}
				}
			}
		}

	}

	/**
	 * The {@link #headerMouseListener} listens to the table header clicks and start the sort action
	 */
	private MouseAdapter headerMouseListener = new MouseAdapter () {
		// Sort state is shared by all tables because they are sorted together.
		private boolean ascendingSort = true;
		private int sortedColumn = -1;


		/**
		 * Calls editCellAt on the editing cell of every table that is editing
		 *
		 * @param evt
		 * 			The mouse event on the table header
		 */
		public void mousePressed (MouseEvent evt) {
			SignalJTable tableView;

			for (int i = 0; i < tableControls.size(); i ++) {
				tableView = tableControls.get (i).gridKBJTable;

				if (tableView.isEditing ()) {
					tableView.editCellAt (tableView.getEditingRow (), tableView.getEditingColumn ());
				}
			}
		}

		/**
		 * Sorts the current triggered column by click
		 * The column is generated by the x position of the mouse
		 *
		 * @param e
		 * 			The click event to generate the x value of the mouse
		 */
		public void mouseClicked (MouseEvent e) {
			SignalJTable tableView = null;

			//get active Table, which header is clicked
			for (int i = 0; i < tableControls.size (); i++) {
				// Any visible table whose header shows the resize cursor cancels sorting; the last
				// visible table decides the column.
				if (tableControls.get (i).gridKBJTable.isVisible ()) {

					tableView = tableControls.get (i).gridKBJTable;

					//column divider is resized now, no sorting should be done
					if (tableView.getTableHeader ().getCursor ().getType () == java.awt.Cursor.E_RESIZE_CURSOR) {
						return;
					}
				}
			}

			if (tableView == null) {
				return;
			}

			TableColumnModel columnModel = tableView.getColumnModel();
			int viewColumn = columnModel.getColumnIndexAtX(e.getX());
			int column = tableView.convertColumnIndexToModel(viewColumn);

			// Clicking the same column again reverses the order, and a new column starts
			// ascending. Editing stops before each table is sorted.
			if (column != -1) {
				if (column == sortedColumn) {
					ascendingSort = !ascendingSort;
				} else {
					ascendingSort = true;
				}

				sortedColumn = column;

				for (int i = 0; i < tableControls.size (); i++) {
					tableView = tableControls.get (i).gridKBJTable;
					tableControls.get (i).stopEditing ();
					((SorterTableModel) tableView.getModel()).sortByColumn (tableView, column, ascendingSort);
				}
			}
		}
	};
}
