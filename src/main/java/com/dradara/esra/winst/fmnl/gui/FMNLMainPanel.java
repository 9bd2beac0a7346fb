/*
 * A Swing panel that shows log records in a sortable table under a filter form, and passes the
 * user's commands to an IFMNLBusinessLogic. Open, save and download run on worker threads, each
 * started through a DefaultProgressListener. The business logic calls back through the IFMNLView
 * methods: showLogData, setStatusText, clearView, setTimeRange, showError, getProgressListener and
 * getPositionInfo. Three pieces of state are shared: tableModel is replaced on every data push,
 * invalidItems is filled by the text-field document listeners and checked before filtering, and
 * errorHappened is set by the uncaught-exception handler and read after a save. The constructor
 * must build the widgets before it creates the bound listeners, configures the columns and sets
 * the filter state.
 */
package com.dradara.esra.winst.fmnl.gui;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.options.TimeFormatTransmitter;
import com.dradara.data.Board;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.service.fmnl.FMNLException;
import com.dradara.esra.service.fmnl.data.ILogData;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.fmnl.controll.DateAssembler;
import com.dradara.util.ui.CalendarBean;
import com.dradara.esra.winst.fmnl.controll.FMNLBusinessLogic;
import com.dradara.esra.winst.fmnl.controll.FMNLFunctionEnum;
import com.dradara.esra.winst.fmnl.controll.IFMNLBusinessLogic;
import com.dradara.esra.winst.fmnl.controll.OpenThread;
import com.dradara.esra.winst.fmnl.controll.SaveThread;
import com.dradara.esra.winst.fmnl.data.LogDataFilter;
import com.dradara.esra.winst.fmnl.posinfo.PositionInfoCollector;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.DefaultProgressListener;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/**
 * The main FMNL panel. It contains filters and data filtered by that filters.
 */
public class FMNLMainPanel extends JPanel implements IDatetimeRangeSetListener, IFMNLView, Thread.UncaughtExceptionHandler {

	/**
	 * Controller that every button and filter action is forwarded to; it also decides the mode,
	 * the columns and the recent filters.
	 */
	private final IFMNLBusinessLogic businessLogic;
	/**
	 * Starts as an empty model; updateTable swaps in a new instance each time the business logic
	 * pushes data.
	 */
	private FMNLTableModel tableModel;
	/**
	 * Holds the recent filters shown in lastFilterCB; clearView rebuilds it from the business
	 * logic.
	 */
	private ComboBoxModel<LogDataFilter> lastFilterCBM;
	private final KBResourceBundle fmnlBundle;
	/**
	 * Shared by both time-of-day fields; it is assigned in the constructor before initComponents,
	 * which builds the fields with it.
	 */
	private final Format datetimeFormat;
	/**
	 * Set to true by uncaughtException when a worker thread fails; confirmSaveBeforeContinue reads
	 * it right after starting a save.
	 */
	private boolean errorHappened = false;
	/**
	 * Ties toCheckBox to toBeanPanel and timeToFTF, so that checking or unchecking the box
	 * switches the upper time bound on or off.
	 */
	private final BoundItemListener toBoundItemListener;
	/**
	 * Same role as toBoundItemListener, for the lower bound made up of fromCheckBox, fromBeanPanel
	 * and timeFromFTF.
	 */
	private final BoundItemListener fromBoundItemListener;
	/**
	 * Filter text fields whose content is currently rejected; the same set is handed to each
	 * FMNLFilterItemDocumentListener, and applyFilter refuses to run while it is non-empty.
	 */
	private final Set<JTextField> invalidItems;
	/**
	 * Functions offered when the business logic reports ONLINE mode; isFunctionAvailable checks
	 * membership here.
	 */
	private static final List<FMNLFunctionEnum> ONLINE_FUNCTIONS = Arrays.asList(FMNLFunctionEnum.DOWNLOAD,
			FMNLFunctionEnum.DELETE, FMNLFunctionEnum.SAVE);
	/**
	 * Functions for OFFLINE mode. SAVE is in both lists, and EXPORT is in neither, so
	 * isFunctionAvailable returns false for EXPORT in either mode.
	 */
	private static final List<FMNLFunctionEnum> OFFLINE_FUNCTIONS = Arrays.asList(FMNLFunctionEnum.OPEN,
			FMNLFunctionEnum.IMPORT, FMNLFunctionEnum.OPENED_FILES, FMNLFunctionEnum.SAVE, FMNLFunctionEnum.FILTER);

