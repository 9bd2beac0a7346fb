package com.dradara.esra.winst.measurement.actions;

import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.AccessControlled;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ApplicationContextProvider;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.EsraProperties;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.WinstContext;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.io.File;

import javax.swing.Action;
import javax.swing.ImageIcon;

/** 
 * A menu entry that opens a recently used measurement file.
 */
public class RecentlyUsedMeasurement extends AbstractMeasurementLoadAction implements AccessControlled, ConnectionAware, ExecutePermission, ActivityAware {

    /**
     * Open Configuration Icon Path.
     */
    private static final String OPEN_CONFIG_ICON_PATH = "/com/dradara/esra/winst/datalog/pic/OpenConfig.gif";

    /**
     * Open Measurement Icon Path.
     */
    private static final String OPEN_MEASUREMENT_ICON_PATH = "/com/dradara/brick/graphics/toolbarButtons/openMeasurement.gif";

    /**
     * WinST FileName ResourceBundle.
     */
    private static final String WINST_RESOURCE_BUNDLE = "com/dradara/esra/winst/WinstResourceBundle";

    /**
     * No Recent Measurement File.
     */
    public static String noFileText = "No Measurement File";

    /**
     * The name of the placeholder entry shown while no file was opened: the no-file text.
     */
    public static String LEGACY_FILE_NAME = noFileText;

    /**
     * The menu item count.
     */
    private static int menuItemCount = 0;

    /**
     * The number.
     */
    private final int number;
    /**
     * The name.
     */
    private String name;

    /**
     * Instantiates a new recently used measurement.
     *
     * @param esraLevel the eSRA level
     * @param dcuLevel DCUs level
     * @param checker the access checker
     * @param name the name
     * @param tempOperatorLic the temp operator license or not
     */
    public RecentlyUsedMeasurement(int esraLevel, int dcuLevel, AccessChecker checker, String name, boolean tempOperatorLic) {
        super(0, WinstContext.getMenuRoot() + "." + KBResourceBundle.getBundle(WINST_RESOURCE_BUNDLE).getString("Recent_Measurements") + ".RecentMeasurementssGroup", false, esraLevel, dcuLevel, checker, tempOperatorLic);
        // Numbers entries 1, 2, 3 in creation order until reset() sets the shared counter back to
        // 0.
        menuItemCount++;
        number = menuItemCount;
        setFileName(name);
    }

    /**
     * Instantiates a new recently used measurement.
     *
     * @param esraLevel the eSRA level
     * @param dcuLevel DCUs level
     * @param checker the access checker
     * @param name the name
     * @param numberOfMenuItem the number of menu item
     * @param tempOperatorLic the temp operator license or not
     */
    public RecentlyUsedMeasurement(int esraLevel, int dcuLevel, AccessChecker checker, String name, int numberOfMenuItem, boolean tempOperatorLic) {
        super(0, WinstContext.getMenuRoot() + "." + KBResourceBundle.getBundle(WINST_RESOURCE_BUNDLE).getString("Recent_Measurements") + ".RecentMeasurementssGroup", false, esraLevel, dcuLevel, checker, tempOperatorLic);
        // Overwrites the shared counter, so the next entry from the first constructor continues
        // from here. Passing 5 gives this entry 5 and the next one 6.
        menuItemCount = numberOfMenuItem;
        number = menuItemCount;
        setFileName(name);
    }

    /**
     * Opens the recently used measurement file.
     */
    @Override
    public void runMeasurement() {
        try {
            // create a new project property
            measurementManager = new EsraProperties(EsraProperties.getDefaultProperties());
            // create a new container
            MeasurementContainer mc = new MeasurementContainer(ApplicationContextProvider.getContext());
            measurementManager.addMeasurementContainer(mc);

            openMeasurementByName(measurementManager, mc, name, true);

            // The working file type is looked up among EMC_V2, MMC and XMC.
            mc.getProperties().getMcc().getFileManager().setWorkingConfigurationFile(new File(name), ESRAFileTypes.getFileType(name, new MeasurementFileType[]{ESRAFileTypes.EMC_V2, ESRAFileTypes.MMC, ESRAFileTypes.XMC}));

        } catch (Exception ex) {
            KBErrorDialog.showMessageDialog(
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
                    KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Cannot_open_measurement_file", new Object[]{name}) + "\n" + ex.getLocalizedMessage(),
                    FrameWork.getInstance().getFrameWindow(),
                    false);
        }
    }

    /**
     * Sets the file name.
     *
     * @param fileName the new file name
     */
    public final void setFileName(String fileName) {
        // The full path is kept in name. isEnabled, the tooltip and the icon all use it.
        name = fileName;
        // fileName must not be null, or compareTo fails.
        if (fileName.compareTo(noFileText) != 0) {
            if (fileName.lastIndexOf(File.separatorChar) != -1) {
                fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1, fileName.length());
            }
            // A real file name must contain a dot, or substring(0, -1) throws. With number 3 and a
            // path ending in "run1.mmc", NAME becomes "3. run1".
            fileName = fileName.substring(0, fileName.lastIndexOf('.'));
            putValue(Action.SHORT_DESCRIPTION, name);
            putValue(Action.NAME, Integer.toString(number) + ". " + fileName);
            setEnabled(true);
        } else {
            putValue(Action.NAME, fileName);
            // The placeholder entry shows its text unnumbered and disabled.
            setEnabled(false);
        }

        putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(getFileIcon(name)));
    }

    /**
     * Resets the menu item count and sets the unavailable name.
     */
    public static void reset() {
        // Also reloads the placeholder text from the bundle. isEnabled always compares against the
        // current text.
        synchronized (RecentlyUsedMeasurement.class) {
            menuItemCount = 0;
            noFileText = KBResourceBundle.getBundle(WINST_RESOURCE_BUNDLE).getString("No_Recent_Measurement_File");
            LEGACY_FILE_NAME = noFileText;
        }
    }

    @Override
    public void refresh() {
        // Re-applies the state computed from the name rather than a stored flag.
        setEnabled(isEnabled());
    }

    @Override
    public synchronized boolean isEnabled() {
        boolean ret = true;
        // Enabled exactly when name differs from the current placeholder text.
        if (RecentlyUsedMeasurement.noFileText.compareTo(name) == 0) {
            ret = false;
        }
        return ret;
    }

    @Override
    public boolean isVisibleOnToolbar() {
        return false;
    }

    /**
     * Gets the file icon.
     *
     * @param name the name
     * @return the file icon
     */
    private ImageIcon getFileIcon(final String name) {
        // EMC_V2, MMC and XMC files get the configuration icon; any other name gets the
        // measurement icon.
        return new ImageIcon(RecentlyUsedMeasurement.class.getResource(ESRAFileTypes.getFileType(name, new MeasurementFileType[]{ESRAFileTypes.EMC_V2, ESRAFileTypes.MMC, ESRAFileTypes.XMC}) != null ? OPEN_CONFIG_ICON_PATH : OPEN_MEASUREMENT_ICON_PATH));
    }
}
