/*
 * Opens one fixed file, chosen at construction, through the load-dialog behaviour of
 * AbstractDlgLoadAction, and registers itself with the framework as a menu action in the Ethernet
 * group. performAction runs only after the framework grants execute permission. It then sets
 * isRunning, registers a DataLogWrapperExitAction for itself, opens the file with the view option
 * off and clears isRunning again. The dialog's file-type list is the handler's configuration
 * descriptors plus XDC.
 */
package com.dradara.esra.winst.datalog.actions;

import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.dlg.DlgMenuItemGroup;
import com.dradara.measurement.handlers.configurationdatahandlers.IMeasurementConfigurationFileHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.util.ui.KBAbstractAction;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

public class DlgEthernetConfigurationAction extends AbstractDlgLoadAction implements ConnectionAware, ExecutePermission, ActivityAware {

    /**
     * Set once in the constructor, so every performAction opens this same file.
     */
    private File file = null;

    public DlgEthernetConfigurationAction(String label, File file, String tooltip, int level, AccessChecker accessChecker) {
        super(0, WinstContext.getActionGroup() + DlgMenuItemGroup.EthernetESRA.getPrimaryGroup(), false, level, accessChecker);

        this.file = file;
        this.putValue(NAME, label);
        this.putValue(SHORT_DESCRIPTION, toHtmlDescription(tooltip));

        // The access check runs once, here, so the enabled state reflects access at construction
        // time.
        setEnabled(accessChecker.check());    // enable or disable according to the access check

        FrameWork.getInstance().addAction((KBAbstractAction) this);

    }

    @Override
    public void performAction(ActionEvent event) {
        try {
            if (FrameWork.getInstance().acquireResources(this, ExecutePermission.class) == true) {
                isRunning = true;
                FrameWork.getInstance().registerExitAction(new DataLogWrapperExitAction(this));
                this.openFileWithViewOption(file, false);
                isRunning = false;
            }
        } catch (Exception ex) {
            // Any exception from acquiring, registering or opening is swallowed here. Clearing
            // isRunning lets the action run again next time.
            isRunning = false;
        }
    }

    /**
     * Wraps plain text for a Swing tooltip, so "A\nB" becomes "<html>A<BR>B</html>". Null text,
     * empty text, or text already containing "<html>" in any letter case is returned unchanged.
     */
    public static String toHtmlDescription(String description) {
        String htmlDescription = description;

        //toolTip text to html layout
        if (description != null && description.length() > 0 && description.toLowerCase().indexOf("<html>") < 0) {
            htmlDescription = "<html>" + description.replace("\n", "<BR>") + "</html>";
        }

        return htmlDescription;
    }


    @Override
    public boolean isVisibleOnToolbar() {
        return false;
    }

    @Override
    protected java.util.List<MeasurementFileType> getConfigurationFileTypes(IMeasurementConfigurationFileHandler configurationFileHandler) {
        // XDC is appended to the list the handler returns, not to a copy made here.
        java.util.List<MeasurementFileType> filesTypeList = configurationFileHandler.getConfigurationFileDescriptors();
        filesTypeList.add(ESRAFileTypes.XDC);
        return filesTypeList;
    }

    @Override
    protected String getDialogTitle() {
        return "dlg";
    }
}
