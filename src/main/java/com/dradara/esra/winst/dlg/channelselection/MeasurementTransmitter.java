/*
 * Holds the current measurement configuration for the whole application and forwards date
 * notifications to registered TimeListeners. Configuring works in one of two ways: checking
 * relative addresses, or validating expressions. Either way the ID counters are synchronized
 * first, and a null configuration resets the static counters instead. Adding or removing a
 * listener rebuilds a fresh set of the TimeListeners under the lock, so notifyDate can iterate
 * over a snapshot without holding it.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.dlg.visualization.TimeListener;
import com.dradara.licensing.LicenseManager;
import com.dradara.util.Transmitter;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class MeasurementTransmitter extends Transmitter implements TimeListener {

    /**
     * Only stored and returned here. Nothing in this class branches on it.
     */
    public static enum MeasurementTransmitterMode {
        MODE_MEASUREMENT, MODE_DLG
    }

    /**
     * getInstance always returns this object. The public constructor still allows further,
     * separate instances.
     */
    private static final MeasurementTransmitter instance = new MeasurementTransmitter();

    private MeasurementConfiguration configuration;

    private MeasurementTransmitterMode mode;

    public MeasurementTransmitterMode getMode() {
        return mode;
    }

    public void setMode(MeasurementTransmitterMode mode) {
        this.mode = mode;
    }

    public MeasurementTransmitter() {
    }

    public static MeasurementTransmitter getInstance() {
        return instance;
    }

    public MeasurementConfiguration getConfiguration() {
        return configuration;
    }

    public synchronized void setConfiguration(MeasurementConfiguration configuration) throws AbstractConfigurationException {
        // Looks up the license level and delegates to applyConfiguration.
        applyConfiguration(configuration, LicenseManager.getInstance().getPluginLevel(24, WinstContext.getLicenseContext()));
    }

    /**
     * applies the given configuration to the measurement.
     *
     * @param configuration the current configuration.
     * @param level
     * @throws AbstractConfigurationException thrown if the configuration is inconsistent.
     *
     */
    public synchronized void applyConfiguration(MeasurementConfiguration configuration, int level)
            throws AbstractConfigurationException {
        //set configuration
        this.configuration = configuration;
        // The field is assigned before the checks, so if a check throws, the new configuration
        // stays set.
        if (this.configuration != null) {
            this.configuration.synchronizeIdCounters();
            this.configuration.checkRelativeAddresses();
        } else {
            // Null clears the counters globally through the static method, not per instance.
            MeasurementConfiguration.resetIdCounters();
        }
    }

    /**
     * Variant of setConfiguration that validates expressions instead of checking relative addresses.
     *
     * @param configuration
     * @throws AbstractConfigurationException
     */
    public void setViewConfiguration(MeasurementConfiguration configuration)
            throws AbstractConfigurationException {
        applyViewConfiguration(configuration, LicenseManager.getInstance().getPluginLevel(24, WinstContext.getLicenseContext()));
    }

    /**
     * Variant of applyConfiguration that validates expressions instead of checking relative addresses.
     *
     * @param configuration
     * @param level
     * @throws AbstractConfigurationException
     */
    public void applyViewConfiguration(MeasurementConfiguration configuration, int level)
            throws AbstractConfigurationException {
        //set configuration
        this.configuration = configuration;
        // Same order as applyConfiguration, but expressions are validated instead of relative
        // addresses being checked.
        if (this.configuration != null) {
            this.configuration.synchronizeIdCounters();
            this.configuration.validateExpressions();
        } else {
            MeasurementConfiguration.resetIdCounters();
        }
    }

    /**
     * sets only the configuration reference. Do not call any update functions on
     * the listeners!
     *
     * @param configuration the configuration to set.
     */
    public synchronized void setConfigurationOnly(MeasurementConfiguration configuration) {
        // Only the assignment: no counter synchronization and no checks.
        this.configuration = configuration;
    }

    @Override
    public synchronized <T, K extends T> boolean addListener(T elem) {
        //call super.addListener and rebuild the time listener set
        boolean ret = super.addListener(elem);
        // A new set replaces the old one instead of being mutated, so a reference already taken by
        // notifyDate stays unchanged while it is being iterated.
        timeListeners = new HashSet<TimeListener>();

        timeListeners.addAll(elements(TimeListener.class));

        return ret;
    }

    /**
     * Package-visible and replaced whole on every listener change. It starts empty.
     */
    Set<TimeListener> timeListeners = new HashSet<TimeListener>();

    @Override
    public synchronized <T, K extends T> void removeListener(T elem) {
        //    call super.removeListener and rebuild the time listener set
        super.removeListener(elem);
        timeListeners = new HashSet<TimeListener>();

        timeListeners.addAll(elements(TimeListener.class));

    }


    @Override
    public void notifyDate(Date oldTime) {
        Set<TimeListener> myListReference;
        synchronized (this) {
            // Only reading the reference is locked, so listeners run without holding this monitor.
            myListReference = timeListeners;
        }
        // One listener that throws ends delivery to the rest of the set for this call. The
        // throwable is printed and swallowed.
        try {
            for (TimeListener listener : myListReference) {
                listener.notifyDate(oldTime);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
