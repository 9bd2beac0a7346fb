/*
 * Shows a read-only file path next to a combo Browse button and serves as the editing component of
 * a cell editor. Each of the three button actions calls browseForFile with its own starting folder
 * and dialog function. A chosen file is written to the text field and stored in the user settings,
 * and the registered CellEditorListeners get editingStopped; a cancelled dialog gives
 * editingCanceled instead. The volatile browseIsRunning flag is set only while a browse runs, and
 * stopCellEditing and cancelCellEditing notify listeners only while it is set.
 */
package com.dradara.esra.winst.importfilterfile;

import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.standarddialog.StandardDialog;
import com.dradara.util.ui.KBComboButton;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.event.CellEditorListener;

/**
 * This class contains a file chooser panel with a file name read only JTextField and a Browse Button.
 */
public class FileChooserTextFieldPanel extends javax.swing.JPanel {
    /**
     * Holds the last chosen file path, which browseForFile reads back under the hex or filter key
     * to pick the starting folder.
     */
    private Settings settings = new Settings(false);
    /**
     * True only from the start of browseForFile until its finally block; volatile so a read from
     * any thread sees the latest value.
     */
    private volatile boolean browseIsRunning = false;
    private SwConfigInfo swConfigInfo = null;
    /** 
    * Creates new form FileChooserTextFieldPanel
    */ 
    public FileChooserTextFieldPanel() {
        initComponents();
        // initComponents clears the button's preferred size so it is computed from its label;
        // using that computed size as the minimum keeps GridBagLayout from squeezing the button
        // below its text.
        browseButton.setMinimumSize(browseButton.getPreferredSize());
        // The path can change only through a browse or setFilePath, never by typing.
        fileNameTextField.setEditable(false);
        
        String actionName = 
        KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Project_file_location");
        ((KBComboButton)browseButton).addAction(new AbstractAction(actionName) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Starts in the opened project's folder by removing the file name from its path,
                // e.g. "C:/proj/demo.prj" gives "C:/proj/"; the null key makes browseForFile keep
                // this folder instead of reading a setting.
                String path = WinstContext.getOpenedProjectFilePath();
                File f = new File(path);
                browseForFile(null,path.replace(f.getName(),""),STStandardDialog.Function.PROJECT);
            }
        });
        
        actionName = 
        KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Hex_file_location");
        ((KBComboButton)browseButton).addAction(new AbstractAction(actionName) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Starts in the folder of the last file stored under the "hexPath0" setting.
                browseForFile("hexPath0","",STStandardDialog.Function.APP_FILES);
            }
        });

        actionName = 
        KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Filter_file_location");
        AbstractAction defaultAction;
        ((KBComboButton)browseButton).addAction(defaultAction = new AbstractAction(actionName) {
            @Override
            public void actionPerformed(ActionEvent e) {
                browseForFile("filterFileString","",STStandardDialog.Function.FILTER_FILES);
            }
        });        
        ((KBComboButton)browseButton).setDefaultAction(defaultAction);        
    }



    public boolean isBrowseRunning() {
        return browseIsRunning;
    }

    public SwConfigInfo getSwConfigInfo() {
        return swConfigInfo;
    }

    public void setSwConfigInfo(SwConfigInfo swConfigInfo) {
        this.swConfigInfo = swConfigInfo;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        fileNameTextField = new javax.swing.JTextField();
        browseButton = new KBComboButton(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Browse"));

        setBackground(javax.swing.UIManager.getDefaults().getColor("TextField.background"));
        // Every size goes through ResolutionHandler.calcSizeForResolution, so the 16-pixel height
        // scales with the screen resolution.
        setMaximumSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(Integer.MAX_VALUE), ResolutionHandler.calcSizeForResolution(16)));
        setMinimumSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(16), ResolutionHandler.calcSizeForResolution(16)));
        setPreferredSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(16), ResolutionHandler.calcSizeForResolution(16)));
        setLayout(new java.awt.GridBagLayout());

        fileNameTextField.setBorder(null);
        // When disabled, the text takes the background colour and so is not visible.
        fileNameTextField.setDisabledTextColor(javax.swing.UIManager.getDefaults().getColor("TextField.background"));
        fileNameTextField.setMaximumSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(Integer.MAX_VALUE), ResolutionHandler.calcSizeForResolution(14)));
        fileNameTextField.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // weightx 1.0 gives the text field all spare width, while the button keeps its own width
        // plus the 50 pixels of ipadx.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(1, 3, 0, 5);
        add(fileNameTextField, gridBagConstraints);

        browseButton.setMaximumSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(42), ResolutionHandler.calcSizeForResolution(23)));
        browseButton.setMinimumSize(new java.awt.Dimension(ResolutionHandler.calcSizeForResolution(42), ResolutionHandler.calcSizeForResolution(23)));
        browseButton.setPreferredSize(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints.gridheight = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints.ipadx = 50;
        add(browseButton, gridBagConstraints);
    }

    /**
     * With a settingKey the given defaultPath is replaced by the folder of the last file stored
     * under that key; with a null key the given defaultPath is used as it is.
     */
    private void browseForFile(String settingKey,String defaultPath,STStandardDialog.Function function) {
        browseIsRunning = true;
        try {
            if (settingKey!=null){
                String lastFile = settings.getUserAndMachineSpecificValue(settingKey,"");
                // For example, a stored "D:/hex/app.hex" gives "D:/hex/", and an unset key gives
                // "".
                defaultPath = lastFile.replace(new File(lastFile).getName(), "");
            }
            File file = null;
            StandardDialog dlg = new STStandardDialog(this, true,function);
            dlg.title = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import_Filter_File");
            // Only files ending in eflt, xflt or flt are offered, whichever function the dialog
            // serves.
            dlg.addFilter(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Filter_file"), new String[] {"eflt", "xflt", "flt" });
            if (defaultPath != null) {
                dlg.setInitialPath(defaultPath);
            }

            file = dlg.showDialogForFile();
            if (file != null) {
                // The path is kept under "filterFileString", which the filter file action reads as
                // its next starting folder.
                settings.setUserAndMachineSpecificValue("filterFileString", file.getPath());
                fileNameTextField.setText(file.getAbsolutePath());
                // Listeners are notified here while browseIsRunning is still true; once the
                // finally block resets it, stopCellEditing and cancelCellEditing notify nobody.
                stopCellEditing();
            }
            else {
                cancelCellEditing();
            }
        }
        finally {
            // The finally block resets the flag even when the dialog throws, so later stop or
            // cancel calls do not fire listeners.
            browseIsRunning = false;
        }
    }
    
    /**
     * Sets the tooltip as well as the text, so the full path also shows on hover.
     */
    public void setFilePath(String path) {
        fileNameTextField.setText(path);
        fileNameTextField.setToolTipText(path);
    }
    
     
    public String getFilePath() {
        return fileNameTextField.getText();
    }
    
    /**
     * Listeners are notified in the order they were added; a listener added twice is notified
     * twice.
     */
    public void addCellEditorListener(CellEditorListener l) {
        listenerList.add(l);
    }
    public void removeCellEditorListener(CellEditorListener l) {
        listenerList.remove(l);
    }

    /**
     * Always returns true. Listeners get editingStopped with a null event, and only while a browse
     * is in progress, so a call from outside a browse just returns true.
     */
    public boolean stopCellEditing() {
        if (isBrowseRunning() == true) {
            for (CellEditorListener l: listenerList) {
                l.editingStopped(null);
            }
        }
        return true;
    }
    /**
     * Same rule as stopCellEditing: editingCanceled with a null event, fired only during a browse,
     * with true always returned.
     */
    public boolean cancelCellEditing() {
        if (isBrowseRunning() == true) {
            for (CellEditorListener l: listenerList) {
                l.editingCanceled(null);
            }
        }
        return true;
    }
        
    protected javax.swing.JButton browseButton;
    protected javax.swing.JTextField fileNameTextField;
    private LinkedList<CellEditorListener> listenerList = new LinkedList<>();
}
