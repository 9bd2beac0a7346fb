/*
 * Reads older zipped data-log archives or standalone encrypted configuration files and converts
 * their decrypted XML configuration into the given measurement container. It also writes a
 * container back out in that same encrypted XML form, handed to a KCF writer. On read,
 * read_unpackFiles extracts DAT, KCF, trigger and syslog entries into the file manager's data
 * folder. It buffers Configuration.xml until the whole archive has been walked, so the converter
 * receives the map of numbered DAT files to their original base names. After the base read, read
 * validates expression channels and then builds trigger channels and display assignments. On
 * write, the container's comment is replaced by a generated one for the build and restored in a
 * finally block, while writeDccFile marshals and encrypts the configuration.
 */
package com.dradara.esra.handlers.xml;

import com.dradara.crypto.Encryption;
import com.dradara.esra.configurationdata.datasource.projectdatasource.Board;
import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.configurationdata.datasource.projectdatasource.dlg.enums.DLGDataFileContent;
import com.dradara.esra.configurationdata.jaxb.gen.olddlg.XMLConfiguration;
import com.dradara.esra.handlers.DlgDisplayConfigurationHandler;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.handlers.configurationdatahandlers.MeasurementConfigurationHandler;
import com.dradara.esra.handlers.configurationdatahandlers.projectdatasource.ProjectDataSourceChannelHandler;
import com.dradara.esra.handlers.kcf.ConfigKCFWriter;
import com.dradara.esra.handlers.kcf.DataLogFileHandler;
import com.dradara.esra.ui.mcp.tabs.properties.dlgtrigger.AssignmentHandler;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.configurationdata.datasource.IDataSource;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionChannel;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionDataSource;
import com.dradara.measurement.configurationdata.datasource.expression.eval.CyclicExpressionException;
import com.dradara.measurement.configurationdata.datasource.expression.eval.ExpressionParserException;
import com.dradara.measurement.configurationdata.datasource.expression.eval.InvalidExpressionException;
import com.dradara.measurement.exceptions.MeasurementException;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.measurement.handlers.configurationdatahandlers.expression.ExpressionDataSourceConfigurationHandler;
import com.dradara.measurement.handlers.xml.XMLBuilderHelper;
import com.dradara.measurement.handlers.xml.XMLResourceBundle;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.io.KBByteArrayInputStream;
import com.dradara.util.io.KBByteArrayOutputStream;
import com.dradara.util.io.StreamCopy;
import com.dradara.util.io.ZipKBByteArrayOutputStream;
import com.dradara.util.io.ZipKBByteArrayUtil;
import com.dradara.util.progress.IProgressListener;
import com.dradara.util.progress.ProgressPhase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Handler for loading old ST03A dlg files (V1)
 * Converts them to the esra-SV1 structure
 */
public class ST03AOldDataLogFileHandler extends DataLogFileHandler {

    public ST03AOldDataLogFileHandler(Map<Class, Object> interfaceToBuilder) {
        // The interface-to-builder map is handed unchanged to the base handler.
        super(interfaceToBuilder);
    }

    @Override
    public void read(MeasurementContainer mc, File configFile, IProgressListener progressListener, FileManager fileManager) throws IOException {
        // The base read fills the container first; the name fallback, the expression check and the
        // trigger build below all work on its result.
        super.read(mc, configFile, progressListener, fileManager);
        // An old log names no configuration: it is known by its file's name.
        if (mc.getMcd().getName() == null) {
            mc.getMcd().setName(configFile.getName());
        }
        // Expressions are checked before triggers are built, so an IOException thrown by the check
        // ends the read without any trigger wiring.
        checkExpressionsValidation(mc, configFile);
        buildDlgTriggers(mc);
    }

