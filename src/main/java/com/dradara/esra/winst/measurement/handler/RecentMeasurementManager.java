package com.dradara.esra.winst.measurement.handler;

import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.measurement.actions.RecentlyUsedMeasurement;
import com.dradara.measurement.handlers.AbstractRecentMeasurementListener;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBSwingExecutor;

import java.io.File;
import java.util.Vector;

/**
 * The RecentMeasurementManager manages the files that have been opened as esra measurements
 * and offers them in the recently opened measurement list.
 * When no file has been opened yet, the first entry of the list is the legacy entry.
 *
 * A User can have at most 5 measurements in his recent list.
 * Only a new measurement creates a new action, as long as there are fewer than 5.
 */
public class RecentMeasurementManager {

    /**
     * we are not allowed to change the property-name
     * otherwise old stored values will not be recognized
     * after an update.
     */
    private static final String RECENT_FILE_PROPERTY_NAME_SUFFIX = "_RECENT_MEASUREMENT_FILE_PROPERTY_NAME";
    /**
     * At most five paths, most recent first. Index i is stored under the key (i+1) + suffix, e.g.
     * index 0 under "1" + suffix.
     */
    private Vector<String> recentFileNames;
    /**
     *  these are the actions which are offering the recently opened files.
     */
    private Vector<RecentlyUsedMeasurement> recentMeasurements;
    private Settings setting;
    private static RecentMeasurementManager instance = null;
    private static AbstractRecentMeasurementListener recentListener;
    
    private boolean tempOperatorLic = true;
    private int esraLevel;
    private int dcuLevel;
    private AccessChecker checker;

    /**
     * The listener is created together with the instance, so getRecentMeasListener is null until
     * getInstance has been called once.
     */
    public static RecentMeasurementManager getInstance() {
        if (instance == null) {
            instance = new RecentMeasurementManager();
            recentListener = new RecentMeasurementListener();
        }
        return instance;
    }

    private RecentMeasurementManager() {
        recentFileNames = new Vector<String>();
        recentMeasurements = new Vector<RecentlyUsedMeasurement>();
        setting = new Settings();
        init();
    }

    /**
     * @return a concrete implementation of an AbstractRecentMeasurementListener
     */
    public AbstractRecentMeasurementListener getRecentMeasListener() {
        return recentListener;
    }

    /**
     * Rebuilds both lists from the settings keys "1" to "5" + suffix. Reading stops at the first
     * missing key, so later keys are ignored. With no stored key, both lists hold only the legacy
     * entry.
     */
    private void init() {
        String lastValue = null;
        RecentlyUsedMeasurement.reset();
        recentFileNames.clear();
        recentMeasurements.clear();
        for (int i = 1; i < 6; i++) {
            // The default passed is null, so null means the key is not stored. lastValue is reset
            // after each hit to keep that default null.
            lastValue = setting.getUserSpecificValue(Integer.toString(i) + RECENT_FILE_PROPERTY_NAME_SUFFIX, lastValue);
            if (lastValue != null) {
                //if there is a valid filename
                recentFileNames.add(lastValue);
                recentMeasurements.add(new RecentlyUsedMeasurement(esraLevel, dcuLevel, checker, lastValue, tempOperatorLic));
                lastValue = null;
            } else {
                if (i == 1) {
                    //first file NAme is always LEGACY when there was no recent file
                    recentFileNames.add(RecentlyUsedMeasurement.LEGACY_FILE_NAME);
                    recentMeasurements.add(new RecentlyUsedMeasurement(esraLevel, dcuLevel, checker, RecentlyUsedMeasurement.LEGACY_FILE_NAME, tempOperatorLic));
                }
                //if there was no old measurement, stop.
                break;
            }
        }
    }

    /**
     * updates the recent Measurement list and
     * returns a list of those actions.
     *
     * @return a Vector<RecentlyUsedMeasurement>
     */
    public Vector<RecentlyUsedMeasurement> reloadRecentMeasurements(int esraLevel, int dcuLevel, AccessChecker checker, boolean tempOperatorLic) {
    	// Set before init because init builds every action from these fields.
    	this.esraLevel = esraLevel;
    	this.dcuLevel = dcuLevel;
    	this.checker = checker;
    	this.tempOperatorLic = tempOperatorLic;
    	
        init();
        return recentMeasurements;
    }

