/*
 * Builds the properties panel of a read/write memory view, where the user picks a memory source,
 * node, addressing width, display format and hex address range. OK and Apply run applySettings,
 * which checks the range, stops the view's poller, saves the field values, builds a display panel
 * and a memory service from the choices, and hands them to the view on a ReconfigureThread. Field
 * values are remembered per memory source in memorySettings. memorySettings is one of two maps,
 * "dependent" or "independent", inside projectDep, which is persisted through panelSet. The source
 * radio handlers must save under the previous source before they change the source flags and
 * restore the new source's values.
 */
package com.dradara.esra.winst.rwmemory;

import com.dradara.data.Board;
import com.dradara.data.InvalidProjectException;
import com.dradara.data.Project;
import com.dradara.esra.service.rwmemory.IRWMemoryView;
import com.dradara.esra.service.rwmemory.data.MemoryInfo;
import com.dradara.esra.service.rwmemory.exception.RWMemoryOutOfRangeException;
import com.dradara.esra.service.rwmemory.service.EEpromService;
import com.dradara.esra.service.rwmemory.service.External16MemoryService;
import com.dradara.esra.service.rwmemory.service.External24MemoryService;
import com.dradara.esra.service.rwmemory.service.OnBoard16MemoryService;
import com.dradara.esra.service.rwmemory.service.OnBoard24MemoryService;
import com.dradara.esra.service.rwmemory.service.RWMemoryBaseService;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.celleditors.NumericJTextField;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Every close path (Escape, Cancel, and OK after a successful apply) calls
 * rwView.propertiesAction.hideDialog() and then rwView.toFront().
 */
public class ReadWritePropertiesPanel extends javax.swing.JPanel {

	/**
	 * Owning view. It supplies the project-dependent flag and the poller that is stopped before
	 * reconfiguring, and it receives the new ReadRequest. It must be set before init() runs,
	 * because populateNodeNumbers reads it.
	 */
	protected RWMemoryView rwView = null;

	protected Object getNodeNumber;

	protected Object getEEPROMArea;

	protected String getAddressEnd;

	protected String getAddressStart;

	/**
	 * Indexed by node number (0..31 after setSize(32) in populateNodeNumbers). Each entry holds
	 * the board's address width as a decimal string such as "16" or "24", or null for nodes with
	 * no board. applySettings reads it in project-dependent mode.
	 */
	protected Vector addressBitsNumber = new Vector();

	public JDialog properyDialog;

	/**
	 * Request the view was showing when the panel opened, or null. When present, the constructor
	 * copies its panel type, service and range into the controls. The source handlers only query
	 * it and do not change it.
	 */
	protected ReadRequest newInfo = null;

	/**
	 * Persistent per-user storage keyed by the memory view's class name. The whole projectDep map
	 * is read from and written to it under "rwPropertyPanel".
	 */
	private Settings panelSet = new Settings(
			"com.dradara.esra.winst.rwmemory.RWMemoryView");

	/**
	 * The three source flags record which source the current field values belong to.
	 * saveCurrentSettings reads them to pick the storage key. They are updated after saving, so
	 * they lag the radio buttons during a switch.
	 */
	private boolean onBoard = true;

	private boolean externalSelected = false;

	private boolean eepromSelected = false;

	/**
	 * Records which projectDep entry memorySettings came from. onProjectDependencyChanged reads it
	 * to store the outgoing map before it switches to the checkbox's new state.
	 */
	private boolean projectDependent = false;

	/**
	 * Maps a source radio button name ("MemoryRadioB", "EEPROMRadioB" or "ExternalMemoryRadioB")
	 * to the PropertyPanelSettings last saved for that source.
	 */
	private HashMap memorySettings;

	/**
	 * Holds up to two memorySettings maps, under "dependent" and "independent", so that
	 * project-dependent and independent setups keep separate saved values.
	 */
	private HashMap projectDep;

	/**
	 * Inclusive range limit in bytes. Start 0 to end fff gives 4096 and passes, while end 1000
	 * gives 4097 and is rejected by applySettings.
	 */
	private static final int MAX_RANGE_BYTES = 4096;

	/**
	 * Passed unchanged to every memory service this panel creates.
	 */
	private IRWMemoryView dataRecordingView;

