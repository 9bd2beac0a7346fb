/*
 * Dialog content that lists the imported log files in a table whose model reads the file list from
 * the business logic each time it is asked. Buttons add a file through an import thread, remove
 * the selected rows, edit the position info of a single selected row, or close the dialog.
 * Selection changes record the selected rows and enable or disable the buttons. The panel size and
 * the column widths are loaded from per-user-and-machine settings in the constructor and written
 * back by closeDialog, which runs for the close button, Escape and the window close box alike.
 */
package com.dradara.esra.winst.fmnl.gui;

import com.dradara.brick.WinSTHelpService;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.fmnl.controll.IFMNLBusinessLogic;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * This class shows the imported files. You can change the visibility, or remove it.
 * It is also possible to edit the position info.
 */
public class OpenedFilesPanel extends JPanel implements IOpenedFilesView, Thread.UncaughtExceptionHandler,
        ListSelectionListener {

    private static final int[] MIN_SCROLL_SIZE = new int[] { 60 };
    private final IFMNLBusinessLogic businessLogic;
    private final KBResourceBundle fmnlBundle;
    private final JDialog parentDialog;
    /**
     * Set only by valueChanged, so it stays null until the first selection event; the remove and
     * position-info buttons start disabled, which keeps them from reading it before then.
     */
    private int[] selectedRows;
    /**
     * Name of the settings group that stores the window size and column widths.
     */
    public static final String SETTINGS_NAME = "OpenedFiles";
    private Settings settings;
    private final OpenedFilesTableModel model;
    // windows generated code starts here
    private JButton addButton;
    private JPanel buttonsPanel;
    private JButton closeButton;
    private JButton positionInfoButton;
    private JButton removeButton;
    private JScrollPane scrollPane;
    private JTable table;

    /**
     * Creates new form OpenedFilesPanel
     */
    public OpenedFilesPanel(IFMNLBusinessLogic businessLogic, JDialog dialog) {
        this.businessLogic = businessLogic;
        fmnlBundle = KBResourceBundle.getBundle(WindowHelper.FMNL_BUNDLE_NAME);
        // The model must exist before initComponents, which installs it on the table.
        model = new OpenedFilesTableModel(this.businessLogic);
        this.parentDialog = dialog;
        initComponents();
        // Settings must be ready before adjustColumnWidths reads stored column widths from them;
        // when no window size is stored, 300 by 300 pixels is used.
        settings = new Settings(SETTINGS_NAME);
        int w = settings.getUserAndMachineSpecificValue("windowWidth", 300);
        int h = settings.getUserAndMachineSpecificValue("windowHeight", 300);
        this.table.setModel(model);
        // Runs after the model is installed, because the column model only has its four columns
        // once the table has a model.
        adjustColumnWidths();
        prepareRenderers();
        // Columns stay in model order, which the fixed column indices used for widths and settings
        // keys depend on.
        this.table.getTableHeader().setReorderingAllowed(false);
        ListSelectionModel selectionModel = this.table.getSelectionModel();
        selectionModel.addListSelectionListener(this);
        this.scrollPane.getViewport().setBackground(Color.WHITE);
        // Replaces the null preferred size set in initComponents with the stored or default size.
        this.setPreferredSize(new Dimension(w, h));
        // If Escape is pressed, close the dialog
        this.table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                try {
                    if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        // closeDialog never reads its event, so null is passed here and from the
                        // window listener.
                        closeDialog(null);
                    }
                } catch (Exception e) {
                    System.out.println("e");
                    e.printStackTrace();
                }
            }
        });
        // If red cross is clicked, close the dialog
        this.parentDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Closing through the window's close box saves sizes too, because it goes through
                // closeDialog before the default handling.
                closeDialog(null);
                super.windowClosing(e);
            }
        });
        // Bind keyboard help call to help action
        registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                WinSTHelpService.displayHelpFromSource(e);
            }
        }, "command", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), WHEN_IN_FOCUSED_WINDOW);
        // Set the help ID for this window. All components which do not have a specific ID assigned use this one as fallback
        WinSTHelpService.setHelpIDString(this, "ser_faultmanagement");
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents(){

        scrollPane = new JScrollPane();
        table = new OpenedFilesTable();
        buttonsPanel = new JPanel();
        addButton = new JButton();
        removeButton = new JButton();
        positionInfoButton = new JButton();
        closeButton = new JButton();

        // Null sizes let the look and feel compute them; the constructor later sets the preferred
        // size from settings.
        setMaximumSize(null);
        setPreferredSize(null);
        setLayout(new GridBagLayout());

        scrollPane.setMaximumSize(null);
        // Keeps at least 60 by 60 pixels of the file list when the dialog is shrunk.
        scrollPane.setMinimumSize(new Dimension(60, 60));
        scrollPane.setPreferredSize(null);
        scrollPane.setRequestFocusEnabled(false);

        table.setModel(model);
        table.setMaximumSize(null);
        table.setMinimumSize(null);
        table.setPreferredSize(null);
        scrollPane.setViewportView(table);

        // The scroll pane sits in row 0 with both weights at 1, so it takes all extra space as the
        // dialog grows.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(8, 8, 8, 8);
        add(scrollPane, gridBagConstraints);

        buttonsPanel.setLayout(new GridBagLayout());

        addButton.setIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Add.gif")));
        ResourceBundle bundle = ResourceBundle.getBundle("com/dradara/esra/winst/fmnl/FMNLResourceBundle");
        addButton.setText(bundle.getString("Add_file"));
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                importFiles(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 4);
        buttonsPanel.add(addButton, gridBagConstraints);

        removeButton.setIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Delete.gif")));
        removeButton.setText(bundle.getString("Remove_file"));
        // Stays disabled until valueChanged sees at least one selected row.
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeSelectedFiles(evt);
            }
        });

        // Without gridx the button is placed relative to the previous one, so it lands in column 1
        // next to the add button.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 4);
        buttonsPanel.add(removeButton, gridBagConstraints);

        positionInfoButton.setIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/SetPositionInfo.gif")));
        ResourceBundle bundle1 = ResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");
        positionInfoButton.setText(bundle1.getString("Position_information"));
        // Enabled only while exactly one row is selected, because only one file's position info
        // can be edited at a time.
        positionInfoButton.setEnabled(false);
        positionInfoButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                showPositionInfo(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 4);
        buttonsPanel.add(positionInfoButton, gridBagConstraints);

        closeButton.setIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/door_in.png")));
        closeButton.setText(bundle.getString("Close"));
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                closeDialog(evt);
            }
        });

        // Only the close button has horizontal weight, so it takes the leftover width and its EAST
        // anchor pushes it to the right edge.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        buttonsPanel.add(closeButton, gridBagConstraints);

        // The button row has no vertical weight, so it keeps its height while the table grows.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(8, 8, 8, 8);
        add(buttonsPanel, gridBagConstraints);
    }

    /**
     * The stored selection is valid here because the button is only enabled while rows are
     * selected; the event afterwards makes the table re-read row count and values.
     */
    private void removeSelectedFiles(ActionEvent evt) {
        model.deleteFiles(selectedRows);
        model.fireTableDataChanged();
    }

    /**
     * The panel itself is passed as the handler, so an exception that escapes the import thread
     * reaches uncaughtException.
     */
    private void importFiles(ActionEvent evt) {
        WindowHelper.importFile(businessLogic, fmnlBundle.getString("Import"), this);
        model.fireTableDataChanged();
    }

    /**
     * Writes the panel size and every column's preferred width to settings, then hides and
     * disposes the parent dialog.
     */
    private void closeDialog(ActionEvent evt) {
        settings.setUserAndMachineSpecificValue("windowWidth", this.getSize().width);
        settings.setUserAndMachineSpecificValue("windowHeight", this.getSize().height);
        // Column i of the column model is model column i because reordering is switched off, so
        // each width is saved under its own index.
        for (int i = 0; i < OpenedFilesTableModel.NUM_OF_COLUMNS; i++) {
            settings.setUserAndMachineSpecificValue(columnWidthKey(i),
                    this.table.getColumnModel().getColumn(i).getPreferredWidth());
        }
        parentDialog.setVisible(false);
        parentDialog.dispose();
    }

    /**
     * With exactly one row selected, the model edits that file's position info and marks the
     * project unsaved if the info changed.
     */
    private void showPositionInfo(ActionEvent evt) {
        this.model.editPositionInfo(selectedRows, this);
        this.prepareRenderer(selectedRows[0]);
    }

    private void prepareRenderers() {
        for (int r = 0; r < this.table.getRowCount(); r++) {
            this.prepareRenderer(r);
        }
    }

    private void prepareRenderer(int row) {
        int col = OpenedFilesTableModel.COLUMN_POSITION_INFO;
        this.table.getCellRenderer(row, col);
    }

    /**
     * Adjust the width of all columns.
     */
    private void adjustColumnWidths() {
        /**
         * header must always be visible. Actual width has to be set dynamically.
         */
        for (int i = 0; i < OpenedFilesTableModel.NUM_OF_COLUMNS; i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            int width = measureHeaderWidth((String) column.getHeaderValue());
            if (i == OpenedFilesTableModel.COLUMN_VISIBLE) {
                /**
                 * Column width should be fix.
                 */
                column.setMaxWidth(width);
            }
            column.setMinWidth(width);
            column.setPreferredWidth(width);
            int prefSize = settings.getUserAndMachineSpecificValue(columnWidthKey(i), 20);
            if (prefSize > width) {
                column.setPreferredWidth(prefSize);
            }
        }
    }

    /**
     * Measures the width of a given header text and add some extra space to it.
     *
     * @param headerText -
     *            Name of the column header
     * @return - width of the header text in pixel. Caution: not the number of
     *         characters!
     */
    private int measureHeaderWidth(String headerText) {
        // Measured with a plain label's default font plus 20 pixels of padding, so the header text
        // stays readable at the minimum width.
        JLabel jlab = new JLabel(headerText);
        return jlab.getFontMetrics(jlab.getFont()).stringWidth(headerText) + 20;
    }

    private String columnWidthKey(int colIdx) {
        // Prefixed with the project's unique ID, so widths are saved separately for each project;
        // a project ID "P1" and column 2 give "P1#SignalTable#columnWidth2".
        return WinstContext.getProject().getUniqueID() + "#SignalTable#columnWidth" + colIdx;
    }

    @Override
    public void refreshFiles() {
        this.model.fireTableDataChanged();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Remove needs at least one selected row and position info exactly one, so
        // showPositionInfo can always read selectedRows[0].
        boolean enabled = false;
        boolean positionInfoButtonEnabled = false;
        if (this.table.getSelectedRows().length > 0) {
            enabled = true;
        }
        selectedRows = table.getSelectedRows();
        if (selectedRows.length == 1) {
            positionInfoButtonEnabled = true;
        }
        positionInfoButton.setEnabled(positionInfoButtonEnabled);
        removeButton.setEnabled(enabled);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Called by the import thread when it ends with an exception; the text for the AddError
        // key is shown first, followed by the exception message.
        WindowHelper.showErrorDialog("AddError", e.getMessage(), e);
    }
}