    /**
     * Unpack the zip file and read the DAT files and the configuration
     */
    @Override
    public void read_unpackFiles(InputStream is, MeasurementFileType fileType, IProgressListener progressListener, int phaseID, FileManager fileManager, int fileCount, MeasurementContainer mc) throws IOException {
        progressListener.setPercent(phaseID, 0, 50, 5000);
        // A DCC input is the encrypted configuration itself with no data files, so it is converted
        // directly with an empty DAT-name map.
        if (fileType == ESRAFileTypes.DCC) {
            convertConfigurationFile(mc, is, fileManager, new HashMap<>());
        } else if (fileType == ESRAFileTypes.DLG) {
            // Maps each DAT file's running index to its archive name without the extension, for
            // the converter to name the channels' data.
            HashMap<Integer, String> loggedDatChannels = new HashMap<>();
            // The configuration bytes are held in memory because conversion needs the complete DAT
            // map, which is only known once every entry has been read, whatever the entries' order
            // in the archive.
            KBByteArrayOutputStream out = new KBByteArrayOutputStream();
            ZipInputStream zis = null;
            try {
                zis = new ZipInputStream(is);
                ZipEntry entry;
                // Counts only accepted DAT entries, so they become Data_0, Data_1 and so on in
                // archive order.
                int i = 0;
                while ((entry = zis.getNextEntry()) != null) {
                    if (entry.getName().equalsIgnoreCase("Configuration.xml")) {
                        streamCopy(out, zis);
                    } else if (entry.getName().endsWith(".KCF")) {
                        String entryName = entry.getName();
                        if (isRelativeInsideFolder(entryName)) {
                            File entryFile = fileManager.createFile(FileManager.FOLDER_TYPE.DATA, entryName);
                            streamCopy(entryFile, zis);
                        }
                    } else if ((entry.getName().toUpperCase().endsWith(".DAT")) && (!entry.getName().toUpperCase().startsWith("LOSTDATA")) && (!entry.getName().toUpperCase().startsWith("BOUND"))) {
                        // The stored file name is generated, not taken from the archive, so no
                        // path check is needed here. Example: entries "A.DAT" then "B.dat" become
                        // Data_0 mapped to "A" and Data_1 mapped to "B".
                        String entryName = "Data_" + i;
                        // The pattern removes only the last dot and what follows it:
                        // "Speed.v2.DAT" gives "Speed.v2".
                        loggedDatChannels.put(i, entry.getName().replaceFirst("[.][^.]+$", ""));
                        File entryFile = fileManager.createFile(FileManager.FOLDER_TYPE.DATA, entryName);
                        streamCopy(entryFile, zis);
                        i++;
                    } else if (entry.getName().equals(DLGDataFileContent.TRIGGER_INFO.getName())) {
                        String entryName = entry.getName();
                        File entryFile = fileManager.createFile(FileManager.FOLDER_TYPE.DATA, entryName);
                        streamCopy(entryFile, zis);
                    } else if (entry.getName().equals(DLGDataFileContent.SYSLOG_ENTRY.getName())) {
                        File entryFile = fileManager.createFile(FileManager.FOLDER_TYPE.DATA, DLGDataFileContent.SYSLOG_ENTRY.getName());
                        streamCopy(entryFile, zis);
                    }
                }
            } finally {
                try {
                    // A failure while closing the outer stream is ignored, so closing the zip
                    // stream is still attempted.
                    is.close();
                } catch (IOException ex) {
                }
                zis.close();
            }
            // Conversion runs only after the archive is fully read and closed, from the buffered
            // configuration bytes.
            convertConfigurationFile(mc, new KBByteArrayInputStream(out.getBuffer()), fileManager, loggedDatChannels);
        }
    }

