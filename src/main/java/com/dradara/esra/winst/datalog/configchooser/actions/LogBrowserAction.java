/*
 * Opens the log browser for the configuration selected in the chooser panel. Inherited start and
 * stop prevent overlapping runs: stop is called in the thread's finally block, or at once when
 * nothing is selected. On a background thread the selected configuration is downloaded and read as
 * KCF to get a frame-id-to-address map. The file is then stored under a DCC or EDC name and opened
 * with DataLogFileOpener into a freshly built container. The log browser panel opens unless the
 * opener reports UPDATE_NOT_POSSIBLE.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.ApplicationContextProvider;
import com.dradara.esra.EsraDataLogProperties;
import com.dradara.esra.handlers.kcf.ConfigKCFReader;
import com.dradara.esra.winst.datalog.DataLogProperties;
import com.dradara.esra.winst.datalog.actions.AbstractDlgAction;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.handler.DataLogFileOpener;
import com.dradara.esra.winst.datalog.handler.DlgConfigurationFileUtils;
import com.dradara.esra.winst.datalog.handler.OpenDataLogFileResult;
import com.dradara.esra.winst.datalog.logbrowser.LogBrowserPanel;
import com.dradara.esra.winst.datalog.logic.ConfigFileInfo;
import com.dradara.esra.winst.WinstContext;
import com.dradara.measurement.actions.ActionResourceBundle;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.util.InvalidDigestException;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.IProgressListener;
import com.dradara.util.ui.PleaseWaitDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Logbrowser starten
 *
 */
public class LogBrowserAction extends AbstractAction {

    private final ConfigurationChooserPanel ccPanel;
    private final MeasurementContainer mc;
    /**
     * Passed to the download, and level 4 or higher enables the opener's flag.
     */
    private final int level;

    /**
     * Sets only an icon and a short description, not an action name.
     */
    public LogBrowserAction(final ConfigurationChooserPanel ccPanel, final MeasurementContainer mc, final int level) {
        super(0, "");
        this.ccPanel = ccPanel;
        this.mc = mc;
        this.level = level;

        putValue(
                Action.SMALL_ICON,
                ResolutionHandler.resizeIcon(new ImageIcon(this.getClass()
                        .getResource("/com/dradara/esra/winst/datalog/pic/LogBrowser.gif"))));
        putValue(
                Action.SHORT_DESCRIPTION,
                KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                        .getString("Log_browser"));
    }

