package com.dradara.esra.winst.signal;

import com.dradara.brick.framework.options.FontTransmitter;
import com.dradara.data.BoardSignal;
import com.dradara.esra.winst.signal.iochannel.IOChannelForcibleSignal;
import com.dradara.esra.winst.signal.processdata.ForcibleTableItem;
import com.dradara.esra.winst.ui.SorterTableModel;
import com.dradara.util.ILogView;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.Settings;
import com.dradara.util.type.ItemField;
import com.dradara.util.ui.ItemFieldCellEditor;
import com.dradara.util.ui.ItemFieldJPanel;
import com.dradara.util.ui.KBJScrollPane;
import com.dradara.util.visualization.VisualControl;
import com.dradara.util.visualization.VisualControlView;
import com.dradara.util.visualization.VisualSignal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.util.List;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table control that shows the signals of IO channels or process data.
 */
public class TableControl extends VisualControl {

	private static final long serialVersionUID = 1L;
	/** parent */
	private VisualControlView parent;
	/** The manager holds the list of all TableControl to update them together */
	private TableControlManager manager;

	// GUI
	private KBJScrollPane gridJScrollPane;
	SignalJTable gridKBJTable;
	private String[] columnHeaders;

	protected List defColumnNumberList = null;
	protected ILogView logView = LogViewTransmitter.create();

	private boolean ioChannel = true;
	/** Last chosen view: physical or logical values */
	private boolean lastView = true;

	protected SorterTableModel tableModel = new SorterTableModel() {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	};

	/**
	 * Order matters: the fields are set before init() because init() reads ioChannel,
	 * columnHeaders and manager. The manager must not be null, since init() uses its column model
	 * even though registration below checks for null.
	 */
	public TableControl(String[] columnHeaders, VisualControlView parent, Settings settings,
			TableControlManager manager, boolean ioChannel, int additionHeight) {
		super("The original table control");

		this.ioChannel = ioChannel;
		this.columnHeaders = columnHeaders;
		this.parent = parent;
		this.manager = manager;

		init();
		// Runs only after init(), because the table does not exist before it.
		gridKBJTable.computeUnitWidths();

		if (this.manager != null)
			this.manager.addTableControl(this);

		// Only the header height grows, by additionHeight pixels; the width is kept. Example:
		// preferred height 20 and additionHeight 6 give 26.
		gridKBJTable.getTableHeader().setPreferredSize(new Dimension(gridKBJTable.getTableHeader().getPreferredSize().width, gridKBJTable.getTableHeader().getPreferredSize().height + additionHeight));
	}

	private void init() {
		gridKBJTable = new SignalJTable();
		gridKBJTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		gridKBJTable.setModel(tableModel);
		tableModel.attachToTable (gridKBJTable);

		gridJScrollPane = new KBJScrollPane();
		gridJScrollPane.setViewportView(gridKBJTable);
		gridJScrollPane.setBackground(new Color(SystemColor.control.getRGB()));
		gridJScrollPane.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(new Color(SystemColor.window.getRGB()));
		gridJScrollPane.setBackground(new Color(212, 208, 200));
		gridJScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		gridKBJTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer());
		ItemFieldJPanel itemFieldJPanel = new ItemFieldJPanel(gridKBJTable);
		ItemFieldCellEditor cellEditor = new ItemFieldCellEditor(itemFieldJPanel);

		// The renderers get a different count argument for IO channels and for process data, so
		// both must follow the ioChannel flag.
		TableControlItemFieldCellRenderer itemFieldCellRenderer = new TableControlItemFieldCellRenderer(gridKBJTable, ioChannel ? 8 : 7);
		TableControlDefaultCellRenderer defaultCellRenderer = new TableControlDefaultCellRenderer(ioChannel ? 8 : 7);

		gridKBJTable.setDefaultRenderer(ItemField.class, itemFieldCellRenderer);
		gridKBJTable.setDefaultEditor(ItemField.class, cellEditor);
		gridKBJTable.setDefaultRenderer(String.class, defaultCellRenderer);
		gridKBJTable.setDefaultRenderer(Number.class, defaultCellRenderer);
		// FontTransmitter listening
		FontTransmitter ft = FontTransmitter.getInstance();
		ft.addListener(itemFieldJPanel);
		ft.addListener(itemFieldCellRenderer);
		float size = ft.getSize();
		itemFieldJPanel.setSize(size);
		itemFieldCellRenderer.setSize(size);
		// End FontTransmitter listening
		gridKBJTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Every TableControl shares the manager's column model, so hiding, moving or resizing a
		// column in one table affects all of them.
		gridKBJTable.setColumnModel(manager.columnModel);

		// dummy
		String[] temp = new String[columnHeaders.length + 1];
		int i = 0;
		for (i = 0; i < columnHeaders.length; i++) {
			temp[i] = columnHeaders[i];
		}
		manager.columnModel.allTableColumns.clear();

		tableModel.setColumnHeaders(temp);

		// The scroll bar listener is attached only while the table has focus.
		gridKBJTable.addFocusListener(new java.awt.event.FocusAdapter() {

			@Override
			public void focusGained(java.awt.event.FocusEvent event) {
				if (gridJScrollPane != null)
					gridJScrollPane.attachScrollBarListener();
			}

			@Override
			public void focusLost(java.awt.event.FocusEvent event) {
				if (gridJScrollPane != null)
					gridJScrollPane.detachScrollBarListener();
			}
		});

		setLayout(new BorderLayout());