    /**
     * Runs through KBSwingExecutor. A null file or path changes nothing.
     */
    public void recordOpenedFile(File file) {
        KBSwingExecutor.execute(() -> {
            if (file != null) {
                String fileName = file.getPath();
                if (fileName != null) {
                    addFileToRecent(fileName);
                    saveRecentFiles();
                    
                    // The temporary legacy action is added before usedtemp is removed and is
                    // removed only after usedtemp is re-added. At every step at least one of the
                    // two is registered.
                    if (recentMeasurements.size() == 1) {
                        final RecentlyUsedMeasurement usedtemp = recentMeasurements.get(0);
                        final RecentlyUsedMeasurement temp = new RecentlyUsedMeasurement(esraLevel, dcuLevel, checker, RecentlyUsedMeasurement.LEGACY_FILE_NAME, 1, tempOperatorLic);
                        FrameWork.getInstance().addAction((KBAbstractAction) temp);
                        FrameWork.getInstance().removeAction(usedtemp);
                        usedtemp.setFileName(recentFileNames.get(0));
                        FrameWork.getInstance().addAction((KBAbstractAction) usedtemp);
                        FrameWork.getInstance().removeAction(temp);
                    } else {
                        // Each action is removed, renamed to the path at the same index and
                        // re-added, so action i shows recentFileNames[i]. This needs at least as
                        // many names as actions, which addFileToRecent keeps.
                        for (int i = 0; i < recentMeasurements.size(); i++) {
                            //first remove the old action
                            FrameWork.getInstance().removeAction(recentMeasurements.get(i));
                            recentMeasurements.get(i).setFileName(recentFileNames.get(i));
                            //then add the new ones as the legacy actions and the recent actions
                            FrameWork.getInstance().addAction((KBAbstractAction) recentMeasurements.get(i));
                        }
                    }
                }
            }
        });
    }

    /**
     * Puts fileName at index 0. Example: with [a, b, c], opening c gives [c, a, b] and opening d
     * gives [d, a, b, c].
     */
    private void addFileToRecent(String fileName) {
        boolean found = false;
        // A legacy entry at index 0 means no file has been recorded yet. It is replaced, the list
        // stays at size 1, and no action is added.
        if (recentFileNames.get(0).compareTo(RecentlyUsedMeasurement.LEGACY_FILE_NAME) == 0) {
            //there was no file opened till now so replace the legacy file name
            recentFileNames.remove(0);
            recentFileNames.add(0, fileName);
        } else { //there exists a file
            for (int i = 0; i < recentFileNames.size(); i++) {
                if (recentFileNames.get(i).compareTo(fileName) == 0) {
                    //if we detect that this file is in the recent list
                    //we set the search result to true
                    //and put the entry on the first place in recent files if it wasn't there
                    if (i != 0) {
                        recentFileNames.remove(i);
                        recentFileNames.add(0, fileName);
                    }
                    found = true;
                }
            }
            if (!found) {
                //else we insert the filename on the first place
                recentFileNames.add(0, fileName);
                
                // A new action is created only while fewer than five exist. After that, the
                // existing actions are just relabelled.
                if (recentMeasurements.size() < 5) {
                	recentMeasurements.add(recentMeasurements.size(), new RecentlyUsedMeasurement(esraLevel, dcuLevel, checker, fileName, tempOperatorLic));
                	FrameWork.getInstance().addAction((KBAbstractAction) recentMeasurements.get(recentMeasurements.size() - 1));
                }
                
                // Only the name list is trimmed here; the sixth and oldest name is dropped.
                if (recentFileNames.size() > 5) {
                    recentFileNames.remove(5);
                }
            }
        }
    }

    /**
     * The legacy placeholder is never written. Keys above the current list size keep their old
     * values.
     */
    private void saveRecentFiles() {
        for (int i = 0; i < recentFileNames.size(); i++) {
            if (recentFileNames.get(i).compareTo(RecentlyUsedMeasurement.LEGACY_FILE_NAME) != 0) {
                setting.setUserSpecificValue(Integer.toString(i + 1) + RECENT_FILE_PROPERTY_NAME_SUFFIX,
                        recentFileNames.get(i));
            }
        }
    }

    /**
     * Forwards opened files to the singleton.
     */
    private static class RecentMeasurementListener extends AbstractRecentMeasurementListener {

        @Override
        public void addRecentMeasurement(File file) {
            getInstance().recordOpenedFile(file);
        }
    }
}