    @Override
    public void actionPerformed(@SuppressWarnings("unused") final ActionEvent e) {

        // A click during a run is ignored, and start marks the action as running until stop.
        if (isRunning()) {
            return;
        }

        start();

        final ConfigFileInfo kcfFileInfo = ccPanel.getSelectedConfig();
        if (kcfFileInfo != null) {
            // The wait dialog is attached to the chooser panel before the background work begins.
            PleaseWaitDialog.create(
                    ccPanel,
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                            .getString("Please_wait"),
                    KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                            .getString("Please_wait_while_opening_configuration"));
            // The frame-id map read from the KCF is stored on these properties and on those of
            // the second, separately built container that the opener below gets.
            final DataLogProperties mp = new DataLogProperties(
                    WinstContext.getEEC(), DataLogProperties.hasFullLicense(), true);
            // Wired the same way as in the data log manager's create, but with the third
            // DataLogProperties argument true. These properties create the progress listener used
            // for the whole run.
            final MeasurementContainer mc = new MeasurementContainer(ApplicationContextProvider.getContext());
            mp.addMeasurementContainer(mc);
            final MeasurementConfigurationController mcc = AbstractDlgAction.createConfigurationController(mc, mp.getMeasPath(), true,
                    null);
            mp.setMcc(mcc);

            mc.setProperties(mp);
            final IProgressListener pl = mp.createProgressListener(ActionResourceBundle.getString("Open"),
                    FrameWork.getInstance()
                            .createDialog(true));
            pl.startProgress(new Thread() {
                @Override
                public void run() {

                    try {
                        // The panel prepares the configuration before it is downloaded.
                        ccPanel.prepareConfiguration();
                        final File dlgConfig = DlgConfigurationFileUtils.downloadConfiguration(kcfFileInfo, level,
                                ccPanel.getDataLogConfig());

                        // A missing download becomes an IOException so it takes the same error
                        // path as a failed read.
                        if (dlgConfig == null)
                            throw new IOException();

                        boolean newDlgConfig = false;
                        ConfigKCFReader reader = new ConfigKCFReader();
                        Map<Integer, List<Long>> frameIdToAddressList = new HashMap<Integer, List<Long>>();
                        try (FileInputStream fis = new FileInputStream(dlgConfig)) {
                            // The reader fills the map while reading, and the returned file is the
                            // one tested for zip format below. The input stream is closed by the
                            // try-with-resources.
                            File configFile = reader.read(fis, frameIdToAddressList);
                            ((EsraDataLogProperties) mc.getProperties()).setFrameIdToAddressList(frameIdToAddressList);

                            // a configuration that opens as a zip file is stored as EDC
                            try (ZipFile zf = new ZipFile(configFile)) {
                                newDlgConfig = true;
                            } catch (final IOException ex) {
                                // not a zip file: continue with a normal DCC
                            }
                        }
                        // For example, a download at /tmp/cfg becomes /tmp/cfg.EDC when the
                        // contained file opens as a zip, and /tmp/cfg.DCC otherwise.
                        final String dlgConfigFileName = dlgConfig.getPath() + "." + (newDlgConfig ? "EDC" : "DCC");
                        DlgConfigurationFileUtils.replaceFile(dlgConfigFileName, dlgConfig);
                        DataLogFileOpener odlf = new DataLogFileOpener();

                        OpenDataLogFileResult returnValue = new OpenDataLogFileResult();
                        // UPDATE_NOT_POSSIBLE is the default, and the opener's return value below
                        // replaces it.
                        returnValue.setResult(OpenDataLogFileResult.RETURN_VALUES.UPDATE_NOT_POSSIBLE);

                        // A second container with its own properties and controller is built for
                        // the opener, and it receives the same frame-id map.
                        MeasurementProperties mp = new DataLogProperties(WinstContext.getEEC(),
                                DataLogProperties.hasFullLicense(), false);
                        MeasurementContainer mc = new MeasurementContainer(ApplicationContextProvider.getContext());
                        mc.setProperties(mp);
                        MeasurementConfigurationController mcc = AbstractDlgAction.createConfigurationController(mc, mp.getMeasPath(),
                                true, null);
                        mp.addMeasurementContainer(mc);
                        mp.setMcc(mcc);
                        ((EsraDataLogProperties) mp).setFrameIdToAddressList(frameIdToAddressList);

                        // The opener's dialogs are parented to the window that contains the
                        // chooser panel.
                        Window parent = SwingUtilities.getWindowAncestor(ccPanel);
                        returnValue = odlf.openDataLogFile(mc, pl, dlgConfigFileName, getLevel() >= 4, true,
                                parent, false);

                        // The panel opens with the container returned in the result, not the one
                        // built above.
                        if (returnValue.getResult() != OpenDataLogFileResult.RETURN_VALUES.UPDATE_NOT_POSSIBLE) {
                            LogBrowserPanel.open(getLevel(), returnValue.getMc(), kcfFileInfo, ccPanel);
                        }

                    } catch (final IOException | InvalidDigestException ex) {
                        // Download, read and digest failures are shown on the chooser panel with
                        // the download error text.
                        ccPanel.showError(
                                KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                                        .getString("Cannot_download_the_configuration"),
                                ex);
                    }

                    finally {
                        // Runs on every outcome, so the progress display ends and the action can
                        // be triggered again.
                        pl.finishProgress();
                        LogBrowserAction.this.stop();
                    }
                }
            }, true);

        }

        else {
            // Without a selection no thread starts, so the action is stopped here directly.
            ccPanel.showMessage(
                    KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle")
                            .getString("No_configuration_is_selected"));
            stop();
        }

    }

    public int getLevel() {
        return level;
    }
}