		add(gridJScrollPane, BorderLayout.CENTER);
	}


	/**
	 * Repeats a column move in this table's column model, using the event's from and to indexes.
	 */
	void onColumnMoved(TableColumnModelEvent e) {
		gridKBJTable.getColumnModel().moveColumn(e.getFromIndex(), e.getToIndex());
	}

	/**
	 * Stops editing of a field.
	 */
	public void stopEditing() {
		// Does nothing when no cell is being edited.
		if (gridKBJTable.getCellEditor() != null)
			gridKBJTable.getCellEditor().stopCellEditing();
	}


	/**
	 * Changes the size of the font.<br>
	 * The row height is set to 1.5 times the font size.
	 *
	 * @param newSize
	 *            The desired size of the font
	 */
	public void setSize(float newSize) {
		gridKBJTable.setFont(gridKBJTable.getFont().deriveFont(newSize));
		// The cast truncates. Example: 12.5 * 1.5 = 18.75 gives a row height of 18.
		gridKBJTable.setRowHeight((int) (newSize * 1.5));
	}

	/**
	 * Shows the column menu of the manager and sets the popup menu
	 * on the scroll pane, the table and this control.
	 *
	 * @param popup
	 * 			The popup menu to set
	 */
	@Override
	public void setComponentPopupMenu(JPopupMenu popup) {
		manager.getColumnMenu().setVisible(true);
		gridJScrollPane.setComponentPopupMenu(popup);
		gridKBJTable.setComponentPopupMenu(popup);
		super.setComponentPopupMenu(popup);
	}

	/**
	 * Hides the column settings menu
	 */
	@Override
	protected void restoreMenu() {
		manager.getColumnMenu().setVisible(false);
		super.restoreMenu();
	}

	/**
	 * Creates a {@link ForcibleSignal} for the given channel<br>
	 * For IO channels an {@link IOChannelForcibleSignal} is created,
	 * otherwise a {@link ForcibleTableItem}.
	 *
	 * @param name
	 * 			The name to identify the signal
	 * @param col
	 * 			The color field to color the signal name table cell
	 * @param forcible
	 * 			The boolean value to control if this signal should be able to forced
	 * @param channel
	 * 			The signal to map inside the new ForcibleSignal
	 * @param isNotDefaultNorTemporaryOperatorLicense
	 * 			Whether neither the default nor a temporary operator license is used
	 * @return
	 * 			A new {@link ForcibleSignal} item
	 */
	public VisualSignal createSignal(String name, Color col, boolean forcible, Object channel, boolean isNotDefaultNorTemporaryOperatorLicense) {
		// The channel must be a BoardSignal, otherwise the cast throws ClassCastException.
		ForcibleSignal sig;
		if (ioChannel) {
			sig = new IOChannelForcibleSignal((BoardSignal) channel, forcible, this, isNotDefaultNorTemporaryOperatorLicense);
		}
		else {
			sig = new ForcibleTableItem((BoardSignal) channel, forcible, this, isNotDefaultNorTemporaryOperatorLicense);
		}

		return sig;
	}

	/**
	 * Adds a constructed {@link VisualSignal} to the list of all signals and adds
	 * it to the table model
	 *
	 * @param signal
	 * 			The signal, a {@link ForcibleSignal}
	 * @param initValue
	 * 			The initial value
	 */
	@Override
	public void addSignal(VisualSignal signal, int initValue) {
		// The signal must be a ForcibleSignal. A new row takes the last chosen view, so it matches
		// the rows already shown.
		super.addSignal(signal, initValue);
		((ForcibleSignal) signal).setPhysical(lastView);
		tableModel.addRow(((ForcibleSignal) signal).getItems());
	}

	/**
	 * Generates a {@link Vector} of {@link VisualSignal} and sorts out the signals
	 * which are forced and not forced. Add only the forced signals to the new {@link Vector}
	 *
	 * @return A {@link Vector} of {@link VisualSignal} which only contains forced signals
	 */
	protected Vector<VisualSignal> getForcedSignalList() {
		// Keeps the order of orderedSignalList and selects by isForcibleNow(). An empty list gives
		// an empty vector.
		Vector<VisualSignal> ret = new Vector<VisualSignal>();
		for (int i = 0; i < orderedSignalList.size(); i++) {
			if (((ForcibleSignal) orderedSignalList.get(i)).isForcibleNow()) {
				ret.add(orderedSignalList.get(i));
			}
		}
		return ret;
	}

	@Override
	protected void setFontSize(float newSize) {
		super.setFontSize(newSize);
		gridKBJTable.setFont(gridKBJTable.getFont().deriveFont(newSize));
		gridKBJTable.setRowHeight((int) (newSize * 1.5));
	}

	/**
	 * Changes between physical and logical values
	 *
	 * @param physical
	 * 				Boolean to get the physical or the logical value
	 */
	void setPhysicalView(boolean physical) {
		// An open edit is ended before the values change representation. The view is stored so
		// that signals added later use it.
		stopEditing();
		lastView = physical;
		for (int i = 0; i < orderedSignalList.size(); i++)
			((ForcibleSignal) orderedSignalList.get(i)).setPhysical(physical);
		// Recomputed only after every signal has switched.
		gridKBJTable.computeUnitWidths();
	}

	/**
	 * Clears all signals, removes them and removes all rows from the table model
	 */
	public void clearSignals() {
		orderedSignalList.clear();
		tableModel.removeAll();
	}

	/**
	 * Refreshes the items of every {@link ForcibleSignal} and updates the UI afterwards
	 */
	@Override
	public void updateUI() {
		// The null check covers calls made before the signal list exists.
		for (int i = 0; orderedSignalList != null && i < orderedSignalList.size(); i++)
			((ForcibleSignal) orderedSignalList.get(i)).refreshItems();
		super.updateUI();
	}

	void requestUiUpdate() {
		// Only sets the flag; nothing is redrawn here.
		this.haveToUpdateUI = true;
	}
}
