/*
 * Builds a new, empty measurement configuration session and opens its editor. runMeasurement
 * creates EsraProperties from the defaults, a MeasurementContainer inside them and a configuration
 * controller, asks the controller's handler for new configuration data, links container,
 * properties and controller, loads settings and creates the mediator's views. The views are shown
 * and their window registered only when an exit action exists, whose close and cancel callbacks
 * then save settings or terminate. A ConfigurationException shows an error dialog and terminates
 * the first registered MeasurementExitAction. The plug-in information methods return a fixed
 * version, a localized description and a class-file timestamp.
 */
package com.dradara.esra.winst.measurement.actions;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.AccessControlled;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ApplicationContextProvider;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.EsraProperties;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.measurement.handler.RecentMeasurementManager;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.configurationdatahandlers.ConfigurationException;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.measurement.ui.mcp.main.IMCPListener;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Creates a new measurement configuration.
 */
public class MeasurementNewConfigurationAction extends MeasurementAction implements
        IPlugInInformation, AccessControlled, ConnectionAware, ExecutePermission, ActivityAware {

    /**
     * The Constructor.
     *
     * @param esraLevel the eSRA level
     * @param dcuLevel DCUs level
     * @param checker the access checker
     */
    public MeasurementNewConfigurationAction(int esraLevel, int dcuLevel, AccessChecker checker) {
        // The menu path passed up is the menu root followed by ".Configuration", the same one
        // MeasurementOpenAction passes.
        super(0, WinstContext.getMenuRoot() + ".Configuration", true, esraLevel, dcuLevel, checker, false);
        setManuallyEnabled(true);
        putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("New_Configuration"));
        putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/MeasurementNew16.gif"))));
        // The mnemonic is the bundle's New_Configuration.Mnemonic text parsed as a KeyStroke; only
        // its key code is stored, boxed as an Integer.
        final int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("New_Configuration.Mnemonic")).getKeyCode();
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
        menuList.add(WinstContext.getMenuRoot() + KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString(".Configuration"));
        setHelpIDString("mea_configuration");
        // Registration under the key "New Configuration" makes this instance reachable through
        // ActionRegistry; MeasurementOpenAction.clearActions empties that registry.
        ActionRegistry.register("New Configuration", this);
    }

    /**
     * Creates a new measurement configuration and shows its view.
     */
    @Override
    public void runMeasurement() {
        // The outer try catches every failure except ConfigurationException, which the inner block
        // handles; any other exception is only printed to standard error and no dialog appears.
        try {
            // create a new project property
            measurementManager = new EsraProperties(EsraProperties.getDefaultProperties());
            // create a new container
            MeasurementContainer mc = new MeasurementContainer(ApplicationContextProvider.getContext());
            // Each invocation replaces the inherited measurementManager field with fresh
            // properties built from the defaults, so a new configuration never reuses an earlier
            // session.
            measurementManager.addMeasurementContainer(mc);

            // create a controller for the new measurement
            final MeasurementConfigurationController mcc = createConfigurationController(mc, measurementManager.getMeasPath());
            // Every controller created here gets the listener held by the RecentMeasurementManager
            // singleton, so all of them report to the same listener.
            mcc.setRecentMeasListener(RecentMeasurementManager.getInstance().getRecentMeasListener());
            try {

                // This is the step that can throw ConfigurationException; it needs both the
                // properties and the controller, which is why the controller is built first.
                final MeasurementConfigurationData mcd = mcc.getMeasurementConfigurationHandler().createNewMeasurementConfigurationData(measurementManager, mcc);

                // Container, properties and controller are cross-linked here; other actions reach
                // the controller as container.getProperties().getMcc(), as the save and start
                // actions do.
                mc.setMcd(mcd);
                mc.setProperties(measurementManager);

                measurementManager.setMcc(mcc);

                // Settings are loaded into the container before the mediator is built, so the
                // views created next see them.
                loadSettings(mc);

                final MeasurementConfigurationPanelMediator mediator = new MeasurementConfigurationPanelMediator(mc);
                mediator.createViews();

                // Without a registered exit action the views are created but never shown, and
                // neither the close listener nor the window registration happens.
                final MeasurementExitAction mea = getExitAction();
                if (mea != null) {
                    mea.setMediator(mediator);

                    // Closing the view saves the exit action's settings and stores the container
                    // as the last configuration; cancelling terminates the exit action;
                    // closeMeasurement does nothing.
                    mediator.getMcpMainView().registerCloseListener(new IMCPListener() {
                        public void closeView() {
                            mea.saveSettings();
                            mcc.getLastMeasurementConfigurationStorage().store(mc);
                        }

                        public void cancelView() {
                            mea.terminate();
                        }

                        public void closeMeasurement() {
                        }
                    });
                    mediator.getMcpMainView().show(measurementManager, true);

                    // register the mdi window
                    final Window window = SwingUtilities.getWindowAncestor(mediator.getMcpMainView().getPanel());
                    // The panel has a window ancestor only once it sits inside a shown window, so
                    // this registration must follow show; before that getWindowAncestor returns
                    // null.
                    FrameWork.getInstance().getFrameWindow().registerWindow(window);
                }
            } catch (ConfigurationException e) {
                KBErrorDialog
                        .showMessageDialog(
                                KBResourceBundle.getBundle(
                                        "com/dradara/esra/winst/WinstResourceBundle").getString(
                                        "Error"),
                                KBResourceBundle
                                        .getBundle(
                                                "com/dradara/esra/winst/measurement/MeasurementResourceBundle")
                                        .getString("Cannot_create_new_measurement")
                                        + "\n" + e.getLocalizedMessage(),

                                FrameWork.getInstance().getFrameWindow(), false);
                /*
                 * terminate the exit action, so the creation is cancelled
                 */
                final Vector existActions = FrameWork.getInstance().getExitActions(MeasurementExitAction.class);
                // Only the first MeasurementExitAction registered with the framework is
                // terminated; a null or empty list means nothing is cancelled.
                if ((existActions != null) && (!existActions.isEmpty())) {
                    final MeasurementExitAction mea = (MeasurementExitAction) existActions.get(0);
                    mea.terminate();
                }
            }
            // This runs after the inner block whether or not configuration creation failed, so the
            // container gets its properties even after the error dialog.
            mc.setProperties(measurementManager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getVersion() {
        return "1.0.0 Beta";
    }

    @Override
    public String getDescription() {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Measures_target_application_variables_on_a_running_system.");
    }

    @Override
    public Date getCreationDate() {
        // The timestamp comes from the MeasurementCreateAction class file found by the system
        // class loader, not from this class; null when the resource is absent, and
        // File.lastModified gives 0 when the URL path is not a plain file, yielding the epoch.
        final URL url = ClassLoader.getSystemClassLoader().getResource("com/dradara/esra/winst/measurement/channelselection/MeasurementCreateAction.class");
        if (url == null) {
            return null;
        }
        return new Date(new File(url.getFile()).lastModified());
    }
}
