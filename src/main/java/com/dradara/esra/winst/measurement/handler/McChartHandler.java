/*
 * showMeasurementWindow first runs loadMeasuredData, which activates the configuration's
 * connections and, for a data file, fills fresh databases from it, then asks the controller's
 * frame window builder for the window and records it as a chart group. A window for a
 * configuration rather than a data file gets a Start/Stop toolbar; both the Stop button and the
 * window-close listener go through stop, which halts the service handler and writes the values to
 * a measurement data file. The controller supplies the file manager, database, connection, service
 * and file handlers used throughout, so it must be the one belonging to the container.
 */
package com.dradara.esra.winst.measurement.handler;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.measurement.actions.MeasurementExitAction;
import com.dradara.esra.winst.measurement.connection.ST03ADefaultConnectionDescriptor;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.connection.Connection;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.chart.ChartGroup;
import com.dradara.measurement.handlers.datastorage.frame.MeasurementFrameDBHandler;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;

/**
 * Shows the measurement windows of a measurement.
 */
public class McChartHandler {

    /**
     * Supplies the button labels and the saved-file message.
     */
    private static final KBResourceBundle BUNDLE = KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle");

    /**
     * Opens a new measurement window, built by the controller's frame window builder, as the
     * last chart group of the container. The measured channels of the configuration's connections
     * are made first; a data file's window shows the values it holds, a configuration's window
     * gets Start and Stop for a measurement on the units. Closing the window stops the run, and
     * ends the measurement unless its configuration panel is still open.
     */
    public void showMeasurementWindow(MeasurementContainer mc, MeasurementConfigurationController mcc) {
        // Loading runs before the window is built, so the window's first refresh already finds the
        // databases and measured channels.
        loadMeasuredData(mc, mcc);
        FileManager fm = mcc.getFileManager();
        JFrame window = mcc.getFrameWindowBuilder().createFrameWindow(mc);
        mc.getChartDataContainer().addChartGroup(new ChartGroup(window));
        // With no working data file the window is for a live configuration and needs the
        // Start/Stop toolbar; a data file's window only shows stored values.
        if (fm.getWorkingDataFile() == null) {
            window.getContentPane().add(createControls(mc, mcc), BorderLayout.NORTH);
        }
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // Closing during a run stops it and writes the data file, exactly as the Stop
                // button does.
                if (mcc.getServiceHandler().isRunning()) {
                    stop(mc, mcc);
                }
                // The measurement ends with its window, unless its configuration panel stays open.
                MeasurementExitAction open = MeasurementExitAction.getOpen();
                MeasurementConfigurationPanelMediator mediator = MeasurementExitAction.getOpenMediator();
                // The exit action ends the measurement when one is open and either no
                // configuration panel mediator exists or its panel is no longer on screen.
                if (open != null && (mediator == null || !mediator.getMcpMainView().getPanel().isShowing())) {
                    open.terminate();
                }
            }
        });
        // Registered with the application frame before it is packed and shown.
        FrameWork.getInstance().getFrameWindow().registerWindow(window);
        window.pack();
        // Null centres the window on the screen.
        window.setLocationRelativeTo(null);
        window.setVisible(true);
    }

    /**
     * Makes the measured channels of the configuration's connections and, when the measurement
     * works on a data file, reads its measured values into new databases; values read before are
     * kept.
     */
    public void loadMeasuredData(MeasurementContainer mc, MeasurementConfigurationController mcc) {
        activateConnections(mc, mcc);
        FileManager fm = mcc.getFileManager();
        // Databases are created and filled only when none exist yet, so opening a second window
        // for the same data file reuses the values already read.
        if (fm.getWorkingDataFile() != null && mc.getDataBaseContainer().getDatabases().isEmpty()) {
            mc.getDataBaseContainer().getDatabases().addAll(mcc.getDataBaseHandler().create(mc, fm));
            try {
                // A read failure is logged rather than thrown; the databases created above stay,
                // so the window opens and shows what was read.
                MeasurementFrameDBHandler.readDataFiles(mc, fm);
            } catch (Exception ex) {
                LogViewTransmitter.create().println(16, "Cannot read the measured data of " + fm.getWorkingDataFile() + ": " + ex.getMessage());
            }
        }
    }

    /**
     * Activates the connections of the configuration, so their selected channels become measured
     * channels; a configuration without a connection measures over the program's connection.
     */
    private static void activateConnections(MeasurementContainer mc, MeasurementConfigurationController mcc) {
        MeasurementConfigurationData mcd = mc.getMcd();
        try {
            if (mcd.getConnections().isEmpty()) {
                // A configuration with no connections gets one named "Unit" with the default
                // connection descriptor.
                Connection connection = mcc.getConnectionHandler().createConnection(mcd, "Unit", new ST03ADefaultConnectionDescriptor());
                // All channel groups of the configuration are assigned to the new connection; the
                // copy is taken first so the addAll does not read from the list it may change.
                mcd.getConnectionToChannelGroups().get(connection).addAll(new ArrayList<ChannelGroup>(mcd.getChannelGroups()));
            }
            for (Connection connection : mcd.getConnections()) {
                // Only inactive connections are activated, so calling this again for an already
                // loaded measurement does nothing to them.
                if (!connection.isActive()) {
                    mcc.getConnectionHandler().activateConnection(mcc.getChannelGroupHandler(), mcd, mcc, connection);
                }
            }
        } catch (Exception ex) {
            // Any failure ends the loop, leaving later connections inactive, and is logged instead
            // of stopping the window from opening.
            LogViewTransmitter.create().println(16, "Cannot activate the connections of " + mcd.getName() + ": " + ex.getMessage());
        }
    }

    private static JToolBar createControls(final MeasurementContainer mc, final MeasurementConfigurationController mcc) {
        final JButton start = new JButton(BUNDLE.getString("Start"));
        final JButton stop = new JButton(BUNDLE.getString("Stop"));
        // Nothing runs yet, so only Start is usable.
        stop.setEnabled(false);
        start.addActionListener(e -> {
            // Start is ignored while a run is already going.
            if (!mcc.getServiceHandler().isRunning()) {
                mcc.getStartMeasurement().startMeasurement(mc);
            }
            // Both buttons follow the service handler's state after the attempt, so a start that
            // did not begin a run leaves Start enabled and Stop disabled.
            start.setEnabled(!mcc.getServiceHandler().isRunning());
            stop.setEnabled(mcc.getServiceHandler().isRunning());
        });
        stop.addActionListener(e -> {
            // Stop always stops and writes the data file, then assumes the run is over.
            stop(mc, mcc);
            start.setEnabled(true);
            stop.setEnabled(false);
        });
        JToolBar controls = new JToolBar();
        controls.setFloatable(false);
        controls.add(start);
        controls.add(stop);
        return controls;
    }

    /**
     * Stops the measurement and writes its values into the measurement data file beside the
     * configuration file, or in the measurement folder for a configuration not saved yet.
     */
    private static void stop(MeasurementContainer mc, MeasurementConfigurationController mcc) {
        // The service handler is stopped before the file is written, so the file holds the
        // complete run.
        mcc.getServiceHandler().stop(mc);
        FileManager fm = mcc.getFileManager();
        File config = fm.getWorkingConfigurationFile();
        // The configuration's last extension is swapped for the data file type's: "pump.v2.xml"
        // gives "pump.v2." plus that extension in the same folder; without a configuration file
        // the configuration name is used inside the measurement path.
        File data = config != null ? new File(config.getParentFile(), config.getName().replaceFirst("\\.[^.]*$", "") + "." + ESRAFileTypes.EMD.getExtension())
                : new File(mc.getProperties().getMeasPath(), mc.getMcd().getName() + "." + ESRAFileTypes.EMD.getExtension());
        try {
            // The folder is created first because an unsaved configuration's measurement path may
            // not exist yet.
            data.getParentFile().mkdirs();
            mcc.getFileHandler().write(mc, ESRAFileTypes.EMD, data, null, fm);
            // After writing, the file manager holds no working data file.
            fm.setWorkingDataFile(null, null);
            LogViewTransmitter.create().println(16, BUNDLE.getString("Measured_data_saved_in_<file>", new Object[] {data.getPath()}));
        } catch (Exception ex) {
            // A write failure is logged, not thrown, so closing the window or pressing Stop still
            // completes.
            LogViewTransmitter.create().println(16, "Cannot write the measurement file " + data + ": " + ex.getMessage());
        }
    }
}
