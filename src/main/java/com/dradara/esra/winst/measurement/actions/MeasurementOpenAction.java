package com.dradara.esra.winst.measurement.actions;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Project;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.AccessControlled;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ApplicationContextProvider;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.EsraProperties;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.importconfiguration.ConfigurationFileManager;
import com.dradara.licensing.LicenseManager;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/** <p>This action opens a measurement configuration file.
*/

public class MeasurementOpenAction extends AbstractMeasurementLoadAction implements AccessControlled, ConnectionAware, ExecutePermission, ActivityAware {

    /** The last opened path. */

    private static String lastOpenedPath = null;
    /**
     * Non-null only while openFile runs. Every other path into open() passes null.
     */
    private File fileToOpen = null;
    private boolean tempOperatorLic = true;

    /** Returns the path where this single measurement file has been last opened. */
    public static String getLastOpenedPath() {
        return lastOpenedPath;
    }

    /**
     * Constructor for MeasurementOpenAction.
     * @param esraLevel the eSRA level
     * @param dcuLevel DCUs level
     * @param checker the access checker
     * @param tempOperatorLic the temp operator license or not
     */
    public MeasurementOpenAction(int esraLevel, int dcuLevel, AccessChecker checker, boolean tempOperatorLic) {
        super(0, WinstContext.getMenuRoot() + ".Configuration", true, esraLevel, dcuLevel, checker, tempOperatorLic);
        setManuallyEnabled(true);
        putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/openMeasurement.gif"))));
        putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Open"));
        // The resource text must parse as a key stroke, or getKeyCode fails on null.
        final int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Open.Mnemonic")).getKeyCode();
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
        menuList.add(WinstContext.getMenuRoot() + KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString(".Configuration"));
        setHelpIDString("mea_configuration");
        ActionRegistry.register("Open", this);
    }

    /** @see com.dradara.esra.winst.measurement.actions.MeasurementAction#runMeasurement() */

    @Override
    public void runMeasurement() {
        open();
    }

    /** Opens the fileToOpen in a new measurement container. */
    private void open() {

        try {
            // create a new project property
            measurementManager = new EsraProperties(EsraProperties.getDefaultProperties());
            // create a new container
            MeasurementContainer mc = new MeasurementContainer(ApplicationContextProvider.getContext());
            measurementManager.addMeasurementContainer(mc);

            // Any exception from opening, including one caused by a null file, ends in the error
            // dialog below.
            openMeasurementFile(measurementManager, mc, fileToOpen);
            // Reached only when opening succeeded.
            mc.setProperties(measurementManager);

        } catch (Exception e) {
            // With a null fileToOpen the path shown in the message is the empty string.
            KBErrorDialog
                    .showMessageDialog(
                            KBResourceBundle.getBundle(
                                    "com/dradara/esra/winst/WinstResourceBundle").getString(
                                    "Error"),
                            KBResourceBundle
                                    .getBundle(
                                            "com/dradara/esra/winst/measurement/MeasurementResourceBundle")
                                    .getString("Cannot_open_measurement_file",
                                    new Object[]{fileToOpen == null ? "" : fileToOpen.getPath()})
                                    + "\n" + e.getLocalizedMessage(),
                            FrameWork.getInstance().getFrameWindow(), false);
        }
    }

    /** Opens the given measurement file.
     * @param file the file to open
     */
    public void openFile(File file) {
        fileToOpen = file;
        try {
            // The action runs through performAction with no event. The finally block clears
            // fileToOpen even when it throws, so a later menu call never reuses the file.
            performAction((ActionEvent) null);
        } finally {
            fileToOpen = null;
        }
    }

    /**
     * Refreshes the action and applies its enabled state to the configuration file entries.
     */
    @Override
    public void refresh() {
        super.refresh();

        // Each configuration-file entry follows this action's enabled state. Null entries and
        // entries without an action are skipped.
        final Vector<ConfigurationFileManager.FileEntry> config = ConfigurationFileManager.getInstance().getFiles();
        if (config != null) {
            for (final ConfigurationFileManager.FileEntry fileEntry : config) {
                if ((fileEntry != null) && (fileEntry.getAction() != null)) {
                    fileEntry.getAction().setEnabled(isEnabled());
                }
            }
        }
    }


    /**
     * Checks whether the license level is sufficient.
     *
     * @return true, if the license level is at least 4
     */
    protected boolean hasLicenseLevel() {
        // Level 4 or higher passes; level 3 or lower fails.
        return LicenseManager.getInstance().getPluginLevel(24, WinstContext.getLicenseContext()) >= 4;
    }

    @Override
    public void clearActions() {
        ActionRegistry.clear();
    }

    @Override
    public void projectOpened() {
       final Project p = WinstContext.getProject();
       // With no open project there is nothing to register.
       if (p!=null) {
          ConfigurationFileManager.getInstance().opened(p);
       }
    }
}
