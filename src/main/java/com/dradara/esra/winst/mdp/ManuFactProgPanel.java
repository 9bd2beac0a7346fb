/*
 * Presents a dialog where the user picks a board node from 1 to 29, reads its manufacturing data
 * over the connection from ConnectionManager2, edits it and writes it back. The data uses one of
 * two forms: a four-field form (part number, serial, production date, last overhaul date) handled
 * by I3HUParameterHandler, or a three-field form (STN, hardware revision, serial) handled by
 * ManuFactDataAccess. Reads run on a background thread that tries the four-field read first and
 * falls back to the three-field read when that fails. setStatus maps each ManuFactStatus to the
 * enabled controls on the event thread, and whichever of i3huPanel or eecPanel is visible decides
 * how writes, history entries and history recall behave. Each successful write is pushed to a
 * per-form history list, which is cut to five entries and stored in user and machine settings on
 * close, while a separate check action probes nodes and marks each combo entry.
 */
package com.dradara.esra.winst.mdp;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Board;
import com.dradara.data.BoardState;
import com.dradara.data.InvalidProjectException;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.bcl.BclException;
import com.dradara.esra.service.i3hu.I3HUParameterData;
import com.dradara.esra.service.i3hu.I3HUParameterDataException;
import com.dradara.esra.service.i3hu.I3HUParameterHandler;
import com.dradara.esra.service.i3hu.I3HUTestModeException;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;
import com.dradara.esra.service.rwmemory.exception.ReadWriteMemoryException;
import com.dradara.esra.service.unitinfo.IUnitInformationListener;
import com.dradara.esra.service.unitinfo.data.ApplicationState;
import com.dradara.esra.service.unitinfo.data.DcuV3Info;
import com.dradara.esra.service.unitinfo.data.FirmwareState;
import com.dradara.esra.service.unitinfo.service.AbstractUnitInformationReader;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.unitinfo.UnitInfoReaderFactory;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.Settings;
import com.dradara.util.graphics.GraphicUtils;
import com.dradara.util.ui.KBComboButton;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.KBSwingExecutor;
import com.dradara.util.ui.PleaseWaitDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ManuFactProgPanel extends JPanel {
    /**
     * Settings key for the three-field history list. It is loaded in the constructor and written
     * back by saveSettings when the dialog closes.
     */
    private static final String EEP_SAVED_DATA_KEY = "savedEEPManuFactData";
    /**
     * Settings key for the four-field history list, kept apart from the three-field list so a
     * recalled entry always has the field count its form expects.
     */
    private static final String I3HU_SAVED_DATA_KEY = "savedI3HUManuFactData";
    /**
     * Upper bound on remembered writes per form. refreshHistoryCombo trims the lists to this size,
     * and initComponents passes it into the history button label.
     */
    private static final int HISTORY_SIZE = 5;
    /**
     * The board combo lists node numbers 1 through 29 inclusive, so the model holds 29
     * BoardMenuItem entries after the prompt string.
     */
    private static final short MAX_BOARD_NODE = 29;
    /**
     * Joins form fields into one history string, for example "P1 | S1 | D1 | D2" for the
     * four-field form.
     */
    private static final String FIELD_SEPARATOR = " | ";
    /**
     * Regex form of FIELD_SEPARATOR (space, pipe, space) used to split a history string back into
     * fields. Fields must not themselves contain " | " for a value to come back in the same slots.
     */
    private static final String FIELD_SPLIT_REGEX = "\\s\\|\\s";

    /**
     * Bundle for dialog titles, messages and button labels that are built in code rather than by
     * initComponents.
     */
    private KBResourceBundle manuFactBundle = KBResourceBundle.getBundle("com/dradara/esra/winst/mdp/ManuFactProgResourceBundle");
    /**
     * Performs the three-field read and write. Its read can throw ReadWriteMemoryException or
     * CommunicationException, which readBoardData maps to statuses.
     */
    private ManuFactDataAccess progLogic = new ManuFactDataAccess();
    /**
     * Last status requested. The lambda in setStatus reads this field when it runs on the event
     * thread, not the value passed at the time of the call.
     */
    private ManuFactStatus status;
    /**
     * Model for the board combo. Index 0 is a plain String prompt and the rest are BoardMenuItem
     * objects, so "is a BoardMenuItem" is how the handlers tell a real selection from the prompt.
     * Entries for boards found in the open project carry a name, with i3hu boards given a fixed
     * label. This initializer runs during field setup, so names reflect the project loaded when
     * the panel is built.
     */
    private DefaultComboBoxModel targetBoardComboModel = new DefaultComboBoxModel() {
        {
            addElement(manuFactBundle.getString("PleaseSelectABoard"));
            // The outer-class qualifier is needed because this loop runs inside an anonymous
            // DefaultComboBoxModel subclass.
            for (short i = 1; i <= ManuFactProgPanel.this.MAX_BOARD_NODE; i++) {
                Board board = getBoardByNode(i);
                if (board != null) {
                    addElement(new BoardMenuItem(i, board.isI3hu() ? "i3HU Hydro Unit" : board.getName()));
                } else {
                    addElement(new BoardMenuItem(i));
                }
            }
        }
    };
    private LogViewTransmitter log = LogViewTransmitter.create();
    private Settings config = new Settings();
    private JDialog parentWindow;
    /**
     * Mirror of the strings currently added to historyCombo as actions. refreshHistoryCombo uses
     * it to remove exactly those actions before adding the new set.
     */
    private List<String> historyList = new ArrayList<>();
    /**
     * Three-field write history, newest first. It is replaced by the stored list in the
     * constructor.
     */
    private List<String> lastEEPWrites = new ArrayList<>();
    /**
     * Four-field write history, newest first, with the same lifecycle as lastEEPWrites.
     */
    private List<String> lastI3HUWrites = new ArrayList<>();
    /**
     * When true, the fallback read fills the three-field form and reports success. When false, the
     * same read only clears the fields and reports TargetNotI3HU.
     */
    private final boolean developerMode;
    /**
     * Typed view of historyComboBtn, which initComponents creates as a KBComboButton, so the
     * action menu methods can be called.
     */
    private final KBComboButton historyCombo;

    /**
     * Builds the components and the owning dialog but does not show it; toFront does that.
     * initComponents must run before anything touches the fields. parentWindow must exist before
     * setStatus, because setStatus(NoBoardSelected) calls switchInputPanel, which packs the
     * window.
     */
    public ManuFactProgPanel(boolean developerMode) {
        super();
        this.developerMode = developerMode;
        initComponents();
        // Hiding both forms guarantees that the first switchInputPanel(false) call does not return
        // early, so the three-field form is shown and its history is loaded.
        i3huPanel.setVisible(false);
        eecPanel.setVisible(false);
        // The stored list replaces the empty default. If nothing is stored, the empty list passed
        // in is kept.
        lastEEPWrites = config.getUserAndMachineSpecificValue(EEP_SAVED_DATA_KEY, lastEEPWrites);
        lastI3HUWrites = config.getUserAndMachineSpecificValue(I3HU_SAVED_DATA_KEY, lastI3HUWrites);
        historyCombo = (KBComboButton) historyComboBtn;
        GraphicUtils.setOptimalInputWidth(dataInputPanel, 10, JTextField.class);
        GraphicUtils.setOptimalInputWidth(targetBoardSelectionPanel, 7, JComboBox.class);
        parentWindow = FrameWork.getInstance().createDialog(true);
        // The window close button does nothing by default, so closing always goes through
        // exitListener.
        parentWindow.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        WindowListener exitListener = new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing is ignored while closeBtn is disabled, that is during ReadingInProgress,
                // so the dialog cannot be torn down while a read thread is still updating it.
                if (closeBtn.isEnabled()) {
                    onCloseClicked(null);
                }
            }
        };

        parentWindow.addWindowListener(exitListener);
        parentWindow.setTitle(manuFactBundle.getString("manu_fact_prog_title"));
        WinSTHelpService.setHelpIDString(this, "ser_manufactprog");
        manuFactBundle = KBResourceBundle.getBundle("com/dradara/esra/winst/mdp/ManuFactProgResourceBundle");
        parentWindow.getContentPane().add(this);
        // Sets the initial locked state: the selection controls are enabled, Read and all inputs
        // are disabled, and the three-field form is shown.
        setStatus(ManuFactStatus.NoBoardSelected);
        parentWindow.pack();
        parentWindow.setLocationRelativeTo(FrameWork.getInstance().getFrameWindow());
    }

    @Override
    public String getName() {
        // Returns a fixed English title instead of the component name that JPanel would otherwise
        // report.
        return "Manufacturing Data Programming";
    }

    /**
     * Scans the combo in order, skipping the prompt string, and returns the entry whose node
     * number matches, or null when the node is not listed, for example 0 or any number above 29.
     */
    private BoardMenuItem findBoardMenuItem(int nodeNumber) {
        for (int comboIndex = 0; comboIndex < targetBoardCombo.getItemCount(); comboIndex++) {
            Object obj = targetBoardCombo.getItemAt(comboIndex);
            if (obj instanceof BoardMenuItem) {
                BoardMenuItem boardItem = (BoardMenuItem) obj;
                if (boardItem.getBoardNumber() == nodeNumber) {
                    return boardItem;
                }
            }
        }
        return null;
    }

    /**
     * Each call starts a new thread so the communication in readBoardData does not block the event
     * thread. ReadingInProgress disables the combo and Read button, so the UI cannot start a
     * second read while one is running.
     */
    private void readBoardInBackground(int nodeNo) {
        new Thread(() -> readBoardData(nodeNo)).start();
    }

    /**
     * Tries the four-field read first. On success, it fills those fields on the event thread,
     * shows that form and sets ReadingSuccessful. On I3HUParameterDataException or
     * CommunicationException, it falls back to loadEecManufactureData, and the outcome depends on
     * developerMode. For example, with developerMode off and a successful fallback, the status is
     * TargetNotI3HU and the inputs stay disabled, because only ReadingSuccessful enables them.
     */
    private void readBoardData(int nodeNo) {
        clearInputFields();
        setStatus(ManuFactStatus.ReadingInProgress);
        try {
            // A new handler is built for each read over the current connection, so a changed
            // connection is picked up on the next read.
            I3HUParameterHandler i3HUParameterHandler = new I3HUParameterHandler(ConnectionManager2.getInstance().getTchConnection());
            I3HUParameterData i3HUParameterData = i3HUParameterHandler.readI3HUParameterData((short) nodeNo);
            // Runs on the event thread because the text fields and panels are Swing components and
            // this method runs on the read thread.
            KBSwingExecutor.execute(() -> {
                txtPartNum.setText(i3HUParameterData.getPartNumber());
                txtSerialNum.setText(i3HUParameterData.getSerialNumber());
                txtDateOfProduction.setText(i3HUParameterData.getDateOfProduction());
                txtDateOfLastOvh.setText(i3HUParameterData.getDateOfLastOverhaul());
                switchInputPanel(true);
                setStatus(ManuFactStatus.ReadingSuccessful);
            });
        } catch (I3HUParameterDataException ex) {
            try {
                loadEecManufactureData(nodeNo);
                // In developer mode the three-field data is editable. Otherwise the board is
                // reported as not being the i3hu type and the inputs are left disabled.
                setStatus(developerMode ? ManuFactStatus.ReadingSuccessful : ManuFactStatus.TargetNotI3HU);
            } catch (ReadWriteMemoryException ex1) {
                // A memory read failure in developer mode is reported as EEPWriteNotAvailable.
                // Outside developer mode every fallback failure here reads as TargetNotI3HU.
                setStatus(developerMode ? ManuFactStatus.EEPWriteNotAvailable : ManuFactStatus.TargetNotI3HU);
            } catch (CommunicationException ex1) {
                setStatus(developerMode ? ManuFactStatus.EEPWriteNotAvailable : ManuFactStatus.TargetNotI3HU);
            }
        } catch (CommunicationException ex) {
            try {
                loadEecManufactureData(nodeNo);
                setStatus(developerMode ? ManuFactStatus.ReadingSuccessful : ManuFactStatus.TargetNotI3HU);
            } catch (ReadWriteMemoryException ex1) {
                setStatus(developerMode ? ManuFactStatus.EEPWriteNotAvailable : ManuFactStatus.TargetNotI3HU);
            } catch (CommunicationException ex1) {
                // Both reads failed to communicate, so the status is NoBoardAvailable regardless
                // of developerMode.
                setStatus(ManuFactStatus.NoBoardAvailable);
            }
        }
    }

    /**
     * Switches to the three-field form before reading, so the visible form matches the path taken
     * even if the read then throws. Exceptions from the read are passed to readBoardData, which
     * maps them to a status.
     */
    private void loadEecManufactureData(int nodeNo) throws ReadWriteMemoryException, CommunicationException {
        switchInputPanel(false);
        ManufactureData mfData = progLogic.readManuFactData((short) nodeNo);
        if (developerMode) {
            stnNumberInput.setText(mfData.getStn());
            hardwareRevisionInput.setText(mfData.getBoardRevision());
            serialNumberInput.setText(mfData.getSerialNumber());
        } else {
            // Outside developer mode the values read are never shown, and the fields are left
            // empty.
            clearInputFields();
        }
    }

    /**
     * Packs, shows the dialog and enables conflict prompts on the event thread, posting the work
     * with invokeLater when called from another thread.
     */
    void toFront() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    parentWindow.pack();
                    parentWindow.setVisible(true);
                    FrameWork.getInstance().enableConflictPrompts();
                }
            });
        } else {
            parentWindow.pack();
            parentWindow.setVisible(true);
            FrameWork.getInstance().enableConflictPrompts();
        }
    }

    /**
     * Only hands both history lists to the Settings instance. onCloseClicked calls Settings.save
     * afterwards to persist them.
     */
    private void saveSettings() {
        config.setUserAndMachineSpecificValue(EEP_SAVED_DATA_KEY, lastEEPWrites);
        config.setUserAndMachineSpecificValue(I3HU_SAVED_DATA_KEY, lastI3HUWrites);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        targetBoardSelectionPanel = new javax.swing.JPanel();
        targetBoardLbl = new javax.swing.JLabel();
        targetBoardCombo = new javax.swing.JComboBox<>();
        // The check button comes from createCheckBoardsButton, a KBComboButton with project-only
        // and all-boards actions, rather than a plain JButton.
        checkBtn = createCheckBoardsButton();
        jPanel1 = new javax.swing.JPanel();
        dataInputPanel = new javax.swing.JPanel();
        // The history button label takes HISTORY_SIZE as its count argument, so the text matches
        // the number of entries kept.
        historyComboBtn = new KBComboButton(manuFactBundle.getString("select_from_history_<count>", new Object[]{Integer.toString(HISTORY_SIZE)}));
        readBtn = new javax.swing.JButton();
        eecPanel = new javax.swing.JPanel();
        stnNumberLbl = new javax.swing.JLabel();
        hardwareRevisionLbl = new javax.swing.JLabel();
        serialNumberLbl = new javax.swing.JLabel();
        stnNumberInput = new javax.swing.JTextField();
        hardwareRevisionInput = new javax.swing.JTextField();
        serialNumberInput = new javax.swing.JTextField();
        i3huPanel = new javax.swing.JPanel();
        partNumLbl = new javax.swing.JLabel();
        serialNumLbl = new javax.swing.JLabel();
        dateOfProdLbl = new javax.swing.JLabel();
        dateOfLastOvhLbl = new javax.swing.JLabel();
        txtPartNum = new javax.swing.JTextField();
        txtSerialNum = new javax.swing.JTextField();
        txtDateOfProduction = new javax.swing.JTextField();
        txtDateOfLastOvh = new javax.swing.JTextField();
        lblStatus = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        writeBtn = new javax.swing.JButton();
        closeBtn = new javax.swing.JButton();
        spacingPanel = new javax.swing.JPanel();
        progressPanel = new javax.swing.JPanel();

        setMinimumSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(400), ResolutionHandler.calcSizeForResolution(280)));
        setPreferredSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(600), ResolutionHandler.calcSizeForResolution(310)));
        setLayout(new java.awt.GridBagLayout());

        targetBoardSelectionPanel.setLayout(new java.awt.GridBagLayout());

        // Static labels are read through a plain ResourceBundle with the same base name as
        // manuFactBundle.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/dradara/esra/winst/mdp/ManuFactProgResourceBundle"); // NOI18N
        targetBoardLbl.setText(bundle.getString("select_board")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 0);
        targetBoardSelectionPanel.add(targetBoardLbl, gridBagConstraints);

        targetBoardCombo.setModel(targetBoardComboModel);
        targetBoardCombo.setAlignmentX(0.0F);
        targetBoardCombo.setMaximumSize(new java.awt.Dimension(10000, 10000));
        targetBoardCombo.setMinimumSize(new java.awt.Dimension(10, 20));
        targetBoardCombo.setName(""); // NOI18N
        targetBoardCombo.setPreferredSize(new java.awt.Dimension(10, 20));
        // Every selection change either starts a background read for the chosen node or, for the
        // prompt entry, resets the form.
        targetBoardCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onTargetBoardChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 10);
        targetBoardSelectionPanel.add(targetBoardCombo, gridBagConstraints);

        checkBtn.setText(manuFactBundle.getString("check_boards")); // NOI18N
        checkBtn.setMargin(null);
        checkBtn.setMaximumSize(new java.awt.Dimension(10000, 10000));
        checkBtn.setMinimumSize(new java.awt.Dimension(10, 20));
        checkBtn.setPreferredSize(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        targetBoardSelectionPanel.add(checkBtn, gridBagConstraints);
        checkBtn.getAccessibleContext().setAccessibleDescription("");

        jPanel1.setPreferredSize(new java.awt.Dimension(5, 20));

        jPanel1.setLayout(new java.awt.GridBagLayout());
        targetBoardSelectionPanel.add(jPanel1, new java.awt.GridBagConstraints());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        add(targetBoardSelectionPanel, gridBagConstraints);

        dataInputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("data_to_set"))); // NOI18N
        dataInputPanel.setLayout(new java.awt.GridBagLayout());

        historyComboBtn.setMargin(null);
        historyComboBtn.setMaximumSize(new java.awt.Dimension(10000, 10000));
        historyComboBtn.setMinimumSize(new java.awt.Dimension(10, 20));
        historyComboBtn.setPreferredSize(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 2, 0, 8);
        dataInputPanel.add(historyComboBtn, gridBagConstraints);

        readBtn.setText(manuFactBundle.getString("read_manufacturing_data")); // NOI18N
        readBtn.setMaximumSize(new java.awt.Dimension(10000, 10000));
        readBtn.setMinimumSize(new java.awt.Dimension(10, 10));
        readBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onReadClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weighty = 1.0;
        dataInputPanel.add(readBtn, gridBagConstraints);

        eecPanel.setVerifyInputWhenFocusTarget(false);
        eecPanel.setLayout(new java.awt.GridBagLayout());

        stnNumberLbl.setText(bundle.getString("stn_number")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        eecPanel.add(stnNumberLbl, gridBagConstraints);

        hardwareRevisionLbl.setText(bundle.getString("hardware_revision")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        eecPanel.add(hardwareRevisionLbl, gridBagConstraints);

        serialNumberLbl.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        serialNumberLbl.setText(bundle.getString("serial_number")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        eecPanel.add(serialNumberLbl, gridBagConstraints);

        stnNumberInput.setMargin(new java.awt.Insets(2, 2, 2, 14));
        stnNumberInput.setMinimumSize(new java.awt.Dimension(100, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        eecPanel.add(stnNumberInput, gridBagConstraints);

        hardwareRevisionInput.setMargin(new java.awt.Insets(2, 2, 2, 14));
        hardwareRevisionInput.setMinimumSize(new java.awt.Dimension(100, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        eecPanel.add(hardwareRevisionInput, gridBagConstraints);

        serialNumberInput.setMargin(new java.awt.Insets(2, 2, 2, 14));
        serialNumberInput.setMinimumSize(new java.awt.Dimension(100, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        eecPanel.add(serialNumberInput, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipady = 6;
        gridBagConstraints.weightx = 1.0;
        dataInputPanel.add(eecPanel, gridBagConstraints);

        i3huPanel.setVerifyInputWhenFocusTarget(false);
        i3huPanel.setLayout(new java.awt.GridBagLayout());

        partNumLbl.setText(bundle.getString("part_number")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        i3huPanel.add(partNumLbl, gridBagConstraints);

        serialNumLbl.setText(bundle.getString("serial_number")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        i3huPanel.add(serialNumLbl, gridBagConstraints);

        dateOfProdLbl.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        dateOfProdLbl.setText(bundle.getString("date_of_prod")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        i3huPanel.add(dateOfProdLbl, gridBagConstraints);

        dateOfLastOvhLbl.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        dateOfLastOvhLbl.setText(bundle.getString("date_of_last_overhaul")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        i3huPanel.add(dateOfLastOvhLbl, gridBagConstraints);

        txtPartNum.setMargin(new java.awt.Insets(2, 2, 2, 14));
        txtPartNum.setMinimumSize(new java.awt.Dimension(100, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        i3huPanel.add(txtPartNum, gridBagConstraints);

        txtSerialNum.setMargin(new java.awt.Insets(2, 2, 2, 14));
        txtSerialNum.setMinimumSize(new java.awt.Dimension(100, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        i3huPanel.add(txtSerialNum, gridBagConstraints);

        txtDateOfProduction.setMargin(new java.awt.Insets(2, 2, 2, 14));
        txtDateOfProduction.setMinimumSize(new java.awt.Dimension(100, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        i3huPanel.add(txtDateOfProduction, gridBagConstraints);

        txtDateOfLastOvh.setMargin(new java.awt.Insets(2, 2, 2, 14));
        txtDateOfLastOvh.setMinimumSize(new java.awt.Dimension(100, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 10);
        i3huPanel.add(txtDateOfLastOvh, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 6;
        gridBagConstraints.weightx = 1.0;
        dataInputPanel.add(i3huPanel, gridBagConstraints);

        // Placeholder text that setStatus replaces with the status name once the first status is
        // applied.
        lblStatus.setText("- Status -");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        dataInputPanel.add(lblStatus, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 9, 10, 9);
        add(dataInputPanel, gridBagConstraints);

        buttonPanel.setLayout(new java.awt.GridBagLayout());

        writeBtn.setText(bundle.getString("write_manufacturing_data")); // NOI18N
        writeBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onWriteClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        buttonPanel.add(writeBtn, gridBagConstraints);

        // The Close label comes from the general application bundle, not the manufacturing bundle.
        java.util.ResourceBundle bundle1 = java.util.ResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle"); // NOI18N
        closeBtn.setText(bundle1.getString("Close")); // NOI18N
        closeBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCloseClicked(evt);
            }
        });
        buttonPanel.add(closeBtn, new java.awt.GridBagConstraints());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 10);
        add(buttonPanel, gridBagConstraints);

        // spacingPanel is the only child with weighty 1, so extra dialog height goes into this gap
        // between the data section and the buttons.
        spacingPanel.setMinimumSize(new java.awt.Dimension(10, 30));
        spacingPanel.setName(""); // NOI18N
        spacingPanel.setLayout(new java.awt.GridBagLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(spacingPanel, gridBagConstraints);

        // progressPanel occupies row 4 but has no children added here.
        progressPanel.setLayout(new java.awt.GridBagLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(progressPanel, gridBagConstraints);
    }

    /**
     * Returns a combo button with two actions: checking project boards only, or checking all
     * nodes. The project action is enabled only if a project is loaded when the button is built,
     * and it becomes the default click action in that case; otherwise the all-boards check is the
     * default.
     */
    protected JButton createCheckBoardsButton() {
        KBComboButton kbButton = new KBComboButton(manuFactBundle.getString("check_boards"));
        AbstractAction checkProjectAction = new AbstractAction(manuFactBundle.getString("check_project_boards")) {
            public void actionPerformed(ActionEvent e) {
                checkBoards(true);
            }
        };
        kbButton.addAction(checkProjectAction);
        checkProjectAction.setEnabled(WinstContext.getProject() != null);
        AbstractAction checkAllAction = new AbstractAction(manuFactBundle.getString("check_all_boards")) {
            public void actionPerformed(ActionEvent e) {
                checkBoards(false);
            }
        };
        kbButton.addAction(checkAllAction);
        kbButton.setDefaultAction(checkProjectAction.isEnabled() ? checkProjectAction : checkAllAction);
        kbButton.setMinimumSize(kbButton.getPreferredSize());
        return kbButton;
    }

    /**
     * Chooses the write path from the visible form. Selecting the prompt string makes the cast
     * fail, and the resulting ClassCastException is shown as a "please select a board" validation
     * error.
     */
    private void onWriteClicked(java.awt.event.ActionEvent evt) {
        try {
            BoardMenuItem targetBoard = (BoardMenuItem) targetBoardCombo.getSelectedItem();
            if (eecPanel.isVisible()) {
                writeEecData(targetBoard);
            } else {
                writeI3huData(targetBoard);
            }
        } catch (ClassCastException ex) {
            KBErrorDialog.showMessageDialog(manuFactBundle.getString("validation_dlg_title"),
                    manuFactBundle.getString("PleaseSelectABoard"), this);
        }
    }

    /**
     * Builds a GENERAL-type ManufactureData from the trimmed three-field inputs and validates it
     * with ManuFactDataValidator, where empty validator text means valid. If the check thread has
     * detected a board name and it does not start with "MB", the user must confirm first. The
     * write then runs on a worker thread behind a wait dialog.
     */
    public void writeEecData(BoardMenuItem targetBoard) {
        ManufactureData manufactureData = new ManufactureData();
        StringBuilder validationError = new StringBuilder();
        manufactureData.setNode(targetBoard.getBoardNumber());
        manufactureData.setType(ManufactureData.Type.GENERAL);
        manufactureData.setStn(stnNumberInput.getText().trim());
        manufactureData.setSerialNumber(serialNumberInput.getText().trim());
        manufactureData.setBoardRevision(hardwareRevisionInput.getText().trim());
        ManuFactDataValidator validator = new ManuFactDataValidator();
        validationError.append(validator.validate(manufactureData));

        if (validationError.length() != 0) {
            KBErrorDialog.showMessageDialog(manuFactBundle.getString("validation_dlg_title"),
                    validationError.toString(), this);
        } else {
            BoardMenuItem selectedBoardInput = targetBoard;
            if (selectedBoardInput.getDetectedBoardName() != null
                    && !selectedBoardInput.getDetectedBoardName().startsWith("MB")) {
                int selectedOption = KBJOptionPane.showConfirmDialog(parentWindow,
                        manuFactBundle.getString("writing_not_other_than_main_board"),
                        manuFactBundle.getString("write_warning"),
                        javax.swing.JOptionPane.YES_NO_OPTION);
                // Only a NO_OPTION result cancels the write. Any other return value from the
                // confirm dialog lets the write go ahead.
                if (selectedOption == javax.swing.JOptionPane.NO_OPTION) {
                    return;
                }
            }

            final ManufactureData manufactureDataToWrite = manufactureData;

            PleaseWaitDialog waitDialog = new PleaseWaitDialog(parentWindow, manuFactBundle.getString("Please_wait"));
            waitDialog.setMessage(manuFactBundle.getString("writing_dlg_message"));
            // The worker thread closes the wait dialog itself before reporting the result, because
            // the outcome dialog is shown from this thread after the write returns.
            waitDialog.show(new Thread() {
                @Override
                public void run() {
                    boolean success = progLogic.writeManuFactData(targetBoard.getBoardNumber(), manufactureDataToWrite);
                    waitDialog.setVisible(false);
                    waitDialog.dispose();
                    if (success) {
                        // Records the current field texts, not the trimmed values that were
                        // written, so the history string keeps any surrounding spaces.
                        rememberLastWrite();
                        KBJOptionPane.showMessageDialog(parentWindow, manuFactBundle.getString("manu_fact_data_write_success"),
                                manuFactBundle.getString("writing_dlg_title"), JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        KBJOptionPane.showMessageDialog(parentWindow, manuFactBundle.getString("manu_fact_data_write_failure"),
                                manuFactBundle.getString("writing_dlg_title"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
    }

    /**
     * Hides and disposes the dialog, then saves both history lists and persists the settings.
     * parentWindow is cleared afterwards, so this panel is not reused once closed.
     */
    private void onCloseClicked(java.awt.event.ActionEvent evt) {
        parentWindow.setVisible(false);
        parentWindow.dispose();
        saveSettings();
        Settings.save();
        parentWindow = null;
    }

    /**
     * A BoardMenuItem selection starts a background read for its node. The prompt entry, or no
     * selection, empties the fields, shows the three-field form and returns to NoBoardSelected.
     */
    private void onTargetBoardChanged(java.awt.event.ActionEvent evt) {
        Object selectedItem = targetBoardCombo.getSelectedItem();
        if (selectedItem != null && selectedItem instanceof BoardMenuItem) {
            BoardMenuItem boardItem = (BoardMenuItem) selectedItem;
            readBoardInBackground(boardItem.getBoardNumber());
        } else {
            clearInputFields();
            switchInputPanel(false);
            setStatus(ManuFactStatus.NoBoardSelected);
        }
    }

    /**
     * Re-reads the selected node. The cast depends on Read being disabled under NoBoardSelected,
     * which is the state set whenever the prompt entry is selected.
     */
    private void onReadClicked(java.awt.event.ActionEvent evt) {
        readBoardInBackground(((BoardMenuItem)targetBoardCombo.getSelectedItem()).getBoardNumber());
    }

    /**
     * Joins the visible form's fields and moves that string to the front of that form's list,
     * removing an equal entry first so repeats are not stored twice. For example, [B, A] becomes
     * [A, B] after writing A again. refreshHistoryCombo then trims the list and rebuilds the menu.
     */
    private void rememberLastWrite() {
        List<String> actionList = i3huPanel.isVisible() ? lastI3HUWrites : lastEEPWrites;
        String actionString = i3huPanel.isVisible()
            ? String.join(FIELD_SEPARATOR, txtPartNum.getText(), txtSerialNum.getText(),
                          txtDateOfProduction.getText(), txtDateOfLastOvh.getText())
            : String.join(FIELD_SEPARATOR, stnNumberInput.getText(), hardwareRevisionInput.getText(), serialNumberInput.getText());
        actionList.remove(actionString);
        actionList.add(0, actionString);
        refreshHistoryCombo();
    }

    /**
     * Returns the project board for a node, or null when no project is open, the project is
     * invalid, or the project lookup returns none.
     */
    private Board getBoardByNode(int node) {
        if (WinstContext.getProject() != null) {
            try {
                return WinstContext.getProject().getBoardByNodeNumber(node);
            } catch (InvalidProjectException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Clears both forms, whichever is visible, so switching forms never shows values from an
     * earlier read.
     */
    private void clearInputFields() {
        stnNumberInput.setText("");
        hardwareRevisionInput.setText("");
        serialNumberInput.setText("");
        txtPartNum.setText("");
        txtSerialNum.setText("");
        txtDateOfProduction.setText("");
        txtDateOfLastOvh.setText("");
    }

    /**
     * Does nothing when the requested form is already visible. Otherwise it swaps the two forms,
     * rebuilds the history menu from the newly visible form's list and repacks the dialog. The
     * history button is disabled after the rebuild, and setInputsEnabled(true) turns it back on
     * when a read succeeds.
     */
    private void switchInputPanel(boolean showI3Panel) {
        if (showI3Panel && i3huPanel.isVisible()) {
            return;
        } else if (!showI3Panel && eecPanel.isVisible()) {
            return;
        } else {
            i3huPanel.setVisible(showI3Panel);
            eecPanel.setVisible(!showI3Panel);
            refreshHistoryCombo();
            historyCombo.setEnabled(false);
            parentWindow.pack();
        }
    }

    /**
     * Removes the previous actions by building new HistoryComboAction objects with the same names,
     * which relies on its case-insensitive equals to match them. The backing list is trimmed in
     * place by dropping the oldest entries at the end; for example, 7 entries lose indices 6 and
     * 5. The newest entry then becomes the default action.
     */
    private void refreshHistoryCombo() {
        for (String data : historyList) {
            historyCombo.removeAction(new HistoryComboAction(data));
        }
        List<String> actionList = i3huPanel.isVisible() ? lastI3HUWrites : lastEEPWrites;
        while (actionList.size() > HISTORY_SIZE) {
            actionList.remove(actionList.size() - 1);
        }
        historyList = new ArrayList<>(actionList);
        boolean hasDefault = false;
        for (String data : actionList) {
            HistoryComboAction action = new HistoryComboAction(data);
            historyCombo.addAction(action);
            if (!hasDefault) {
                historyCombo.setDefaultAction(action);
                hasDefault = true;
            }
        }
        historyCombo.revalidate();
        // The button is enabled only when there is at least one entry. Callers may override this
        // right after, as switchInputPanel does.
        historyCombo.setEnabled(!historyList.isEmpty());
    }

    /**
     * Can be called from any thread. The field is set at once, and the control changes are posted
     * through KBSwingExecutor. ReadingInProgress locks every control including Close, which also
     * blocks the window close button through exitListener. ReadingSuccessful enables the inputs
     * and then falls through to the shared re-enable steps. The other three result statuses only
     * re-enable the combo, Check, Read and Close, leaving the inputs disabled from
     * ReadingInProgress.
     */
    private void setStatus(ManuFactStatus manuFactStatus) {
        status = manuFactStatus;
        KBSwingExecutor.execute(() -> {
            switch(status) {
                case NoBoardSelected:
                    targetBoardCombo.setEnabled(true);
                    checkBtn.setEnabled(true);
                    readBtn.setEnabled(false);
                    switchInputPanel(false);
                    setInputsEnabled(false);
                    closeBtn.setEnabled(true);
                    break;
                case ReadingInProgress:
                    clearInputFields();
                    targetBoardCombo.setEnabled(false);
                    checkBtn.setEnabled(false);
                    readBtn.setEnabled(false);
                    setInputsEnabled(false);
                    closeBtn.setEnabled(false);
                    break;
                case ReadingSuccessful:
                    setInputsEnabled(true);
                case NoBoardAvailable:
                case EEPWriteNotAvailable:
                case TargetNotI3HU:
                    targetBoardCombo.setEnabled(true);
                    checkBtn.setEnabled(true);
                    readBtn.setEnabled(true);
                    closeBtn.setEnabled(true);
                    break;
            }
            // The label shows the enum's toString value, which runs for every status after the
            // switch.
            lblStatus.setText(status.toString());
        });
    }

    /**
     * Builds the four-field data from the untrimmed texts and validates it on the calling thread,
     * where a failure shows the exception message. Otherwise the write runs on a worker thread
     * behind a wait dialog. Each outcome closes the dialog before reporting, and only a write that
     * returns normally is added to the history.
     */
    private void writeI3huData(BoardMenuItem targetBoard) {
        I3HUParameterHandler i3HUParameterHandler;
        i3HUParameterHandler = new I3HUParameterHandler(ConnectionManager2.getInstance().getTchConnection());
        I3HUParameterData i3HUParameterData = new I3HUParameterData(txtPartNum.getText(), txtSerialNum.getText(),
                txtDateOfProduction.getText(), txtDateOfLastOvh.getText());
        try {
            i3HUParameterHandler.validate(i3HUParameterData);
            PleaseWaitDialog waitDialog = new PleaseWaitDialog(parentWindow, manuFactBundle.getString("Please_wait"));
            waitDialog.setMessage(manuFactBundle.getString("writing_dlg_message"));
            waitDialog.show(new Thread() {
                @Override
                public void run() {
                    try {
                        i3HUParameterHandler.writeI3HUParameterData(targetBoard.getBoardNumber(), i3HUParameterData);
                        rememberLastWrite();
                        waitDialog.setVisible(false);
                        waitDialog.dispose();
                        KBJOptionPane.showMessageDialog(parentWindow, manuFactBundle.getString("manu_fact_data_write_success"),
                                manuFactBundle.getString("writing_dlg_title"), JOptionPane.INFORMATION_MESSAGE);
                    } catch (CommunicationException ex) {
                        waitDialog.setVisible(false);
                        waitDialog.dispose();
                        KBJOptionPane.showMessageDialog(parentWindow, manuFactBundle.getString("manu_fact_data_write_failure"),
                                manuFactBundle.getString("writing_dlg_title"), JOptionPane.ERROR_MESSAGE);
                    } catch (I3HUParameterDataException ex) {
                        waitDialog.setVisible(false);
                        waitDialog.dispose();
                        // If the exception carries a message, it is added on a new line after the
                        // response-status label, to give the device's reason along with the
                        // generic failure text.
                        StringBuilder builder = new StringBuilder(manuFactBundle.getString("manu_fact_data_write_failure"));
                        if (ex.getMessage() != null) {
                            builder.append("\n" + manuFactBundle.getString("manu_fact_write_response_status"));
                            builder.append(" " + ex.getMessage());
                        }
                        KBJOptionPane.showMessageDialog(parentWindow, builder.toString(),
                                manuFactBundle.getString("writing_dlg_title"), JOptionPane.ERROR_MESSAGE);
                    } catch (I3HUTestModeException ex) {
                        waitDialog.setVisible(false);
                        waitDialog.dispose();
                        KBJOptionPane.showMessageDialog(parentWindow, manuFactBundle.getString("test_mode_failed"),
                                manuFactBundle.getString("writing_dlg_title"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        } catch (I3HUParameterDataException ex) {
            KBErrorDialog.showMessageDialog(manuFactBundle.getString("validation_dlg_title"), ex.getMessage(), this);
        }
    }

    /**
     * Shows an animated wait dialog that runs a BoardCheckThread. That thread closes the dialog in
     * its finally block whether or not the check succeeded.
     */
    private void checkBoards(boolean projectNodesOnly) {
        PleaseWaitDialog waitDialog = new PleaseWaitDialog(parentWindow, manuFactBundle.getString("Please_wait"));
        waitDialog.setMessage(manuFactBundle.getString("checking"));
        waitDialog.setImage("/com/dradara/util/graphics/animations/progbar.gif");
        waitDialog.show(new BoardCheckThread(projectNodesOnly, waitDialog));
    }

    /**
     * Enables or disables both forms' fields and the Write button together. The history button is
     * enabled only when the inputs are enabled and there are entries to recall.
     */
    private void setInputsEnabled(boolean enabled) {
        writeBtn.setEnabled(enabled);
        txtPartNum.setEnabled(enabled);
        txtSerialNum.setEnabled(enabled);
        txtDateOfProduction.setEnabled(enabled);
        txtDateOfLastOvh.setEnabled(enabled);
        stnNumberInput.setEnabled(enabled);
        hardwareRevisionInput.setEnabled(enabled);
        serialNumberInput.setEnabled(enabled);
        historyCombo.setEnabled(enabled && !historyList.isEmpty());
    }

    /**
     * A history menu entry whose action name is the stored joined string. Choosing it splits the
     * string and fills the visible form. Because each form has its own list, the split yields four
     * parts for the i3hu form and three for the other, for example "P1 | S1 | D1 | D2" becomes
     * four fields.
     */
    private class HistoryComboAction extends AbstractAction {
        public HistoryComboAction(String title) {
            super(title);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String[] splitData = ((String) getValue(Action.NAME)).split(FIELD_SPLIT_REGEX);
            if (i3huPanel.isVisible()) {
                txtPartNum.setText(splitData[0]);
                txtSerialNum.setText(splitData[1]);
                txtDateOfProduction.setText(splitData[2]);
                txtDateOfLastOvh.setText(splitData[3]);
            } else {
                stnNumberInput.setText(splitData[0]);
                hardwareRevisionInput.setText(splitData[1]);
                serialNumberInput.setText(splitData[2]);
            }
        }

        /**
         * Two actions are equal when their names match ignoring case. refreshHistoryCombo depends
         * on this to remove old actions with newly built instances.
         */
        @Override
        public boolean equals(Object ob) {
            if (ob instanceof HistoryComboAction) {
                HistoryComboAction other = (HistoryComboAction) ob;
                if (((String) getValue(Action.NAME)).equalsIgnoreCase((String) other.getValue(Action.NAME))) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Checks boards in three phases. First it marks combo entries TO_BE_CHECKED, either all
     * entries or only nodes with a project board. Then the unit information reader reports back
     * through the listener methods below, which set CHECKED or MISSING and record a detected name.
     * Finally, any entry still TO_BE_CHECKED once readUnitInfo returns is set to MISSING.
     */
    private class BoardCheckThread extends Thread implements IUnitInformationListener {

        private PleaseWaitDialog waitDialog;
        private boolean projectNodesOnly;

        public BoardCheckThread(boolean projectNodesOnly, PleaseWaitDialog waitDialog) {
            this.projectNodesOnly = projectNodesOnly;
            this.waitDialog = waitDialog;
        }

        @Override
        public void run() {
            for (int comboIndex = 0; comboIndex < targetBoardCombo.getItemCount(); comboIndex++) {
                Object obj = targetBoardCombo.getItemAt(comboIndex);
                if (obj instanceof BoardMenuItem) {
                    BoardMenuItem boardItem = (BoardMenuItem) obj;
                    // In project-only mode, entries without a project board are not reset, so they
                    // keep the state from an earlier check.
                    if (projectNodesOnly) {
                        Board board = getBoardByNode(boardItem.getBoardNumber());
                        if (board != null) {
                            boardItem.setCheckState(BoardMenuItem.CheckState.TO_BE_CHECKED);
                        }
                    } else {
                        boardItem.setCheckState(BoardMenuItem.CheckState.TO_BE_CHECKED);
                    }
                }
            }

            try {
                AbstractUnitInformationReader unitInfoReader = (AbstractUnitInformationReader)
                        UnitInfoReaderFactory.createReader(this, WinstContext.getEEC().getEsraBoards());
                // The list Arrays.asList(0, 30) is passed to the reader unchanged. Callbacks for
                // nodes outside 1 to 29 find no combo entry and are ignored.
                unitInfoReader.readUnitInfo(projectNodesOnly, Arrays.asList(0, 30));
                for (int comboIndex = 0; comboIndex < targetBoardCombo.getItemCount(); comboIndex++) {
                    Object obj = targetBoardCombo.getItemAt(comboIndex);
                    if (obj instanceof BoardMenuItem) {
                        BoardMenuItem boardItem = (BoardMenuItem) obj;
                        if (boardItem.getCheckState() == BoardMenuItem.CheckState.TO_BE_CHECKED) {
                            boardItem.setCheckState(BoardMenuItem.CheckState.MISSING);
                        }
                    }
                }
            } catch (CommunicationException | BclException ex) {
                // On a communication or BCL failure the entries stay as they are, possibly still
                // TO_BE_CHECKED, and only a log line with the exception message is written.
                log.println(64,
                        manuFactBundle.getString("checking_error") + ex.getMessage());
            } finally {
                // Runs on every exit path, so the wait dialog never stays open after a failed
                // check.
                targetBoardCombo.revalidate();
                waitDialog.setVisible(false);
                waitDialog.dispose();
            }
        }

        /**
         * The reader's progress callbacks do nothing here; the wait dialog animation is the only
         * progress shown.
         */
        public void startProgress() {
        }
        public void setProgressPercent(int newPercent) { }
        public void finishProgress() { }

        /**
         * A board state of 0 only logs that the board's information is being read. Any other value
         * marks the entry MISSING right away.
         */
        @Override
        public void addUnitInformation(int node, BoardState boardState) {
            BoardMenuItem boardItem = findBoardMenuItem(node);
            if (boardItem != null) {
                if (boardState.getBoardState() == 0) {
                    log.println(2, "Reading board info for node: " + node);
                } else {
                    boardItem.setCheckState(BoardMenuItem.CheckState.MISSING);
                }
            }
        }

        @Override
        public void addUnitInformation(int node, List<ManufactureData> manufactData) { }

        /**
         * A firmware report marks the node CHECKED. A board whose STN matches "i3HU BM" gets the
         * same fixed label the combo uses for i3hu boards; otherwise the firmware board name is
         * used. A null report clears the name. writeEecData later uses this detected name for its
         * confirmation check.
         */
        @Override
        public void addUnitInformation(int node, FirmwareState firmwareState) {
            BoardMenuItem boardItem = findBoardMenuItem(node);
            if (boardItem != null) {
                boardItem.setCheckState(BoardMenuItem.CheckState.CHECKED);
                if (firmwareState != null) {
                    if (WinstContext.getEEC().equalsSTN("i3HU BM", firmwareState.getBoardSTN1st5char())) {
                        boardItem.setDetectedBoardName("i3HU Hydro Unit");
                    } else {
                        boardItem.setDetectedBoardName(firmwareState.getBoardName());
                    }
                } else {
                    boardItem.setDetectedBoardName(null);
                }
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // BoardCheckThread is a Thread, not a component, so these unqualified
                        // calls act on the enclosing panel. They are posted to the event thread.
                        repaint();
                        revalidate();
                    }
                });
            }
        }

        @Override
        public void addUnitInformation(int node, ApplicationState applicationState) { }

        /**
         * A node that the reader finished without a firmware report is still TO_BE_CHECKED and
         * becomes MISSING. Entries already CHECKED or MISSING are left as they are.
         */
        @Override
        public void finishUnitInformation(int node) {
            BoardMenuItem boardItem = findBoardMenuItem(node);
            if (boardItem != null &&
                    boardItem.getCheckState() == BoardMenuItem.CheckState.TO_BE_CHECKED) {
                boardItem.setCheckState(BoardMenuItem.CheckState.MISSING);
            }
        }

        /**
         * The remaining listener callbacks do nothing; this check tracks only the check state and
         * detected board name.
         */
        @Override
        public void setStatusText(String newText) { }
        @Override
        public void addUnitInformation(int nodeNumber, PositionInfoDataContainer positionInfoData) { }
        @Override
        public void addUnitInformation(DcuV3Info dcuV3Info) { }
        @Override
        public void addUnitInformation(int nodeNumber, ParameterFileServiceDataSet dataSetIDInfo) { }
        @Override
        public void clearUI() { }
        @Override
        public void addSlotCode(short node, Short slotCode) { }
        @Override
        public void setReading(boolean isReading) { }
        @Override
        public void addErrorMessage(String text) { }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel buttonPanel;
    /**
     * Holds the KBComboButton built by createCheckBoardsButton, not a plain JButton.
     */
    private javax.swing.JButton checkBtn;
    private javax.swing.JButton closeBtn;
    private javax.swing.JPanel dataInputPanel;
    private javax.swing.JLabel dateOfLastOvhLbl;
    private javax.swing.JLabel dateOfProdLbl;
    /**
     * Visibility of eecPanel and i3huPanel is the shared state that write, history and recall use
     * to decide which form is active.
     */
    private javax.swing.JPanel eecPanel;
    private javax.swing.JTextField hardwareRevisionInput;
    private javax.swing.JLabel hardwareRevisionLbl;
    /**
     * Built as a KBComboButton in initComponents and used through the historyCombo field.
     */
    private javax.swing.JButton historyComboBtn;
    private javax.swing.JPanel i3huPanel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lblStatus;
    private javax.swing.JLabel partNumLbl;
    private javax.swing.JPanel progressPanel;
    private javax.swing.JButton readBtn;
    private javax.swing.JLabel serialNumLbl;
    private javax.swing.JTextField serialNumberInput;
    private javax.swing.JLabel serialNumberLbl;
    private javax.swing.JPanel spacingPanel;
    private javax.swing.JTextField stnNumberInput;
    private javax.swing.JLabel stnNumberLbl;
    /**
     * A raw JComboBox holding one String prompt followed by BoardMenuItem entries. Both the check
     * thread and the event thread read its items.
     */
    private javax.swing.JComboBox targetBoardCombo;
    private javax.swing.JLabel targetBoardLbl;
    private javax.swing.JPanel targetBoardSelectionPanel;
    private javax.swing.JTextField txtDateOfLastOvh;
    private javax.swing.JTextField txtDateOfProduction;
    private javax.swing.JTextField txtPartNum;
    private javax.swing.JTextField txtSerialNum;
    private javax.swing.JButton writeBtn;
    // End of variables declaration//GEN-END:variables

}