	/**
	 * Instantiates a new FMNL main panel.
	 *
	 * @param businessLogic the business logic used by this JPanel
	 */
	public FMNLMainPanel(IFMNLBusinessLogic businessLogic) {
		super();
		this.businessLogic = businessLogic;
		// The model must exist before initComponents, which installs it in listTable; it starts
		// with no rows but with the full column set.
		tableModel = new FMNLTableModel(new ArrayList<>(), businessLogic.getColumns());
		// Created before initComponents because initComponents sets it as the combo box model.
		lastFilterCBM = new DefaultComboBoxModel<LogDataFilter>(businessLogic.getLastFilters().toArray(new LogDataFilter[0]));
		fmnlBundle = KBResourceBundle.getBundle("com/dradara/esra/winst/fmnl/FMNLResourceBundle");
		datetimeFormat = TimeFormatTransmitter.getInstance().getFormat("HH:mm:ss");
		// Builds and lays out every widget; the steps below dereference those fields, so they must
		// come after this call.
		initComponents();
		// Created only after initComponents, because fromBeanPanel and timeFromFTF are null before
		// it; the cast holds because initComponents creates the bean panels as CalendarBean.
		fromBoundItemListener = new BoundItemListener((CalendarBean) fromBeanPanel, timeFromFTF, new Date());
		toBoundItemListener = new BoundItemListener((CalendarBean) toBeanPanel, timeToFTF, new Date());
		// Must exist before initFilterState, which passes it to the document listeners.
		invalidItems = new HashSet<>();
		listScrollPane.getViewport().setBackground(Color.WHITE);
		// Needs listTable and its model columns, both created in initComponents.
		configureColumns();
		// Runs last: it sets button visibility and attaches the item and document listeners to
		// components that now exist.
		initFilterState();
	}

