/*
 * Round-trips measurement configurations through DataLogFileHandler. doorLog builds a
 * configuration with a project data source, an expression data source, one channel group, one
 * Ethernet connection and a display configuration. The tests write it as an EDC or an XDL file,
 * read it back into a fresh MeasurementContainer and compare the parts. A FileManager rooted in a
 * temporary folder supplies the working folders, and after reading it points at the file that was
 * read.
 */
package com.dradara.esra.handlers.kcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dradara.data.Version;
import com.dradara.esra.configurationdata.connection.EthernetConnectionDescriptor;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ApplicationChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.Board;
import com.dradara.esra.configurationdata.datasource.projectdatasource.CycleTime;
import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.configurationdata.datasource.projectdatasource.SWConfig;
import com.dradara.esra.configurationdata.display.DlgDisplayConfiguration;
import com.dradara.esra.handlers.DlgDisplayConfigurationHandler;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.handlers.xml.jaxb.v2.XMLV2ConnectionBuilder;
import com.dradara.esra.handlers.xml.jaxb.v2.XMLV2DlgGraphicalViewFileHandler;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.connection.Connection;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionChannel;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionDataSource;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.xml.jaxb.v2.IXMLConnectionBuilder;
import com.dradara.measurement.handlers.xml.jaxb.v2.IXMLGraphicalViewFileHandler;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.DataType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataLogFileHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The handler gets its XML helpers through a map keyed by interface class; each call builds a
     * new handler, so the write and the read share no handler state.
     */
    private static DataLogFileHandler handler() {
        Map<Class, Object> builders = new HashMap<>();
        builders.put(IXMLGraphicalViewFileHandler.class, new XMLV2DlgGraphicalViewFileHandler());
        builders.put(IXMLConnectionBuilder.class, new XMLV2ConnectionBuilder());
        return new DataLogFileHandler(builders);
    }

    /** A door log: a trigger and a speed channel of board 3, an unselected expression, one Ethernet connection. */
    private static MeasurementContainer doorLog() {
        MeasurementConfigurationData mcd = new MeasurementConfigurationData();
        mcd.setName("Doors");
        mcd.setComment("10 ms");
        ProjectDataSource pds = new ProjectDataSource(1, "Project");
        pds.setSafeCan(true);
        // Board 3's software configuration carries version 1.2, which is checked after the round
        // trip.
        pds.getAppBoards().add(new Board(3, "BCU", new SWConfig("DoorApp", "STN1", new Version("1.2", null), true)));
        DlgTriggerChannel trigger = new DlgTriggerChannel(2, "DoorOpen", "", 2, pds, 3, null, 0);
        pds.getDlgTriggerChannels().add(trigger);
        ApplicationChannel speed = new ApplicationChannel(3, "Speed", "km/h", 1, pds, 3, DataType.UINT16, new CycleTime(10));
        ExpressionDataSource eds = new ExpressionDataSource(4, "Expressions");
        ExpressionChannel twice = new ExpressionChannel(5, "Twice", "", eds, "Speed*2");
        eds.getChannels().add(twice);
        mcd.getDataSources().addAll(Arrays.asList(pds, eds));
        ChannelGroup chg = new ChannelGroup();
        // The trigger is selected, the speed channel is selected with both flags set, and the
        // expression channel is unselected. The read-back checks the speed flags and that the
        // expression stays unselected.
        chg.getManagedChannels().put(pds, Arrays.asList(new ManagedChannel(trigger, true, false), new ManagedChannel(speed, true, true)));
        chg.getManagedChannels().put(eds, Arrays.asList(new ManagedChannel(twice, false, false)));
        mcd.getChannelGroups().add(chg);
        // The port property 5000 must come back as the string "5000".
        Connection eth = new Connection("ETH", new EthernetConnectionDescriptor(Collections.singletonMap("port", "5000")));
        mcd.getConnections().add(eth);
        mcd.getConnectionToChannelGroups().put(eth, Arrays.asList(chg));
        // Puts the speed channel into a display for the trigger; after reading, the display must
        // refer to the read trigger and speed objects.
        new DlgDisplayConfigurationHandler().addChannelToDisplay(mcd, trigger, speed);
        MeasurementContainer mc = new MeasurementContainer(null);
        mc.setMcd(mcd);
        return mc;
    }

    @Test
    public void configurationReadsBackAsWritten() throws IOException {
        File file = tmp.newFile("doors.edc");
        FileManager fm = new FileManager(tmp.newFolder().getPath());
        MeasurementContainer log = doorLog();
        // a board whose application is not known keeps its software configuration, as the upload's board check reads it
        log.getMcd().getDataSources(ProjectDataSource.class).get(0).getAppBoards().add(new Board(5, "IO", new SWConfig(null, null, null, false)));
        handler().write(log, ESRAFileTypes.EDC, file, null, fm);
        // the configuration in the KCF is the zip the log browser takes for an EDC, not for an old DCC
        try (java.io.InputStream in = new java.io.FileInputStream(file); java.util.zip.ZipFile zip = new java.util.zip.ZipFile(new ConfigKCFReader().read(in, null))) {
            assertTrue(zip.size() > 0);
        }

        MeasurementContainer read = new MeasurementContainer(null);
        // Reading fills the fresh container's configuration from the file; the asserts below check
        // that configuration, not log.
        handler().read(read, file, null, fm);
        MeasurementConfigurationData mcd = read.getMcd();
        assertEquals("Doors", mcd.getName());
        ProjectDataSource pds = mcd.getDataSources(ProjectDataSource.class).get(0);
        assertTrue(pds.isSafeCan());
        assertEquals("1.2", pds.getBoardByNodeNumber(3).getSwConfig().getVersion().getVersionNumber());
        // Board 5's software configuration, with null fields and a false flag, must still be
        // present after reading, since isEdlg is called on it without a null check.
        assertFalse(pds.getBoardByNodeNumber(5).getSwConfig().isEdlg());
        ChannelGroup chg = mcd.getChannelGroups().get(0);
        // Index 1 is the speed channel, because the order of channels within the group must be
        // kept.
        ManagedChannel speed = chg.getManagedChannels(pds).get(1);
        assertEquals(DataType.UINT16, ((ApplicationChannel) speed.getChannel()).getType());
        assertEquals(10, ((ApplicationChannel) speed.getChannel()).getCycleTime().getSampleTime());
        assertTrue(speed.isSelected() && speed.isSelectedByHand());
        ExpressionDataSource eds = mcd.getDataSources(ExpressionDataSource.class).get(0);
        assertEquals("Speed*2", eds.getChannels().get(0).getExpressionText());
        assertFalse(chg.getManagedChannels(eds).get(0).isSelected());
        Connection eth = mcd.getConnections().get(0);
        assertEquals("5000", eth.getDescriptor().getProperties().get("port"));
        // assertSame shows that the read connection maps to the same group object found in
        // getChannelGroups, not to a copy.
        assertSame(chg, mcd.getConnectionToChannelGroups().get(eth).get(0));
        DlgDisplayConfiguration dc = (DlgDisplayConfiguration) mcd.getDisplayConfiguration();
        // References are resolved after reading: the display's trigger is the data source's own
        // trigger object, and its first plotted channel is the group's speed channel.
        assertSame(pds.getDlgTriggerChannels().get(0), dc.getCurrentlyEditedTriggerChannel());
        assertSame(speed.getChannel(), dc.getTriggerWindows().get(dc.getCurrentlyEditedTriggerChannel()).get(0).getPlots().get(0)
                .getDisplayedChannels().get(0).getDisplayableChannel().getChannel());
        // After reading, the FileManager's working configuration file is the file that was read.
        assertSame(file, fm.getWorkingConfigurationFile());
    }

    @Test
    public void dataFileCarriesTheMeasuredDataOnly() throws IOException {
        File folder = tmp.newFolder();
        FileManager fm = new FileManager(folder.getPath());
        // Data_0 holds two bytes of measured data, and old.KCF lies in the same data folder; only
        // Data_0 is expected to travel in the XDL.
        Files.write(fm.createFile(FileManager.FOLDER_TYPE.DATA, "Data_0").toPath(), new byte[] {7, 8});
        Files.write(fm.createFile(FileManager.FOLDER_TYPE.DATA, "old.KCF").toPath(), new byte[] {1});
        File file = tmp.newFile("doors.xdl");
        handler().write(doorLog(), ESRAFileTypes.XDL, file, null, fm);

        FileManager target = new FileManager(tmp.newFolder().getPath());
        handler().read(new MeasurementContainer(null), file, null, target);
        // This only gives the path of Data_0 in the target's data folder; a length of 2 shows that
        // the bytes came from the XDL, since a missing or empty file would report 0.
        File data = target.createFile(FileManager.FOLDER_TYPE.DATA, "Data_0");
        assertEquals(2, data.length());
        // old.KCF must not have been carried over into the target folder.
        assertFalse(new File(data.getParentFile(), "old.KCF").exists());
        assertSame(file, target.getWorkingDataFile());
    }

    @Test(expected = IOException.class)
    public void otherFilesAreRefused() throws IOException {
        // An empty file named doors.emc must be rejected with IOException.
        handler().read(new MeasurementContainer(null), tmp.newFile("doors.emc"), null, new FileManager(tmp.getRoot().getPath()));
    }
}
