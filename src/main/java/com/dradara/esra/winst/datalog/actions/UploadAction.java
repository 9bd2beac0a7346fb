/*
 * Uploads a container's configuration to the connected unit on a background thread, with a
 * progress dialog. The upload goes through DlgConfigurationFileUtils over the current TCH
 * connection. When it succeeds and a chooser panel was given, a ConfigFileInfo for the uploaded
 * folder is added to that panel on the event thread. Subclasses choose the old configuration
 * format by overriding isOldConfiguration.
 */
package com.dradara.esra.winst.datalog.actions;

import com.dradara.esra.EsraDataLogProperties;
import com.dradara.esra.actions.dlg.UploadAbstractAction;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.fst.IFile;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.handler.DlgConfigurationFileUtils;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.esra.winst.datalog.logic.DataLogConfig;
import com.dradara.esra.winst.datalog.logic.DataLogConfigFactory;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.DefaultProgressListener;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Uploads the configuration of a container to the data log center of the unit connected over
 * Ethernet, checking the applications of the boards first. A configuration chooser panel, when
 * given, gets the uploaded configuration added to its list.
 */
public class UploadAction extends UploadAbstractAction
{
    /**
     * May be null; then the upload does not update any chooser list.
     */
    private final ConfigurationChooserPanel ccp;

    public UploadAction(MeasurementContainer mc, boolean activate, ConfigurationChooserPanel ccp)
    {
        super(mc, activate);
        this.ccp = ccp;
        // The activate flag chooses the localized label, "upload and activate" or "upload only".
        putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                .getString(activate ? "Upload_and_activate_configuration" : "Upload_configuration"));
    }

    /**
     * @return whether the configuration is written in the format of the old data log center
     */
    protected boolean isOldConfiguration()
    {
        // Read inside the upload thread, so an override takes effect for each upload.
        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        final DefaultProgressListener listener = new DefaultProgressListener((JFrame)null,
                KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle").getString("Upload_configuration"));
        // The upload runs off the event thread so the dialog stays responsive; the listener owns
        // the thread and shows its progress.
        listener.startThread(new Thread("Upload configuration")
        {
            @Override
            public void run()
            {
                try
                {
                    // A fresh DataLogConfig is created for every upload, so no config state
                    // carries over between uploads.
                    DataLogConfig config = DataLogConfigFactory.createConfig();
                    IFile uploaded = DlgConfigurationFileUtils.uploadConfiguration(ConnectionManager2.getInstance().getTchConnection(),
                            (EsraDataLogProperties)mc.getProperties(), mc, config, activate, listener, false, false, true,
                            isOldConfiguration());
                    // A null result leaves the chooser unchanged.
                    if ((uploaded != null) && (ccp != null))
                    {
                        // Describes the uploaded file's parent folder, by its path and name, and
                        // not the file itself.
                        final ConfigFileInfo info = new ConfigFileInfo(uploaded.getParentIFile().getPath(), uploaded.getParentIFile().getName());
                        info.setConfigName(mc.getMcd().getName());
                        info.setDescription(mc.getMcd().getDescription());
                        // The chooser is a Swing panel, so the addition is handed to the event
                        // thread instead of being made from the upload thread.
                        SwingUtilities.invokeLater(() -> ccp.addConfiguration(info, null));
                    }
                }
                catch (CommunicationException ex)
                {
                    // Only a CommunicationException is reported here, and it ends the progress;
                    // any other exception ends the thread without reaching this block.
                    listener.fireErrorMessage(ex.getLocalizedMessage(), ex);
                    listener.finishProgress();
                }
            }
        });
    }
}
