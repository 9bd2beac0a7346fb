/*
 * Menu action in the Standard group, labelled and given an icon from resources, that opens a data
 * log through AbstractDlgLoadAction. Its one decision is which file types the load dialog offers,
 * and that depends on tempOperatorLic. The three plug-in information getters throw
 * UnsupportedOperationException rather than returning values.
 */
package com.dradara.esra.winst.datalog.actions;

import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.dlg.DlgMenuItemGroup;
import com.dradara.measurement.handlers.configurationdatahandlers.IMeasurementConfigurationFileHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;

public class OpenDlgAction extends AbstractDlgLoadAction implements IPlugInInformation, ConnectionAware, ExecutePermission, ActivityAware {

    /**
     * Set once in the constructor and read only by getConfigurationFileTypes to pick the file-type
     * filter.
     */
    private boolean tempOperatorLic = false;

    public OpenDlgAction(int level, AccessChecker accessChecker, boolean tempOperatorLic) {
        super(0, WinstContext.getActionGroup() + DlgMenuItemGroup.Standard.getPrimaryGroup(), true, level, accessChecker);
        putValue(NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Open_Log..."));
        this.putValue(SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/esra/winst/datalog/pic/OpenLog.gif"))));
        this.tempOperatorLic = tempOperatorLic;
    }

    @Override
    public String getVersion() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getDescription() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public java.util.Date getCreationDate() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected List<MeasurementFileType> getConfigurationFileTypes(IMeasurementConfigurationFileHandler configurationFileHandler) {
        // Copied into a new list so the removeAll and add below do not change the collection the
        // handler returned.
        List<MeasurementFileType> fileDescriptors = new ArrayList<MeasurementFileType>(configurationFileHandler.getSupportedFileDescriptors());
        // With tempOperatorLic true, every supported type is removed, so the list ends as just
        // XDL. With false, only configuration types are removed: supported {A, B, C} minus
        // configuration {B} gives {A, C}, and then XDL is appended.
        fileDescriptors.removeAll(tempOperatorLic ? configurationFileHandler.getSupportedFileDescriptors() : configurationFileHandler.getConfigurationFileDescriptors());
        fileDescriptors.add(ESRAFileTypes.XDL);
        return fileDescriptors;
    }

    @Override
    protected String getDialogTitle() {
        return "dlg_log";
    }

}
