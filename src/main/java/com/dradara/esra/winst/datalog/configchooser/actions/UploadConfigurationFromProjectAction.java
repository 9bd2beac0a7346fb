/*
 * Uploads a project configuration file to the connected device and then lists it in the chooser
 * panel. The action label and the file are taken from a configuration file entry at construction.
 * When the action fires, a worker thread runs under a progress listener: it wires a properties and
 * container set, reads the file into the container, and uploads it over the TCH connection. After
 * a successful upload, a ConfigFileInfo is added to the panel on the Swing event thread and the
 * panel is shown. IOExceptions are logged and produce no message for the user.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.encrypted.ApplicationContextProvider;
import com.dradara.esra.EsraDataLogProperties;
import com.dradara.esra.handlers.configurationdatahandlers.DlgConfigurationHandlerFactory;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.service.fst.IFile;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.datalog.DataLogProperties;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.handler.DataLogMcChartHandler;
import com.dradara.esra.winst.datalog.handler.DlgConfigurationFileUtils;
import com.dradara.esra.winst.datalog.logic.DataLogConfig;
import com.dradara.esra.winst.datalog.logic.DataLogConfigFactory;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.esra.winst.importconfiguration.ConfigurationFileManager;
import com.dradara.esra.winst.WinstContext;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.DefaultProgressListener;
import com.dradara.util.progress.PhasedProgressAdapter;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class UploadConfigurationFromProjectAction extends AbstractAction
{
    private final File file;
    private final ConfigurationChooserPanel panel;

    /**
     * The label comes from the "Upload:" bundle pattern with the entry's display name as its
     * argument.
     */
    public UploadConfigurationFromProjectAction(ConfigurationFileManager.FileEntry configFile,
        ConfigurationChooserPanel panel)
    {
        super(0, "");
        putValue(NAME,
            KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                .getString("Upload:", new Object[] { configFile.getName() }));
        this.file = configFile.getFile();
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // This listener has no parent frame and is also passed to uploadConfiguration, which
        // reports its progress there.
        DefaultProgressListener dpListner = new DefaultProgressListener((JFrame)null,
            KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                .getString("Upload_configuration"));
        // Runs the read and the upload on a separate thread started through the listener, not on
        // the event thread that delivered the action.
        dpListner.startThread(new Thread("Upload action")
        {
            @Override
            public void run()
            {
                try
                {
                    MeasurementProperties mp =
                        new DataLogProperties(WinstContext.getEEC(),
                            DataLogProperties.hasFullLicense(), false);
                    MeasurementContainer mc =
                        new MeasurementContainer(ApplicationContextProvider.getContext());
                    mp.addMeasurementContainer(mc);
                    MeasurementConfigurationController mcc =
                        DlgConfigurationFileUtils.createConfigurationController(mc, mp.getMeasPath());
                    // The FileManager uses the same measurement path as the controller and is
                    // handed to the reader below.
                    FileManager fm = new FileManager(mp.getMeasPath());
                    mcc.setMcChartHandler(new DataLogMcChartHandler());
                    mp.setMcc(mcc);
                    mc.setProperties(mp);
                    // Parses the file into the container; this read reports to a separate
                    // PhasedProgressAdapter, not to dpListner.
                    new DlgConfigurationHandlerFactory().read(mc, file,
                        new PhasedProgressAdapter(), fm);

                    DataLogConfig hc = DataLogConfigFactory.createConfig();
                    // The last argument is true only when the file name ends with a dot followed
                    // by the DCC type's extension.
                    IFile uploadedFile = DlgConfigurationFileUtils.uploadConfiguration(
                        ConnectionManager2.getInstance().getTchConnection(),
                        (EsraDataLogProperties)mc.getProperties(), mc, hc, false, dpListner, false,
                        false, false, file.getName().endsWith("." + ESRAFileTypes.DCC.getExtension()));
                    // A null result adds nothing to the panel and shows no message.
                    if (uploadedFile != null)
                    {
                        // The info is placed at the uploaded file's parent folder, and its name
                        // and description are both set to the configuration name read from the
                        // container.
                        ConfigFileInfo kcfFileInfo =
                            new ConfigFileInfo(uploadedFile.getParentIFile().getPath(),
                                uploadedFile.getParentIFile().getName());
                        kcfFileInfo.setName(mc.getMcd().getName());
                        kcfFileInfo.setDescription(mc.getMcd().getName());

                        // The panel is changed through invokeLater because this code runs on the
                        // worker thread.
                        SwingUtilities.invokeLater(() -> {
                            panel.addConfiguration(kcfFileInfo, null);
                            panel.setVisible(true);
                        });
                    }
                }
                catch (IOException ex)
                {
                    Logger.getLogger(UploadConfigurationFromProjectAction.class.getName())
                        .log(Level.SEVERE, null, ex);
                }
            }
        });
    }

}
