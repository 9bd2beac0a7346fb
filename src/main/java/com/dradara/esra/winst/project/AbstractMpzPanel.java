/*
 * Base Swing panel that lists project infos in a single-selection table, with a button panel built
 * by the subclass underneath. The constructor builds the table and button panel through
 * overridable factory methods, then wires selection changes to updateButtonStates, which enables
 * the registered buttons only while a row is selected. restoreLayout and saveLayout keep the
 * dialog size and the first three column widths in per-user, per-machine settings. The row for the
 * current project is drawn bold by the cell renderer.
 */
package com.dradara.esra.winst.project;

import com.dradara.brick.WinSTHelpService;
import com.dradara.project.mpz.MpzInfo;
import com.dradara.project.mpz.MpzManager;
import com.dradara.project.mpz.ProjectInfo;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public abstract class AbstractMpzPanel extends JPanel
{
	public static final Color WHITE_COLOR = Color.white;

	/**
	 * Column positions in the table model. Index 3 holds the ProjectInfo object itself, which
	 * getValueAt can reach although the model reports only 3 columns to the table.
	 */
	protected final int NAME_COLUMN_INDEX = 0;
	protected final int NODE_NUMBERS_COLUMN_INDEX = 1;
	protected final int DESCRIPTION_COLUMN_INDEX = 2;
	protected final int PROJET_INFO_COLUMN_INDEX = 3;

	protected MpzManager mpzManager;
	/**
	 * Subclasses add the buttons here that need a selected row; updateButtonStates enables or
	 * disables all of them together.
	 */
	protected Vector<JButton> selectionDependentButtons = new Vector<JButton>();
	protected JDialog parent;

	/**
	 * Every subclass uses this one name, so they share the same stored sizes and widths.
	 */
	protected Settings settings = new Settings("AbstractMpzPanel");

	/**
	 * Keeps the row height scaling from being applied again when restoreLayout runs more than
	 * once.
	 */
	protected boolean isRowHeightAdjusted = false;
	
	protected AbstractMpzPanel(MpzManager mpzManager, JDialog parent)
	{
		this.mpzManager = mpzManager;
		this.parent = parent;

		// init all used GUI components
		initComponents();

		// Clearing the preferred size makes getPreferredSize compute it from the table's content
		// again.
		projectInfosTable.setPreferredSize(null);
		projectInfosTable.setSize(projectInfosTable.getPreferredSize());

		// set various non-generated stuff to the GUI components
		projectInfosTable.setDefaultRenderer(String.class, new ProjectInfoCellRenderer());

		jScrollPane1.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(Color.white);

		// Single selection matches getSelectedProjectInfo, which reads only one row.
		projectInfosTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		projectInfosTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				updateButtonStates();
			}
		});

		// Needs at least one row. At this point the table still has the four placeholder rows from
		// initComponents.
		projectInfosTable.setRowSelectionInterval(0, 0);

		// We do not need any column selection
		projectInfosTable.getColumnModel().setColumnSelectionAllowed(false);
		projectInfosTable.getTableHeader().setReorderingAllowed(false);

		// set help ID on whole dialog
		WinSTHelpService.setHelpIDString(parent.getContentPane(), "pro_handlingprojectfiles");
	}

	/**
	 * Hook with no action here; ProjectInfoTable calls it when Enter is pressed.
	 */
	protected void onEnterPressed()
	{
	}

	/**
	 * Hook with no action here; ProjectInfoTable calls it for Escape key events.
	 */
	protected void onEscapePressed()
	{
	}

	protected void restoreLayout()
	{
		// restore dialog size
		if (parent != null)
		{
			// Null means no size was saved yet, and the dialog then keeps its current size.
			Dimension dim = (Dimension) settings.getUserAndMachineSpecificValue("dialog.size", (Object) null);
			if (dim != null)
			{
				parent.setPreferredSize(dim);
				parent.setSize(dim);
			}
		}

		// restore column widths
		if (projectInfosTable != null)
		{
			// -1 means nothing was saved. Only a saved name width leads to the other two widths
			// and the row height scaling being applied.
			int width = settings.getUserAndMachineSpecificValue("name.column.width", -1);
			if (width != -1)
			{
				TableColumnModel cm = projectInfosTable.getColumnModel();
				cm.getColumn(NAME_COLUMN_INDEX).setPreferredWidth(width);
				cm.getColumn(NAME_COLUMN_INDEX).setWidth(width);

				width = settings.getUserAndMachineSpecificValue("nodenumbers.column.width", -1);
				cm.getColumn(NODE_NUMBERS_COLUMN_INDEX).setPreferredWidth(width);
				cm.getColumn(NODE_NUMBERS_COLUMN_INDEX).setWidth(width);

				width = settings.getUserAndMachineSpecificValue("description.column.width", -1);
				cm.getColumn(DESCRIPTION_COLUMN_INDEX).setPreferredWidth(width);
				cm.getColumn(DESCRIPTION_COLUMN_INDEX).setWidth(width);
				
				if (!isRowHeightAdjusted) {
					projectInfosTable.setRowHeight(ResolutionHandler.calcSizeForResolution(projectInfosTable
					        .getRowHeight()));
					isRowHeightAdjusted = true;
				}
			}
		}
	}

	/**
	 * Writes under the same keys that restoreLayout reads, taking the current widths of the three
	 * visible columns.
	 */
	protected void saveLayout()
	{
		// save dialog size
		if (parent != null)
		{
			settings.setUserAndMachineSpecificValue("dialog.size", parent.getSize());
		}

		// save column widths
		if (projectInfosTable != null)
		{
			settings.setUserAndMachineSpecificValue("name.column.width",
					projectInfosTable.getColumnModel().getColumn(NAME_COLUMN_INDEX).getWidth());
			settings.setUserAndMachineSpecificValue("nodenumbers.column.width",
					projectInfosTable.getColumnModel().getColumn(NODE_NUMBERS_COLUMN_INDEX).getWidth());
			settings.setUserAndMachineSpecificValue("description.column.width",
					projectInfosTable.getColumnModel().getColumn(DESCRIPTION_COLUMN_INDEX).getWidth());
		}
	}

	/**
	 * This method is called from within the constructor to initialize the panel.
	 */
	private void initComponents()
	{
		java.awt.GridBagConstraints gridBagConstraints;

		tablePanel = new JPanel();
		jScrollPane1 = new JScrollPane();
		// Both are overridable factories called from the constructor, so a subclass override runs
		// before that subclass's own fields are initialized.
		projectInfosTable = createProjectInfoTable();
		buttonPanel = createButtonPanel(parent);

		setLayout(new java.awt.GridBagLayout());

		tablePanel.setLayout(new java.awt.GridBagLayout());

		// Four empty placeholder rows give the table content before a real model is set.
		projectInfosTable.setModel(new javax.swing.table.DefaultTableModel(
				new Object[][]
				{
						{ null, null, null, null },
						{ null, null, null, null },
						{ null, null, null, null },
						{ null, null, null, null } },
				new String[]
				{ "Title 1", "Title 2", "Title 3", "Title 4"}));
		jScrollPane1.setViewportView(projectInfosTable);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		tablePanel.add(jScrollPane1, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(tablePanel, gridBagConstraints);

		// The button panel sits in row 1 with no vertical weight, so all extra height goes to the
		// table panel.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
		add(buttonPanel, gridBagConstraints);
	}

	protected abstract JPanel createButtonPanel(JDialog parent);

	/**
	 * Can be overwritten by subclass to instantiate a subclass of ProjectInfoTable
	 */
	protected ProjectInfoTable createProjectInfoTable()
	{
		return new ProjectInfoTable();
	}

	protected void updateButtonStates()
	{
		// Buttons stay disabled when the table is empty or no row is selected.
		boolean newValue = (projectInfosTable.getRowCount() > 0) && (projectInfosTable.getSelectedRow() >= 0);
		for (int i = 0; i < selectionDependentButtons.size(); i++)
		{
			selectionDependentButtons.get(i).setEnabled(newValue);
		}
	}

	public ProjectInfo getSelectedProjectInfo() {
	    // Reads the hidden ProjectInfo column of the selected row, so a row must be selected.
	    return (ProjectInfo) projectInfosTable.getModel().getValueAt(projectInfosTable.getSelectedRow(), PROJET_INFO_COLUMN_INDEX);
	}

	protected JPanel buttonPanel;

	private JScrollPane jScrollPane1;

	protected JTable projectInfosTable;

	protected JPanel tablePanel;

	//
	// inner classes
	//
	protected class ProjectInfoTableModel implements TableModel
	{
		/**
		 * An empty list means no column is editable; the constructor replaces it only for a
		 * non-null argument.
		 */
		Vector<Integer> editableColumns = new Vector<Integer>();
		/**
		 * Each row is a Vector of name, node-number text, description and the ProjectInfo, in the
		 * order of the column indices.
		 */
		Vector<Vector> data = new Vector<Vector>();

		/**
		 * Constructor
		 * 
		 * @param editableColumns - integer indices of editable columns - all other columns are hard coded to be not
		 *        editable
		 */
		protected ProjectInfoTableModel(MpzInfo mpzInfo, Vector<Integer> editableColumns)
		{
			super();
			for (int i = 0; i < mpzInfo.getProjectInfos().size(); i++)
			{
				Vector v = new Vector();
				ProjectInfo p = mpzInfo.getProjectInfos().get(i);

				v.add(p.getName());
				v.add(p.getNodeNumbersAsString());
				v.add(p.getDescription());
				v.add(p);

				data.add(v);
			}

			if (editableColumns != null)
			{
				this.editableColumns = editableColumns;
			}
		}

		/**
		 * Listener registration is ignored in this model, so no table is notified of the new row.
		 */
		public void addProjectInfo(ProjectInfo p)
		{
			Vector v = new Vector();

			v.add(p.getName());
			v.add(p.getNodeNumbersAsString());
			v.add(p.getDescription());
			v.add(p);

			data.add(v);
		}

		/**
		 * Removes only the first row whose Vector contains p by equals, and does nothing if none
		 * does.
		 */
		public void removeProjectInfo(ProjectInfo p)
		{
			for (int i = 0; i < data.size(); i++)
			{
				if (data.get(i).contains(p))
				{
					data.remove(i);
					break;
				}
			}
		}

		@Override
		public int getRowCount()
		{
			return data.size();
		}

		@Override
		public int getColumnCount()
		{
			// Reporting 3 columns keeps the ProjectInfo column out of the view.
			return 3;
		}

		@Override
		public String getColumnName(int columnIndex)
		{
			// Any index other than 0, 1 or 2 gets an empty name.
			String ret = "";
			switch (columnIndex)
			{
				case 0:
					ret = KBResourceBundle.getBundle("com/dradara/esra/winst/project/ProjectResourceBundle")
							.getString("Name_Column_name");
					break;
				case 1:
					ret = KBResourceBundle.getBundle("com/dradara/esra/winst/project/ProjectResourceBundle")
							.getString("NodeNumbers_Column_name");
					break;
				case 2:
					ret = KBResourceBundle.getBundle("com/dradara/esra/winst/project/ProjectResourceBundle")
							.getString("Description_Column_name");
					break;
			}
			return ret;
		}

		/**
		 * Returns String for every column, so that the string renderer is used for all cells.
		 */
		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			return String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// Wraps the index so that Vector.contains compares it by equals.
			return editableColumns.contains(new Integer(columnIndex));
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			Object o = "";
			// A row past the end yields an empty string instead of an exception.
			if (rowIndex < data.size())
			{
				o = data.get(rowIndex).get(columnIndex);
			}
			return o;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			// Null or blank input is ignored and the cell keeps its value. Only the row's copy
			// changes, not the ProjectInfo object.
			if (aValue != null && aValue.toString().trim().length() > 0)
			{
				data.get(rowIndex).set(columnIndex, aValue);
			}
		}

		@Override
		public void addTableModelListener(TableModelListener l)
		{
		}

		@Override
		public void removeTableModelListener(TableModelListener l)
		{
		}
	}

	protected class ProjectInfoTable extends JTable
	{
		/**
		 * Instead of the method processKeyBinding we react on the processKeyEvent, which gets its events earlier.
		 */
		@Override
		public void processKeyEvent(KeyEvent e)
		{
			switch (e.getKeyCode())
			{
				// When ENTER is pressed, supress default button behaviour by
				// consuming it and invoke default button action,
				case KeyEvent.VK_ENTER:
					// Only KEY_PRESSED runs the hook, but every Enter event with this key code is
					// kept from the default handling.
					if (e.getID() == KeyEvent.KEY_PRESSED)
					{
						onEnterPressed();
						e.consume();
					}
					break;

				// on ESCAPE we fire close button action immediately
				case KeyEvent.VK_ESCAPE:
					// Runs the hook for each Escape event with this key code, pressed and released
					// alike.
					onEscapePressed();
					e.consume();
					break;

				// All other keys get the normal JTable handling.
				default:
					super.processKeyEvent(e);
					break;
			}
		}
	}
	
	protected class ProjectInfoCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The font is reset to the table's font by the super call on each render, so only
            // matching rows end up bold.
            ProjectInfo info = (ProjectInfo) projectInfosTable.getModel().getValueAt(row, PROJET_INFO_COLUMN_INDEX);
            if ((ProjectState.getInstance().getCurrentInfo() != null)
                    && (ProjectState.getInstance().getCurrentInfo().equals(info))) {
                comp.setFont(comp.getFont().deriveFont(Font.BOLD));
            }
            return comp;
        }
	}
}