	/**
	 * loops on LogDataColumns and uses column definitions for setting cell
	 * renderer for the table.
	 */
	private void configureColumns() {
		// One renderer instance serves all columns, so every cell is right-aligned and highlighted
		// by the same rules.
		final DefaultTableCellRenderer rightRenderer = new HighLightedRenderer(businessLogic.getColumns());
		rightRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
		LogDataColumn[] logColumns = businessLogic.getColumns();
		// View column i is paired with logColumns[i]; this holds because the model is built from
		// the same array and updateTable turns off header reordering.
		for (int i = 0; i < logColumns.length; i++) {
			LogDataColumn logColumn = logColumns[i];
			TableColumn column = listTable.getColumnModel().getColumn(i);
			// The minimum of 15 keeps a column from being dragged down to zero width; the
			// preferred width comes from the column definition.
			column.setMinWidth(15);
			column.setPreferredWidth(logColumn.width);
			column.setCellRenderer(rightRenderer);
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		commandsPanel = new JPanel();
		openButton = new JButton();
		importButton = new JButton();
		openedFilesButton = new JButton();
		saveButton = new JButton();
		exportButton = new JButton();
		downloadButton = new JButton();
		deleteButton = new JButton();
		main = new JPanel();
		listSplitPane = new JSplitPane();
		headerPanel = new JPanel();
		filtersPanel = new JPanel();
		leftPanel = new JPanel();
		serviceLabel = new JLabel();
		serviceTF = new JTextField();
		causeLabel = new JLabel();
		causeTF = new JTextField();
		sectionLabel = new JLabel();
		sectionTF = new JTextField();
		errorNumberLabel = new JLabel();
		errorNumberTF = new JTextField();
		timeLabel = new JLabel();
		fromPanel = new JPanel();
		fromCheckBox = new JCheckBox();
		fromBeanPanel = new CalendarBean(false, "");
		timeFromFTF = new JFormattedTextField(datetimeFormat);
		toPanel = new JPanel();
		toCheckBox = new JCheckBox();
		toBeanPanel = new CalendarBean(false, "");
		timeToFTF = new JFormattedTextField(datetimeFormat);
		betweenLabel = new JLabel();
		lastFilterLabel = new JLabel();
		lastFilterCB = new JComboBox<>();
		buttonsPanel = new JPanel();
		applyButton = new JButton();
		clearButton = new JButton();
		spiralPanel = new JPanel();
		listPanel = new JPanel();
		listScrollPane = new JScrollPane();
		listTable = new HighLightedJTable(businessLogic.getColumns());
		statusBarLabel = new JLabel();

		setLayout(new GridBagLayout());

		commandsPanel.setLayout(new GridBagLayout());

		// Loads the same resource base name as fmnlBundle, but through the plain JDK
		// ResourceBundle; button and label texts come from here.
		ResourceBundle bundle = ResourceBundle.getBundle("com/dradara/esra/winst/fmnl/FMNLResourceBundle"); // NOI18N
		openButton.setText(bundle.getString("Open")); // NOI18N
		openButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				handleOpen(evt);
			}
		});
		// A fresh GridBagConstraints for each component keeps settings such as gridx or weightx
		// from carrying over to the next add.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 8, 0, 0);
		// Open, Import and Opened files leave gridx at RELATIVE, so they take the next free cells
		// in the order they are added.
		commandsPanel.add(openButton, gridBagConstraints);

		importButton.setText(bundle.getString("Import")); // NOI18N
		importButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				handleImport(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 8, 0, 0);
		commandsPanel.add(importButton, gridBagConstraints);

		openedFilesButton.setText(bundle.getString("Opened_files")); // NOI18N
		openedFilesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				showOpenedFiles(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 8, 0, 0);
		commandsPanel.add(openedFilesButton, gridBagConstraints);

		saveButton.setText(bundle.getString("Save")); // NOI18N
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				handleSave(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		// Save is placed explicitly at column 4, after Download at 3, with Export at 5 and Delete
		// at 6.
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 8, 0, 0);
		commandsPanel.add(saveButton, gridBagConstraints);

		exportButton.setText(bundle.getString("Export")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 8, 0, 0);
		commandsPanel.add(exportButton, gridBagConstraints);

		downloadButton.setText(bundle.getString("Download")); // NOI18N
		downloadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				handleDownload(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 8, 0, 0);
		commandsPanel.add(downloadButton, gridBagConstraints);

		deleteButton.setText(bundle.getString("Delete")); // NOI18N
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				handleDelete(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		// Only Delete has weightx 1.0, so it takes all extra width and the row of buttons stays
		// packed to the left.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 8, 0, 0);
		commandsPanel.add(deleteButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(8, 0, 8, 0);
		// The command bar sits in row 0 with no vertical weight; main, added in row 1 with weighty
		// 1.0, gets the remaining height.
		add(commandsPanel, gridBagConstraints);

		// Minimum and preferred size are equal, so the layout never gives the main area less than
		// 820 by 160.
		main.setMinimumSize(new Dimension(820, 160));
		main.setPreferredSize(new Dimension(820, 160));
		main.setLayout(new GridBagLayout());

		listSplitPane.setDividerSize(8);
		// In a vertical split the top component is the filter header and the "right" component set
		// later is the bottom list.
		listSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		listSplitPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		listSplitPane.setMaximumSize(null);
		listSplitPane.setMinimumSize(new Dimension(800, 160));
		listSplitPane.setOneTouchExpandable(true);

		headerPanel.setName(""); // NOI18N
		headerPanel.setLayout(new GridBagLayout());

		filtersPanel.setBorder(BorderFactory.createTitledBorder(fmnlBundle.getString("Filter")));
		filtersPanel.setLayout(new GridBagLayout());

		leftPanel.setLayout(new GridBagLayout());

		serviceLabel.setText(bundle.getString("Service_")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		leftPanel.add(serviceLabel, gridBagConstraints);

		// Tab order through the filter form runs serviceTF, causeTF, sectionTF, errorNumberTF; the
		// button chain later leads from Clear to Apply to lastFilterCB and back to serviceTF.
		serviceTF.setNextFocusableComponent(causeTF);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		leftPanel.add(serviceTF, gridBagConstraints);

		causeLabel.setText(bundle.getString("Cause_")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		leftPanel.add(causeLabel, gridBagConstraints);

		causeTF.setNextFocusableComponent(sectionTF);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		leftPanel.add(causeTF, gridBagConstraints);

		sectionLabel.setText(bundle.getString("Section_")); // NOI18N
		// Section and Error number sit in columns 2 and 3, beside Service and Cause, which makes a
		// two-by-two grid of fields.
		sectionLabel.setAlignmentY(0.0F);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		leftPanel.add(sectionLabel, gridBagConstraints);

		sectionTF.setNextFocusableComponent(errorNumberTF);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		leftPanel.add(sectionTF, gridBagConstraints);

		errorNumberLabel.setText(bundle.getString("Error_number_")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		leftPanel.add(errorNumberLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		leftPanel.add(errorNumberTF, gridBagConstraints);

		// Row 2 holds the time range: the lower-bound panel in column 1, the "-" label in column 2
		// and the upper-bound panel in column 3.
		timeLabel.setText(fmnlBundle.getString("Timerange_")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		leftPanel.add(timeLabel, gridBagConstraints);

		fromPanel.setLayout(new GridBagLayout());

		fromCheckBox.setText(fmnlBundle.getString("Lower_bound")); // NOI18N
		// Routes the lower-bound checkbox's action event to onFromCheckBoxAction; switching the
		// bound itself is done by the item listener added in initFilterState.
		fromCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onFromCheckBoxAction(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.4;
		gridBagConstraints.insets = new Insets(0, 0, 0, 10);
		fromPanel.add(fromCheckBox, gridBagConstraints);

		// Width and height are scaled by ResolutionHandler, so the date bean keeps the same
		// apparent size at other screen resolutions.
		fromBeanPanel.setMaximumSize(
				new Dimension(ResolutionHandler.calcSizeForResolution(90), ResolutionHandler.calcSizeForResolution(24)));
		fromBeanPanel.setMinimumSize(
				new Dimension(ResolutionHandler.calcSizeForResolution(90), ResolutionHandler.calcSizeForResolution(24)));
		fromBeanPanel.setPreferredSize(
				new Dimension(ResolutionHandler.calcSizeForResolution(90), ResolutionHandler.calcSizeForResolution(24)));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.3;
		gridBagConstraints.insets = new Insets(5, 5, 5, 0);
		fromPanel.add(fromBeanPanel, gridBagConstraints);

		// Clearing the size hints lets the formatted field use its own UI size, which
		// initFilterState then widens with setColumns(6).
		timeFromFTF.setMaximumSize(null);
		timeFromFTF.setMinimumSize(null);
		timeFromFTF.setPreferredSize(null);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 0.3;
		gridBagConstraints.insets = new Insets(5, 0, 5, 0);
		fromPanel.add(timeFromFTF, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 1, 0, 5);
		leftPanel.add(fromPanel, gridBagConstraints);

		toPanel.setLayout(new GridBagLayout());

		toCheckBox.setText(fmnlBundle.getString("Upper_bound")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.4;
		gridBagConstraints.insets = new Insets(0, 0, 0, 10);
		toPanel.add(toCheckBox, gridBagConstraints);

		toBeanPanel.setMaximumSize(
				new Dimension(ResolutionHandler.calcSizeForResolution(90), ResolutionHandler.calcSizeForResolution(24)));
		toBeanPanel.setMinimumSize(
				new Dimension(ResolutionHandler.calcSizeForResolution(90), ResolutionHandler.calcSizeForResolution(24)));
		toBeanPanel.setPreferredSize(
				new Dimension(ResolutionHandler.calcSizeForResolution(90), ResolutionHandler.calcSizeForResolution(24)));
		// The upper date bean does not request focus when clicked; the lower bean keeps the
		// default.
		toBeanPanel.setRequestFocusEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 0.3;
		gridBagConstraints.insets = new Insets(5, 5, 5, 0);
		toPanel.add(toBeanPanel, gridBagConstraints);

		timeToFTF.setMaximumSize(null);
		timeToFTF.setMinimumSize(null);
		timeToFTF.setPreferredSize(null);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.weightx = 0.3;
		gridBagConstraints.insets = new Insets(5, 0, 5, 0);
		toPanel.add(timeToFTF, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 1, 0, 5);
		leftPanel.add(toPanel, gridBagConstraints);

		betweenLabel.setText("-"); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		leftPanel.add(betweenLabel, gridBagConstraints);

		lastFilterLabel.setText(bundle.getString("Recent_filters_")); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		leftPanel.add(lastFilterLabel, gridBagConstraints);

		lastFilterCB.setModel(lastFilterCBM);
		// The combo box cannot take keyboard focus, so it is reached only with the mouse.
		lastFilterCB.setFocusable(false);
		lastFilterCB.setNextFocusableComponent(serviceTF);
		lastFilterCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onLastFilterSelected(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		// Spans columns 1 to 3, the full width of the field grid.
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 3);
		leftPanel.add(lastFilterCB, gridBagConstraints);

		buttonsPanel.setLayout(new GridBagLayout());

		applyButton.setText(bundle.getString("Apply")); // NOI18N
		applyButton.setNextFocusableComponent(lastFilterCB);
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				applyFilter(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		buttonsPanel.add(applyButton, gridBagConstraints);

		clearButton.setText(bundle.getString("Clear")); // NOI18N
		clearButton.setNextFocusableComponent(applyButton);
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				clearFilters(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		buttonsPanel.add(clearButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 0;
		// The Clear and Apply panel sits at column 6 and spans rows 0 to 2, to the right of the
		// fields.
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		leftPanel.add(buttonsPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 8, 0, 8);
		filtersPanel.add(leftPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		headerPanel.add(filtersPanel, gridBagConstraints);

		// Filler panel in header row 1 with weighty 1.0; it takes any extra height, so the filter
		// box stays at the top when the divider moves down.
		spiralPanel.setMaximumSize(null);
		spiralPanel.setMinimumSize(null);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		headerPanel.add(spiralPanel, gridBagConstraints);

		listSplitPane.setTopComponent(headerPanel);

		listPanel.setLayout(new GridBagLayout());

		listScrollPane.setMaximumSize(null);
		listScrollPane.setMinimumSize(null);
		listScrollPane.setPreferredSize(new Dimension(452, 250));

		// Installs the initial empty model; updateTable later replaces it.
		listTable.setModel(tableModel);
		listTable.setMaximumSize(null);
		listTable.setMinimumSize(null);
		listTable.setPreferredSize(null);
		// Row selection stays off until the first data arrives, when updateTable turns it on.
		listTable.setRowSelectionAllowed(false);
		listScrollPane.setViewportView(listTable);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.ipadx = 1;
		gridBagConstraints.ipady = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(8, 8, 8, 8);
		listPanel.add(listScrollPane, gridBagConstraints);

		statusBarLabel.setBackground(new Color(255, 255, 255));
		statusBarLabel.setHorizontalAlignment(SwingConstants.LEFT);
		// A single space, not an empty string, so the lowered-bevel label keeps its text height
		// before any status is set.
		statusBarLabel.setText(" "); // NOI18N
		statusBarLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 8, 8, 8);
		listPanel.add(statusBarLabel, gridBagConstraints);

		// Puts the table and status bar in the bottom half of the vertical split.
		listSplitPane.setRightComponent(listPanel);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		main.add(listSplitPane, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(main, gridBagConstraints);
	}

	private void showOpenedFiles(ActionEvent evt) {
		// Assumes the panel's root container is a JFrame; any other root would make this cast
		// throw ClassCastException.
		JFrame frame = (JFrame) SwingUtilities.getRoot(this);
		// The dialog is modal, so setVisible below blocks until the user closes the opened-files
		// list.
		final JDialog dialog = new JDialog(frame, fmnlBundle.getString("Opened_file_list"), true);
		OpenedFilesPanel openedFilesPanel = new OpenedFilesPanel(businessLogic, dialog);
		dialog.add(openedFilesPanel);
		dialog.pack();
		dialog.setMinimumSize(dialog.getMinimumSize());
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	private void handleOpen(ActionEvent evt) {
		// The file chooser is shown only if confirmSaveBeforeContinue allows going on; passing
		// false skips the extra prompt used for delete when there is no data.
		if (confirmSaveBeforeContinue(fmnlBundle.getString("Do_you_want_to_save_FMNL_data?"), false)) {
			openFile(WindowHelper.chooseFile(true));
		}
	}

	/**
	 * opens the selected file.
	 *
	 * @param file the file to open.
	 */
	public void openFile(File file) {
		// The progress listener owns starting the worker thread and shows its progress under the
		// "Open" title.
		final DefaultProgressListener listener = new DefaultProgressListener(FrameWork.getInstance().getFrameWindow(),
				fmnlBundle.getString("Open"));
		Thread openThread = new OpenThread(file, listener, businessLogic);
		// A failure inside OpenThread reaches uncaughtException, which shows an error dialog and
		// sets errorHappened.
		openThread.setUncaughtExceptionHandler(this);
		listener.startThread(openThread);
	}

	private void handleSave(ActionEvent evt) {
		saveFile(this);
	}

	/**
	 * opens a confirm dialog if the loaded data has not been saved.
	 *
	 * @param warning message for warning
	 * @param isDelete whether the user wants to delete the log file; asks for confirmation when there is no data.
	 * @return the value in {@code true} if user wants to continue and {@code false} otherwise.
	 */
	public boolean confirmSaveBeforeContinue(String warning, boolean isDelete) {
		// The save prompt appears only when files are loaded and businessLogic.isSaved() is false;
		// loaded and saved data continues straight away by falling through to return true.
		if (businessLogic.getFiles() != null && !businessLogic.getFiles().isEmpty()) {
			if (!businessLogic.isSaved()) {
				final int showConfirmDialog = KBJOptionPane.showConfirmDialog(FrameWork.getInstance().getFrameWindow(),
						warning, fmnlBundle.getString("FMNL"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				// Yes starts a save and returns !errorHappened. Any other answer except
				// CANCEL_OPTION, such as No, returns true; Cancel returns false and the calling
				// action stops.
				if (showConfirmDialog == JOptionPane.YES_OPTION) {
					saveFile(this);
					return !errorHappened;
				} else {
					return showConfirmDialog != JOptionPane.CANCEL_OPTION;
				}
			}
		} else if (isDelete) {
			int showConfirmDialog = KBJOptionPane.showConfirmDialog(FrameWork.getInstance().getFrameWindow(),
					"There is no downloaded data, are you sure you want to delete the log file?", fmnlBundle.getString("FMNL"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Only an explicit Yes allows the delete to go on.
			return showConfirmDialog == JOptionPane.YES_OPTION;
		}
		return true;
	}

	private void saveFile(Thread.UncaughtExceptionHandler unCaughtExpectionHandler) {
		// A file is chosen through WindowHelper before the save thread is built, and the result is
		// passed straight to SaveThread.
		File file = WindowHelper.chooseFile(false);
		DefaultProgressListener listener = new DefaultProgressListener(FrameWork.getInstance().getFrameWindow(),
				fmnlBundle.getString("Save"));
		// The save thread is also given the project's position-info boards, so that data is
		// written along with the log data.
		Thread saveThread = new SaveThread(file, listener, businessLogic, WinstContext.getProject().getPositionInfoBoards());
		// The handler is a parameter, and both current callers pass this panel, so save failures
		// set errorHappened.
		saveThread.setUncaughtExceptionHandler(unCaughtExpectionHandler);
		listener.startThread(saveThread);
	}

	private void handleDownload(ActionEvent evt) {
		// The same abort action is shown as a button by the progress listener and passed to
		// download, which lets the running download see when the user aborts.
		AbortPredicateAction action = new AbortPredicateAction("Abort");
		final DefaultProgressListener listener = new DefaultProgressListener(FrameWork.getInstance().getFrameWindow(),
				fmnlBundle.getString("Download"));
		listener.setActions(new Action[] { action });
		// The download runs on a plain thread with no uncaught-exception handler set, unlike open
		// and save, so errorHappened is not touched by it.
		Thread thread = new Thread(() -> businessLogic.download(listener, action));
		listener.startThread(thread);
	}

	private void clearFilters(ActionEvent evt) {
		serviceTF.setText("");
		causeTF.setText("");
		sectionTF.setText("");
		errorNumberTF.setText("");
		// A null value empties the formatted time fields.
		timeFromFTF.setValue(null);
		timeToFTF.setValue(null);
		// Passing false with a null date unchecks the lower bound and turns it off; the next line
		// does the same for the upper bound.
		fromBoundItemListener.updateBound(false, fromCheckBox, null);
		toBoundItemListener.updateBound(false, toCheckBox, null);
	}

	private void applyFilter(ActionEvent evt) {
		// Any field listed as invalid stops the whole filter; the user sees a warning and nothing
		// is sent to the business logic.
		if (!invalidItems.isEmpty()) {
			WindowHelper.showWarning("Please_correct_invalid_item");
			return;
		}
		final LogDataFilter filter = new LogDataFilter();
		filter.setCause(causeTF.getText());
		filter.setErrorNumber(errorNumberTF.getText());
		filter.setServiceId(serviceTF.getText());
		filter.setSection(sectionTF.getText());
		final CalendarBean fromDateBean = (CalendarBean) fromBeanPanel;
		final CalendarBean toDateBean = (CalendarBean) toBeanPanel;
		TimeZone timeZone = WinstContext.getInstance().getTimeSettings().getTimeZone();
		// Combines the day picked in the date bean with the time of day typed in the field, using
		// the time zone from the application's time settings.
		Date fromDate = DateAssembler.create(fromDateBean.getGlobalDate(), (Date) timeFromFTF.getValue(), timeZone);
		Date toDate = DateAssembler.create(toDateBean.getGlobalDate(), (Date) timeToFTF.getValue(), timeZone);
		// The range check is done here, before any filter value is stored, so a rejected range
		// leaves the current filter unchanged.
		if (!FMNLBusinessLogic.isValidRange(fromDate, toDate)) {
			KBErrorDialog.showMessageDialog(fmnlBundle.getString("Error"),
					fmnlBundle.getString("From_date_must_be_less_then_to"), this, false);
			return;
		}
		filter.setTimeFrom(fromDate);
		filter.setTimeTo(toDate);
		// The business logic applies the filter and returns the results through showLogData.
		businessLogic.applyFilter(filter);
	}

	private void onLastFilterSelected(ActionEvent evt) {
		@SuppressWarnings("unchecked")
		JComboBox<LogDataFilter> cb = (JComboBox<LogDataFilter>) evt.getSource();
		LogDataFilter filter = (LogDataFilter) cb.getSelectedItem();
		// Copies the chosen recent filter into the form; it is not applied until the user presses
		// Apply.
		fillFilterFields(filter);
		// Setting the selection back to the default entry makes the combo a one-shot picker, so
		// choosing the same recent filter again is still a new selection.
		cb.setSelectedItem(FMNLBusinessLogic.defaultFilter);
	}

	private void onFromCheckBoxAction(ActionEvent evt) {
	}

	private void handleImport(ActionEvent evt) {
		// Import is handled entirely by WindowHelper, with this panel as the dialog parent.
		WindowHelper.importFile(businessLogic, fmnlBundle.getString("Import"), this);
	}

	private void handleDelete(ActionEvent evt) {
		// Passing true adds the "no downloaded data" confirmation when nothing is loaded.
		if (confirmSaveBeforeContinue(fmnlBundle.getString("Do_you_want_to_save_FMNL_data_before_delete"), true)) {
			try {
				businessLogic.deleteData();
			} catch (FMNLException ex) {
				// Only FMNLException is caught here, and its message is shown in an error dialog.
				KBErrorDialog.showMessageDialog(fmnlBundle.getString("Error"), ex.getMessage(), this);
			}
		}
	}

	private void initFilterState() {
		// Visibility depends on the business logic's mode at construction time. Delete, Apply and
		// Clear are not switched here, so they stay visible.
		exportButton.setVisible(isFunctionAvailable(FMNLFunctionEnum.EXPORT));
		importButton.setVisible(isFunctionAvailable(FMNLFunctionEnum.IMPORT));
		openButton.setVisible(isFunctionAvailable(FMNLFunctionEnum.OPEN));
		openedFilesButton.setVisible(isFunctionAvailable(FMNLFunctionEnum.OPENED_FILES));
		saveButton.setVisible(isFunctionAvailable(FMNLFunctionEnum.SAVE));
		downloadButton.setVisible(isFunctionAvailable(FMNLFunctionEnum.DOWNLOAD));
		lastFilterCB.setSelectedItem(FMNLBusinessLogic.defaultFilter);
		// Item listeners are attached here rather than in initComponents because the bound
		// listeners are created only after initComponents returns.
		fromCheckBox.addItemListener(fromBoundItemListener);
		toCheckBox.addItemListener(toBoundItemListener);
		timeFromFTF.setValue(null);
		// Six columns sets the time fields' preferred width to about six characters, since their
		// size hints were cleared.
		timeFromFTF.setColumns(6);
		timeToFTF.setValue(null);
		timeToFTF.setColumns(6);
		// Both bounds start unchecked and turned off, which matches the empty time fields set just
		// above.
		fromBoundItemListener.setBoundEnabled(false, fromCheckBox);
		toBoundItemListener.setBoundEnabled(false, toCheckBox);
		// Each filter field gets its own document listener, and all four share invalidItems, so
		// applyFilter sees a problem in any of them.
		serviceTF.getDocument().addDocumentListener(new FMNLFilterItemDocumentListener(this, serviceTF, invalidItems));
		causeTF.getDocument().addDocumentListener(new FMNLFilterItemDocumentListener(this, causeTF, invalidItems));
		sectionTF.getDocument().addDocumentListener(new FMNLFilterItemDocumentListener(this, sectionTF, invalidItems));
		errorNumberTF.getDocument()
				.addDocumentListener(new FMNLFilterItemDocumentListener(this, errorNumberTF, invalidItems));
	}

	@Override
	public void setStatusText(String text) {
		statusBarLabel.setText(text);
	}

	@Override
	public void showLogData(final List<ILogData> data) {
		// Worker threads such as the open and download threads call this; Swing components may
		// only be changed on the event dispatch thread, so other callers are re-queued with
		// invokeLater.
		if (SwingUtilities.isEventDispatchThread()) {
			updateTable(data);
		} else {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					updateTable(data);
				}
			});
		}
	}

	private void updateTable(List<ILogData> data) {
		// A new model replaces the old one instead of changing it in place, so the sorter and the
		// column setup are rebuilt below as well.
		tableModel = new FMNLTableModel(data, businessLogic.getColumns());
		listTable.setModel(tableModel);
		final TableRowSorter<FMNLTableModel> sorter = new TableRowSorter<>(tableModel);
		int i = 0;
		// Comparator index i lines up with model column i, because the model was built from the
		// same getColumns array.
		for (LogDataColumn col : businessLogic.getColumns()) {
			sorter.setComparator(i, col.getComparator());
			i++;
		}
		listTable.setRowSorter(sorter);
		// Turning off header reordering keeps view column indexes equal to model indexes, which
		// configureColumns relies on.
		listTable.getTableHeader().setReorderingAllowed(false);
		listTable.setRowSelectionAllowed(true);
		// setModel makes JTable recreate its columns from the new model, which drops the widths
		// and renderers, so they are set again here.
		configureColumns();
	}

	/**
	 * check if given function is available.
	 *
	 * @param function the function enum element to check
	 * @return the value in {@code true} if function is enbabled and {@code false}
	 *         otherwise.
	 */
	public boolean isFunctionAvailable(FMNLFunctionEnum function) {
		boolean value;
		// The mode picks the list to check: for example, DOWNLOAD in OFFLINE mode is not in
		// OFFLINE_FUNCTIONS, so the result is false and the download button is hidden.
		switch (businessLogic.getMode()) {
		case ONLINE:
			value = ONLINE_FUNCTIONS.contains(function);
			break;
		case OFFLINE:
			value = OFFLINE_FUNCTIONS.contains(function);
			break;
		default:
			// Any mode other than ONLINE or OFFLINE makes every function unavailable.
			value = false;
			break;
		}
		return value;
	}

	@Override
	public void clearView() {
		// A new combo model is built from the business logic's current recent filters, and the
		// selection returns to the default entry.
		lastFilterCBM = new DefaultComboBoxModel<LogDataFilter>(businessLogic.getLastFilters().toArray(new LogDataFilter[0]));
		lastFilterCB.setModel(lastFilterCBM);
		lastFilterCB.setSelectedItem(FMNLBusinessLogic.defaultFilter);
	}

	@Override
	public PositionInfoDataContainer getPositionInfo(Board board) {
		// The collector takes a list of boards, so the single board is wrapped in one.
		final List<Board> boards = new ArrayList<>();
		boards.add(board);
		final PositionInfoCollector collector = new PositionInfoCollector(boards, FrameWork.getInstance().getFrameWindow(),
				ConnectionManager2.getInstance().getTchConnection());
		final Map<Board, PositionInfoDataContainer> map = collector.collectPositionInfo();
		// When the collector returns nothing for this board, an empty container is used instead of
		// null.
		PositionInfoDataContainer container = map.getOrDefault(board, new PositionInfoDataContainer());
		// Returns whatever the position-info dialog returns for that container.
		return WindowHelper.showPositionInfoDialog(container, this);
	}

	private void fillFilterFields(final LogDataFilter filter) {
		// A null or empty filter leaves every field as it is.
		if (filter == null || filter.isEmpty()) {
			return;
		}
		serviceTF.setText(filter.getServiceId());
		causeTF.setText(filter.getCause());
		sectionTF.setText(filter.getSection());
		errorNumberTF.setText(filter.getErrorNumber());
		Date fromDate = filter.getTimeFrom();
		Date toDate = filter.getTimeTo();
		// Each bound is turned on only when the filter has a date for it; a null date unchecks the
		// bound.
		fromBoundItemListener.updateBound(fromDate != null,
				fromCheckBox,
				fromDate);
		toBoundItemListener.updateBound(toDate != null, toCheckBox,
				toDate);
	}

	@Override
	public void setTimeRange(Date from, Date to) {
		// Fills the time fields with the given values; the updateBound calls then check each bound
		// for a non-null value and uncheck it for null.
		this.timeFromFTF.setValue(from);
		this.timeToFTF.setValue(to);
		fromBoundItemListener.updateBound(from != null, fromCheckBox, from);
		toBoundItemListener.updateBound(to != null, toCheckBox, to);
	}

	@Override
	public void showError(String localizedMessage, Throwable ex) {
		// When no localized message is given, the exception's own message is shown instead.
		WindowHelper.showErrorDialog("Error_", localizedMessage != null ? localizedMessage : ex.getMessage(), ex);
		statusBarLabel.setText(fmnlBundle.getString("Error_occured"));
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Runs for failures in the open and save threads; the flag is what makes
		// confirmSaveBeforeContinue return false after a failed save.
		errorHappened = true;
		WindowHelper.showErrorDialog("Error_", e.getMessage(), e);
		statusBarLabel.setText(fmnlBundle.getString("Error_occured"));
	}

	@Override
	public DefaultProgressListener getProgressListener() {
		DefaultProgressListener listener = new DefaultProgressListener(FrameWork.getInstance().getFrameWindow(),
				fmnlBundle.getString("FMNL_read_in_progress"));
		// Unlike the download listener, this one is given no actions.
		listener.setActions(null);
		return listener;
	}

	// Variables declaration - do not modify
	private javax.swing.JButton applyButton;
	private javax.swing.JLabel betweenLabel;
	private javax.swing.JPanel buttonsPanel;
	private javax.swing.JLabel causeLabel;
	private javax.swing.JTextField causeTF;
	private javax.swing.JButton clearButton;
	private javax.swing.JPanel commandsPanel;
	private javax.swing.JButton deleteButton;
	private javax.swing.JButton downloadButton;
	private javax.swing.JLabel errorNumberLabel;
	private javax.swing.JTextField errorNumberTF;
	private javax.swing.JButton exportButton;
	private javax.swing.JPanel filtersPanel;
	/**
	 * Declared as JPanel but created as CalendarBean in initComponents, which is why the code
	 * casts it wherever a date is read or bound; the same holds for toBeanPanel.
	 */
	private javax.swing.JPanel fromBeanPanel;
	private javax.swing.JCheckBox fromCheckBox;
	private javax.swing.JPanel fromPanel;
	private javax.swing.JPanel headerPanel;
	private javax.swing.JButton importButton;
	private javax.swing.JComboBox<LogDataFilter> lastFilterCB;
	private javax.swing.JLabel lastFilterLabel;
	private javax.swing.JPanel leftPanel;
	private javax.swing.JPanel listPanel;
	private javax.swing.JScrollPane listScrollPane;
	private javax.swing.JSplitPane listSplitPane;
	private javax.swing.JTable listTable;
	private javax.swing.JPanel main;
	private javax.swing.JButton openButton;
	private javax.swing.JButton openedFilesButton;
	private javax.swing.JButton saveButton;
	private javax.swing.JLabel sectionLabel;
	private javax.swing.JTextField sectionTF;
	private javax.swing.JLabel serviceLabel;
	private javax.swing.JTextField serviceTF;
	private javax.swing.JPanel spiralPanel;
	private javax.swing.JLabel statusBarLabel;
	private javax.swing.JFormattedTextField timeFromFTF;
	private javax.swing.JLabel timeLabel;
	private javax.swing.JFormattedTextField timeToFTF;
	private javax.swing.JPanel toBeanPanel;
	private javax.swing.JCheckBox toCheckBox;
	private javax.swing.JPanel toPanel;
	// End of variables declaration
}
