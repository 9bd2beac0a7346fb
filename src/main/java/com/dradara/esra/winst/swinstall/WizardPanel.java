/*
 * Builds the Swing panel for the software install wizard: a top area with an image and a pulsing
 * description text, a grid with one row per node, an erase-memories checkbox and a button bar.
 * Callers push rows through setNodes and buttons through setActions, and both run their work on
 * the event dispatch thread. Each row refresh sets every NodeState's download override from the
 * current connection, fills the 16 model columns, grows row heights, and re-sizes columns, hiding
 * position columns that are empty for all nodes. GridTable sends column 0 and column 15 to their
 * own renderers and turns checkbox edits in column 0 into NodeState override changes. The
 * isFinalTableRefresh flag, read by all renderers, decides whether a disabled grid highlights the
 * current node and greys processed ones.
 */
package com.dradara.esra.winst.swinstall;

import com.dradara.brick.WinSTHelpService;
import com.dradara.data.ApplicationFile;
import com.dradara.data.ApplicationFileContentType;
import com.dradara.data.NodeState;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.ethernet.forcemode.EthernetForceModeDevice;
import com.dradara.esra.service.swi.SwiUtil;
import com.dradara.esra.winst.WinstMessages;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.ui.SorterTableModel;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ColumnGroup;
import com.dradara.util.ui.GroupableTableColumnModel;
import com.dradara.util.ui.GroupableTableHeader;
import com.dradara.util.ui.ImagePanel;
import com.dradara.util.ui.KBJTable;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Panel used in SoftwareInstallWizard, including ImagePanel, a grid with
 * node information and a button bar.
 */
public class WizardPanel extends JPanel {

	/**
	 * Model column positions. The row array in refreshRows, the header array and column groups in
	 * setupColumns, and all renderers index by these, so the values must stay contiguous from 0 to
	 * 15 and match the header order.
	 */
	static public final int DOWNLOAD_COLUMN_INDEX = 0;
	static public final int BOARD_NAME_COLUMN_INDEX = 1;
	static public final int NODE_NUMBER_COLUMN_INDEX = 2;
	static public final int BOARD_STATE_COLUMN_INDEX = 3;
	static public final int APPLICATION_NAME_COLUMN_INDEX = 4;
	static public final int APPLICATION_TYPE_COLUMN_INDEX = 5;
	static public final int POSITION_NODE_COLUMN_INDEX = 6;
	static public final int TRAIN_NUMBER_COLUMN_INDEX = 7;
	static public final int TRAIN_TYPE_COLUMN_INDEX = 8;
	static public final int CONSIST_TYPE_COLUMN_INDEX = 9;
	static public final int CAR_TYPE_COLUMN_INDEX = 10;
	static public final int COMMUNICATION_SEGMENT_COLUMN_INDEX = 11;
	static public final int SUBSYSTEM_TYPE_COLUMN_INDEX = 12;
	static public final int PROJECT_NAME_COLUMN_INDEX = 13;
	static public final int PROJECT_ID_COLUMN_INDEX = 14;
	static public final int DESCRIPTION_COLUMN_INDEX = 15;

	/**
	 * Grid pane widths before ResolutionHandler scaling; the constructor uses the wider one when
	 * its isEthernet flag is set.
	 */
	private static final int DEFAULT_WIDTH = 700;
	private static final int ETHERNET_WIDTH = 1200;

	private CaretListener caretListener = null;
	private JPanel topPanel = new JPanel(new BorderLayout());
	private ImagePanel image = new ImagePanel();
	private JTextArea description = new JTextArea();
	private JTable grid = new GridTable();
	private JScrollPane gridPane = new JScrollPane(grid);
	private JPanel gridPanel = new JPanel(new BorderLayout());
	private JPanel bottomPanel = new JPanel(new GridLayout(2, 1));
	private JCheckBox eraseMemoriesCheckbox = new JCheckBox();

	private JPanel buttonPanel = new JPanel(new BorderLayout());
	private JButton help;

	private JPanel bottomRightPanel = new JPanel(new GridLayout());
	private JPanel bottomLeftPanel = new JPanel(new GridLayout());

	/**
	 * Look-and-feel focus border, given to the download checkbox when its row is both selected and
	 * focused.
	 */
	private Border tableFocusBorder;

	// for pulsing description's text
	private Timer pulserTimer = null;
	/**
	 * Pulse state: pulseCounter counts direction reversals, inc tells whether red is rising, and
	 * the three components hold the current text colour, seeded from the panel foreground in the
	 * constructor.
	 */
	private int pulseCounter = 0;
	private boolean inc = true;
	private int redComponent = 0;
	private int greenComponent = 0;
	private int blueComponent = 0;
	/**
	 * Told whether its close listener is active each time actions are applied; may be null, which
	 * applyActions checks.
	 */
	private SoftwareInstallWizard wizard = null;

	// flag used to recognize when updating table the first
	// or the last time
	private boolean isFinalTableRefresh = false;
	/**
	 * HTML colour values wrapped in single quotes so buildHtmlCell can drop them straight into a
	 * color attribute.
	 */
	private String htmlLigthGray = "";
	private String htmlWhite = "";
	/**
	 * True when any node passed to the constructor is of HCM type; while false, sizeColumns hides
	 * the application type column (index 5).
	 */
	private boolean isHCMType = false;

