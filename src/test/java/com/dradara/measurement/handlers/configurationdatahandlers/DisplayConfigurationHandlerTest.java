/*
 * Checks that DisplayConfigurationHandler.updateConnectionNames drops any displayed channel whose
 * measured channel is in no group of the configuration. One data source supplies two measured
 * channels, and only one of them is grouped under the "Default" connection. The display nests
 * window, plot and displayed channels, and both channels are shown in the one plot before the
 * call.
 */
package com.dradara.measurement.handlers.configurationdatahandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dradara.gtm.configurationdata.datasource.GtmChannel;
import com.dradara.gtm.configurationdata.datasource.GtmDataSource;
import com.dradara.measurement.configurationdata.DisplayConfiguration;
import com.dradara.measurement.configurationdata.DisplayedChannel;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.configurationdata.MeasuredChannelGroup;
import com.dradara.measurement.configurationdata.MeasuredChannelWrapper;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.MeasurementPlot;
import com.dradara.measurement.configurationdata.MeasurementWindow;
import com.dradara.measurement.configurationdata.connection.Connection;

import java.io.File;

import org.junit.Test;

public class DisplayConfigurationHandlerTest {

    @Test
    public void channelsNoConnectionMeasuresLeaveTheirPlots() {
        // The data source file is never opened; the nulls fill arguments the test does not need.
        GtmDataSource ds = new GtmDataSource(1, "Run", new File("run.gtm"), null);
        MeasuredChannel kept = new MeasuredChannel(10, new GtmChannel(2, "Kept", null, ds));
        // Never added to a group, so no connection measures it.
        MeasuredChannel dropped = new MeasuredChannel(11, new GtmChannel(3, "Dropped", null, ds));
        MeasurementConfigurationData mcd = new MeasurementConfigurationData();
        MeasuredChannelGroup group = new MeasuredChannelGroup();
        group.getMeasuredChannels().add(kept);
        mcd.getMeasuredChannelGroups().put(new Connection("Default", null), group);
        MeasurementPlot plot = new MeasurementPlot();
        // Kept so the test can check that the surviving entry is this same object, not a rebuilt
        // one.
        DisplayedChannel shown = new DisplayedChannel(new MeasuredChannelWrapper(kept));
        plot.getDisplayedChannels().add(shown);
        plot.getDisplayedChannels().add(new DisplayedChannel(new MeasuredChannelWrapper(dropped)));
        MeasurementWindow window = new MeasurementWindow();
        window.getPlots().add(plot);
        DisplayConfiguration display = new DisplayConfiguration();
        display.getWindows().add(window);
        mcd.setDisplayConfiguration(display);

        new DisplayConfigurationHandler().updateConnectionNames(mcd);

        assertEquals(1, plot.getDisplayedChannels().size());
        // The remaining entry is the original object for the kept channel.
        assertSame(shown, plot.getDisplayedChannels().get(0));
    }
}
