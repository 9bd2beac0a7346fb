/*
 * Ties one measurement to its application context, its configuration data and the properties of
 * its kind, and owns the per-measurement holders for time span, databases and chart data. The
 * context and the three holders are fixed at construction, while mcd and properties stay null
 * until set. Callers such as ServiceHandler reach the controller through getProperties().getMcc(),
 * so both must be set before a measurement runs.
 */
package com.dradara.measurement.property;

import com.dradara.esra.winst.IApplicationContext;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.configurationdata.MeasuredChannelGroup;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.handlers.chart.ChartDataContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * One open measurement: its configuration and the properties of its kind, within the
 * application it runs in.
 */
public class MeasurementContainer {

    private final IApplicationContext context;
    /**
     * Replaceable through setMcd; getMeasuredChannelMap reads whatever is set at call time.
     */
    private MeasurementConfigurationData mcd;
    private MeasurementProperties properties;
    private final Measurements measurements = new Measurements();
    private final DataBaseContainer dataBaseContainer = new DataBaseContainer();
    private final ChartDataContainer chartDataContainer = new ChartDataContainer();

    public MeasurementContainer(IApplicationContext context) {
        this.context = context;
    }

    public IApplicationContext getContext() {
        return context;
    }

    public MeasurementConfigurationData getMcd() {
        return mcd;
    }

    public void setMcd(MeasurementConfigurationData mcd) {
        this.mcd = mcd;
    }

    public MeasurementProperties getProperties() {
        return properties;
    }

    public void setProperties(MeasurementProperties properties) {
        this.properties = properties;
    }

    public Measurements getMeasurements() {
        return measurements;
    }

    /**
     * The measured channels of every connection of the configuration, empty without one.
     */
    public MeasuredChannelMap getMeasuredChannelMap() {
        // A new map is built on every call, so it reflects the current groups. Channels follow the
        // iteration order of the groups map, and if two groups share an ID, the later channel
        // wins.
        List<MeasuredChannel> channels = new ArrayList<MeasuredChannel>();
        if (mcd != null) {
            for (MeasuredChannelGroup group : mcd.getMeasuredChannelGroups().values()) {
                channels.addAll(group.getMeasuredChannels());
            }
        }
        return new MeasuredChannelMap(channels);
    }

    public DataBaseContainer getDataBaseContainer() {
        return dataBaseContainer;
    }

    public ChartDataContainer getChartDataContainer() {
        return chartDataContainer;
    }
}