	/**
	 * Hook run after the help button has set its help ID; empty here so subclasses can override
	 * it.
	 */
	protected void onHelp(ActionEvent e) {
	};

	/**
	 * The order matters: isHCMType must be computed before setupColumns, because setupColumns
	 * calls sizeColumns, which reads it. The pulse timer is created here but only started by
	 * setDescription.
	 */
	public WizardPanel(SoftwareInstallWizard wizard, NodeState[] appNodes, boolean isEthernet) {
		// Builds six hex digits from Color.lightGray, padding any channel below 16 with a leading
		// zero so each channel takes two digits; a channel value of 10 becomes "0a".
		htmlLigthGray = "\'" + (Color.lightGray.getRed() < 16 ? "0" : "")
				+ java.lang.Long.toString(Color.lightGray.getRed(), 16) + (Color.lightGray.getGreen() < 16 ? "0" : "")
				+ java.lang.Long.toString(Color.lightGray.getGreen(), 16) + (Color.lightGray.getBlue() < 16 ? "0" : "")
				+ java.lang.Long.toString(Color.lightGray.getBlue(), 16) + "\'";
		htmlWhite = "\'FFFFFF\'";
		this.wizard = wizard;
		tableFocusBorder = (Border) UIManager.get("Table.focusCellHighlightBorder");

		// The description is a disabled, wrapping text area with the panel background so it reads
		// as a label; its disabled text colour is the value pulseDescriptionColor animates.
		description.setFont(new Font("Dialog", Font.PLAIN, getFont().getSize()));
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		description.setBorder(new EmptyBorder(new Insets(8, 8, 8, 8)));
		description.setDisabledTextColor(getForeground());
		description.setBackground(getBackground());
		description.setEnabled(false);

		// Height is 250 pixels, scaled for the screen resolution like the width.
		gridPane.setPreferredSize(new Dimension(
				isEthernet ? ResolutionHandler.calcSizeForResolution(ETHERNET_WIDTH)
						: ResolutionHandler.calcSizeForResolution(DEFAULT_WIDTH),
				ResolutionHandler.calcSizeForResolution(250)));
		gridPanel.add(gridPane);
		gridPanel.setBorder(new EmptyBorder(new Insets(8, 8, 0, 8)));
		// Makes the viewport area below the last row white instead of the panel background.
		gridPane.getViewport().getAccessibleContext().
				getAccessibleComponent().setBackground(Color.white);

		topPanel.setBorder(new EmptyBorder(new Insets(8, 8, 8, 8)));
		topPanel.add(image, BorderLayout.WEST);
		topPanel.add(description, BorderLayout.CENTER);

		grid.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		grid.setDefaultRenderer(Integer.class, new DownloadCellRenderer());
		// The scan stops at the first HCM node found.
		for (NodeState as : appNodes) {
			if (as.isHcmType()) {
				isHCMType = true;
				break;
			}
		}

		setupColumns(appNodes);
		this.redComponent = this.getForeground().getRed();
		this.greenComponent = this.getForeground().getGreen();
		this.blueComponent = this.getForeground().getBlue();
		pulserTimer = new Timer(20, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				pulseDescriptionColor();
			}
		});

		Action helpAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		};

		// Name and mnemonic come from the resource bundle; the mnemonic text is parsed by
		// KeyStroke.getKeyStroke and only its key code is kept.
		helpAction.putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
				.getString("Help"));
		int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle
				.getBundle("com/dradara/esra/winst/WinstResourceBundle").
				getString("WinST_Help.Mnemonic")).getKeyCode();
		helpAction.putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
		help = new JButton(helpAction);
		// On click the button's help ID is set before onHelp runs, so an override sees the ID
		// already attached.
		help.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				WinSTHelpService.setHelpIDString(help, "ser_swinstallation");
				onHelp(evt);
			}
		});

		// Left half of the button bar holds the help button; the right half is emptied and
		// refilled by applyActions.
		bottomRightPanel.setLayout(new GridBagLayout());
		bottomLeftPanel.setLayout(new GridBagLayout());

		bottomLeftPanel.add(help);
		buttonPanel.add(bottomLeftPanel, BorderLayout.WEST);
		buttonPanel.add(bottomRightPanel, BorderLayout.EAST);
		buttonPanel.setBorder(new EmptyBorder(new Insets(2, 0, 8, 0)));

		// --- begin bottomPanel ---
		// erase memories checkbox
		int gridY = 0;
		// One-cell GridBag row; horizontal fill with weight 1.0 lets the checkbox row span the
		// whole width.
		JPanel chkBoxPanel = new JPanel(new GridBagLayout());
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = gridY;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		chkBoxPanel.add(eraseMemoriesCheckbox, gridBagConstraints);
		gridY++;

		// bottomPanel is a GridLayout(2, 1), so the checkbox row and the button bar get equal
		// height.
		bottomPanel.add(chkBoxPanel);
		bottomPanel.add(buttonPanel);
		// --- end bottomPanel ---
		bottomPanel.setBorder(new EmptyBorder(new Insets(0, 8, 0, 8)));
		setLayout(new BorderLayout());
		add(topPanel, BorderLayout.NORTH);
		add(gridPanel, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);

		// Reordering is blocked so view column positions keep matching the column index constants
		// the renderers and getCellRenderer compare against.
		grid.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// disable reordering
		grid.getTableHeader().getColumnModel().setColumnSelectionAllowed(false);
		grid.getTableHeader().setReorderingAllowed(false);
		// Overrides the ALL_COLUMNS mode set earlier; dragging a column border now only trades
		// width with the neighbouring column.
		grid.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

	}

	/**
	 * Runs on each 20 ms timer tick and moves only red by 20, clamped to 0..255, while green and
	 * blue stay at the foreground values. Each clamp flips direction and bumps pulseCounter; after
	 * 12 flips the timer stops and the counter resets so the next setDescription pulses again.
	 * From red 0: ticks give 20, 40 … 240, then 260 clamps to 255 on tick 13, so one sweep is
	 * about 260 ms and a full pulse about three seconds.
	 */
	public void pulseDescriptionColor() {
		if (inc) {
			redComponent += 20;
			if (redComponent > 255) {
				redComponent = 255;
				inc = false;
				pulseCounter++;
			}
		} else {
			redComponent -= 20;
			if (redComponent < 0) {
				redComponent = 0;
				inc = true;
				pulseCounter++;
			}

		}
		description.setDisabledTextColor(new Color(redComponent, greenComponent, blueComponent));
		description.repaint();
		if (pulseCounter == 12) {
			pulserTimer.stop();
			pulseCounter = 0;
		}
	}

	/**
	 * Walks board, BSW config, application feature and application file to get the file type, then
	 * asks SwiUtil with the current connection and the node number cast to short. A null anywhere
	 * in that chain throws NullPointerException, which is caught and gives false, so a node
	 * without config counts as not downloadable. The renderer and isCellEditable call this too, so
	 * it runs on every paint of column 0.
	 */
	public boolean isDownloadable(NodeState ns) {
		try {
			ApplicationFile.AppFileType type = ns.getBoard()
					.getBSWConfig().getApplicationFeature().getApplicationFile().getType();
			boolean s = SwiUtil.canBeDownloaded(type, ConnectionManager2.getInstance().getConnection(),
					(short) ns.getNodeNumber());
			return s;
		} catch (NullPointerException npe) {
			return false;
		}
	}

	/**
	 * BorderLayout keeps one component per region, so this puts the grid panel back in the centre
	 * in place of whatever was there.
	 */
	public void showGridPanel() {
		add(gridPanel, BorderLayout.CENTER);
		repaint();
	}

	/**
	 * May be called from any thread: runs directly on the event dispatch thread, otherwise queued
	 * there with invokeLater.
	 */
	public void setActions(final Action[] actions) {
		if (SwingUtilities.isEventDispatchThread()) {
			applyActions(actions);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					applyActions(actions);
				}
			});
		}
	}

	/**
	 * Rebuilds the right half of the button bar with one button per action, each with an 8-pixel
	 * left inset. A null array leaves no buttons and disables the wizard's close listener; any
	 * non-null array, even an empty one, enables it.
	 */
	private void applyActions(final Action[] actions) {
		bottomRightPanel.removeAll();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 8, 0, 0);
		if (actions != null) {
			for (int i = 0; i < actions.length; i++) {
				JButton button = new JButton(actions[i]);
				bottomRightPanel.add(button, gridBagConstraints);
				// focus the only button, or else the second-to-last one
				if (actions.length == 1 || i == actions.length - 2) {
					button.requestFocus();
				}
			}

			if (wizard != null) {
				wizard.setCloseListenerEnabled(true);
			}
		} else {
			if (wizard != null) {
				wizard.setCloseListenerEnabled(false);
			}
		}
		// Forces the rebuilt panel to refresh after its children changed.
		bottomRightPanel.updateUI();
	}

	/**
	 * Replaces the text and starts the colour pulse that draws attention to it.
	 */
	public void setDescription(String text) {
		description.setText(text);
		pulserTimer.start();
	}

	/**
	 * isfinal marks the last refresh of a run; once set, the renderers stop greying and
	 * highlighting rows of a disabled grid.
	 */
	public void setNodes(final NodeState[] nodeState, final boolean isfinal) {
		if (SwingUtilities.isEventDispatchThread()) {
			refreshRows(nodeState, isfinal);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					refreshRows(nodeState, isfinal);
				}
			});
		}
	}

	/**
	 * The flag is stored first because renderers triggered by the model changes below read it.
	 */
	private void refreshRows(final NodeState[] nodeState, final boolean isfinal) {
		isFinalTableRefresh = isfinal;
		clearGridRows();
		NodeState ns;
		Object row[] = new Object[16];
		for (int i = 0; i < nodeState.length; i++) {
			ns = nodeState[i];

			// Override values are written into the NodeState objects themselves, so they persist
			// in the caller's array. With an Ethernet force-mode device every node other than the
			// connection's own node gets 3, which the download renderer draws as not allowed;
			// otherwise each non-downloadable node gets 1, the deselected state.
			if (ConnectionManager2.getInstance().getConnection()
					instanceof EthernetConnection
					&& ((EthernetConnection) ConnectionManager2.getInstance().getConnection())
							.getDevice() instanceof EthernetForceModeDevice) {
				EthernetConnection eth = ((EthernetConnection) ConnectionManager2.getInstance().getConnection());
				if (ns.getNodeNumber() != eth.getNodeNumber()) {
					ns.setStateOverride(3);
				}
			} else {
				if (!isDownloadable(ns)) {
					ns.setStateOverride(1);
				}
			}

			// Column 0 holds the NodeState itself; renderers, editor and setValueAt all read it
			// back from there.
			row[DOWNLOAD_COLUMN_INDEX] = ns;
			row[BOARD_NAME_COLUMN_INDEX] = ns.getBoardName();
			row[NODE_NUMBER_COLUMN_INDEX] = ns.getNodeNumber();
			row[BOARD_STATE_COLUMN_INDEX] = ns.getBoardStateText();
			row[APPLICATION_NAME_COLUMN_INDEX] = ns.getApplicationName();
			String type;
			// Only DATA_SET content is labelled as a data set; any other content type, null
			// included, shows as an application.
			if (ApplicationFileContentType.DATA_SET.equals(ns.getContentType())) {
				type = WinstMessages.getBundle().getString("Data_set");
			} else {
				type = WinstMessages.getBundle().getString("Application");
			}
			row[APPLICATION_TYPE_COLUMN_INDEX] = type;
			// Without position info all nine position cells become empty strings; the node column
			// holds a number otherwise.
			if (ns.getPositionInfo() != null) {
				row[POSITION_NODE_COLUMN_INDEX] = ns.getPositionInfo().getNodeNumber();
				row[TRAIN_TYPE_COLUMN_INDEX] = ns.getPositionInfo().getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.TRAIN_TYPE);
				row[TRAIN_NUMBER_COLUMN_INDEX] = ns.getPositionInfo().getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.TRAIN_NUMBER);
				row[CONSIST_TYPE_COLUMN_INDEX] = ns.getPositionInfo().getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.CONSIST_TYPE);
				row[CAR_TYPE_COLUMN_INDEX] = ns.getPositionInfo().getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.CAR_TYPE);
				row[COMMUNICATION_SEGMENT_COLUMN_INDEX] = ns.getPositionInfo().getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.COMMUNICATION_SEGMENT);
				row[SUBSYSTEM_TYPE_COLUMN_INDEX] = ns.getPositionInfo().getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.SUBSYSTEM_TYPE);
				row[PROJECT_NAME_COLUMN_INDEX] = ns.getPositionInfo().getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.PROJECT_NAME);
				row[PROJECT_ID_COLUMN_INDEX] = ns.getPositionInfo().getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.PROJECT_ID);
			} else {
				row[POSITION_NODE_COLUMN_INDEX] = "";
				row[TRAIN_TYPE_COLUMN_INDEX] = "";
				row[TRAIN_NUMBER_COLUMN_INDEX] = "";
				row[CONSIST_TYPE_COLUMN_INDEX] = "";
				row[CAR_TYPE_COLUMN_INDEX] = "";
				row[COMMUNICATION_SEGMENT_COLUMN_INDEX] = "";
				row[SUBSYSTEM_TYPE_COLUMN_INDEX] = "";
				row[PROJECT_NAME_COLUMN_INDEX] = "";
				row[PROJECT_ID_COLUMN_INDEX] = "";
			}

			row[DESCRIPTION_COLUMN_INDEX] = ns.getStatusText();
			((SorterTableModel) grid.getModel()).addRow(row);
		}

		// set correct row height for every table's row
		for (int i = 0; i < grid.getRowCount(); i++) {
			// Each description is wrapped in HTML sized to the current description column width
			// and measured with a throwaway JLabel; Math.max means this pass only grows rows,
			// never shrinks them.
			String text = this.buildHtmlCell((String) grid.getValueAt(i, DESCRIPTION_COLUMN_INDEX), null);
			int height = Math.max(grid.getRowHeight(i), new JLabel(text == null ? "" : text).getPreferredSize().height);
			grid.setRowHeight(i, height);
		}

		// Re-runs column sizing with this node set, so hidden position columns track the current
		// rows.
		sizeColumns(nodeState);
	}

	/**
	 * The width attribute is the description column's current pixel width, so the HTML text wraps
	 * inside the column. With width 160 and colour 'FFFFFF' the result is <html><p color='FFFFFF'
	 * width='160' >text<p></HTML>; a null colour leaves out the attribute.
	 */
	private String buildHtmlCell(String text, String colorText) {
		return "<html><p"
				+ (colorText == null ? "" : " color=" + colorText)
				+ " width='" + grid.getColumnModel().getColumn(DESCRIPTION_COLUMN_INDEX).getWidth() + "' >"
				+ text + "<p></HTML>";
	}

	public void clearGridRows() {
		((SorterTableModel) grid.getModel()).resize(0, 0);
	}

	/**
	 * Installs a new SorterTableModel and a groupable column model and header; the header names
	 * must be set before cm.getColumn is used below.
	 */
	private void setupColumns(NodeState[] appNodes) {
		SorterTableModel tableModel = new SorterTableModel();
		grid.setModel(tableModel);
		grid.setColumnModel(new GroupableTableColumnModel());
		grid.setTableHeader(new GroupableTableHeader((GroupableTableColumnModel) grid.getColumnModel()));
		GroupableTableColumnModel cm = (GroupableTableColumnModel) grid.getColumnModel();

		String strBoard =
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Board_Name");
		String strPositionInfo =
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Position_info");

		// Header texts in column index order; index 0 is a blank title for the checkbox column.
		String s[] = new String[] { " ",
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Name"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Node"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Board_state"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
						"Application_name"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
						"Application_type"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Node"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Train_Number"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Train_ID"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Consist_ID"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Car_ID"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("CAN_segment_ID"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Subsystem_type"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Project_Name"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Project_ID"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Description") };

		tableModel.setColumnNames(s);

		// Two header groups span board columns 1 to 5 and position columns 6 to 14; columns 0 and
		// 15 stay ungrouped.
		ColumnGroup g_board = new ColumnGroup(strBoard);
		g_board.add(cm.getColumn(BOARD_NAME_COLUMN_INDEX));
		g_board.add(cm.getColumn(NODE_NUMBER_COLUMN_INDEX));
		g_board.add(cm.getColumn(BOARD_STATE_COLUMN_INDEX));
		g_board.add(cm.getColumn(APPLICATION_NAME_COLUMN_INDEX));
		g_board.add(cm.getColumn(APPLICATION_TYPE_COLUMN_INDEX));
		ColumnGroup g_position = new ColumnGroup(strPositionInfo);
		g_position.add(cm.getColumn(POSITION_NODE_COLUMN_INDEX));
		g_position.add(cm.getColumn(TRAIN_TYPE_COLUMN_INDEX));
		g_position.add(cm.getColumn(TRAIN_NUMBER_COLUMN_INDEX));
		g_position.add(cm.getColumn(CONSIST_TYPE_COLUMN_INDEX));
		g_position.add(cm.getColumn(CAR_TYPE_COLUMN_INDEX));
		g_position.add(cm.getColumn(COMMUNICATION_SEGMENT_COLUMN_INDEX));
		g_position.add(cm.getColumn(SUBSYSTEM_TYPE_COLUMN_INDEX));
		g_position.add(cm.getColumn(PROJECT_NAME_COLUMN_INDEX));
		g_position.add(cm.getColumn(PROJECT_ID_COLUMN_INDEX));
		cm.addColumnGroup(g_board);
		cm.addColumnGroup(g_position);

		sizeColumns(appNodes);
	}

	/**
	 * First pass: a position field counts as present when any node has a non-empty value for it;
	 * the position node counts when some node number is at least 0. Second pass sizes every column
	 * except the last and hides absent ones, and the last column gets whatever pane width remains.
	 */
	private void sizeColumns(NodeState[] appNodes) {
		boolean isPosNode = false;
		boolean isSubSystem = false;
		boolean isCanSegment = false;
		boolean isCar = false;
		boolean isConsist = false;
		boolean isTrain = false;
		boolean isProject = false;
		boolean isTrainNumber = false;
		boolean isProjectNumber = false;

		for (int i = 0; i < appNodes.length; i++) {
			PositionInfoDataContainer posInfoData = appNodes[i].getPositionInfo();
			if (posInfoData != null) {
				if (posInfoData.getNodeNumber() >= 0) {
					isPosNode = true;
				}
				if (!posInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.SUBSYSTEM_TYPE).equals("")) {
					isSubSystem = true;
				}
				if (!posInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.COMMUNICATION_SEGMENT).equals("")) {
					isCanSegment = true;
				}
				if (!posInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.CAR_TYPE).equals("")) {
					isCar = true;
				}
				if (!posInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.CONSIST_TYPE).equals("")) {
					isConsist = true;
				}
				if (!posInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.TRAIN_TYPE).equals("")) {
					isTrain = true;
				}
				if (!posInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.PROJECT_NAME).equals("")) {
					isProject = true;
				}
				if (!posInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.TRAIN_NUMBER).equals("")) {
					isTrainNumber = true;
				}
				if (!posInfoData.getData(PositionInfoDataContainer.POS_INFO_ID_TYPE.PROJECT_ID).equals("")) {
					isProjectNumber = true;
				}
			}
		}

		// Header font metrics measure the column titles, which set the widths below.
		FontMetrics font = grid.getTableHeader().getFontMetrics(grid.getTableHeader().getFont());
		int w, sumWidth = 0, i;
		// sumWidth adds the checkbox column's 20 pixels and each measured title width plus 20;
		// hidden columns add nothing.
		for (i = 0; i < grid.getColumnCount() - 1; i++) {
			if (!isHCMType) {
				hideColumn(5);
			}
			if (POSITION_NODE_COLUMN_INDEX == i && !isPosNode) {
				hideColumn(POSITION_NODE_COLUMN_INDEX);
			} else if (SUBSYSTEM_TYPE_COLUMN_INDEX == i && !isSubSystem) {
				hideColumn(SUBSYSTEM_TYPE_COLUMN_INDEX);
			} else if (COMMUNICATION_SEGMENT_COLUMN_INDEX == i && !isCanSegment) {
				hideColumn(COMMUNICATION_SEGMENT_COLUMN_INDEX);
			} else if (CAR_TYPE_COLUMN_INDEX == i && !isCar) {
				hideColumn(CAR_TYPE_COLUMN_INDEX);
			} else if (CONSIST_TYPE_COLUMN_INDEX == i && !isConsist) {
				hideColumn(CONSIST_TYPE_COLUMN_INDEX);
			} else if (TRAIN_TYPE_COLUMN_INDEX == i && !isTrain) {
				hideColumn(TRAIN_TYPE_COLUMN_INDEX);
			} else if (PROJECT_NAME_COLUMN_INDEX == i && !isProject) {
				hideColumn(PROJECT_NAME_COLUMN_INDEX);
			} else if (TRAIN_NUMBER_COLUMN_INDEX == i && !isTrainNumber) {
				hideColumn(TRAIN_NUMBER_COLUMN_INDEX);
			} else if (PROJECT_ID_COLUMN_INDEX == i && !isProjectNumber) {
				hideColumn(PROJECT_ID_COLUMN_INDEX);
			} else if (DOWNLOAD_COLUMN_INDEX == i) {
				grid.getColumnModel().getColumn(i).setPreferredWidth(ResolutionHandler.calcSizeForResolution(20));
				grid.getColumnModel().getColumn(i).setWidth(20);
				grid.getColumnModel().getColumn(i).setMaxWidth(ResolutionHandler.calcSizeForResolution(20));
				grid.getColumnModel().getColumn(i).setResizable(false);
				sumWidth += 20;
			} else {
				// Title width plus 20 pixels is both preferred and maximum width, so a column can
				// shrink to 15 scaled pixels but never grow past its title width.
				w = font.stringWidth(grid.getColumnName(i)) + 20;
				grid.getColumnModel().getColumn(i).setResizable(true);
				grid.getColumnModel().getColumn(i).setMinWidth(ResolutionHandler.calcSizeForResolution(15));

				grid.getColumnModel().getColumn(i).setMaxWidth(w);
				grid.getColumnModel().getColumn(i).setPreferredWidth(w);
				sumWidth += w;
			}
		}
		// filler column
		grid.getColumnModel().getColumn(DESCRIPTION_COLUMN_INDEX).setMinWidth(ResolutionHandler.calcSizeForResolution(160));

		// After the loop i equals getColumnCount() - 1, so this sizes the last column. A 700-pixel
		// pane with 450 pixels of sized columns leaves it 250.
		if (grid.getColumnCount() > 0) {
			int width = gridPane.getSize().width;
			sumWidth = width - sumWidth;
			grid.getColumnModel().getColumn(i).setPreferredWidth(sumWidth);
			grid.getColumnModel().getColumn(i).setWidth(sumWidth);
		}
	}

	/**
	 * Collapses a column to zero width and blocks resizing while keeping it in the model, so all
	 * column indices stay valid. Minimum must drop first, because TableColumn.setMaxWidth never
	 * sets the maximum below the current minimum.
	 */
	private void hideColumn(int column) {
		GroupableTableColumnModel cm = (GroupableTableColumnModel) grid.getColumnModel();
		cm.getColumn(column).setMinWidth(ResolutionHandler
				.calcSizeForResolution(0));
		cm.getColumn(column).setMaxWidth(ResolutionHandler
				.calcSizeForResolution(0));
		cm.getColumn(column).setPreferredWidth(ResolutionHandler
				.calcSizeForResolution(0));
		cm.getColumn(column).setResizable(false);
	}

	/**
	 * The three setImage overloads forward to the ImagePanel at the top left.
	 */
	public void setImage(Image image) {
		this.image.setImage(image);
	}

	public void setImage(ImagePanel image) {
		this.image.setImage(image);
	}

	public void setImage(String imageURL) {
		image.setImage(imageURL);
	}

	public void setEraseMemoriesLabel(String label) {
		eraseMemoriesCheckbox.setText(label);
	}

	public void setEraseMemoriesChecked(boolean checked) {
		eraseMemoriesCheckbox.setSelected(checked);
	}

	/**
	 * Reports the checkbox state.
	 */
	public boolean isEraseMemoriesChecked() {
		return eraseMemoriesCheckbox.isSelected();
	}

	public void setEraseMemoriesEnabled(boolean enabled) {
		eraseMemoriesCheckbox.setEnabled(enabled);
	}

	/**
	 * Selection is cleared before toggling, so a disabled grid shows no user selection and only
	 * the current node gets highlighted by the renderers.
	 */
	public void setGridEnabled(boolean enabled) {
		grid.clearSelection();
		grid.setEnabled(enabled);
	}

	/**
	 * Renderer for column 0, also set as the default for Integer cells. The checkbox itself is
	 * returned for download states 0 and 1 on downloadable nodes, an empty opaque label for
	 * not-allowed cells, and a label with a help icon otherwise.
	 */
	private class DownloadCellRenderer extends JCheckBox implements TableCellRenderer {

		private JLabel questionLabel = new JLabel();
		private JLabel notAllowedLabel = new JLabel();

		public DownloadCellRenderer() {
			questionLabel.setIcon(ResolutionHandler.resizeIcon(new ImageIcon(getClass()
					.getResource("/com/dradara/brick/graphics/toolbarButtons/Help_ico.gif"))));
			setHorizontalAlignment(JLabel.CENTER);
			setBorderPaintedFlat(true);
			setBorderPainted(true);
			questionLabel.setHorizontalAlignment(JLabel.CENTER);
			questionLabel.setOpaque(true);
			notAllowedLabel.setOpaque(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {

			// The help-icon label stays for values that are not NodeState and for download states
			// other than 0, 1 and 3.
			Component comp = questionLabel;
			if (value instanceof NodeState) {
				NodeState nodeState = (NodeState) value;
				int autoDownloadState = nodeState.getDownloadState();
				// 0 = selected, 1 = deselected
				if (0 == autoDownloadState || 1 == autoDownloadState) {
					if (!isDownloadable(nodeState)) {
						comp = notAllowedLabel;
					} else {
						// Tick shows only for state 0; the focus border appears only on a cell
						// that is both selected and focused.
						setSelected(0 == autoDownloadState);
						comp = this;
						if (isSelected) {
							setBorder((hasFocus) ? tableFocusBorder : null);
						} else {
							setBorder(null);
						}
					}
				} else if (autoDownloadState == 3) {
					comp = notAllowedLabel;
				}
			}

			if (isSelected) {
				comp.setBackground(table.getSelectionBackground());
			} else {
				comp.setBackground(table.getBackground());
			}

			// While the grid is disabled and not on its final refresh, the current node's cell
			// takes selection colours even when unselected, and processed or non-downloadable
			// nodes get light gray text.
			if (!(table.isEnabled()) && !isFinalTableRefresh) {
				NodeState state = (NodeState) table.getValueAt(row, DOWNLOAD_COLUMN_INDEX);
				if (state.isCurrent()) {
					comp.setBackground(table.getSelectionBackground());
					comp.setForeground(table.getSelectionForeground());
				} else if (state.isProcessed() || !state.isDownloadable()) {
					comp.setForeground(Color.lightGray);
				}
			}

			return comp;
		}
	}

	/**
	 * Editor for column 0. The checkbox starts ticked when the node's download state is 0; when
	 * editing stops, JTable writes the checkbox's Boolean back through setValueAt, which GridTable
	 * turns into NodeState overrides.
	 */
	private class DownloadCellEditor extends DefaultCellEditor {

		public DownloadCellEditor() {
			super(new JCheckBox());
			((JCheckBox) getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			Component comp = super.getTableCellEditorComponent(table, ((NodeState) value).getDownloadState() == 0
					, isSelected, row, column);

			// Selection colour keeps the edited cell looking like the selected row it sits in.
			comp.setBackground(table.getSelectionBackground());
			return comp;
		}
	}

	/**
	 * Renderer for every column except 0 and 15. Colours are reset to the table's on each call
	 * because one component draws all cells.
	 */
	private class DefaultRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			setBackground(table.getBackground());
			setForeground(table.getForeground());
			NodeState state = (NodeState) table.getValueAt(row, DOWNLOAD_COLUMN_INDEX);
			// While the grid is disabled and not on its final refresh, the current node's row is
			// drawn as selected, marking the node being worked on.
			if (!table.isEnabled() && !isFinalTableRefresh && state.isCurrent()) {
				isSelected = true;
			}
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// Other rows in that phase turn light gray when already processed or not downloadable.
			if (!(table.isEnabled()) && !isFinalTableRefresh) {
				if (!state.isCurrent() &&
						(state.isProcessed() || !state.isDownloadable())) {
					comp.setForeground(Color.lightGray);
				}
			}

			return comp;
		}
	}

	/**
	 * Description column renderer: picks an HTML colour and wraps the text with buildHtmlCell. A
	 * selected row, or the current node's row while disabled and not final, gets white and is
	 * drawn as selected; a disabled, non-final, non-current row that is processed or not
	 * downloadable gets light gray; other rows get no colour.
	 */
	private class DescriptorRenderer extends javax.swing.table.DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			NodeState state = (NodeState) table.getValueAt(row, DOWNLOAD_COLUMN_INDEX);

			String colorText = null;
			if ((!isSelected && (table.isEnabled() || isFinalTableRefresh || !state.isCurrent()))) {
				if (!isSelected && !(table.isEnabled()) && !isFinalTableRefresh) {
					if (!state.isCurrent() && (state.isProcessed() || !state.isDownloadable())) {
						colorText = htmlLigthGray;
					}
				}
			} else {
				colorText = htmlWhite;
				isSelected = true;
			}

			value = buildHtmlCell((String) value, colorText);

			Component comp = super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);

			// Matches the row height to the rendered HTML on every paint, so rows grow or shrink
			// as the description column is resized, unlike the grow-only pass in refreshRows.
			if (table.getRowHeight(row) != comp.getPreferredSize().height) {
				table.setRowHeight(row, comp.getPreferredSize().height);
			}
			return comp;
		}
	}

	/**
	 * Table that routes each column to its renderer and editor and turns checkbox edits into
	 * NodeState updates; one renderer instance of each kind is shared by all rows.
	 */
	private class GridTable extends KBJTable {

		private DownloadCellRenderer downloadRenderer = new DownloadCellRenderer();
		private DefaultRenderer defaultRenderer = new DefaultRenderer();
		private DownloadCellEditor downloadEditor = new DownloadCellEditor();
		private DescriptorRenderer descriptorRenderer = new DescriptorRenderer();

		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			if (column == DOWNLOAD_COLUMN_INDEX) {
				return downloadRenderer;
			}
			if (column == DESCRIPTION_COLUMN_INDEX) {
				return descriptorRenderer;
			}

			return defaultRenderer;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Editable only in column 0, for an editable node in download state 0 or 1 that
			// isDownloadable accepts.
			return (column == DOWNLOAD_COLUMN_INDEX && ((NodeState) getValueAt(row, column)).isEditable()
					&& (((NodeState) getValueAt(row, column)).getDownloadState() == 0
							|| ((NodeState) getValueAt(row, column)).getDownloadState() == 1)
							&& // download or not column
					getModel().getValueAt(row, column) instanceof NodeState &&
							isDownloadable((NodeState) getModel().getValueAt(row, column)));
		}

		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			if (column == DOWNLOAD_COLUMN_INDEX) {
				return downloadEditor;
			}
			return super.getCellEditor(row, column);
		}

		@Override
		public Object getValueAt(int row, int column) {
			return super.getValueAt(row, column);
		}

		@Override
		public void setValueAt(Object aValue, int row, int column) {
			// A Boolean written to column 0 never replaces the NodeState; it becomes an override
			// instead. Non-HCM nodes get 0 for true and 1 for false; HCM nodes in a blocked state
			// switch all HCM rows together, other HCM nodes go through applyRowSelection. Anything
			// else takes the normal JTable path.
			if (column == DOWNLOAD_COLUMN_INDEX && aValue instanceof Boolean
					&& getValueAt(row, column) != null && getValueAt(row, column) instanceof NodeState) {
				boolean booleanValue = ((Boolean) aValue).booleanValue();
				NodeState rowState = (NodeState) getValueAt(row, DOWNLOAD_COLUMN_INDEX);
				if (rowState.isHcmType()) {
					if (isBlockedState(rowState)) {
						setHcmRowsSelected(booleanValue);
					} else {
						applyRowSelection(rowState, booleanValue);
					}
				} else {
					rowState.setStateOverride(((Boolean) aValue).booleanValue() ? 0 : 1);
				}
			} else {
				super.setValueAt(aValue, row, column);
			}

		}

		/**
		 * True for the three node states where the board holds a different, newer or older
		 * application.
		 */
		private boolean isBlockedState(NodeState rowState) {
			return (rowState.getNodeState() == NodeState.DIFFERENT_APPLICATION
					|| rowState.getNodeState() == NodeState.NEWER_APPLICATION_ON_BOARD
					|| rowState.getNodeState() == NodeState.OLDER_APPLICATION_ON_BOARD);
		}

		/**
		 * Every HCM row gets the same override and its NodeState is written back through JTable's
		 * own setValueAt, bypassing the override above, so the model sees each changed row.
		 */
		private void setHcmRowsSelected(boolean booleanValue) {
			for (int i = 0; i < getRowCount(); i++) {
				NodeState ns = (NodeState) getValueAt(i, DOWNLOAD_COLUMN_INDEX);
				if (ns.isHcmType()) {
					ns.setStateOverride(booleanValue ? 0 : 1);
					super.setValueAt(ns, i, DOWNLOAD_COLUMN_INDEX);
				}
			}
		}

		/**
		 * Acts on every row, HCM or not. Application rows are ticked only when ticking on and the
		 * clicked node is application content or lacks its data set; non-application rows follow
		 * the checkbox unless in state 3. Ticking a data-set row with its data set present unticks
		 * all application rows and ticks the data-set rows; unticking any row sets 1 everywhere
		 * except state-3 rows.
		 */
		private void applyRowSelection(NodeState rowState, boolean booleanValue) {
			boolean appRowSelected = (rowState.isApplicationContent() || rowState.isDataSetMissing()) && booleanValue;
			boolean dataSetRowSelected = booleanValue;

			for (int i = 0; i < getRowCount(); i++) {
				NodeState ns = (NodeState) getValueAt(i, DOWNLOAD_COLUMN_INDEX);
				if (ns.isApplicationContent()) {
					ns.setStateOverride(appRowSelected ? 0 : 1);
				}
				if (!ns.isApplicationContent()
						&& ns.getDownloadState() != 3) {
					ns.setStateOverride((appRowSelected || dataSetRowSelected) ? 0 : 1);
				}
				super.setValueAt(ns, i, DOWNLOAD_COLUMN_INDEX);
			}
		}
	}
}
