/*
 * Menu action in the secondary part of the Standard group, labelled and given an icon from
 * resources, that opens a configuration file through AbstractDlgLoadAction. It gives the base
 * class two things. The first is the dialog's file types: the handler's configuration descriptors
 * plus XDC. The second is the DataLogProperties the base class should use. The three plug-in
 * information getters throw UnsupportedOperationException.
 */
package com.dradara.esra.winst.datalog.actions;

import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.datalog.DataLogProperties;
import com.dradara.esra.winst.dlg.DlgMenuItemGroup;
import com.dradara.measurement.handlers.configurationdatahandlers.IMeasurementConfigurationFileHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;

public class OpenDlgConfigurationAction extends AbstractDlgLoadAction implements IPlugInInformation, ConnectionAware, ExecutePermission, ActivityAware {

    public OpenDlgConfigurationAction(int level, AccessChecker accessChecker) {
        super(0, WinstContext.getActionGroup() + DlgMenuItemGroup.Standard.getSecondaryGroup(), true, level, accessChecker);
        putValue(NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Open_Configuration..."));
        this.putValue(SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/esra/winst/datalog/pic/OpenConfig.gif"))));
    }
    private boolean isActive = false;
    private String selectedFolderPath = "";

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
    protected java.util.List<MeasurementFileType> getConfigurationFileTypes(IMeasurementConfigurationFileHandler configurationFileHandler) {
        // Unlike OpenDlgAction, this does not copy the handler's returned list first. XDC goes
        // straight into whatever list object the handler hands out.
        java.util.List<MeasurementFileType> filesTypeList = configurationFileHandler.getConfigurationFileDescriptors();
        filesTypeList.add(ESRAFileTypes.XDC);
        return filesTypeList;
    }

    @Override
    protected DataLogProperties createMeasurementProperties() {
        // The base class gets its properties through this override. The EEC is read from
        // WinstContext each time the method is called.
        return new DataLogProperties(WinstContext.getEEC(), false, false);
    }

    @Override
    protected String getDialogTitle() {
        return "dlg";
    }
}