    /**
     * Decrypt the old configuration structure (xml) and convert it into the
     * new structure
     *
     * @param encryptedIS
     * @throws IOException
     */
    private void convertConfigurationFile(MeasurementContainer mc, InputStream encryptedIS, FileManager fileManager, HashMap<Integer, String> loggedDatChannels) throws IOException {
        // The whole decrypted configuration is held in memory before parsing.
        KBByteArrayOutputStream os = new com.dradara.util.io.KBByteArrayOutputStream();
        Encryption.decrypt(encryptedIS, os);
        XMLBuilderHelper helper = null;
        try {
            // The helper's ID map is released in the finally block whether or not the conversion
            // succeeds.
            helper = new XMLBuilderHelper(0);
            JAXBContext jaxbCtx = JAXBContext.newInstance(XMLConfiguration.class.getPackage().getName());
            Unmarshaller unmarshaller = jaxbCtx.createUnmarshaller();
            XMLInputFactory xif = XMLInputFactory.newInstance();
            // DTD support and external entities are turned off before the reader is created, so
            // the decrypted XML cannot pull in outside content.
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader xsr = xif.createXMLStreamReader(new com.dradara.util.io.KBByteArrayInputStream(os.getBuffer()));
            // Unmarshalling with an explicit declared type binds the document to XMLConfiguration
            // without the root element having to be registered in the context.
            JAXBElement<XMLConfiguration> xmlConfigElement = unmarshaller.unmarshal(xsr, XMLConfiguration.class);
            XMLConfiguration xmlConfig = xmlConfigElement.getValue();
            // The converter fills the container from the parsed configuration and the DAT-name
            // map.
            ST03ADlgConfigurationConverter.convert(mc, fileManager, xmlConfig, loggedDatChannels);
            xsr.close();
        } catch (JAXBException | XMLStreamException ex) {
            Logger.getLogger(ST03AOldDataLogFileHandler.class.getName()).log(Level.SEVERE, null, ex);
            // JAXB and StAX failures are logged and rethrown as IOException, so callers handle one
            // exception type.
            throw new IOException(ex);
        } finally {
            if (helper != null) {
                helper.releaseIDMap();
            }
        }
    }

    /**
     * Checks that the given entry name is a relative path which does not
     * leave the folder it is resolved against
     *
     * @param entryName
     * @return
     */
    private static boolean isRelativeInsideFolder(String entryName) {
        try {
            // Normalizing collapses "." and "dir/.." segments before the tests. Examples:
            // "sub/../x.KCF" becomes "x.KCF" and passes; "../x.KCF" starts with ".." and fails;
            // "/x.KCF" has a root and fails; "a/.." normalizes to an empty path and fails.
            // Path.startsWith compares whole name elements, so "..x/y.KCF" passes.
            Path path = Paths.get(entryName).normalize();
            return path.getRoot() == null && !path.startsWith("..") && !path.toString().isEmpty();
        } catch (InvalidPathException ex) {
            // A name the platform cannot parse as a path is rejected rather than failing the read.
            return false;
        }
    }

    /**
     * Copies the current zip entry into the given output stream
     *
     * @param out
     * @param zis
     * @throws IOException
     */
    private void streamCopy(KBByteArrayOutputStream out, ZipInputStream zis) throws IOException {
        // A ZipInputStream reports end of input at the end of the current entry, so only that
        // entry's bytes are copied.
        StreamCopy streamCopy = new StreamCopy(zis, false, 1, out, 16384, false, null, 0);
        streamCopy.copy();
    }

