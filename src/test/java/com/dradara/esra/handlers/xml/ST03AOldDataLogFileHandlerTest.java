/*
 * Reads an old data log file through DlgConfigurationHandlerFactory into a fully wired container,
 * then writes it as a DCC file and reads that back. The data log file is a zip archive holding the
 * encrypted configuration XML and data entries. The container helper wires a
 * MeasurementConfigurationController with the channel handler, the display handler, the data
 * source handlers and the test's FileManager. The first read and the read back share that
 * FileManager, so the data file copied on the first read stays in the same folder. Every file goes
 * into a temporary folder, and converter ids are released after each test.
 */
package com.dradara.esra.handlers.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradara.crypto.Encryption;
import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.configurationdata.jaxb.gen.olddlg.XMLConfiguration;
import com.dradara.esra.configurationdata.jaxb.gen.olddlg.XMLTrigger;
import com.dradara.esra.handlers.DlgChannelHandler;
import com.dradara.esra.handlers.DlgDisplayConfigurationHandler;
import com.dradara.esra.handlers.configurationdatahandlers.DlgConfigurationHandlerFactory;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.handlers.configurationdatahandlers.projectdatasource.ProjectDataSourceHandler;
import com.dradara.measurement.configurationdata.datasource.DataSourceHandlerContainer;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionDataSource;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.configurationdatahandlers.MLSHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.expression.ExpressionDataSourceHandler;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.util.progress.IProgressListener;
import com.dradara.util.progress.ProgressAdapter;
import com.dradara.util.property.ISettings;
import com.dradara.util.standarddialog.KBFileChooser;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ST03AOldDataLogFileHandlerTest {

    /**
     * JUnit creates this folder before each test and deletes it, with every file and folder made
     * in it, afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void releaseIds() {
        ST03AConfigurationConverter.releaseIds();
    }

    /**
     * Builds a container whose controller holds a DlgChannelHandler, which the expression
     * handler's MLSHandler shares. The controller also holds handlers for project and expression
     * data sources, the DLG display configuration handler and the given file manager.
     */
    private MeasurementContainer container(final FileManager fm) {
        DataSourceHandlerContainer dshc = new DataSourceHandlerContainer();
        DlgChannelHandler channelHandler = new DlgChannelHandler();
        dshc.addDataSourceHandler(ProjectDataSource.class, new ProjectDataSourceHandler(true));
        dshc.addDataSourceHandler(ExpressionDataSource.class, new ExpressionDataSourceHandler(new MLSHandler(dshc, channelHandler), true));
        final MeasurementConfigurationController mcc = new MeasurementConfigurationController().setChannelHandler(channelHandler)
                .setDisplayConfigurationHandler(new DlgDisplayConfigurationHandler()).setDataSourceHandlerContainer(dshc).setFileManager(fm);
        // Every method of these properties returns null; the controller set through setMcc is the
        // only thing the container gets from them here.
        MeasurementProperties mp = new MeasurementProperties() {
            public String getMeasPath() {
                return null;
            }

            public ISettings getSettings() {
                return null;
            }

            public KBFileChooser createStandardDialog(boolean open, String defaultName, String id) {
                return null;
            }

            public KBFileChooser createStandardDialog(Component parent, boolean open, String defaultName, boolean multi, String title) {
                return null;
            }

            public IProgressListener createProgressListener(String title, Frame parent) {
                return null;
            }

            public IProgressListener createProgressListener(String title, Dialog parent) {
                return null;
            }
        };
        mp.setMcc(mcc);
        MeasurementContainer mc = new MeasurementContainer(null);
        mc.setProperties(mp);
        return mc;
    }

    /** An old data log: the encrypted configuration with two triggers, a logged channel and a lost-data entry. */
    private File oldDataLog() throws Exception {
        XMLConfiguration config = new XMLConfiguration();
        config.setDlgRoot(new XMLConfiguration.DlgRoot());
        config.getDlgRoot().setTriggers(new XMLConfiguration.DlgRoot.Triggers());
        for (String name : new String[] {"DoorOpen", "Brake"}) {
            XMLTrigger trigger = new XMLTrigger();
            trigger.setAliasName(name);
            config.getDlgRoot().getTriggers().getTrigger().add(trigger);
        }
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        // Marshals the two triggers with a JAXB context for XMLConfiguration, giving the XML bytes
        // that are then encrypted into the archive's configuration entry.
        JAXBContext.newInstance(XMLConfiguration.class).createMarshaller().marshal(config, xml);
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        Encryption.encrypt(new ByteArrayInputStream(xml.toByteArray()), encrypted, "");
        File file = tmp.newFile("doors.dlg");
        // The try-with-resources closes the zip stream, which finishes the archive, before the
        // file is returned for reading.
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file))) {
            zos.putNextEntry(new ZipEntry("Configuration.xml"));
            zos.write(encrypted.toByteArray());
            // Besides the configuration, the archive holds a one-byte lost-data entry and
            // Speed.DAT with three bytes; the test later expects those three bytes back as the
            // data file Data_0.
            zos.putNextEntry(new ZipEntry("LOSTDATA1.DAT"));
            zos.write(new byte[] {9});
            zos.putNextEntry(new ZipEntry("Speed.DAT"));
            zos.write(new byte[] {1, 2, 3});
        }
        return file;
    }

    @Test
    public void oldDataLogIsReadAndSavedAsOldConfiguration() throws Exception {
        // The file manager works in a fresh temporary folder, so the data files it creates start
        // out in an empty folder.
        FileManager fm = new FileManager(tmp.newFolder().getPath());
        MeasurementContainer mc = container(fm);
        new DlgConfigurationHandlerFactory().read(mc, oldDataLog(), new ProgressAdapter(), fm);

        ProjectDataSource pds = mc.getMcd().getDataSources(ProjectDataSource.class).get(0);
        List<DlgTriggerChannel> triggers = pds.getDlgTriggerChannels();
        // The trigger order of the old configuration is kept, the measurement is named after the
        // archive file, and Speed, from the Speed.DAT entry, is the managed channel at index 2.
        assertEquals("Brake", triggers.get(1).getName());
        assertEquals("doors.dlg", mc.getMcd().getName());
        assertEquals("Speed", mc.getMcd().getChannelGroups().get(0).getManagedChannels(pds).get(2).getChannel().getName());
        // The three bytes of Speed.DAT are expected unchanged as Data_0 in the file manager's DATA
        // folder.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(fm.createFile(FileManager.FOLDER_TYPE.DATA, "Data_0").toPath()));

        File dcc = tmp.newFile("doors.dcc");
        // Writes the converted container as a DCC file, then reads it into a second container that
        // is built the same way and uses the same file manager.
        new DlgConfigurationHandlerFactory().write(mc, ESRAFileTypes.DCC, dcc, new ProgressAdapter(), fm);
        MeasurementContainer back = container(fm);
        new DlgConfigurationHandlerFactory().read(back, dcc, new ProgressAdapter(), fm);
        List<DlgTriggerChannel> backTriggers = back.getMcd().getDataSources(ProjectDataSource.class).get(0).getDlgTriggerChannels();
        // Both triggers survive the round trip in their order, and the first managed channel of
        // the first channel group is still selected.
        assertEquals(2, backTriggers.size());
        assertEquals("DoorOpen", backTriggers.get(0).getName());
        assertTrue(back.getMcd().getChannelGroups().get(0).getManagedChannels().values().iterator().next().get(0).isSelected());
    }
}
