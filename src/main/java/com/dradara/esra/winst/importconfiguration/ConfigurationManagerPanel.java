/*
 * Shows, in a dialog, the configuration files that ConfigurationFileManager knows, and lets the
 * user act on them in one of two modes chosen by level. Below 4 it is an overview in which OK is
 * relabelled Open and runs the selected entry's action. At 4 or more it is an import editor whose
 * Add, Remove, Import and Check buttons change only the table, and OK then writes the removals and
 * additions back to ConfigurationFileManager. showDialog builds the dialog on the event thread,
 * keeps it and the panel in static fields, and restores the window geometry saved by close. Each
 * import runs on a single worker thread through loadConfiguration, which picks an importer by file
 * type and posts the resulting row change back to the event thread. The table model stores each
 * row as an eight-slot Object array, of which only the first four slots are shown, and re-sorts
 * the rows by type and name after each add or set.
 */
package com.dradara.esra.winst.importconfiguration;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.ApplicationContextProvider;
import com.dradara.encrypted.EsraProperties;
import com.dradara.esra.actions.measurement.AbstractMeasurementAction;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.datalog.actions.AbstractDlgAction;
import com.dradara.esra.winst.dlg.CommentReader;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.project.InvalidEncryptionVersionException;
import com.dradara.project.OpenZippedProject;
import com.dradara.project.ProjectFileManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.io.TempFile;
import com.dradara.util.io.VirtualFile;
import com.dradara.util.standarddialog.ICommentReader;
import com.dradara.util.standarddialog.KBFileChooser;
import com.dradara.util.standarddialog.StandardDialog;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.KBJTable;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class ConfigurationManagerPanel extends javax.swing.JPanel {

    /**
     * Bundle path used for most labels, titles and messages here, and also passed to
     * ProjectChangeController as the key source.
     */
    private static final String measurementBundlePath = "com/dradara/esra/winst/measurement/MeasurementResourceBundle";
    /**
     * Panel currently on screen. showDialogInternal sets it, close clears it, and windowClosing
     * and loadConfiguration read it, the latter to find the parent window for importer dialogs.
     */
    private static ConfigurationManagerPanel activePanel = null;
    /**
     * Shared dialog. The constructor reads it to attach help IDs, so it must be assigned before
     * the panel is built; close checks it for null so a second close does nothing.
     */
    private static JDialog dialog = null;
    /**
     * File entries to drop from ConfigurationFileManager when OK is pressed in project mode.
     * Filled by Remove and by a Check that replaces a row's entry; Cancel discards it along with
     * the panel.
     */
    private Vector<ConfigurationFileManager.FileEntry> removed = new Vector<ConfigurationFileManager.FileEntry>();
    /**
     * Set while an Add import is queued or running, so that further Add clicks are ignored until
     * the worker clears it.
     */
    private boolean openThreadRunning = false;
    /**
     * The same threshold of 4 also selects the selection listener in setupTable, the OK action,
     * the help ID and the dialog title.
     */
    private int level = 0; // When smaller than 4 then this panel called from the menu configuration (measurement) otherwise from project (project)
    /**
     * Stores the dialog's position and size per user and machine under the configManagerWindow
     * keys.
     */
    private Settings settings = new Settings("ConfigurationManagerPanel");
    /**
     * Single worker thread, so imports from Add, Import and Check run one at a time in the order
     * they were submitted, off the event thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    // <editor-fold defaultstate="collapsed" desc="Construction and Initialisation">
    
    private ConfigurationManagerPanel(int level) {
        // Level is stored before initComponents because setupTable, called from there, reads it to
        // decide which selection listener to install.
        this.level = level;
        initComponents();
        // Tooltips come from two bundles: Add and Remove from the measurement bundle, Import and
        // Check from the Winst bundle.
        addButton.setToolTipText(KBResourceBundle.getBundle(measurementBundlePath).getString("Add..."));
        removeButton.setToolTipText(KBResourceBundle.getBundle(measurementBundlePath).getString("Remove"));
        importButton.setToolTipText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import_from_PRZ"));
        checkButton.setToolTipText(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Check"));

        // Icons are loaded from the classpath and scaled by ResolutionHandler to the current
        // screen resolution.
        addButton.setIcon(ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Add.gif"))));
        removeButton.setIcon(ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Delete.gif"))));
        importButton.setIcon(ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/import.gif"))));
        checkButton.setIcon(ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/green_tick16.gif"))));

        // Escape anywhere in the focused window acts as Cancel; the null event is fine because
        // onCancelClicked ignores its argument.
        registerKeyboardAction(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                onCancelClicked(null);
            }
        }, "command", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Paints the empty viewport area below the last row white, to match the table.
        this.jScrollPane1.getViewport().getAccessibleContext().getAccessibleComponent().setBackground(Color.white);

        // Project mode keeps the action buttons. Overview mode hides them and turns OK into Open.
        if (level>=4) {
            WinSTHelpService.setHelpIDString(dialog.getContentPane(), "pro_configurationmanager");
        } else {
            WinSTHelpService.setHelpIDString(dialog.getContentPane(), "mea_configuration");
            actionPanel.setVisible(false);
            okButton.setText(KBResourceBundle.getBundle(measurementBundlePath).getString("Open"));
            // Enter is bound to Open only if a row is already selected at this point. Otherwise
            // Open starts disabled, and only the selection listener from setupTable enables it
            // later, without any Enter binding.
            if((configTable.getSelectedRow() >= 0) &&
               (configTable.getSelectedRow() < configTable.getRowCount())){
                okButton.setEnabled(true);
                registerKeyboardAction(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        onOkClicked(null);
                    }
                }, "command", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            } else
                okButton.setEnabled(false);
        }
    }
    
    /**
     * Runs directly when already on the event dispatch thread; from any other thread it is queued
     * with invokeLater, so it returns before the dialog appears.
     */
    public static void showDialog(int esraLevel, int dcuLevel) {
        if(SwingUtilities.isEventDispatchThread())
            ConfigurationManagerPanel.showDialogInternal(esraLevel, dcuLevel);
        else
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ConfigurationManagerPanel.showDialogInternal(esraLevel, dcuLevel);
                }
            });
    }

    private static void showDialogInternal(int esraLevel, int dcuLevel) {
        // Assigned before the panel is constructed because the constructor uses dialog's content
        // pane for help IDs.
        dialog = FrameWork.getInstance().createDialog(true);

        int level;
        // ESRA service mode takes esraLevel; any other mode takes dcuLevel.
        if(WinstContext.getServiceMode() == ServiceMode.ESRA)
            level = esraLevel;
        else
            level = dcuLevel;
        // activePanel is assigned in the same expression that adds the panel, so the listener
        // below and later imports can reach it.
        dialog.getContentPane().add(activePanel = new ConfigurationManagerPanel(level));
        // Closing from the title bar goes through close as well, so the geometry is saved there
        // too.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent windowEvent) {
                activePanel.close();
            }
        });
        // pack and centring give default bounds. Each saved value below falls back to those
        // defaults when it is absent, e.g. with no saved X, p.x stays at the centred position.
        dialog.pack();
        if (level>=4)
            dialog.setTitle(KBResourceBundle.getBundle(measurementBundlePath).getString("Configuration_import"));
        else
            dialog.setTitle(KBResourceBundle.getBundle(measurementBundlePath).getString("Configuration_Overview"));
        dialog.setLocationRelativeTo(dialog.getParent());
    
        Point p = dialog.getLocation();
        java.awt.Dimension d = dialog.getSize();
        p.x = activePanel.settings.getUserAndMachineSpecificValue("configManagerWindowX",p.x);
        p.y = activePanel.settings.getUserAndMachineSpecificValue("configManagerWindowY",p.y);
        d.height = activePanel.settings.getUserAndMachineSpecificValue("configManagerWindowH",d.height);
        d.width = activePanel.settings.getUserAndMachineSpecificValue("configManagerWindowW",d.width);
        dialog.setLocation(p.x,p.y);
        dialog.setSize(d);
        // activePanel is cleared once setVisible returns, in addition to the clearing done by
        // close.
        dialog.setVisible(true);
        activePanel = null;
    }
    /**
     * Builds the layout: the table fills row 0 and grows both ways, and row 1 holds the action
     * buttons anchored top-left and the OK and Cancel buttons anchored top-right. All components
     * are created up front so that the listeners from setupTable can refer to the buttons.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        tablePanel = new JPanel();
        jScrollPane1 = new JScrollPane();
        configTable = new KBJTable();
        buttonPanel = new JPanel();
        actionPanel = new JPanel();
        removeButton = new JButton();
        addButton = new JButton();
        importButton = new JButton();
        checkButton = new JButton();
        confirmPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        setPreferredSize(new java.awt.Dimension(550, 150));
        setLayout(new GridBagLayout());

        tablePanel.setLayout(new GridBagLayout());

        jScrollPane1.setPreferredSize(new java.awt.Dimension(550, 404));
        // Placeholder model; setupTable replaces it with a ConfigurationTableModel a few steps
        // later.
        configTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "1", "2", "3", "4"
            }
        ));
        // Installs the real model, the column widths and the initial rows from
        // ConfigurationFileManager.
        setupTable();
        // Escape typed while the table has focus closes the dialog directly.
        configTable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                onKeyPressed(evt);
            }
        });

        jScrollPane1.setViewportView(configTable);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        tablePanel.add(jScrollPane1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        add(tablePanel, gridBagConstraints);

        buttonPanel.setLayout(new GridBagLayout());

        actionPanel.setLayout(new GridBagLayout());

        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onRemoveClicked(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        actionPanel.add(removeButton, gridBagConstraints);

        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAddClicked(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        actionPanel.add(addButton, gridBagConstraints);

       
        importButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onImportClicked(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        actionPanel.add(importButton, gridBagConstraints);

        checkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCheckClicked(evt);
            }
        });

        // Check uses default constraints, so its cell follows the position rules of GridBagLayout
        // rather than an explicit grid slot.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        actionPanel.add(checkButton, gridBagConstraints);


        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(actionPanel, gridBagConstraints);

        confirmPanel.setLayout(new GridBagLayout());

        // Initial OK label; the constructor overrides it with Open in overview mode.
        okButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("OK"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onOkClicked(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        confirmPanel.add(okButton, gridBagConstraints);

        cancelButton.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        confirmPanel.add(cancelButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        buttonPanel.add(confirmPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        add(buttonPanel, gridBagConstraints);
    }//GEN-END:initComponents

    /**
     * Handles only Escape; every other key is left to the table's own bindings.
     */
    private void onKeyPressed(KeyEvent evt) {//GEN-FIRST:event_onKeyPressed
        if(evt.getKeyCode() == KeyEvent.VK_ESCAPE)
            this.close();
    }//GEN-LAST:event_onKeyPressed

    /**
     * Removes the selected row from the table only. Its file entry is queued in removed and leaves
     * ConfigurationFileManager only when OK runs applyChanges; with no selection (row -1) nothing
     * happens.
     */
    private void onRemoveClicked(ActionEvent evt) {//GEN-FIRST:event_onRemoveClicked
        int row = configTable.getSelectedRow();
        if (row>=0) {
            ConfigurationFileManager.FileEntry f = (ConfigurationFileManager.FileEntry)(
                (ConfigurationTableModel)configTable.getModel()).getValueAt(row, ConfigurationTableModel.FILE_COLUMN);
            if (f != null)
                this.removed.add(f);
            ((ConfigurationTableModel)configTable.getModel()).removeRow(row);
        }
    }//GEN-LAST:event_onRemoveClicked

    private void onCancelClicked(ActionEvent evt) {//GEN-FIRST:event_onCancelClicked
        this.close();
    }//GEN-LAST:event_onCancelClicked

    /**
     * OK has two meanings: it commits the edits in project mode and opens the selected
     * configuration in overview mode.
     */
    private void onOkClicked(ActionEvent evt) {//GEN-FIRST:event_onOkClicked
        if (level>=4)
            applyChanges();
        else
            openSelectedConfiguration();
    }//GEN-LAST:event_onOkClicked

    /**
     * Add opens a file chooser and imports on the worker thread; see addConfigurationAsync.
     */
    private void onAddClicked(ActionEvent evt) {//GEN-FIRST:event_onAddClicked
        addConfigurationAsync();
    }//GEN-LAST:event_onAddClicked

    /**
     * An IOException, such as one from resolving canonical paths while extracting, is only
     * printed; no dialog is shown for it.
     */
    private void onImportClicked(ActionEvent evt) {//GEN-FIRST:event_onImportClicked
        try{
            importFromProject();
        } catch(IOException ex){
            ex.printStackTrace();
        }
    }//GEN-LAST:event_onImportClicked

    /**
     * Re-imports the selected project configuration; see checkSelectedConfiguration.
     */
    private void onCheckClicked(ActionEvent evt) {//GEN-FIRST:event_onCheckClicked
        checkSelectedConfiguration();
    }//GEN-LAST:event_onCheckClicked

    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Methods for menu-configuration">

    private void openSelectedConfiguration() {
        // The dialog is closed first, but configTable and its model stay readable after dispose,
        // so the selected row can still be looked up. The entry's action then runs with a null
        // event.
        this.close();
        int row = configTable.getSelectedRow();
        if ((row >= 0) && (row < configTable.getRowCount())) {
            ConfigurationFileManager.FileEntry file = (ConfigurationFileManager.FileEntry) ((ConfigurationTableModel) configTable.getModel()).getValueAt(row, ConfigurationTableModel.FILE_COLUMN);
            if(file != null && file.getAction() != null)
                file.getAction().actionPerformed(null);
        }
    }
    
    /**
     * Applies the edits in two passes: first every queued removal, then an add for each row whose
     * checked cell is false, using the name and description shown in that row. Removing first
     * matters for a checked row whose old entry was queued. An IOException stops the loop, keeps
     * the changes already made, shows the message and leaves the dialog open.
     */
    private void applyChanges() {
        boolean modified = false;
        boolean hasError = false;
        ConfigurationTableModel model = (ConfigurationTableModel) configTable.getModel();

        if (hasError) {
            return;
        }

        try {
            for (ConfigurationFileManager.FileEntry f : removed) {
                ConfigurationFileManager.getInstance().removeFile(f.getFile());
                modified = true;
            }
            for (int i = 0; i < configTable.getRowCount(); i++) {
                // Rows loaded from ConfigurationFileManager carry f.isAdded() here, while rows
                // from Add, Import or Check carry false. The cell must hold a non-null Boolean for
                // the unboxing to work.
                if (!((Boolean) model.getValueAt(i, ConfigurationTableModel.CHECKED_COLUMN))) {
                    ConfigurationFileManager.FileEntry cf = ((ConfigurationFileManager.FileEntry) model.getValueAt(i, ConfigurationTableModel.FILE_COLUMN));
                    ConfigurationFileManager.getInstance().addFile(cf.getFile(),
                            (String) model.getValueAt(i, ConfigurationTableModel.NAME_COLUMN),
                            (String) model.getValueAt(i, ConfigurationTableModel.DESCRIPTION_COLUMN));
                    modified = true;
                }
            }
        } catch (IOException e) {
            this.showError(e.getMessage());
            hasError = true;
        }

        if (hasError) {
            return;
        }

        // The project is marked as changed only when at least one removal or addition went
        // through.
        if (modified) {
            ProjectChangeController.getInstance().add(measurementBundlePath, "Added_measurement_configuration(s).");
        }
        this.close();
    }

    /**
     * Saves the position and size before disposing, then clears both statics so that later calls
     * do nothing.
     */
    private void close() {
        if (dialog != null) {
            Point p = dialog.getLocation();
            java.awt.Dimension d = dialog.getSize();
            settings.setUserAndMachineSpecificValue("configManagerWindowX", p.x);
            settings.setUserAndMachineSpecificValue("configManagerWindowY", p.y);
            settings.setUserAndMachineSpecificValue("configManagerWindowH", d.height);
            settings.setUserAndMachineSpecificValue("configManagerWindowW", d.width);

            activePanel = null;
            dialog.setVisible(false);
            dialog.dispose();
            dialog = null;
        }
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Methods for project-configuration">

    private synchronized void addConfigurationAsync() {
        // The synchronized method and the flag together mean that a click while an earlier Add is
        // queued or running returns at once.
        if (openThreadRunning) {
            return;
        }
        openThreadRunning = true;

        // Commits any cell edit still in progress first; if the editor refuses to stop, the add is
        // abandoned.
        if ((configTable.getCellEditor() != null) && !configTable.getCellEditor().stopCellEditing()) {
            return;
        }

        // Runs on the worker thread. loadConfiguration with a null file shows the chooser, and its
        // checked exceptions become an error or an information dialog; the flag is then cleared.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    loadConfiguration(null, -1);
                } catch (DifferentProjectException e) {
                    showError(e.getMessage());
                } catch (NoUpdateNeededException e) {
                    showMessage(KBResourceBundle.getBundle(measurementBundlePath).getString("Information"), e.getMessage());
                }
                openThreadRunning = false;
            }
        };

        executor.submit(r);
    }

    private void importFromProject()throws IOException{
        // Only entries with these four configuration extensions are extracted from the project
        // archive.
        ArrayList<String> extensions = new ArrayList<String>();
        extensions.add(ESRAFileTypes.DCC.getExtension());
        extensions.add(ESRAFileTypes.EMC_V2.getExtension());
        extensions.add(ESRAFileTypes.MMC.getExtension());
        extensions.add(ESRAFileTypes.EDC.getExtension());

        StandardDialog dlg = new STStandardDialog(this, true, STStandardDialog.Function.PROJECT);
        dlg.title = KBResourceBundle.getBundle(measurementBundlePath).getString("Import_from_project");
        // The chooser offers zipped projects, encrypted zipped projects, or both together.
        dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Zipped_project_files"), new String[]{"prz"});
        dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Encrypted_zipped_project_files"), new String[]{"eprz"});
        dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("All_projects"), new String[]{"prz", "eprz"});

        File file = dlg.showDialogForFile(2);
        if (file != null) {
             Vector<File> configFilesFromPRZ = new Vector<File>();
             boolean found = false;
             try {
                // The project is decrypted if needed, and its stream is read as a zip archive
                // entry by entry.
                OpenZippedProject.DecryptedProjectFileContainer dpfc = OpenZippedProject.getDecryptedProjectFile(new VirtualFile(file));
                ZipInputStream zis = new ZipInputStream(dpfc.is);
                ZipEntry currentEntry = null;
                // The target directory is the current project directory, joined with a backslash
                // separator.
                String dir = ProjectFileManager.get().getDir() + "\\";
                while ((currentEntry = zis.getNextEntry()) != null) {
                    boolean isConfig = false;
                    String outFileName=dir+currentEntry.getName();
                    // Entries whose resolved path falls outside the project directory are never
                    // treated as configurations, e.g. a name like "..\\x.mmc", and so are skipped.
                    if (isInsideDirectory(dir, new File(outFileName))) {
                        for (String extension : extensions) {
                            // Suffix match is case-sensitive and stops at the first matching
                            // extension. found records that at least one entry qualified.
                            if (currentEntry.getName().endsWith("."+extension)) {
                                isConfig=true;
                                found = true;
                                break;
                            }
                        }
                    }
                    if (isConfig) {
                        // Picks a free name by inserting a counter before the extension: if
                        // dir\a.mmc exists, it tries a0.mmc, then a1.mmc, and so on. A dot is
                        // always present because the name ended with "." plus an extension.
                        String baseName = dir + currentEntry.getName();
                        int dot = baseName.lastIndexOf('.');
                        for (int n = 0; new File(outFileName).exists(); n++) {
                            outFileName = baseName.substring(0, dot) + n + baseName.substring(dot);
                        }
                        File configFile = new TempFile(outFileName);

                        OutputStream os = new FileOutputStream(configFile);
                        byte[] buffer = new byte[4096];
                        // Copies the entry in 4 KB blocks until read signals the end of the entry
                        // with -1.
                        int blockSize = zis.read(buffer);
        
                        try {
                            while(blockSize > 0) {
                                os.write(buffer, 0, blockSize);
                                blockSize = zis.read(buffer);
                            }
                        } finally {
                            if (os != null) {
                                os.close();
                            }
                        }
                        configFilesFromPRZ.add(configFile);
                    }
                    // Every entry is closed before moving on, whether it was extracted or skipped.
                    zis.closeEntry();
                }
            }catch (InvalidEncryptionVersionException | IllegalBlockSizeException | BadPaddingException | IOException ex) {
                showError(KBResourceBundle.getBundle(measurementBundlePath).getString("Error_opening_prz"));
                return;
            }
            if (found) {
                // Imports the extracted files in order on the worker thread and reports one
                // summary at the end. A no-update notice wins over project mismatches. A single
                // mismatch shows its own message, while several show a generic one: with three
                // files of which two belong to another project, counter is 2, so the generic text
                // appears.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        DifferentProjectException differentProjectException = null;
                        NoUpdateNeededException noUpdateNeededException = null;
                        int counter = 0;
                        for (File configFile : configFilesFromPRZ) {
                            try {
                                loadConfiguration(configFile, -1);
                            } catch (DifferentProjectException e) {
                                differentProjectException = e;
                                counter++;
                            } catch (NoUpdateNeededException e) {
                                noUpdateNeededException = e;
                            }
                        }
                        if (noUpdateNeededException != null) {
                            showMessage(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Information"), noUpdateNeededException.getMessage());
                        } else if (differentProjectException != null) {
                            if (counter == 1) {
                                showError(differentProjectException.getMessage());
                            } else {
                                showError(KBResourceBundle.getBundle(measurementBundlePath).getString("Config_file_belongs_to_different_project"));
                            }
                        }
                    }
                };

                executor.submit(r);
            } else {
                // No qualifying entry was found, so the user is told that the project contains no
                // configuration.
                KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(), 
                        KBResourceBundle.getBundle(measurementBundlePath).getString("No_config_found_in_project"), 
                        KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Information"), JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Both paths are made canonical, resolving ".." and links. Path.startsWith compares whole name
     * elements, so C:\proj2\a is not inside C:\proj. The directory itself does not count as
     * inside.
     */
    private static boolean isInsideDirectory(String dir, File file) throws IOException {
        java.nio.file.Path base = new File(dir).getCanonicalFile().toPath();
        java.nio.file.Path target = file.getCanonicalFile().toPath();
        return target.startsWith(base) && !target.equals(base);
    }

    private void checkSelectedConfiguration(){
        int row = configTable.getSelectedRow();
        final ConfigurationTableModel model = (ConfigurationTableModel) configTable.getModel();

        // Only rows whose checked cell is true can be re-checked; other rows and an empty
        // selection each get an information message.
        if (row >= 0) {
            if ((Boolean) model.getValueAt(row, ConfigurationTableModel.CHECKED_COLUMN)) {
                final ConfigurationFileManager.FileEntry f = (ConfigurationFileManager.FileEntry) ((ConfigurationTableModel) configTable.getModel()).getValueAt(row, ConfigurationTableModel.FILE_COLUMN);
                // Runs on the worker thread. Passing the row index makes loadConfiguration replace
                // that row instead of appending a new one.
                Runnable r = new Runnable() {
                    public void run() {
                        try {
                            // Without a file entry, the file is rebuilt from the text in the path
                            // column.
                            if(f != null)
                                loadConfiguration(f.getFile(),row);
                            else
                                loadConfiguration(new File((String) configTable.getModel().getValueAt(row, ConfigurationTableModel.PATH_COLUMN)), row);
                        } catch (DifferentProjectException e) {
                            showError(e.getMessage());
                        } catch (NoUpdateNeededException e) {
                            showMessage(KBResourceBundle.getBundle(measurementBundlePath).getString("Information"), e.getMessage());
                        }
                    }
                };

                executor.submit(r);
            } else {
                showMessage(KBResourceBundle.getBundle(measurementBundlePath).getString("Information"),
                        KBResourceBundle.getBundle(measurementBundlePath).getString("Only_those_configurations_can_be_check_which_are_already_in_the_project"));
            }
        } else {
            showMessage(KBResourceBundle.getBundle(measurementBundlePath).getString("Information"),
                    KBResourceBundle.getBundle(measurementBundlePath).getString("No_configuration_selected"));
        }
    }
    
    /**
     * Builds an import chooser with DCC and EDC filters, plus one filter per given descriptor, and
     * attaches a comment reader for every type that has one so the quick view can show it. The
     * returned selection carries the chosen path and the quick view text; loadConfiguration treats
     * a null path as no choice.
     */
    private ImportSelection chooseImportFile(MeasurementProperties mProperties, List<MeasurementFileType> fileDescriptors, String defaultSaveName){
        KBFileChooser sd = mProperties.createStandardDialog(true, defaultSaveName, "import");
        sd.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("DLG_KCF_Descriptor"), new String[]{ESRAFileTypes.DCC.getExtension()});
        sd.addCommentReader(CommentReader.createCommentReader(CommentReader.SUPPORTED_FILE_TYPE.DCC), CommentReader.SUPPORTED_FILE_TYPE.DCC.getFileExtension());
        sd.addFilter(ESRAFileTypes.EDC.getDescription(), new String[]{ESRAFileTypes.EDC.getExtension()});
        sd.addCommentReader(ESRAFileTypes.EDC.getCommentReader(), ESRAFileTypes.EDC.getExtension());
        
        for (MeasurementFileType fd :fileDescriptors){
            ICommentReader commentReader=fd.getCommentReader();
            if (commentReader!=null){
                sd.addCommentReader(commentReader, fd.getExtension());
            }
            sd.addFilter(fd.getDescription(), new String[]{fd.getExtension()});
            
        }
        // Adds the chooser's combined filters after the single-type filters.
        sd.addAllSupportedFilters();
        String filePath=sd.showDialogForPath();

        return new ImportSelection(filePath,sd.quickViewText);
        
    }
    /**
     * Collects, from both the measurement controller and the data-log controller, only the
     * descriptors whose extension is MMC or EMC_V2. There is no de-duplication, so a type reported
     * by both controllers appears twice.
     */
    private List<MeasurementFileType> getFileDescriptors(){
        MeasurementConfigurationController mccMeasurement=AbstractMeasurementAction.createMeasurementConfigurationController("");
        MeasurementConfigurationController mccDataLog=AbstractDlgAction.createConfigurationController(null, "",true,null);
        List<MeasurementFileType> ret=new ArrayList<MeasurementFileType>();
        
        List<MeasurementFileType> fileDescriptors=mccMeasurement.getFileHandler().getSupportedFileDescriptors();
        if (fileDescriptors!=null){
            for (MeasurementFileType  fd:fileDescriptors){
                if (fd.getExtension()!=null && ( fd.getExtension().equals(ESRAFileTypes.MMC.getExtension())||fd.getExtension().equals(ESRAFileTypes.EMC_V2.getExtension()))){
                    ret.add(fd);
                }
            }
        }
        fileDescriptors=mccDataLog.getFileHandler().getSupportedFileDescriptors();
        if (fileDescriptors!=null){
            for (MeasurementFileType  fd:fileDescriptors){
                if (fd.getExtension()!=null && ( fd.getExtension().equals(ESRAFileTypes.MMC.getExtension())||fd.getExtension().equals(ESRAFileTypes.EMC_V2.getExtension()))){
                    ret.add(fd);
                }
            }
        }
        return ret;
    } 
    
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Methods for importing configurations">

    
    
    public static File copyToTempFile(InputStream in, String fileName) throws IOException {
        // Finds a name in the project directory that exists neither on disk nor, ignoring case,
        // among the names of registered entries. A numeric suffix starting at 0 goes before the
        // extension: cfg.mmc, then cfg0.mmc, then cfg1.mmc. fileName must contain a dot, since
        // substring(0, -1) would throw. Both the input stream, which the caller hands over, and
        // the output stream are closed on return or failure.
        FileOutputStream out = null;
        try {
            String dir = ProjectFileManager.get().getDir() +"\\";
            byte[] buffer = new byte[4096];
            int blockSize=0;
            
            int i = fileName.lastIndexOf(".");
            String fileNameToCheck = dir+fileName.substring(0, i);
            String extension=fileName.substring(i);
            String textIndex="";
            int index=0;
            boolean exist=false;
            File testFile=null;
            do {
                testFile = new File(fileNameToCheck + textIndex + extension);
                exist = testFile.exists();
                if (!exist) {
                    // The candidate's bare file name is compared with each registered entry's
                    // name, ignoring case.
                    for (Object entry : ConfigurationFileManager.getInstance().getFiles()) {
                        ConfigurationFileManager.FileEntry configFile = (ConfigurationFileManager.FileEntry) entry;
                        if (configFile.getName().equalsIgnoreCase(testFile.getName())) {
                            exist = true;
                            break;
                        }
                    }
                }
                // Post-increment makes the first retry use suffix "0".
                if (exist) {
                    textIndex = Integer.toString((index++));
                }
            } while (exist);
            fileName = fileNameToCheck + textIndex + extension;

            File tempFile = new TempFile(fileName);
            // The copy is also marked for deletion when the JVM exits.
            tempFile.deleteOnExit();
            out = new FileOutputStream(tempFile);
            blockSize = in.read(buffer);
            while(blockSize > 0) {
                out.write(buffer, 0, blockSize);
                blockSize = in.read(buffer);
            }
            return tempFile;
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }
    
    /**
     * 
     * @param f - the file to import
     * @param actRow - the row index of the file in the configTable. (-1 if its a new entry)
     * @throws DifferentProjectException
     * @throws NoUpdateNeededException 
     */
    private void loadConfiguration(File f, int actRow) throws DifferentProjectException, NoUpdateNeededException {

        // Each import starts from fresh default properties and a new measurement container, so
        // separate imports share no loaded state.
        EsraProperties mp= new EsraProperties(EsraProperties.getDefaultConfiguration());
        MeasurementContainer mc = new MeasurementContainer(ApplicationContextProvider.getContext());
        mp.addMeasurementContainer(mc);
        String configFileName = "";
        // A null file means the user chooses one; cancelling leaves the name empty, and the method
        // then does nothing.
        if (f == null) {
            // get filedescriptors that are common for measurement and dataLogging
            List<MeasurementFileType> fileDescriptors=getFileDescriptors();
            ImportSelection cfd=chooseImportFile(mp,fileDescriptors, mc.getMcd() == null ? null : mc.getMcd().getName());
            if(cfd.getFilePath() != null)
                configFileName = cfd.getFilePath();
        } else
            configFileName = f.getAbsolutePath();
        if(!"".equals(configFileName.trim())) {
            ConfigurationFileManager.FileEntry cf;
            mc.setProperties(mp);
            File cFile = new File(configFileName);
            // The configuration type comes from the file name alone, which selects the controller
            // and importer below.
            ConfigurationFileManager.CONFIG_TYPE type = ConfigurationFileManager.getConfigType(cFile.getName());
            ImportResult result = null;
            ConfigurationFileManager.CONFIG_TYPE configType = null;
            // Importer dialogs are parented to the window that holds the active panel.
            Window parent = SwingUtilities.getWindowAncestor(activePanel);

            // MMC and EMC use a measurement controller with MeasurementFileImporter, while EDC and
            // DCC use a data-log controller with DataLogConfigImporter. All of them get the file
            // and its path, with false passed as the fifth argument.
            switch (type) {
                case MMC: 
                    configType = ConfigurationFileManager.CONFIG_TYPE.MMC;
                    mp.setMcc(AbstractMeasurementAction.createMeasurementConfigurationController(mp.getMeasPath()));
                    result = new MeasurementFileImporter().importMeasurement(mp, mc, cFile, configFileName, false, parent);
                    break;
                case EMC:
                    configType = ConfigurationFileManager.CONFIG_TYPE.EMC;
                    mp.setMcc(AbstractMeasurementAction.createMeasurementConfigurationController(mp.getMeasPath()));
                    result = new MeasurementFileImporter().importMeasurement(mp, mc, cFile, configFileName, false, parent);
                    break;
                case EDC:
                    configType = ConfigurationFileManager.CONFIG_TYPE.EDC;
                    mp.setMcc(AbstractDlgAction.createConfigurationController(mc, mp.getMeasPath(),true,null));
                    result = new DataLogConfigImporter().importMeasurement(mp, mc, cFile, configFileName, false, parent);
                    break;
                case DCC:
                    configType = ConfigurationFileManager.CONFIG_TYPE.DCC;
                    mp.setMcc(AbstractDlgAction.createConfigurationController(mc, mp.getMeasPath(),true,null));
                    result = new DataLogConfigImporter().importMeasurement(mp, mc, cFile, configFileName, false, parent);
                    break;
            } 
            if (result.isSuccessful()) {
                // The new entry points at the importer's output path and uses the name and
                // description it returned, with false as the last argument.
                cf = new ConfigurationFileManager.FileEntry(new File(result.getFilePath()), result.getName(), result.getDescription(), false);
                final ImportResult res = result;
                final ConfigurationFileManager.CONFIG_TYPE cfgType = configType;
                // The table is changed on the event thread because this runs on the worker. A row
                // index of -1 appends a row with checked false, so OK will add it. Otherwise the
                // row gets the new entry and type with checked false, and its old entry is queued
                // for removal. The sort keys, type text and name, are not touched, and Arrays.sort
                // is stable for objects, so actRow still points at the same row across these four
                // re-sorting calls.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if(actRow == -1) {
                            ((ConfigurationTableModel) configTable.getModel()).addRow(new Object[]{describeConfigType(res.getFilePath()), res.getName(), res.getDescription(),
                                                                                               cFile.getPath(), false, false, cf, ConfigurationFileManager.getConfigType(res.getFilePath())});
                        } else {
                            ConfigurationFileManager.FileEntry configFile =(ConfigurationFileManager.FileEntry)((ConfigurationTableModel)configTable.getModel()).getValueAt(actRow, ConfigurationTableModel.FILE_COLUMN);
                            ((ConfigurationTableModel)configTable.getModel()).setValueAt(cf, actRow, ConfigurationTableModel.FILE_COLUMN);
                            ((ConfigurationTableModel)configTable.getModel()).setValueAt(cfgType, actRow, ConfigurationTableModel.TYPE_COLUMN);
                            ((ConfigurationTableModel)configTable.getModel()).setValueAt("", actRow, ConfigurationTableModel.PATH_COLUMN);
                            ((ConfigurationTableModel)configTable.getModel()).setValueAt(false, actRow, ConfigurationTableModel.CHECKED_COLUMN);
                            if(configFile != null)
                                removed.add(configFile);
                        }
                    }
                });

            }

        }
    }
    
    /**
     * Errors use the framework's error dialog with a localized title, parented to the main frame
     * window.
     */
    private void showError(String message) {
        KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(measurementBundlePath).getString("Error"), message, FrameWork.getInstance().getFrameWindow());
    }

    /**
     * Plain information dialog, also parented to the main frame window rather than to this dialog.
     */
    private void showMessage(String title, String message) {
        KBJOptionPane.showMessageDialog(FrameWork.getInstance().getFrameWindow(), message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Methods for table model">
    
    private void setupTable() {
        // Check is enabled unless the selected row's type is XDC. With no selection,
        // getSelectedRow is -1, the model returns null for that row, and Check stays enabled. In
        // overview mode Open is also enabled only while a valid row is selected.
        if (level<4)
            configTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if((ConfigurationFileManager.CONFIG_TYPE) configTable.getModel().getValueAt(configTable.getSelectedRow(), ConfigurationTableModel.TYPE_COLUMN) != ConfigurationFileManager.CONFIG_TYPE.XDC)
                        checkButton.setEnabled(true);
                    else
                        checkButton.setEnabled(false);
                    if ((configTable.getSelectedRow() >= 0) && (configTable.getSelectedRow() < configTable.getRowCount()))
                        okButton.setEnabled(true);
                    else
                        okButton.setEnabled(false);
                }
            });
        else
            configTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if((ConfigurationFileManager.CONFIG_TYPE) configTable.getModel().getValueAt(configTable.getSelectedRow(), ConfigurationTableModel.TYPE_COLUMN) != ConfigurationFileManager.CONFIG_TYPE.XDC)
                        checkButton.setEnabled(true);
                    else
                        checkButton.setEnabled(false);
                }
            });
            
        // The listeners added above stay in effect because setModel keeps the table's existing
        // selection model.
        configTable.setModel(new ConfigurationTableModel());
        configTable.getTableHeader().setReorderingAllowed(false);
        configTable.setBorder(new LineBorder(Color.gray));
        configTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column widths are scaled to the screen resolution; the type column keeps its default
        // width.
        configTable.getColumnModel().getColumn(ConfigurationTableModel.NAME_COLUMN).setPreferredWidth(ResolutionHandler.calcSizeForResolution(30));
        configTable.getColumnModel().getColumn(ConfigurationTableModel.DESCRIPTION_COLUMN).setPreferredWidth(ResolutionHandler.calcSizeForResolution(130));
        configTable.getColumnModel().getColumn(ConfigurationTableModel.PATH_COLUMN).setPreferredWidth(ResolutionHandler.calcSizeForResolution(130));

        // One row per registered file: the path stays empty for files kept inside the project, the
        // checked cell takes isAdded, the read-only cell is true, and the entry and its type fill
        // the hidden slots.
        Vector files = ConfigurationFileManager.getInstance().getFiles();
        ConfigurationTableModel model = (ConfigurationTableModel)configTable.getModel();
        for (int i = 0; i < files.size(); i++) {
            ConfigurationFileManager.FileEntry f = (ConfigurationFileManager.FileEntry)files.get(i);
            model.addRow(new Object[]{describeConfigType(f.getFile().getName()), f.getName(), f.getDescription(), f.isContainedProject() ? "" : f.getFile().getPath(), f.isAdded(), true, f, ConfigurationFileManager.getConfigType(f.getFile().getName())});
        }
    }
        
    /**
     * Any failure to map the name to a type, including an exception thrown by getConfigType,
     * yields "Unknown".
     */
    public String describeConfigType(String fileName) {
        try {
            return ConfigurationFileManager.getConfigType(fileName).getDescription();
        } catch (Exception e) {
            return "Unknown";
        }
    }

    /**
     * Each row is an array of EXTRA_COLUMN (8) slots: four shown columns (type text, name,
     * description, path), then the checked flag, the read-only flag, the FileEntry and the
     * CONFIG_TYPE, which the panel reads through getValueAt.
     */
    private class ConfigurationTableModel extends javax.swing.table.AbstractTableModel{
        final static int TYPE_DISPLAY_COLUMN = 0;
        final static int NAME_COLUMN = 1;
        final static int DESCRIPTION_COLUMN = 2;
        final static int PATH_COLUMN=3;
        final static int CHECKED_COLUMN = 4;
        final static int READ_ONLY_COLUMN = 5;
        final static int FILE_COLUMN=6;
        final static int TYPE_COLUMN=7;
        final static int EXTRA_COLUMN = 8;
        
        final static int PATH_VIEW_COLUMN=3;
        
        /**
         * Starts with no rows; addRow grows the array one row at a time.
         */
        Object[][] data = new Object[0][8];
        
        ConfigurationTableModel() {
            
        }

        /**
         * The READ_ONLY index is 5, which is never displayed, so every visible column is reported
         * as String.
         */
        public Class getColumnClass(int columnIndex) {
            if(columnIndex == READ_ONLY_COLUMN)
                return Boolean.class;
            else
                return String.class;
        }

        public int getColumnCount() {
            // 8 - 4 = 4: only the type, name, description and path columns are shown.
            return EXTRA_COLUMN - 4;
        }

        public String getColumnName(int columnIndex) {
            switch(columnIndex) {
                case TYPE_DISPLAY_COLUMN:
                    return KBResourceBundle.getBundle(measurementBundlePath).getString("Type");
                case NAME_COLUMN: 
                    return KBResourceBundle.getBundle(measurementBundlePath).getString("Configuration_name");
                case DESCRIPTION_COLUMN: 
                    return KBResourceBundle.getBundle(measurementBundlePath).getString("Description");
                case PATH_COLUMN:
                    return KBResourceBundle.getBundle(measurementBundlePath).getString("Path_Column");
                default:
                    return "";
            }
        }

        public int getRowCount() {
            return data.length;
        }

        /**
         * Out-of-range rows return null instead of throwing; the selection listeners rely on this
         * when nothing is selected.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            if((rowIndex < 0) || (rowIndex >= data.length)) {
                return null;
            }
            if((columnIndex < 0) && (columnIndex >= data[rowIndex].length)) {
                return null;
            } else {
                return data[rowIndex][columnIndex];
            }
        }
        /**
         * No cell is editable in place; rows change only through add, check, remove and import.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * An out-of-range row is logged and ignored. A null or blank value leaves the cell
         * unchanged, and every accepted call re-sorts the rows and clears the selection.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if((rowIndex < 0) || (rowIndex >= data.length)) {
                new ArrayIndexOutOfBoundsException("Array index out of bound: row index: " + rowIndex).printStackTrace();
                return;
            }
            if((columnIndex < 0) && (columnIndex >= EXTRA_COLUMN)) {
                new ArrayIndexOutOfBoundsException("Array index out of bound: column index: " + columnIndex).printStackTrace();
                return;
            } else {
                if((aValue != null) && (aValue.toString().trim().length() != 0))
                    data[rowIndex][columnIndex] = aValue;
                sortAndRefresh();
            }
        }

        /**
         * Sorts rows by type text followed by name: ("EDC", "b") gives "EDCb", which comes before
         * "MMCa" from ("MMC", "a"). Both cells must be non-null, since toString is called on them.
         */
        private void sortAndRefresh() {
            Arrays.sort(data, new Comparator() {
                public int compare(Object o1, Object o2) {
                    if (o1 instanceof Object[] && o1 instanceof Object[]) {
                        Object[] a1 = (Object[]) o1;
                        Object[] a2 = (Object[]) o2;
                        return (a1[TYPE_DISPLAY_COLUMN].toString() + a1[NAME_COLUMN].toString()).compareTo(a2[TYPE_DISPLAY_COLUMN].toString() + a2[NAME_COLUMN].toString());
                    }
                    throw new UnsupportedOperationException("Not supported yet.");
                }
                
            });
            // After the refresh, the selection is cleared later on the event thread. In overview
            // mode this makes the listener disable Open until the user selects again.
            fireTableDataChanged();
            SwingUtilities.invokeLater(new Runnable(){
                public void run() {
                    configTable.getSelectionModel().clearSelection();
                }
            });
        }
        
        /**
         * Copies the existing rows into an array one row longer. The new row takes up to eight
         * values from rowValue, with missing slots set to null and extra values ignored, and the
         * rows are then re-sorted.
         */
        public void addRow(Object[] rowValue) {
            Object[][] tempData = new Object[data.length + 1][EXTRA_COLUMN];
            for(int i = 0; i < data.length; i++) {
                for(int j = 0; j < data[i].length; j++) {
                    tempData[i][j] = data[i][j];
                }
            }
            for(int i = 0; i < EXTRA_COLUMN; i++) {
                if(i < rowValue.length)
                    tempData[data.length][i] = rowValue[i];
                else
                    tempData[data.length][i] = null;
            }
            data = tempData;
            sortAndRefresh();
        }

        /**
         * Removing a row keeps the others in order, so no re-sort is done and the selection is not
         * cleared here. An invalid index is logged and leaves the data unchanged.
         */
        public void removeRow(int index) {
            if((index < 0) || (index >= data.length)) {
                new ArrayIndexOutOfBoundsException("Array index out of bound: row index: " + index).printStackTrace();
            } else {
                Object[][] tempData = new Object[data.length - 1][EXTRA_COLUMN];
                int tempRowIndex = 0;
                for(int i = 0; i < data.length; i++) {
                    if(i != index) {
                        for(int j = 0; j < data[i].length; j++) {
                            tempData[tempRowIndex][j] = data[i][j];
                        }
                        tempRowIndex++;
                    }
                }
                data = tempData;
                fireTableDataChanged();
            }
        }
    }
    
    /**
     * One-way flag: once finish has been called, isFinished stays true.
     */
    private class CompletionFlag {
        private boolean finished;
        public boolean isFinished() {
            return finished;
        }
        public void finish() {
            finished = true;
        }
    }
    // </editor-fold>
        
    // <editor-fold defaultstate="collapsed" desc="Variables declaration - do not modify">//GEN-BEGIN:variables
    private JPanel actionPanel;
    private JButton addButton;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JButton checkButton;
    /**
     * Holds a ConfigurationTableModel once setupTable has run; the casts throughout the panel
     * depend on that.
     */
    private JTable configTable;
    private JPanel confirmPanel;
    private JButton importButton;
    private JScrollPane jScrollPane1;
    private JButton okButton;
    private JButton removeButton;
    private JPanel tablePanel;
    // End of variables declaration//GEN-END:variables

    // </editor-fold>
}