    /**
     * Copies the current zip entry into the given file
     *
     * @param entryFile
     * @param zis
     * @throws IOException
     */
    private void streamCopy(File entryFile, ZipInputStream zis) throws IOException {
        OutputStream os = null;
        try {
            // The target file is created or truncated before copying.
            os = new FileOutputStream(entryFile);
            StreamCopy streamCopy = new StreamCopy(zis, false, 1, os, 16384, false, null, 0);
            streamCopy.copy();
            // The explicit close lets a failure while flushing the file surface as an IOException;
            // the second close in finally only covers the failure path and ignores its own errors.
            os.close();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Builds the expression channels and deselects those with invalid or
     * cyclic expressions. If no channel remains selected and the converted
     * file is a measurement file, an IOException is thrown
     *
     * @param mc
     * @param configFile
     * @throws IOException
     */
    private void checkExpressionsValidation(MeasurementContainer mc, File configFile) throws IOException {
        // Only the first channel group is examined, which requires the container to hold at least
        // one.
        ChannelGroup chg = mc.getMcd().getChannelGroups().get(0);
        Set<ManagedChannel> notSupportedChannels = new HashSet<>();
        List<ExpressionDataSource> dsList = mc.getMcd().getDataSources(ExpressionDataSource.class);
        if (dsList != null) {
            // Only the first expression data source's channels are built and checked.
            List<ManagedChannel> manChList = chg.getManagedChannels(dsList.get(0));
            if (manChList != null && !manChList.isEmpty()) {
                for (ManagedChannel mch : manChList) {
                    // Each channel is built on its own, and an invalid or cyclic expression only
                    // marks that channel, so every channel is attempted before any is deselected.
                    try {
                        ((ExpressionDataSourceConfigurationHandler) mc.getProperties().getMcc().getDataSourceHandlerContainer().getDataSourceHandler(ExpressionDataSource.class).getDataSourceConfigurationHandler()).build(mc.getMcd(), mc.getProperties().getMcc(), (ExpressionChannel) mch.getChannel(), chg);
                    } catch (InvalidExpressionException | CyclicExpressionException ex) {
                        notSupportedChannels.add(mch);
                    }
                }
                // Each failed channel is deselected through its own one-element set, one handler
                // call per channel.
                for (ManagedChannel mch : notSupportedChannels) {
                    Set<ManagedChannel> channelsToDeselectByHand = new HashSet<>();
                    channelsToDeselectByHand.add(mch);
                    mc.getProperties().getMcc().getChannelHandler().deselectChannelsForMeasurement(mc.getMcd(), mc.getProperties().getMcc(), chg, channelsToDeselectByHand);
                }
                boolean selectedChannel = false;
                // Scans the managed channels of every data source in the group and stops at the
                // first selected one.
                for (IDataSource ds : chg.getManagedChannels().keySet()) {
                    for (ManagedChannel ch : chg.getManagedChannels(ds)) {
                        if (ch.isSelected()) {
                            selectedChannel = true;
                            break;
                        }
                    }
                    if (selectedChannel) {
                        break;
                    }
                }
                // Only EMD or MMD names raise the error. Example: a "run.dlg" file whose channels
                // are all deselected still loads without an exception.
                if (!selectedChannel && ((configFile.getName().toLowerCase().endsWith(ESRAFileTypes.EMD.getExtension())) || (configFile.getName().toLowerCase().endsWith(ESRAFileTypes.MMD.getExtension())))) {
                    throw new IOException("Converted file does not contain any displayed channel.");
                }
            }
        }
    }

    /**
     * Auto assigning of DLG Trigger
     *
     * @param mc
     */
    private void buildDlgTriggers(MeasurementContainer mc) {
        // Uses the same first channel group and only the first project data source.
        ChannelGroup chg = mc.getMcd().getChannelGroups().get(0);
        List<ProjectDataSource> dsList = mc.getMcd().getDataSources(ProjectDataSource.class);
        if (dsList != null) {
            List<ManagedChannel> manChList = chg.getManagedChannels(dsList.get(0));
            if (manChList != null && !manChList.isEmpty()) {
                for (ManagedChannel mch : manChList) {
                    // Only trigger channels are built and assigned; other channel types are left
                    // as they are.
                    if (mch.getChannel() instanceof DlgTriggerChannel) {
                        DlgTriggerChannel tch = (DlgTriggerChannel) mch.getChannel();
                        // A parser or measurement failure for one trigger leaves that trigger as
                        // it is, and the loop goes on with the rest.
                        try {
                            ((ProjectDataSourceChannelHandler) mc.getProperties().getMcc().getDataSourceHandlerContainer().getDataSourceHandler(ProjectDataSource.class).getChannelHandler()).doBuild(mc.getProperties().getMcc(), tch, chg);
                            new AssignmentHandler().updateAssignmentChange(mc.getMcd(), mc.getProperties().getMcc(), chg, tch, false);
                        } catch (ExpressionParserException | MeasurementException e) {
                        }
                    }
                }
            }
        }
        // When the display configuration is reported incorrect, each measured channel is added to
        // the display of the first trigger channel of the first project data source, which must
        // therefore exist.
        if (!mc.getProperties().getMcc().getDisplayConfigurationHandler().isCorrectDisplayConfiguration(mc.getMcd())) {
            List<MeasuredChannel> measuredChannels = mc.getProperties().getMcc().getChannelHandler().collectMeasuredChannels(mc.getMcd());
            DlgDisplayConfigurationHandler displayHandler = (DlgDisplayConfigurationHandler) mc.getProperties().getMcc().getDisplayConfigurationHandler();
            for (MeasuredChannel measuredChannel : measuredChannels) {
                // The display handler is cast to the DLG-specific type to reach
                // addChannelToDisplay.
                displayHandler.addChannelToDisplay(mc.getMcd(), mc.getMcd().getDataSources(ProjectDataSource.class).get(0).getDlgTriggerChannels().get(0), measuredChannel.getChannel());
            }
        }
    }

    @Override
    public List<MeasurementFileType> getFileDescriptors() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public List<MeasurementFileType> getConfigurationFileDescriptors() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public MeasurementFileType getDataFileDescriptor() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getVersion() {
        // The format version reported for the files this handler reads and writes.
        return "V1";
    }

    @Override
    protected boolean isSupportedFileType(File configFile) {
        // The name is lower-cased before matching; the DLG test requires a dot before the
        // extension, while the DCC test does not.
        return configFile.getName().toLowerCase().endsWith("." + ESRAFileTypes.DLG.getExtension()) || configFile.getName().toLowerCase().endsWith(ESRAFileTypes.DCC.getExtension());
    }

    @Override
    public KBByteArrayOutputStream writeForUpload(MeasurementContainer mc, IProgressListener progressListener) throws IOException {
        // A configuration that uses safe CAN is rejected before anything is built.
        if (hasSafeCan(mc)) {
            throw new IOException(KBResourceBundle.getBundle("com/dradara/esra/handlers/xml/ConvertProjectResourceBundle").getString("ST03A_dlg_cannot_be_convert_because_of_safeCAN"));
        }
        // result receives the final KCF output; kbbo holds the encrypted configuration bytes built
        // in between.
        KBByteArrayOutputStream result = new KBByteArrayOutputStream();
        KBByteArrayOutputStream kbbo = new KBByteArrayOutputStream();
        ConfigKCFWriter configKcfWriter = new ConfigKCFWriter();
        String comment = mc.getMcd().getComment();
        // Upload always passes false for the data-type flag; the original comment is restored in
        // finally, so the container is unchanged even when the build fails.
        mc.getMcd().setComment(new MeasurementConfigurationHandler().createComment(mc, false, false));
        try {
            configKcfWriter.prepare(mc);
            // Upload always writes the DCC configuration type, using the container's own file
            // manager.
            writeDccFile(mc, ESRAFileTypes.DCC, kbbo, progressListener, mc.getProperties().getMcc().getFileManager());
            // prepare must run first, and the configuration bytes must be set before write, since
            // write only serializes what the KCF writer holds.
            configKcfWriter.setSt03aConfig(kbbo.getBuffer(), false);
        } finally {
            mc.getMcd().setComment(comment);
        }
        // Writing after the comment is restored is fine, because the generated comment is already
        // captured in the configuration bytes.
        configKcfWriter.write(result);
        kbbo.close();
        return result;

    }

    /**
     * Write to st03a File format
     *
     * @param mc
     * @param configType
     * @param configFile
     * @param progressListener
     * @param fileManager
     * @throws IOException
     */
    @Override
    public void write(MeasurementContainer mc, MeasurementFileType configType, File configFile, IProgressListener progressListener, FileManager fileManager) throws IOException {
        if (hasSafeCan(mc)) {
            throw new IOException(KBResourceBundle.getBundle("com/dradara/esra/handlers/xml/ConvertProjectResourceBundle").getString("ST03A_dlg_cannot_be_convert_because_of_safeCAN"));
        }
        // The broadcast check runs only for file writes, not for upload.
        checkHasBroadcastSV(mc);
        KBByteArrayOutputStream kbbo = new KBByteArrayOutputStream();
        ConfigKCFWriter configKcfWriter = new ConfigKCFWriter();
        String comment = mc.getMcd().getComment();
        // Unlike upload, the data-type flag here follows the requested configuration type.
        mc.getMcd().setComment(new MeasurementConfigurationHandler().createComment(mc, isDataType(configType), false));
        try {
            configKcfWriter.prepare(mc);
            writeDccFile(mc, configType, kbbo, progressListener, fileManager);
            configKcfWriter.setSt03aConfig(kbbo.getBuffer(), false);
        } finally {
            mc.getMcd().setComment(comment);
        }
        // The target file is opened only after the configuration has been built and handed to the
        // KCF writer.
        FileOutputStream fos = new FileOutputStream(configFile);
        configKcfWriter.write(fos);
        fos.close();
        kbbo.close();
    }

    /**
     * Write to DCC format
     *
     * @param mc
     * @param configType
     * @param fos
     * @param progressListener
     * @param fileManager
     * @return
     * @throws IOException
     */
    private XMLConfiguration writeDccFile(MeasurementContainer mc, MeasurementFileType configType, OutputStream fos, IProgressListener progressListener, FileManager fileManager) throws IOException {
        XMLConfiguration xmlConfig = null;
        List<ProgressPhase> phases = new ArrayList<>();
        // Both progress phases are registered before any work starts; only the create phase's ID
        // is passed on to the build step.
        ProgressPhase createPhase = new ProgressPhase(0, XMLResourceBundle.getString("Create_configuration_descriptor_in_progress"), 10, false);
        ProgressPhase packPhase = new ProgressPhase(2, XMLResourceBundle.getString("Writing_in_progress"), 90, false);
        phases.add(createPhase);
        phases.add(packPhase);
        progressListener.setProgressPhases(phases);
        XMLBuilderHelper helper = new XMLBuilderHelper(0);
        try {
            // The configuration folder is cleared before the new configuration is built.
            clearConfigFolderFiles(fileManager);
            ZipKBByteArrayOutputStream out = new com.dradara.util.io.ZipKBByteArrayOutputStream();
            xmlConfig = write_createXMLConfigurationFile(mc, helper, progressListener, createPhase.getPhaseId(), fileManager, configType, out);
            // copy the encrypted configuration to the target stream
            ZipKBByteArrayUtil.copy(out.getBuffer(), fos);
        } finally {
            // The helper is released and progress is finished whether or not writing succeeds.
            helper.releaseIDMap();
            progressListener.finishProgress();
        }
        return xmlConfig;
    }

    /**
     * Build the configuration, marshal it and write it encrypted to out
     *
     * @param mc
     * @param helper
     * @param progressListener
     * @param phaseID
     * @param fileManager
     * @param configType
     * @param out
     * @return
     * @throws IOException
     */
    private XMLConfiguration write_createXMLConfigurationFile(MeasurementContainer mc, XMLBuilderHelper helper, IProgressListener progressListener, int phaseID, FileManager fileManager, MeasurementFileType configType, ZipKBByteArrayOutputStream out) throws IOException {
        // The build runs outside the try, so its IOException passes straight to the caller without
        // the logging below.
        XMLConfiguration xmlConfig = new ST03ADlgConfigurationConverter().build(helper, mc, fileManager, configType);
        try {
            progressListener.setPercent(phaseID, 0, 100, 1000);
            KBByteArrayOutputStream tmpOut = new com.dradara.util.io.KBByteArrayOutputStream();
            JAXBContext jaxbCtx = JAXBContext.newInstance(XMLConfiguration.class.getPackage().getName());
            Marshaller marshaller = jaxbCtx.createMarshaller();
            // The marshalled XML is UTF-8 and indented.
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(xmlConfig, tmpOut);
            // The marshalled bytes are read back as a stream because encryption works stream to
            // stream.
            KBByteArrayInputStream tmpIn = new com.dradara.util.io.KBByteArrayInputStream(tmpOut.getBuffer());
            // The encrypted output goes into the zip-backed buffer, which writeDccFile then copies
            // to the caller's stream.
            Encryption.encrypt(tmpIn, out, "");
            tmpIn.close();
        } catch (JAXBException ex) {
            Logger.getLogger(MeasurementConfigurationXMLV2FileHandler.class.getName()).log(Level.SEVERE, null, ex);
            throw new IOException(ex);
        }
        return xmlConfig;
    }

    /**
     * Checks every SV board of the first project data source, so that data source must exist.
     */
    private void checkHasBroadcastSV(MeasurementContainer mc) throws IOException {
        for (Board board : mc.getMcd().getDataSources(ProjectDataSource.class).get(0).getSvBoards()) {
            // A board with node number 31 that has sniffed channels stops the write with a
            // localized error; any other board passes.
            if ((board.getNodeNumber() == 31) && !board.getSniffedChannels().isEmpty()) {
                throw new IOException(KBResourceBundle.getBundle("com/dradara/esra/handlers/xml/ConvertProjectResourceBundle").getString("ST03A_dlg_cannot_be_convert_because_of_broadcast_sv"));
            }
        }
    }

}
