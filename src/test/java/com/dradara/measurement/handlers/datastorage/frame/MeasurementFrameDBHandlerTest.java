/*
 * Writes measurement frames through MeasurementFrameDBHandler and reads them back into a second
 * container. create adds the handler's databases to a container. extend feeds service frames and
 * flush writes them to the FileManager's folder. A fresh container built from the same
 * configuration and file manager then loads the files with readDataFiles and is queried. The order
 * create, extend, flush, then create and readDataFiles is what the round trip relies on.
 */
package com.dradara.measurement.handlers.datastorage.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dradara.esra.configurationdata.datasource.projectdatasource.IOChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.configurationdata.MeasuredChannelGroup;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.connection.Connection;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.service.ServiceData;
import com.dradara.util.DataType;
import com.dradara.util.ui.chart.IDataProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MeasurementFrameDBHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both the run and the reopened container go through here with the same handler and
     * FileManager, so both refer to the same data folder.
     */
    private static MeasurementContainer container(MeasurementConfigurationData mcd, MeasurementFrameDBHandler handler, FileManager fm) {
        MeasurementContainer mc = new MeasurementContainer(null);
        mc.setMcd(mcd);
        mc.getDataBaseContainer().getDatabases().addAll(handler.create(mc, fm));
        return mc;
    }

    /** The values a run writes into the data folder are read back, by channel name, on reopening. */
    @Test
    public void flushedValuesAreReadBackIntoTheChannelsOfTheSameName() throws Exception {
        ProjectDataSource pds = new ProjectDataSource(1, "Project");
        MeasuredChannelGroup mcg = new MeasuredChannelGroup();
        // Queries use the measured-channel ids 10 and 11, not the IO channel ids 3 and 4.
        mcg.getMeasuredChannels().add(new MeasuredChannel(10, new IOChannel(3, "DI_1", "V", 1, pds, 3, DataType.UINT16, false)));
        mcg.getMeasuredChannels().add(new MeasuredChannel(11, new IOChannel(4, "AI_2", "A", 1, pds, 5, DataType.UINT16, false)));
        MeasurementConfigurationData mcd = new MeasurementConfigurationData();
        mcd.getMeasuredChannelGroups().put(new Connection("Unit", null), mcg);
        FileManager fm = new FileManager(tmp.getRoot().getPath());
        MeasurementFrameDBHandler handler = new MeasurementFrameDBHandler();
        MeasurementContainer run = container(mcd, handler, fm);
        // The frame at 20 holds only channel 10 (1250), and the frame at 40 holds only channel 11
        // (325).
        handler.extend(run, fm, new ServiceData(20, Collections.singletonMap(10, 1250L)));
        handler.extend(run, fm, new ServiceData(40, Collections.singletonMap(11, 325L)));
        // Only flushed values reach the folder the reopened container reads.
        handler.flush(run, fm);

        MeasurementContainer reopened = container(mcd, handler, fm);
        MeasurementFrameDBHandler.readDataFiles(reopened, fm);

        // The range 0 to 100 covers both frames, asked for by both measured ids.
        Iterator<IDataProvider> it = handler.createQueryFactory(reopened).createDataQuery(0, 100, Arrays.asList(10, 11)).createIterator();
        IDataProvider first = it.next();
        assertEquals(20, first.getTimeStamp());
        assertEquals(1250d, first.getDoubleValue(10), 0d);
        // Frames come back as written: the first is not filled with a value for channel 11.
        assertFalse(first.getIds().contains(11));
        assertEquals(325d, it.next().getDoubleValue(11), 0d);
        // The reopened container's statistics are rebuilt from the files, ending at the last
        // frame's time, 40.
        assertEquals(40, reopened.getMeasurements().getMeasurementStatistics().getLastTS());
    }
}
