/*
 * UploadAction variant that labels itself for the old configuration format and switches the upload
 * to that format through isOldConfiguration.
 */
package com.dradara.esra.winst.datalog.actions;

import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.KBResourceBundle;

import javax.swing.Action;

/**
 * Uploads the configuration of a container in the format of the old data log center.
 */
public class UploadOldConfigurationAction extends UploadAction
{
    public UploadOldConfigurationAction(MeasurementContainer mc, boolean activate, ConfigurationChooserPanel ccp)
    {
        super(mc, activate, ccp);
        // Overwrites the label the super constructor set with the old-format wording.
        putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                .getString(activate ? "Upload_and_activate_old_configuration" : "Upload_old_configuration"));
    }

    @Override
    protected boolean isOldConfiguration()
    {
        return true;
    }
}