	/**
	 * Automatically compute and set sizes based on the current
	 * resolution
	 */
	private void init() {
		// initComponents must run first because everything below touches the components it
		// creates. populateNodeNumbers, in turn, needs projectDependency and addressingMode to
		// exist.
		initComponents();

		// Automatically compute and set sizes based on the current
		// resolution
		NodeNoComboB.setMaximumSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(55), ResolutionHandler
				.calcSizeForResolution(26)));
		NodeNoComboB.setMinimumSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(55), ResolutionHandler
				.calcSizeForResolution(26)));
		NodeNoComboB.setPreferredSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(42), ResolutionHandler
				.calcSizeForResolution(21)));
		NodeNoComboB
				.setSize(ResolutionHandler
						.calcSizeForResolution(addressingMode.getWidth()),
						ResolutionHandler
								.calcSizeForResolution(addressingMode
										.getHeight()));
		addressingMode.setMaximumSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(55), ResolutionHandler
				.calcSizeForResolution(26)));
		addressingMode.setMinimumSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(55), ResolutionHandler
				.calcSizeForResolution(26)));
		addressingMode.setPreferredSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(42), ResolutionHandler
				.calcSizeForResolution(21)));
		addressingMode.setSize(ResolutionHandler
				.calcSizeForResolution(addressingMode.getWidth()),
				ResolutionHandler.calcSizeForResolution(addressingMode
						.getHeight()));

		// In on-board-only mode the source radios are disabled and never grouped, so the user
		// cannot leave on-board memory.
		if (WinstContext.getInstance().isOnBoardMemoryOnly()) {
			MemoryRadioB.setSelected(true);
			MemoryRadioB.setEnabled(false);
			ExternalMemoryRadioB.setEnabled(false);
			EEPROMRadioB.setEnabled(false);
		} else {
			ButtonGroup sourceGroup = new ButtonGroup();
			sourceGroup.add(MemoryRadioB);
			sourceGroup.add(ExternalMemoryRadioB);
			sourceGroup.add(EEPROMRadioB);
		}

		// The display radios are always grouped, so at most one of binary, hex or decimal is
		// selected at a time.
		ButtonGroup displayGroup = new ButtonGroup();
		displayGroup.add(BinaryRadioB);
		displayGroup.add(HexadecimalRadioB);
		displayGroup.add(DecimalRadioB);

		MemoryRadioB.setSelected(true);

		// Defaults are on-board source and hex display. The EEPROM area and data-format controls
		// start disabled and are enabled only by the EEPROM and decimal handlers.
		EEPROMAreaLabel.setEnabled(false);
		EEPROMAreaField.setEnabled(false);

		HexadecimalRadioB.setSelected(true);

		DataFormatLabel.setEnabled(false);
		DataFormatComboBox.setEnabled(false);

		// Runs before the constructor sets projectDependent. It decides project mode from
		// rwView.isDependent() directly.
		populateNodeNumbers();

		// The range fields hold hex text. "0" to "0" is a one-byte range once applySettings
		// computes length = end - start + 1.
		StartTextField.setText("0");
		EndTextField.setText("0");
		EEPROMAreaField.setText("0");

		// Integer items are required here. onNodeNumberChanged selects by new Integer(bits), and
		// applySettings casts the selection to Integer and compares it with 16 or 24.
		addressingMode.addItem(new Integer(16));
		addressingMode.addItem(new Integer(24));

		// The order BYTE, WORD, LONG fixes indices 0, 1 and 2. The constructor, the switch in
		// applySettings and the decimal index stored in PropertyPanelSettings all use these
		// indices.
		DataFormatComboBox.addItem("BYTE");
		DataFormatComboBox.addItem("WORD");
		DataFormatComboBox.addItem("LONG");

	}

	/**
	 * rwView must be non-null. When newInfo is null, the saved settings for the selected source
	 * are loaded instead of the request's values.
	 */
	ReadWritePropertiesPanel(ReadRequest newInfo,
			RWMemoryView rwView,
			IRWMemoryView dataRecordingView) {
		this.dataRecordingView = dataRecordingView;

		this.rwView = rwView;
		this.newInfo = newInfo;

		init();

		projectDependent = rwView.isDependent();

		// The checkbox and projectDependent both start from the view's flag, so the first
		// onProjectDependencyChanged stores and reloads the same map.
		projectDependency.setSelected(rwView.isDependent());

		// An empty HashMap is the default when nothing has been stored yet. A missing sub-map is
		// replaced by a fresh empty map just below, so memorySettings is never null afterwards.
		projectDep = panelSet.getUserSpecificValue(
				"rwPropertyPanel", new HashMap());

		if (projectDependent)
			memorySettings = (HashMap) projectDep.get("dependent");
		else
			memorySettings = (HashMap) projectDep.get("independent");

		if (memorySettings == null)
			memorySettings = new HashMap();

		// With a request present, its settings win. Saved per-source settings are not restored on
		// this path.
		if (newInfo != null) {
			ReadWriteMemoryPanel panel = newInfo.getPanel();
			if (panel != null) {
				// Maps the request's panel class back to the display radios. The combo index 2, 1
				// or 0 selects LONG, WORD or BYTE. A hex panel matches none of these branches and
				// keeps the hex default from init.
				if (RWDecimalLongPanel.class.isInstance(panel)) {
					DecimalRadioB.setSelected(true);
					DataFormatComboBox.setEnabled(true);
					DataFormatLabel.setEnabled(true);
					DataFormatComboBox.setSelectedIndex(2);
				} else if (RWDecimalWordPanel.class.isInstance(panel)) {
					DecimalRadioB.setSelected(true);
					DataFormatComboBox.setEnabled(true);
					DataFormatLabel.setEnabled(true);
					DataFormatComboBox.setSelectedIndex(1);
				} else if (RWDecimalBytePanel.class.isInstance(panel)) {
					DecimalRadioB.setSelected(true);
					DataFormatComboBox.setEnabled(true);
					DataFormatLabel.setEnabled(true);
					DataFormatComboBox.setSelectedIndex(0);
				} else if (RWBinaryPanel.class.isInstance(panel)) {
					BinaryRadioB.setSelected(true);
				}
			}

			RWMemoryBaseService service = newInfo.getService();
			// In on-board-only mode the service is ignored, so the source stays on-board memory.
			if (service != null && !WinstContext.getInstance().isOnBoardMemoryOnly()) {
				// Sets the source flags as well as the radios, so a later save stores the fields
				// under the matching key. Any service that is not EEPROM or external counts as
				// on-board.
				if (service instanceof EEpromService) {
					EEPROMRadioB.setSelected(true);
					EEPROMAreaField.setEnabled(true);
					EEPROMAreaLabel.setEnabled(true);
					eepromSelected = true;
					onBoard = false;
				} else if (service instanceof External24MemoryService) {
					ExternalMemoryRadioB.setSelected(true);
					externalSelected = true;
					onBoard = false;
					addressingMode.setSelectedItem(new Integer(24));
				} else if (service instanceof External16MemoryService) {
					ExternalMemoryRadioB.setSelected(true);
					externalSelected = true;
					onBoard = false;
					addressingMode.setSelectedItem(new Integer(16));
				} else {
					MemoryRadioB.setSelected(true);
					onBoard = true;
				}

				// On-board services set the addressing width here, because the chain above only
				// handled external widths.
				if (service instanceof OnBoard24MemoryService)
					addressingMode.setSelectedItem(new Integer(24));
				if (service instanceof OnBoard16MemoryService)
					addressingMode.setSelectedItem(new Integer(16));
			}

			// The end field shows the last address, not the size. A start of 0x100 with size 0x20
			// gives start "100" and end 100 + 20 - 1 = "11f".
			MemoryInfo info = newInfo.getRange();
			if (info != null) {
				StartTextField
						.setText(Integer.toHexString(info.getStartAddress()));
				EndTextField.setText(Integer.toHexString(info
						.getStartAddress()
						+ info.getSize() - 1));
				EEPROMAreaField.setText(Short.toString(info.getArea()));
				NodeNoComboB.setSelectedItem(new Integer(info.getNode()));
			}
		} else
			onProjectDependencyChanged(null);
	}

	/** Focuses the first enabled component and sets the default button. */
	public void requestInitialFocus() {
		// Searches the panels in this order: project, source, display, buttons.
		Vector panels = new Vector();
		panels.add(projectPanel);
		panels.add(SourcePanel);
		panels.add(DisplayPanel);
		panels.add(ButtonPanel);

		Component temp = null;
		Component comp = null;

		// The outer loop stops at the first panel with a match. The inner loop does not stop, so
		// the component kept is the last focusable, enabled and visible one in that panel.
		for (int j = 0; j < panels.size() && comp == null; j++) {
			Component[] comps = ((JPanel) panels.get(j)).getComponents();

			for (int i = 0; i < comps.length; i++) {
				if ((temp = comps[i]).isFocusable() && temp.isEnabled()
						&& temp.isVisible()) {
					comp = temp;
				}
			}
		}

		if (comp != null) {
			final Component c = comp;
			// The focus request is deferred onto the event queue so it runs after the events being
			// handled now.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					c.requestFocus();
				}
			});
		}

		// Makes Enter trigger OK. onCancelFocusLost restores this after Cancel has held focus.
		getRootPane().setDefaultButton(OKButton);
	}

	/**
	 * Fills the node combo. In independent mode, or when no project or no boards are present, it
	 * offers nodes 0..30 and the free addressing combo. Otherwise it offers the project's boards
	 * and a locked addressing combo.
	 */
	private void populateNodeNumbers() {
		Project project = WinstContext.getProject();
		// Pads the vector to 32 null entries so that setElementAt can use any node number 1..31 as
		// an index.
		addressBitsNumber.setSize(32);

		if (project == null || project.getBoards() == null
				|| !rwView.isDependent()) {

			// The checkbox can only be used when a project with boards exists.
			if (project != null && project.getBoards() != null)
				projectDependency.setEnabled(true);
			else
				projectDependency.setEnabled(false);

			addressingMode.setEnabled(true);

			for (int i = 0; i < 31; i++)
				NodeNoComboB.addItem(new Integer(i));
		} else {
			projectDependency.setEnabled(true);
			addressingMode.setEnabled(false);

			Vector boards = project.getBoards();
			Vector boardNodes = new Vector();

			for (int i = 0; i < boards.size(); i++) {
				Board board = (Board) boards.get(i);
				int boardNode = board.getNodeNumber();
				// Only nodes 1..31 are kept. If two boards share a node, both are listed, and the
				// later board's width overwrites the earlier one.
				if (boardNode < 32
						&& boardNode > 0) {
					boardNodes.addElement(new Integer(boardNode));
					addressBitsNumber.setElementAt(Integer.toString(board
							.getAddressSizeInBits()), boardNode);
				}
			}

			// Integer objects sort ascending, so boards at nodes 5, 2 and 9 appear as 2, 5, 9.
			Object[] nodes = boardNodes.toArray();
			Arrays.sort(nodes);
			int size = Array.getLength(nodes);
			for (int i = 0; i < size; i++) {
				NodeNoComboB.addItem(nodes[i]);
			}
		}
	}

	/**
	 * Limits the EEPROM area to 0..32767, which keeps the later Short.parseShort of this field
	 * within range.
	 */
	private JTextField createNumericField() {
		return new NumericJTextField(10, 0, 32767);
	}

	/**
	 * Lays out four rows in a GridBagLayout: projectPanel at row 0, SourcePanel at 1, DisplayPanel
	 * at 2 and ButtonPanel at 3. Radios, range fields and the checkbox send keys to keyPressed.
	 * Combo boxes and the EEPROM area field send keys to handleEscapeKey, which respects open
	 * popups.
	 */
	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		SourcePanel = new javax.swing.JPanel();
		MemoryRadioB = new javax.swing.JRadioButton();
		ExternalMemoryRadioB = new javax.swing.JRadioButton();
		jPanel4 = new javax.swing.JPanel();
		EEPROMAreaLabel = new javax.swing.JLabel();
		EEPROMRadioB = new javax.swing.JRadioButton();
		EEPROMAreaField = createNumericField();
		nodeSelectionPanel = new javax.swing.JPanel();
		NodeNoLabel = new javax.swing.JLabel();
		NodeNoComboB = new javax.swing.JComboBox();
		addressPanel = new javax.swing.JPanel();
		addressingLabel = new javax.swing.JLabel();
		addressingMode = new javax.swing.JComboBox();
		DisplayPanel = new javax.swing.JPanel();
		DataDisplayModeLabel = new javax.swing.JLabel();
		BinaryRadioB = new javax.swing.JRadioButton();
		HexadecimalRadioB = new javax.swing.JRadioButton();
		AddressRangeLabel = new javax.swing.JLabel();
		jPanel3 = new javax.swing.JPanel();
		DecimalRadioB = new javax.swing.JRadioButton();
		DataFormatComboBox = new javax.swing.JComboBox();
		DataFormatLabel = new javax.swing.JLabel();
		address_rangePanel = new javax.swing.JPanel();
		StartLabel = new javax.swing.JLabel();
		// The range fields are declared as NumericJTextField rather than JTextField so that setMin
		// can be called on them below.
		StartTextField = new NumericJTextField(16);
		EndLabel = new javax.swing.JLabel();
		EndTextField = new NumericJTextField(16);
		ButtonPanel = new javax.swing.JPanel();
		jPanel2 = new javax.swing.JPanel();
		OKButton = new javax.swing.JButton();
		ApplyButton = new javax.swing.JButton();
		CancelButton = new javax.swing.JButton();
		projectPanel = new javax.swing.JPanel();
		projectDependency = new javax.swing.JCheckBox();

		setLayout(new java.awt.GridBagLayout());

		// The panel itself also closes on Escape when it holds focus.
		addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				ReadWritePropertiesPanel.this.keyPressed(evt);
			}
		});

		SourcePanel.setLayout(new java.awt.GridBagLayout());

		SourcePanel
				.setBorder(javax.swing.BorderFactory
						.createTitledBorder(KBResourceBundle
								.getBundle(
										"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
								.getString("Source")));
		MemoryRadioB.setText(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("on_board_memory"));
		MemoryRadioB.setMargin(new java.awt.Insets(0, 0, 0, 0));
		MemoryRadioB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onMemorySourceSelected(evt);
			}
		});

		MemoryRadioB.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				ReadWritePropertiesPanel.this.keyPressed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
		SourcePanel.add(MemoryRadioB, gridBagConstraints);

		ExternalMemoryRadioB.setText(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("External_Memory"));
		ExternalMemoryRadioB.setMargin(new java.awt.Insets(0, 0, 0, 0));
		ExternalMemoryRadioB
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						onExternalSourceSelected(evt);
					}
				});

		ExternalMemoryRadioB.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				ReadWritePropertiesPanel.this.keyPressed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 5);
		SourcePanel.add(ExternalMemoryRadioB, gridBagConstraints);

		jPanel4.setLayout(new java.awt.GridBagLayout());

		EEPROMAreaLabel.setText(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("Area:"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
		jPanel4.add(EEPROMAreaLabel, gridBagConstraints);

		EEPROMRadioB.setText(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("EEPROM"));
		EEPROMRadioB.setMargin(new java.awt.Insets(0, 0, 0, 0));
		EEPROMRadioB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onEepromSourceSelected(evt);
			}
		});

		EEPROMRadioB.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				ReadWritePropertiesPanel.this.keyPressed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
		jPanel4.add(EEPROMRadioB, gridBagConstraints);

		// Automatically compute and set sizes based on the current
		// resolution
		EEPROMAreaField.setMaximumSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(60), ResolutionHandler
				.calcSizeForResolution(26)));
		EEPROMAreaField.setMinimumSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(60), ResolutionHandler
				.calcSizeForResolution(26)));
		EEPROMAreaField.setPreferredSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(53), ResolutionHandler
				.calcSizeForResolution(21)));
		// Refills a cleared area field with "0" when focus leaves it.
		EEPROMAreaField.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				onEepromAreaFocusLost(evt);
			}
		});

		EEPROMAreaField.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				handleEscapeKey(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 0);
		jPanel4.add(EEPROMAreaField, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 5);
		SourcePanel.add(jPanel4, gridBagConstraints);

		nodeSelectionPanel.setLayout(new java.awt.GridBagLayout());

		NodeNoLabel.setText(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("Node_Number:"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
		nodeSelectionPanel.add(NodeNoLabel, gridBagConstraints);

		// Automatically compute and set sizes based on the current
		// resolution
		NodeNoComboB.setMaximumSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(55), ResolutionHandler
				.calcSizeForResolution(26)));
		NodeNoComboB.setMinimumSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(55), ResolutionHandler
				.calcSizeForResolution(26)));
		NodeNoComboB.setPreferredSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(42), ResolutionHandler
				.calcSizeForResolution(21)));

		// Changing the node in project mode selects that board's address width in the locked
		// addressing combo.
		NodeNoComboB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onNodeNumberChanged(evt);
			}
		});

		NodeNoComboB.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				handleEscapeKey(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		nodeSelectionPanel.add(NodeNoComboB, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		SourcePanel.add(nodeSelectionPanel, gridBagConstraints);

		addressPanel.setLayout(new java.awt.GridBagLayout());

		addressingLabel.setText(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("Addressing_mode"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
		addressPanel.add(addressingLabel, gridBagConstraints);

		// Automatically compute and set sizes based on the current
		// resolution
		addressingMode.setMaximumSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(55), ResolutionHandler
				.calcSizeForResolution(26)));
		addressingMode.setMinimumSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(55), ResolutionHandler
				.calcSizeForResolution(26)));
		addressingMode.setPreferredSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(42), ResolutionHandler
				.calcSizeForResolution(21)));

		addressingMode.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				handleEscapeKey(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		addressPanel.add(addressingMode, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
		SourcePanel.add(addressPanel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(SourcePanel, gridBagConstraints);

		DisplayPanel.setLayout(new java.awt.GridBagLayout());

		DisplayPanel
				.setBorder(javax.swing.BorderFactory
						.createTitledBorder(KBResourceBundle
								.getBundle(
										"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
								.getString("Display")));
		DataDisplayModeLabel.setText(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("Data_display_mode:"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
		DisplayPanel.add(DataDisplayModeLabel, gridBagConstraints);

		BinaryRadioB.setText(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("Binary"));
		BinaryRadioB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onBinarySelected(evt);
			}
		});

		BinaryRadioB.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				ReadWritePropertiesPanel.this.keyPressed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
		DisplayPanel.add(BinaryRadioB, gridBagConstraints);

		HexadecimalRadioB.setText(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("Hexadecimal"));
		HexadecimalRadioB
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						onHexadecimalSelected(evt);
					}
				});

		HexadecimalRadioB.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				ReadWritePropertiesPanel.this.keyPressed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		DisplayPanel.add(HexadecimalRadioB, gridBagConstraints);

		AddressRangeLabel.setText(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("Address_range_(HEX):"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipady = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		DisplayPanel.add(AddressRangeLabel, gridBagConstraints);

		jPanel3.setLayout(new java.awt.GridBagLayout());

		DecimalRadioB.setText(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("Decimal"));
		DecimalRadioB.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onDecimalSelected(evt);
			}
		});

		DecimalRadioB.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				ReadWritePropertiesPanel.this.keyPressed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel3.add(DecimalRadioB, gridBagConstraints);

		// Automatically compute and set sizes based on the current
		// resolution
		DataFormatComboBox.setMaximumSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(80), ResolutionHandler
				.calcSizeForResolution(26)));
		DataFormatComboBox.setMinimumSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(80), ResolutionHandler
				.calcSizeForResolution(26)));
		DataFormatComboBox.setPreferredSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(64), ResolutionHandler
				.calcSizeForResolution(21)));

		DataFormatComboBox.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				handleEscapeKey(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel3.add(DataFormatComboBox, gridBagConstraints);

		DataFormatLabel.setText(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("Data_format:"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
		jPanel3.add(DataFormatLabel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		DisplayPanel.add(jPanel3, gridBagConstraints);

		address_rangePanel.setLayout(new java.awt.GridBagLayout());

		StartLabel.setText(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("Start:"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		address_rangePanel.add(StartLabel, gridBagConstraints);

		// Sets the lower bound of the start field to 0. Its text is parsed as hex everywhere in
		// this panel.
		StartTextField.setMin(0);
		// Automatically compute and set sizes based on the current
		// resolution
		StartTextField.setPreferredSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(51), ResolutionHandler
				.calcSizeForResolution(21)));

		// Selects all text on focus so that typing replaces the value. On focus loss, the end is
		// pulled up to the start when needed.
		StartTextField.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				onStartFieldFocusGained(evt);
			}

			public void focusLost(java.awt.event.FocusEvent evt) {
				onStartFieldFocusLost(evt);
			}
		});

		StartTextField.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				ReadWritePropertiesPanel.this.keyPressed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 10;
		gridBagConstraints.ipady = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
		address_rangePanel.add(StartTextField, gridBagConstraints);

		EndLabel.setText(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("End:"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		address_rangePanel.add(EndLabel, gridBagConstraints);

		EndTextField.setMin(0);
		// Automatically compute and set sizes based on the current
		// resolution
		EndTextField.setPreferredSize(new Dimension(ResolutionHandler
				.calcSizeForResolution(51), ResolutionHandler
				.calcSizeForResolution(21)));

		EndTextField.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				onEndFieldFocusGained(evt);
			}

			public void focusLost(java.awt.event.FocusEvent evt) {
				onEndFieldFocusLost(evt);
			}
		});

		EndTextField.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				ReadWritePropertiesPanel.this.keyPressed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 10;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
		address_rangePanel.add(EndTextField, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		DisplayPanel.add(address_rangePanel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(DisplayPanel, gridBagConstraints);

		ButtonPanel.setLayout(new java.awt.GridBagLayout());

		jPanel2.setLayout(new java.awt.GridBagLayout());

		OKButton.setText(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("OK"));
		OKButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		OKButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onOkClicked(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		jPanel2.add(OKButton, gridBagConstraints);

		// The mnemonic is the first character of the localized "Apply.Mnemonic" string, so that
		// string must not be empty.
		ApplyButton.setMnemonic(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("Apply.Mnemonic").charAt(0));
		ApplyButton.setText(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("Apply"));
		ApplyButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onApplyClicked(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		jPanel2.add(ApplyButton, gridBagConstraints);

		CancelButton.setText(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("Cancel"));
		CancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onCancelClicked(evt);
			}
		});

		// Cancel may have become the default button while focused. This puts the default back on
		// OK.
		CancelButton.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				onCancelFocusLost(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		jPanel2.add(CancelButton, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		ButtonPanel.add(jPanel2, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(ButtonPanel, gridBagConstraints);

		projectPanel.setLayout(new java.awt.GridBagLayout());

		projectPanel
				.setBorder(javax.swing.BorderFactory
						.createTitledBorder(KBResourceBundle
								.getBundle(
										"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
								.getString("Project")));
		projectDependency.setText(KBResourceBundle
				.getBundle(
						"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
				.getString("Project_dependent_options"));
		projectDependency.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onProjectDependencyChanged(evt);
			}
		});

		projectDependency.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				ReadWritePropertiesPanel.this.keyPressed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		projectPanel.add(projectDependency, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(projectPanel, gridBagConstraints);

	}

	/**
	 * Only a completely empty field is replaced. Other text is left as typed.
	 */
	private void onEepromAreaFocusLost(java.awt.event.FocusEvent evt) {
		if (EEPROMAreaField.getText().equalsIgnoreCase(""))
			EEPROMAreaField.setText("0");
	}

	/**
	 * Closes the dialog on Escape, unless a combo box popup is open.
	 * 
	 * @param evt
	 */
	private void handleEscapeKey(java.awt.event.KeyEvent evt) {
		// For a combo box, Escape with the popup open is left to the combo to close the popup.
		// Only Escape with the popup closed closes the dialog.
		if (evt.getSource() instanceof JComboBox) {
			if (!((JComboBox) evt.getSource()).isPopupVisible()
					&& evt.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
				rwView.propertiesAction.hideDialog();
				rwView.toFront();
			}
		} else if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
			rwView.propertiesAction.hideDialog();
			rwView.toFront();
		}
	}

	/**
	 * Closes the dialog on Escape from the panel, radios, range fields and checkbox.
	 */
	private void keyPressed(java.awt.event.KeyEvent evt) {
		if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
			rwView.propertiesAction.hideDialog();
			rwView.toFront();
		}
	}

	/**
	 * Switches between project-dependent and independent setups. First it stores the outgoing
	 * memorySettings under the key given by projectDependent, which is still the old state. Then
	 * it loads the other map, rebuilds the node combo and restores the saved values for the
	 * selected source. The constructor also calls it with a null event.
	 */
	private void onProjectDependencyChanged(java.awt.event.ActionEvent evt) {

		// save the current view before changing project dependent value
		if (projectDependent) {
			if (projectDep.get("dependent") != null)
				projectDep.remove("dependent");
			projectDep.put("dependent", memorySettings);
		} else {
			if (projectDep.get("independent") != null)
				projectDep.remove("independent");
			projectDep.put("independent", memorySettings);
		}

		// If the box is checked but no project is open, nothing below changes. projectDependent
		// and the node list keep their previous values.
		if (projectDependency.isSelected()) {
			Project project = WinstContext.getProject();
			if (project != null) {
				projectDependent = true;

				if (projectDep.get("dependent") != null)
					memorySettings = (HashMap) projectDep.get("dependent");
				else
					memorySettings = new HashMap();

				// In project mode the width comes from each board, so the addressing combo is
				// locked and the node list is rebuilt from nodes 1..31 of the boards.
				addressingMode.setEnabled(false);
				NodeNoComboB.removeAllItems();

				Vector boards = project.getBoards();
				Vector boardNodes = new Vector();

				for (int i = 0; i < boards.size(); i++) {
					Board board = (Board) boards.get(i);
					int boardNode = board.getNodeNumber();
					if (boardNode < 32
							&& boardNode > 0) {
						boardNodes.addElement(new Integer(boardNode));
						addressBitsNumber.setElementAt(Integer.toString(board
								.getAddressSizeInBits()), boardNode);
					}
				}

				Object[] nodes = boardNodes.toArray();
				Arrays.sort(nodes);
				int size = Array.getLength(nodes);
				for (int i = 0; i < size; i++) {
					NodeNoComboB.addItem(nodes[i]);
				}
			}
		} else {
			// Independent mode frees the addressing combo and offers nodes 0..30 again.
			if (projectDep.get("independent") != null)
				memorySettings = (HashMap) projectDep.get("independent");
			else
				memorySettings = new HashMap();

			projectDependent = false;

			addressingMode.setEnabled(true);
			NodeNoComboB.removeAllItems();

			for (int i = 0; i < 31; i++)
				NodeNoComboB.addItem(new Integer(i));
		}

		// Only the selected source's saved values are restored. If nothing was saved for it,
		// restoreSettings leaves the fields as they are.
		if (MemoryRadioB.isSelected())
			restoreSettings((PropertyPanelSettings) memorySettings
					.get("MemoryRadioB"));

		if (EEPROMRadioB.isSelected())
			restoreSettings((PropertyPanelSettings) memorySettings
					.get("EEPROMRadioB"));

		if (ExternalMemoryRadioB.isSelected())
			restoreSettings((PropertyPanelSettings) memorySettings
					.get("ExternalMemoryRadioB"));
	}

	/**
	 * Only acts in project mode with a project and a selected node. The board's bit width, for
	 * example 24, is selected in the addressing combo.
	 */
	private void onNodeNumberChanged(java.awt.event.ActionEvent evt) {
		Project project = WinstContext.getProject();

		if (projectDependency.isSelected() && project != null
				&& NodeNoComboB.getSelectedItem() != null) {

			try {
				int node = ((Integer) NodeNoComboB.getSelectedItem())
						.intValue();
				// If the project has no board for the node, the InvalidProjectException is
				// swallowed and the addressing combo keeps its previous value.
				Board board = project.getBoardByNodeNumber(node);
				int address = board.getAddressSizeInBits();
				addressingMode.setSelectedItem(new Integer(address));
			} catch (InvalidProjectException invexc) {
			}
		}
	}

	private void onEndFieldFocusGained(java.awt.event.FocusEvent evt) {
		EndTextField.selectAll();
	}

	private void onStartFieldFocusGained(java.awt.event.FocusEvent evt) {
		StartTextField.selectAll();
	}

	/**
	 * Refills an empty end field with "0". If the start is then above the end, it copies the start
	 * text into the end, so start "200" and end "1ff" become end "200".
	 */
	private void onEndFieldFocusLost(java.awt.event.FocusEvent evt) {
		int start = 0;
		int end = 0;

		if (EndTextField.getText().equalsIgnoreCase("")) {
			EndTextField.setText("0");
			endText = "0";
		}

		try {
			// Unparsable hex leaves start and end at 0, so no correction happens for that input.
			start = Integer.parseInt(valueOrZero(StartTextField.getText()), 16);
			end = Integer.parseInt(valueOrZero(EndTextField.getText()), 16);
		} catch (NumberFormatException e) {
		}

		if (start > end)
			EndTextField.setText(valueOrZero(StartTextField.getText()));
	}

	/**
	 * Same rule as for the end field. Raising the start past the end moves the end up to the
	 * start, while a lower start leaves the end alone.
	 */
	private void onStartFieldFocusLost(java.awt.event.FocusEvent evt) {
		int start = 0;
		int end = 0;

		if (StartTextField.getText().equalsIgnoreCase("")) {
			StartTextField.setText("0");
			startText = "0";
		}

		try {
			start = Integer.parseInt(valueOrZero(StartTextField.getText()), 16);
			end = Integer.parseInt(valueOrZero(EndTextField.getText()), 16);
		} catch (NumberFormatException e) {
		}

		if (start > end)
			EndTextField.setText(valueOrZero(StartTextField.getText()));
	}

	private void onKeyTyped(java.awt.event.KeyEvent evt) {
	}

	private String startText = "0";

	private String endText = "0";

	private void onKeyReleased(java.awt.event.KeyEvent evt) {
	}

	/**
	 * Errors from applySettings appear in a localized error dialog, and the panel stays open.
	 */
	private void onApplyClicked(java.awt.event.ActionEvent evt) {
		try {
			applySettings();
		} catch (Exception e) {
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
					.getString("Read/Write_Memory"), e.getMessage(), this);
		}
	}

	/**
	 * Validates the hex range, persists the settings, builds the display panel and chooses the
	 * memory service, then starts a ReconfigureThread. Both exceptions carry localized messages.
	 * The range check happens before anything is stopped or saved, so an oversized range changes
	 * nothing.
	 */
	private void applySettings() throws RWMemoryOutOfRangeException,
			NumberFormatException {

		int start = 0;
		int end = 0;
		int length = 0;
		try {
			start = Integer.parseInt(valueOrZero(StartTextField.getText()), 16);
			end = Integer.parseInt(valueOrZero(EndTextField.getText()), 16);
			// An end below the start is raised to the start in both the variable and the field,
			// giving a one-byte range.
			if (start > end) {
				end = start;
				EndTextField.setText(valueOrZero(StartTextField.getText()));
			}
			// The range is inclusive. Start 100 and end 1ff give 0x1ff - 0x100 + 1 = 256 bytes.
			length = end - start + 1;

			if (length > MAX_RANGE_BYTES)
				throw new RWMemoryOutOfRangeException(
						KBResourceBundle
								.getBundle(
										"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
								.getString(
										"The_specified_range_is_too_long._It_must_be_less_or_equal_than_4kB"));

			// The view's poller, when one exists, is stopped before the view is reconfigured.
			if (rwView.getPoller() != null)
				rwView.getPoller().stopReading();

			// The fields are stored under the current source, and then the whole projectDep map is
			// written to user settings.
			saveCurrentSettings();

			// update the project dependent settings
			if (projectDependency.isSelected())
				projectDep.put("dependent", memorySettings);
			else
				projectDep.put("independent", memorySettings);

			panelSet.setUserSpecificValue("rwPropertyPanel", projectDep);

			ReadWriteMemoryPanel panel;
			// The node selection is cast to Integer, so the combo must contain a selected Integer
			// at this point.
			int node = ((Integer) NodeNoComboB.getSelectedItem()).intValue();
			// The EEPROM area goes into the MemoryInfo even when the source is not EEPROM.
			MemoryInfo mInfo = new MemoryInfo(start, length, (short) node, Short
					.parseShort(valueOrZero(EEPROMAreaField.getText())));

			// The display radios pick the panel type. In decimal mode the data-format index
			// selects BYTE, WORD or LONG, with BYTE as the fallback. Hex is used when neither
			// binary nor decimal is selected. Each panel gets a zeroed buffer of length values.
			if (BinaryRadioB.isSelected())
				panel = new RWBinaryPanel(new short[length], mInfo);
			else if (DecimalRadioB.isSelected())
				switch (DataFormatComboBox.getSelectedIndex()) {
				case 0:
					panel = new RWDecimalBytePanel(new short[length], mInfo);
					break;
				case 1:
					panel = new RWDecimalWordPanel(new short[length], mInfo);
					break;
				case 2:
					panel = new RWDecimalLongPanel(new short[length], mInfo);
					break;
				default:
					panel = new RWDecimalBytePanel(new short[length], mInfo);
				}
			else
				panel = new RWHexPanel(new short[length], mInfo);

			// The progress bounds run from the start address to one past the last address. Start
			// 0x100 with size 0x100 gives bounds 0x100..0x200.
			panel.setProgressMax(mInfo.getStartAddress() + mInfo.getSize());
			panel.setProgressMin(mInfo.getStartAddress());

			// On-board 16-bit service is the fallback. It stays in use when no branch below
			// replaces it, for example when the stored width is neither "16" nor "24".
			Object o = new OnBoard16MemoryService(ConnectionManager2.getInstance()
					.getTchConnection(), dataRecordingView);

			Project project = WinstContext.getProject();

			// EEPROM ignores the addressing width. Project mode takes the width from the board of
			// the chosen node, and independent mode takes it from the addressing combo.
			if (EEPROMRadioB.isSelected())
				o = new EEpromService(ConnectionManager2.getInstance().getTchConnection(),
						dataRecordingView);
			else if (projectDependency.isSelected() && project != null) {
				if (((String) addressBitsNumber.elementAt(node))
						.equalsIgnoreCase("16"))
					o = createService16();
				else if (((String) addressBitsNumber.elementAt(node))
						.equalsIgnoreCase("24"))
					o = createService24();
			} else {
				if ((((Integer) addressingMode.getSelectedItem()).intValue() == 16))
					o = createService16();
				else if ((((Integer) addressingMode.getSelectedItem())
						.intValue() == 24))
					o = createService24();
			}

			// start the thread which reconfigures the panel
			new ReconfigureThread((RWMemoryBaseService) o, panel, mInfo);

		} catch (NumberFormatException e) {
			// Any bad hex or area text is reported with one localized message instead of the
			// parser's message.
			throw new NumberFormatException(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
					.getString("The_hexa_address_is_invalid"));
		}
	}

	/**
	 * The dialog closes only when applySettings succeeds. On failure the error is shown and the
	 * dialog stays open.
	 */
	private void onOkClicked(java.awt.event.ActionEvent evt) {
		try {
			applySettings();
			onCancelClicked(evt);
		} catch (Exception e) {
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle")
					.getString("Read/Write_Memory"), e.getMessage(), this);
		}
	}

	private void onCancelFocusLost(java.awt.event.FocusEvent evt) {
		CancelButton.getRootPane().setDefaultButton(OKButton);
	}

	/**
	 * The data-format controls are enabled exactly while decimal display is selected.
	 */
	private void onDecimalSelected(java.awt.event.ActionEvent evt) {
		if (!DecimalRadioB.isSelected()) {
			DataFormatLabel.setEnabled(false);
			DataFormatComboBox.setEnabled(false);
		} else {
			DataFormatLabel.setEnabled(true);
			DataFormatComboBox.setEnabled(true);
		}
	}

	/**
	 * Hex and binary have no data format, so those controls are disabled.
	 */
	private void onHexadecimalSelected(java.awt.event.ActionEvent evt) {
		DataFormatLabel.setEnabled(false);
		DataFormatComboBox.setEnabled(false);
	}

	private void onBinarySelected(java.awt.event.ActionEvent evt) {
		DataFormatLabel.setEnabled(false);
		DataFormatComboBox.setEnabled(false);
	}

	/**
	 * Saves the fields under the old source before changing the flags, then loads the on-board
	 * values. Reversing these steps would file the values under the wrong source.
	 */
	private void onMemorySourceSelected(java.awt.event.ActionEvent evt) {
		EEPROMAreaLabel.setEnabled(false);
		EEPROMAreaField.setEnabled(false);

		saveCurrentSettings();
		restoreSettings((PropertyPanelSettings) memorySettings
				.get("MemoryRadioB"));

		externalSelected = false;
		eepromSelected = false;
		onBoard = true;

		if (newInfo != null) {
			RWMemoryBaseService service = newInfo.getService();

			if (service != null) {
				newInfo.getRange();

				externalSelected = false;
				eepromSelected = false;
				onBoard = true;
			}
		}
	}

	/**
	 * Same save-then-restore order as for on-board memory. The EEPROM area is disabled because it
	 * only applies to EEPROM.
	 */
	private void onExternalSourceSelected(java.awt.event.ActionEvent evt) {
		EEPROMAreaLabel.setEnabled(false);
		EEPROMAreaField.setEnabled(false);

		saveCurrentSettings();
		restoreSettings((PropertyPanelSettings) memorySettings
				.get("ExternalMemoryRadioB"));

		externalSelected = true;
		eepromSelected = false;
		onBoard = false;

		if (newInfo != null) {
			RWMemoryBaseService service = newInfo.getService();

			if (service != null) {
				newInfo.getRange();
			}
		}
	}

	/**
	 * Enables the area controls and switches the settings only while the EEPROM radio is selected.
	 */
	private void onEepromSourceSelected(java.awt.event.ActionEvent evt) {
		if (!EEPROMRadioB.isSelected()) {
			EEPROMAreaLabel.setEnabled(false);
			EEPROMAreaField.setEnabled(false);
		} else {
			EEPROMAreaLabel.setEnabled(true);
			EEPROMAreaField.setEnabled(true);

			saveCurrentSettings();
			restoreSettings((PropertyPanelSettings) memorySettings
					.get("EEPROMRadioB"));

			externalSelected = false;
			eepromSelected = true;
			onBoard = false;

			if (newInfo != null) {
				RWMemoryBaseService service = newInfo.getService();

				if (service != null) {
					newInfo.getRange();
				}
			}
		}
	}

	/**
	 * Closes the dialog without applying anything.
	 */
	private void onCancelClicked(java.awt.event.ActionEvent evt) {
		rwView.propertiesAction.hideDialog();
		rwView.toFront();
	}

	/* Hands the new configuration to the view on a separate thread */
	private class ReconfigureThread extends Thread {

		/**
		 * The panel, service and range handed to the view. They are fixed at construction time.
		 */
		ReadWriteMemoryPanel panel;

		MemoryInfo memInfo;

		RWMemoryBaseService service;

		/**
		 * Starts this thread
		 */
		ReconfigureThread(RWMemoryBaseService service,
				ReadWriteMemoryPanel panel, MemoryInfo mInfo) {
			super("ReadWritePropertiesPanel.Reconfigure");
			this.panel = panel;
			this.service = service;
			memInfo = mInfo;
			// The thread starts itself, so creating it is enough to run the reconfiguration.
			start();
		}

		/**
		 * Work done here
		 */
		public void run() {
			// Wraps the new configuration in a ReadRequest for the view, then marks the view
			// dependent only when the checkbox is selected and a project is open.
			rwView.updateDisplayedInfo(new ReadRequest(memInfo, service, panel));
			Project project = WinstContext.getProject();
			rwView.setDependent(projectDependency.isSelected() && project != null);

		}
	}

	/**
	 * Chooses the external or on-board 16-bit service from the source radios. It returns null when
	 * neither is selected. applySettings calls it only after the EEPROM case has been ruled out.
	 */
	private RWMemoryBaseService createService16() {
		Object o = null;
		if (ExternalMemoryRadioB.isSelected())
			o = new External16MemoryService(ConnectionManager2.getInstance()
					.getTchConnection(), dataRecordingView);
		else if (MemoryRadioB.isSelected())
			o = new OnBoard16MemoryService(ConnectionManager2.getInstance()
					.getTchConnection(), dataRecordingView);

		return (RWMemoryBaseService) o;
	}

	/**
	 * The 24-bit counterpart of createService16, with the same choice by source radio and the same
	 * null result.
	 */
	private RWMemoryBaseService createService24() {
		Object o = null;

		if (ExternalMemoryRadioB.isSelected())
			o = new External24MemoryService(ConnectionManager2.getInstance()
					.getTchConnection(), dataRecordingView);
		else if (MemoryRadioB.isSelected())
			o = new OnBoard24MemoryService(ConnectionManager2.getInstance()
					.getTchConnection(), dataRecordingView);

		return (RWMemoryBaseService) o;
	}

	/** Stores the current field values under the selected memory source. */
	private void saveCurrentSettings() {

		// Display index 0 means binary, 1 means hex and 2 means decimal. restoreSettings reads the
		// same codes back.
		int dispIndex = 1;

		if (BinaryRadioB.isSelected())
			dispIndex = 0;
		else if (DecimalRadioB.isSelected())
			dispIndex = 2;

		String selButton = null;

		// The key comes from the source flags, not the radios, so during a switch it names the
		// previous source. When several flags are set, the later check wins.
		if (onBoard)
			selButton = "MemoryRadioB";
		if (eepromSelected)
			selButton = "EEPROMRadioB";
		if (externalSelected)
			selButton = "ExternalMemoryRadioB";

		if (memorySettings.get(selButton) != null)
			memorySettings.remove(selButton);

		// Start and end are stored as parsed hex integers and the area as a short. Unparsable text
		// throws NumberFormatException out of this method.
		memorySettings
				.put(selButton, new PropertyPanelSettings(Integer.parseInt(
						valueOrZero(StartTextField.getText()), 16), Integer
						.parseInt(valueOrZero(EndTextField.getText()), 16), Short
						.parseShort(valueOrZero(EEPROMAreaField.getText())),
						dispIndex, DataFormatComboBox.getSelectedIndex()));
	}

	/**
	 * Maps null or blank text to "0", so empty fields parse as zero. Any other text is returned
	 * untrimmed.
	 */
	private String valueOrZero(String text) {
		if (text == null || text.trim().length() == 0)
			return "0";

		return text;
	}

	/**
	 * A null entry, meaning nothing saved for that source, leaves every field untouched. Addresses
	 * are written back as lowercase hex without leading zeros.
	 */
	private void restoreSettings(PropertyPanelSettings pn) {
		if (pn != null) {
			StartTextField.setText(Integer.toHexString(pn.getStartAddr()));
			EndTextField.setText(Integer.toHexString(pn.getEndAddr()));
			// The saved EEPROM area is written back only while EEPROM is the selected source.
			if (EEPROMRadioB.isSelected())
				EEPROMAreaField.setText(Integer.toString(pn.getEepArea()));

			// Sets each display radio explicitly and enables the format combo only for decimal. A
			// display code other than 0, 1 or 2 changes none of them.
			switch (pn.getSelButton()) {
			case (0):
				BinaryRadioB.setSelected(true);
				HexadecimalRadioB.setSelected(false);
				DecimalRadioB.setSelected(false);
				DataFormatComboBox.setEnabled(false);
				break;
			case (1):
				BinaryRadioB.setSelected(false);
				HexadecimalRadioB.setSelected(true);
				DecimalRadioB.setSelected(false);
				DataFormatComboBox.setEnabled(false);
				break;
			case (2):
				BinaryRadioB.setSelected(false);
				HexadecimalRadioB.setSelected(false);
				DecimalRadioB.setSelected(true);
				DataFormatComboBox.setEnabled(true);
				DataFormatComboBox.setSelectedIndex(pn.getDecIndex());
				break;
			}
		}
	}

	// Variables declaration - do not modify
	private javax.swing.JLabel AddressRangeLabel;

	private javax.swing.JButton ApplyButton;

	private javax.swing.JRadioButton BinaryRadioB;

	private javax.swing.JPanel ButtonPanel;

	private javax.swing.JButton CancelButton;

	private javax.swing.JLabel DataDisplayModeLabel;

	private javax.swing.JComboBox DataFormatComboBox;

	private javax.swing.JLabel DataFormatLabel;

	private javax.swing.JRadioButton DecimalRadioB;

	private javax.swing.JPanel DisplayPanel;

	/**
	 * Created by createNumericField, so it accepts only 0..32767.
	 */
	private javax.swing.JTextField EEPROMAreaField;

	private javax.swing.JLabel EEPROMAreaLabel;

	private javax.swing.JRadioButton EEPROMRadioB;

	private javax.swing.JLabel EndLabel;

	/**
	 * Hex end address. applySettings may overwrite it with the start text.
	 */
	private NumericJTextField EndTextField;

	private javax.swing.JRadioButton ExternalMemoryRadioB;

	private javax.swing.JRadioButton HexadecimalRadioB;

	private javax.swing.JRadioButton MemoryRadioB;

	private javax.swing.JComboBox NodeNoComboB;

	private javax.swing.JLabel NodeNoLabel;

	private javax.swing.JButton OKButton;

	private javax.swing.JPanel SourcePanel;

	private javax.swing.JLabel StartLabel;

	private NumericJTextField StartTextField;

	private javax.swing.JPanel addressPanel;

	private javax.swing.JPanel address_rangePanel;

	private javax.swing.JLabel addressingLabel;

	/**
	 * Holds the Integer widths 16 and 24. It is locked while project mode takes the width from the
	 * board.
	 */
	private javax.swing.JComboBox addressingMode;

	private javax.swing.JPanel jPanel2;

	private javax.swing.JPanel jPanel3;

	private javax.swing.JPanel jPanel4;

	private javax.swing.JPanel nodeSelectionPanel;

	/**
	 * Checked means the node list and widths come from the open project's boards, and settings are
	 * saved under "dependent".
	 */
	private javax.swing.JCheckBox projectDependency;

	private javax.swing.JPanel projectPanel;

	// End of variables declaration

}
