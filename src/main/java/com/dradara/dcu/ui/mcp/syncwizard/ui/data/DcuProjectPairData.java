/*
 * Pairs a DCU's channels with the project's signals for that DCU, matched by channel name. The
 * signal map is built once, at construction, so later changes to the project are not seen.
 * isChanged, getMissingChannels and isUpdateNeeded all build on getSignal.
 */
package com.dradara.dcu.ui.mcp.syncwizard.ui.data;

import com.dradara.data.Signal;
import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuDataSource;
import com.dradara.dcu.configurationdata.sync.DcuProjectInfo;
import com.dradara.measurement.configurationdata.ManagedChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The channels a measurement takes from a DCU, paired with the signals of the same name in the
 * project it is synchronised with. A channel whose signal the project lacks, or whose unit
 * differs, has to be updated.
 */
public class DcuProjectPairData {

    private final DcuDataSource dataSource;
    private final List<ManagedChannel> channels;
    private final Map<String, Signal> signals;

    public DcuProjectPairData(DcuDataSource dataSource, DcuProjectInfo projectInfo, List<ManagedChannel> channels) {
        this.dataSource = dataSource;
        this.channels = channels;
        // Holds only the signals of boards whose name equals the data source's DCU name.
        this.signals = projectInfo.getDcuSignals(dataSource.getDcu());
    }

    public DcuDataSource getDataSource() {
        return dataSource;
    }

    public List<ManagedChannel> getChannels() {
        return channels;
    }

    /**
     * The signal of the project paired with the channel, null when the project has none.
     */
    public Signal getSignal(ManagedChannel channel) {
        return signals.get(channel.getChannel().getName());
    }

    /**
     * Whether the channel differs from its signal in the project, or the project lacks it.
     */
    public boolean isChanged(ManagedChannel channel) {
        Signal signal = getSignal(channel);
        // String.valueOf turns a null unit into "null", so two null units compare equal without a
        // NullPointerException; e.g. "V" against "mV" counts as changed, while null against null
        // does not.
        return signal == null || !String.valueOf(signal.getUnit()).equals(String.valueOf(channel.getChannel().getUnit()));
    }

    /**
     * The channels the project no longer offers.
     */
    public List<ManagedChannel> getMissingChannels() {
        // Narrower than isChanged: only channels with no signal are listed here, not those whose
        // unit differs.
        List<ManagedChannel> missing = new ArrayList<ManagedChannel>();
        for (ManagedChannel channel : channels) {
            if (getSignal(channel) == null) {
                missing.add(channel);
            }
        }
        return missing;
    }

    /**
     * True as soon as one channel is changed; an empty channel list gives false.
     */
    public boolean isUpdateNeeded() {
        for (ManagedChannel channel : channels) {
            if (isChanged(channel)) {
                return true;
            }
        }
        return false;
    }
}
