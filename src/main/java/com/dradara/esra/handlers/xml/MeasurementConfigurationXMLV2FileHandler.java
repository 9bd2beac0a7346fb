/*
 * Serialises a MeasurementConfigurationData to a ZIP archive and back. read checks the extension,
 * unpacks the archive through read_unpackFiles, which parses the XML with readConfiguration, and
 * then records the file with the FileManager; write goes the other way through writeArchive and
 * writeConfiguration. The connection and graphical-view parts are delegated to builders looked up
 * in interfaceToBuilder, and either may be absent. The FileManager's data folder is shared state:
 * reading copies data entries into it, and writing a data type packs its data files from it.
 * Subclasses decide which types are supported and may supply the archive through openContent.
 */
package com.dradara.esra.handlers.xml;

import com.dradara.data.NetVar;
import com.dradara.data.Version;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ApplicationChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.Board;
import com.dradara.esra.configurationdata.datasource.projectdatasource.CycleTime;
import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.EventChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.IOChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.configurationdata.datasource.projectdatasource.SWConfig;
import com.dradara.esra.configurationdata.datasource.projectdatasource.SniffedChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.dlg.enums.DLGDataFileContent;
import com.dradara.esra.configurationdata.datasource.projectdatasource.dlg.enums.NetVarSizeType;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.handlers.xml.jaxb.v2.XMLV2ConnectionBuilder;
import com.dradara.esra.handlers.xml.jaxb.v2.XMLV2DlgGraphicalViewFileHandler;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.connection.Connection;
import com.dradara.measurement.configurationdata.datasource.IDSChannel;
import com.dradara.measurement.configurationdata.datasource.IDataSource;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionChannel;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionDataSource;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.configurationdatahandlers.IMeasurementConfigurationFileHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.measurement.handlers.xml.jaxb.v2.IXMLConnectionBuilder;
import com.dradara.measurement.handlers.xml.jaxb.v2.IXMLGraphicalViewFileHandler;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.DataType;
import com.dradara.util.progress.IProgressListener;

import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.handlers.configurationdatahandlers.CSVFileType;
import com.dradara.measurement.handlers.filehandlers.IMeasurementCsvFileHandler;
import com.dradara.util.ui.chart.IDataProvider;
import com.dradara.util.ui.chart.IQueryFactory;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads and writes configuration files of version 2: a ZIP archive that holds the configuration
 * (Configuration.xml: name, description, comment, connections, the project and expression data
 * sources with their channels, and the channel groups with the selection of each channel), the
 * graphical view, and for data files the files of measured data. It also exports the measured
 * values as CSV.
 */
public abstract class MeasurementConfigurationXMLV2FileHandler implements IMeasurementConfigurationFileHandler, IMeasurementCsvFileHandler {

    /** The entry of the configuration in the archive. */
    public static final String CONFIGURATION_ENTRY = "Configuration.xml";

    private static final String CSV_SEPARATOR = ";";

    /**
     * Every type the format knows, including those a subclass does not support. read uses it to
     * find the concrete type of a file that isSupportedFileType has already accepted.
     */
    private static final MeasurementFileType[] FILE_TYPES = {ESRAFileTypes.EDC, ESRAFileTypes.DCC, ESRAFileTypes.XDC,
        ESRAFileTypes.EDLG, ESRAFileTypes.DLG, ESRAFileTypes.XDL, ESRAFileTypes.EMC_V2, ESRAFileTypes.MMC, ESRAFileTypes.XMC,
        ESRAFileTypes.EMD, ESRAFileTypes.MMD, ESRAFileTypes.XMD};

    /** The types whose files carry measured data besides the configuration. */
    private static final List<MeasurementFileType> DATA_TYPES = Arrays.asList(ESRAFileTypes.EDLG, ESRAFileTypes.DLG,
            ESRAFileTypes.XDL, ESRAFileTypes.EMD, ESRAFileTypes.MMD, ESRAFileTypes.XMD);

    /** The builders of the parts of the file, by the interface they implement. */
    protected final Map<Class, Object> interfaceToBuilder;

    /**
     * The map is stored as given, not copied, so builders put into it later are seen when reading
     * and writing.
     */
    public MeasurementConfigurationXMLV2FileHandler(Map<Class, Object> interfaceToBuilder) {
        this.interfaceToBuilder = interfaceToBuilder;
    }

    /** Every type the handler reads; those it supports. */
    public List<MeasurementFileType> getFileDescriptors() {
        return getSupportedFileDescriptors();
    }

    /** The type of the handler's data files: the first data type it reads. */
    public MeasurementFileType getDataFileDescriptor() {
        // Walks the supported types in their order and returns the first data type, or null when
        // the subclass supports none.
        for (MeasurementFileType type : getSupportedFileDescriptors()) {
            if (isDataType(type)) {
                return type;
            }
        }
        return null;
    }

    /** The version of the format, as the handler reports it. */
    public String getVersion() {
        return "V2";
    }

    /** True for a file whose extension is that of a type the handler supports. */
    protected boolean isSupportedFileType(File configFile) {
        // Only the path's extension decides; the file content is not looked at here.
        return ESRAFileTypes.getFileType(configFile.getPath(), getSupportedFileDescriptors().toArray(new MeasurementFileType[0])) != null;
    }

    /**
     * Fills the container from the file and makes the file the working configuration or data
     * file of the file manager.
     */
    @Override
    public void read(MeasurementContainer mc, File configFile, IProgressListener progressListener, FileManager fileManager) throws IOException {
        // Checked against the supported types only, so a subclass refuses files of types it does
        // not declare even though FILE_TYPES knows them.
        if (!isSupportedFileType(configFile)) {
            throw new IOException("Not a file of version " + getVersion() + ": " + configFile.getName());
        }
        // Looked up in FILE_TYPES rather than in the supported list, to get the concrete type that
        // decides below whether this is a data file or a configuration file.
        MeasurementFileType type = ESRAFileTypes.getFileType(configFile.getPath(), FILE_TYPES);
        try (InputStream is = openContent(configFile, type)) {
            read_unpackFiles(is, type, progressListener, 0, fileManager, 1, mc);
        }
        // Reached only after unpacking succeeds, so an IOException above leaves the file manager's
        // working file unchanged.
        if (isDataType(type)) {
            fileManager.setWorkingDataFile(configFile, type);
        } else {
            fileManager.setWorkingConfigurationFile(configFile, type);
        }
    }

    /** The archive the file holds; by default the file itself. */
    protected InputStream openContent(File file, MeasurementFileType type) throws IOException {
        // A subclass may return another stream here, for an archive held in another form; read
        // closes whatever stream is returned.
        return new FileInputStream(file);
    }

    /**
     * Unpacks the archive: the configuration into the container, then the graphical view onto
     * it; every other entry that stays inside the data folder is copied there.
     */
    public void read_unpackFiles(InputStream is, MeasurementFileType fileType, IProgressListener progressListener, int phaseID,
            FileManager fileManager, int fileCount, MeasurementContainer mc) throws IOException {
        // The cast throws ClassCastException if the map holds another implementation under this
        // key; a missing entry only means the view is skipped.
        XMLV2DlgGraphicalViewFileHandler viewHandler = (XMLV2DlgGraphicalViewFileHandler) interfaceToBuilder.get(IXMLGraphicalViewFileHandler.class);
        // The view is buffered rather than read at once because it is applied to the
        // configuration, and the archive may list the view entry before Configuration.xml.
        byte[] view = null;
        MeasurementConfigurationData mcd = null;
        try (ZipInputStream zis = new ZipInputStream(is)) {
            ZipEntry entry;
            // Entries are matched by exact name. An entry that is neither the configuration, the
            // view nor a relative path inside the folder, such as ../x or /x, is skipped without
            // an error.
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.getName().equals(CONFIGURATION_ENTRY)) {
                    mcd = readConfiguration(readAll(zis));
                } else if (viewHandler != null && entry.getName().equals(viewHandler.getEntryName())) {
                    view = readAll(zis);
                } else if (isInsideFolder(entry.getName())) {
                    // Copies straight from the archive stream into the data folder, replacing any
                    // file of the same name. These copies stay even if a later step throws.
                    Files.copy(zis, fileManager.createFile(FileManager.FOLDER_TYPE.DATA, entry.getName()).toPath(),
                            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Checked only after every entry has been read, so the data files are already copied when
        // this fails, but the container keeps its previous configuration.
        if (mcd == null) {
            throw new IOException("The file holds no " + CONFIGURATION_ENTRY);
        }
        if (view != null) {
            viewHandler.read(mcd, new ByteArrayInputStream(view));
        }
        // Set last, once the configuration and its view are complete, so this method never leaves
        // a half-read configuration in the container.
        mc.setMcd(mcd);
    }

    /**
     * Writes the container into the file in the type, and makes the file the working file of the
     * file manager.
     */
    @Override
    public void write(MeasurementContainer mc, MeasurementFileType configType, File configFile, IProgressListener progressListener,
            FileManager fileManager) throws IOException {
        // FileOutputStream truncates the file before writing. If writeArchive throws, the partial
        // archive stays on disk and the working file is not changed.
        try (OutputStream os = new FileOutputStream(configFile)) {
            writeArchive(mc, configType, os, fileManager);
        }
        if (isDataType(configType)) {
            fileManager.setWorkingDataFile(configFile, configType);
        } else {
            fileManager.setWorkingConfigurationFile(configFile, configType);
        }
    }

    /**
     * Writes the archive: the configuration, the graphical view and, for a data type, the files
     * of measured data in the data folder.
     */
    protected void writeArchive(MeasurementContainer mc, MeasurementFileType type, OutputStream os, FileManager fileManager) throws IOException {
        // The stream is only finished, never closed here, because closing it would also close os;
        // write's try-with-resources closes os.
        ZipOutputStream zos = new ZipOutputStream(os);
        // The configuration goes first and the view second; read_unpackFiles accepts them in
        // either order.
        zos.putNextEntry(new ZipEntry(CONFIGURATION_ENTRY));
        writeConfiguration(mc.getMcd(), zos);
        zos.closeEntry();
        XMLV2DlgGraphicalViewFileHandler viewHandler = (XMLV2DlgGraphicalViewFileHandler) interfaceToBuilder.get(IXMLGraphicalViewFileHandler.class);
        if (viewHandler != null) {
            zos.putNextEntry(new ZipEntry(viewHandler.getEntryName()));
            viewHandler.write(mc.getMcd(), zos);
            zos.closeEntry();
        }
        if (isDataType(type)) {
            // listFiles returns null when the folder is missing or cannot be read, and that case
            // is treated as an empty folder.
            File[] files = getDataFolder(fileManager).listFiles();
            for (File file : files == null ? new File[0] : files) {
                // Only files of measured data are packed, stored under their bare file name;
                // subfolders and files of other names in the data folder are left out.
                if (file.isFile() && isDataFile(file.getName())) {
                    zos.putNextEntry(new ZipEntry(file.getName()));
                    Files.copy(file.toPath(), zos);
                    zos.closeEntry();
                }
            }
        }
        // finish writes the ZIP central directory without closing the underlying stream.
        zos.finish();
    }

    /** True for the types whose files carry measured data. */
    protected boolean isDataType(MeasurementFileType type) {
        return DATA_TYPES.contains(type);
    }

    /**
     * Deletes the configuration files of the data folder, those that hold no measured data, so
     * that a configuration is built there anew.
     */
    protected void clearConfigFolderFiles(FileManager fileManager) {
        // Uses the same isDataFile test as writeArchive, so exactly the files a data archive would
        // pack are kept; subfolders are not touched.
        File[] files = getDataFolder(fileManager).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile() && !isDataFile(file.getName())) {
                file.delete();
            }
        }
    }

    /** Files of measured data: the data files and the trigger and system log entries. */
    private static boolean isDataFile(String name) {
        // Names are matched exactly, except for the Data_ prefix: Data_1 and Data_x.bin both count
        // as data files.
        return name.startsWith("Data_") || name.equals(DLGDataFileContent.TRIGGER_INFO.getName())
                || name.equals(DLGDataFileContent.SYSLOG_ENTRY.getName());
    }

    private static File getDataFolder(FileManager fileManager) {
        // The file manager names files of its folders, so the folder is the parent of one.
        return fileManager.createFile(FileManager.FOLDER_TYPE.DATA, CONFIGURATION_ENTRY).getParentFile();
    }

    /** A relative name that does not leave the folder it is resolved against. */
    private static boolean isInsideFolder(String entryName) {
        // normalize folds inner .. segments first, so a/../b becomes b and passes, while ../b
        // keeps its leading .. and fails. An absolute name has a root and fails, and . or a/..
        // normalize to the empty path and fail.
        Path path = Paths.get(entryName).normalize();
        return path.getRoot() == null && !path.startsWith("..") && !path.toString().isEmpty();
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The > 0 test ends the loop like a test for -1: with a non-empty buffer, read blocks
        // until it has at least one byte or reaches the end of the stream.
        byte[] b = new byte[16384];
        int n;
        while ((n = is.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /** Writes the configuration as XML. */
    protected void writeConfiguration(MeasurementConfigurationData mcd, OutputStream os) throws IOException {
        try {
            // A fresh DOM is built on each call. The connection builder appends to the same root
            // first, so connections come before data sources and channel groups in the output.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("configuration");
            root.setAttribute("version", getVersion());
            // setAttribute skips null values, so a missing name, description or comment is left
            // out and reads back as null through attribute.
            setAttribute(root, "name", mcd.getName());
            setAttribute(root, "description", mcd.getDescription());
            setAttribute(root, "comment", mcd.getComment());
            doc.appendChild(root);
            XMLV2ConnectionBuilder connectionBuilder = (XMLV2ConnectionBuilder) interfaceToBuilder.get(IXMLConnectionBuilder.class);
            if (connectionBuilder != null) {
                connectionBuilder.write(mcd, doc, root);
            }
            // Only project and expression data sources are written; data sources of any other kind
            // do not appear in the file.
            for (IDataSource ds : mcd.getDataSources()) {
                if (ds instanceof ProjectDataSource) {
                    root.appendChild(writeProjectDataSource(doc, mcd, (ProjectDataSource) ds));
                } else if (ds instanceof ExpressionDataSource) {
                    Element e = dataSourceElement(doc, "expressionDataSource", ds);
                    for (ExpressionChannel ch : ((ExpressionDataSource) ds).getChannels()) {
                        Element ce = channelElement(doc, "channel", ch);
                        ce.setAttribute("expression", ch.getExpressionText());
                        e.appendChild(ce);
                    }
                    root.appendChild(e);
                }
            }
            for (ChannelGroup chg : mcd.getChannelGroups()) {
                Element ge = doc.createElement("channelGroup");
                // A group may belong to several connections, so every connection whose list holds
                // the group adds one connectionRef by name. A group in no list gets none.
                for (Map.Entry<Connection, List<ChannelGroup>> c : mcd.getConnectionToChannelGroups().entrySet()) {
                    if (c.getValue().contains(chg)) {
                        Element ce = doc.createElement("connectionRef");
                        ce.setAttribute("name", c.getKey().getName());
                        ge.appendChild(ce);
                    }
                }
                for (Map.Entry<IDataSource, List<ManagedChannel>> e : chg.getManagedChannels().entrySet()) {
                    Element de = doc.createElement("dataSource");
                    // Data sources and channels are referenced only by id, which readConfiguration
                    // resolves against the sources and channels written above.
                    de.setAttribute("ref", Integer.toString(e.getKey().getId()));
                    for (ManagedChannel mch : e.getValue()) {
                        Element me = doc.createElement("managedChannel");
                        me.setAttribute("ref", Integer.toString(mch.getChannel().getId()));
                        me.setAttribute("selected", Boolean.toString(mch.isSelected()));
                        me.setAttribute("selectedByHand", Boolean.toString(mch.isSelectedByHand()));
                        de.appendChild(me);
                    }
                    ge.appendChild(de);
                }
                root.appendChild(ge);
            }
            // The default Transformer copies the DOM unchanged; UTF-8 and indentation are set
            // explicitly.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(doc), new StreamResult(os));
        } catch (ParserConfigurationException | TransformerException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    /**
     * The written set records channel ids so that each channel is written once. Board sniffed
     * channels come first, then trigger channels, then every project channel managed by any group,
     * so a channel in two groups appears once. A project channel that no group manages, and that
     * is neither a trigger nor a sniffed channel, is not stored.
     */
    private Element writeProjectDataSource(Document doc, MeasurementConfigurationData mcd, ProjectDataSource pds) {
        Element e = dataSourceElement(doc, "projectDataSource", pds);
        e.setAttribute("safeCan", Boolean.toString(pds.isSafeCan()));
        Set<Integer> written = new HashSet<Integer>();
        for (Board board : pds.getAppBoards()) {
            e.appendChild(boardElement(doc, board, false, written));
        }
        for (Board board : pds.getSvBoards()) {
            e.appendChild(boardElement(doc, board, true, written));
        }
        // Trigger channels head the list so they are written even when no group manages them.
        List<IDSChannel> channels = new ArrayList<IDSChannel>(pds.getDlgTriggerChannels());
        for (ChannelGroup chg : mcd.getChannelGroups()) {
            for (ManagedChannel mch : chg.getManagedChannels(pds)) {
                channels.add(mch.getChannel());
            }
        }
        for (IDSChannel ch : channels) {
            // add returns false for an id already written, which skips the duplicate. Channels
            // that are not ProjectChannel instances are never written here.
            if (ch instanceof ProjectChannel && written.add(ch.getId())) {
                e.appendChild(projectChannelElement(doc, (ProjectChannel) ch));
            }
        }
        return e;
    }

    private Element boardElement(Document doc, Board board, boolean sv, Set<Integer> written) {
        Element be = doc.createElement("board");
        be.setAttribute("node", Integer.toString(board.getNodeNumber()));
        setAttribute(be, "name", board.getName());
        be.setAttribute("sv", Boolean.toString(sv));
        // The SWConfig attributes, and edlg above all, are written only when the board has a
        // SWConfig. readConfiguration treats the presence of edlg as the sign that one exists.
        SWConfig sw = board.getSwConfig();
        if (sw != null) {
            setAttribute(be, "application", sw.getApplicationName());
            setAttribute(be, "applicationSTN", sw.getApplicationSTN());
            // The version is stored as its version-number string and read back as new
            // Version(number, null).
            setAttribute(be, "applicationVersion", sw.getVersion() == null ? null : sw.getVersion().getVersionNumber());
            be.setAttribute("edlg", Boolean.toString(sw.isEdlg()));
        }
        for (SniffedChannel ch : board.getSniffedChannels()) {
            // Recorded so that writeProjectDataSource does not write the same channel again at
            // data-source level.
            written.add(ch.getId());
            be.appendChild(projectChannelElement(doc, ch));
        }
        return be;
    }

    private Element projectChannelElement(Document doc, ProjectChannel ch) {
        Element ce = channelElement(doc, "channel", ch);
        // channelType is kept as its number; csvValue later chooses the value's type from it.
        ce.setAttribute("channelType", Integer.toString(ch.getChannelType()));
        ce.setAttribute("node", Integer.toString(ch.getNodeNumber()));
        setAttribute(ce, "dataType", ch.getType() == null ? null : ch.getType().name());
        // The kind attribute selects the class that readProjectChannel rebuilds. Anything not
        // matched here is written as event, which is also the reader's fallback.
        if (ch instanceof ApplicationChannel) {
            ce.setAttribute("kind", "application");
            if (((ApplicationChannel) ch).getCycleTime() != null) {
                // Only the cycle time's sample time is kept. A null cycle time leaves the
                // attribute out and reads back as null.
                ce.setAttribute("cycleTime", Integer.toString(((ApplicationChannel) ch).getCycleTime().getSampleTime()));
            }
        } else if (ch instanceof IOChannel) {
            ce.setAttribute("kind", "io");
            ce.setAttribute("extended", Boolean.toString(((IOChannel) ch).isExtended()));
        } else if (ch instanceof SniffedChannel) {
            ce.setAttribute("kind", "sniffed");
            NetVar nv = ((SniffedChannel) ch).getNetVar();
            if (nv != null) {
                ce.setAttribute("netVarId", Integer.toString(nv.getNetVarID()));
                setAttribute(ce, "netVarSize", nv.getNetVarSizeType() == null ? null : nv.getNetVarSizeType().name());
            }
        } else if (ch instanceof DlgTriggerChannel) {
            ce.setAttribute("kind", "trigger");
            ce.setAttribute("triggerId", Integer.toString(((DlgTriggerChannel) ch).getTriggerId()));
        } else {
            ce.setAttribute("kind", "event");
        }
        return ce;
    }

    private static Element dataSourceElement(Document doc, String tag, IDataSource ds) {
        Element e = doc.createElement(tag);
        e.setAttribute("id", Integer.toString(ds.getId()));
        setAttribute(e, "name", ds.getName());
        return e;
    }

    private static Element channelElement(Document doc, String tag, IDSChannel ch) {
        Element e = doc.createElement(tag);
        e.setAttribute("id", Integer.toString(ch.getId()));
        setAttribute(e, "name", ch.getName());
        setAttribute(e, "unit", ch.getUnit());
        return e;
    }

    /**
     * Every optional attribute goes through here, so null is written as an absent attribute and
     * attribute() gives null back.
     */
    private static void setAttribute(Element e, String name, String value) {
        if (value != null) {
            e.setAttribute(name, value);
        }
    }

    /** Reads the configuration from its XML. */
    protected MeasurementConfigurationData readConfiguration(byte[] xml) throws IOException {
        Element root;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // With both features set, a document that contains a DOCTYPE fails to parse, and the
            // SAXException surfaces as an IOException.
            dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            root = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
        } catch (ParserConfigurationException | SAXException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
        // Checked before anything is built, so well-formed XML of another kind fails here.
        if (!"configuration".equals(root.getTagName())) {
            throw new IOException("No configuration but " + root.getTagName());
        }
        MeasurementConfigurationData mcd = new MeasurementConfigurationData();
        mcd.setName(attribute(root, "name"));
        mcd.setDescription(attribute(root, "description"));
        mcd.setComment(attribute(root, "comment"));
        // Connections are read before channel groups, because connectionRef elements are resolved
        // by name against mcd.getConnections().
        XMLV2ConnectionBuilder connectionBuilder = (XMLV2ConnectionBuilder) interfaceToBuilder.get(IXMLConnectionBuilder.class);
        if (connectionBuilder != null) {
            connectionBuilder.read(mcd, root);
        }
        // Channels are keyed by source id and channel id, for example 3:7, so lookups stay within
        // one data source and two sources may use the same channel id.
        Map<Integer, IDataSource> sources = new HashMap<Integer, IDataSource>();
        Map<String, IDSChannel> channels = new HashMap<String, IDSChannel>();
        for (Element e : children(root, "projectDataSource")) {
            // A missing numeric attribute reads as the empty string, and Integer.parseInt then
            // throws NumberFormatException, which is not turned into an IOException.
            ProjectDataSource pds = new ProjectDataSource(Integer.parseInt(e.getAttribute("id")), attribute(e, "name"));
            pds.setSafeCan(Boolean.parseBoolean(e.getAttribute("safeCan")));
            for (Element be : children(e, "board")) {
                // A board gets a SWConfig only if it has an edlg attribute, and that SWConfig gets
                // a version only if applicationVersion is present.
                Board board = new Board(Integer.parseInt(be.getAttribute("node")), attribute(be, "name"), be.hasAttribute("edlg")
                        ? new SWConfig(attribute(be, "application"), attribute(be, "applicationSTN"), be.hasAttribute("applicationVersion")
                        ? new Version(be.getAttribute("applicationVersion"), null) : null, Boolean.parseBoolean(be.getAttribute("edlg"))) : null);
                for (Element ce : children(be, "channel")) {
                    // Channels nested in a board are cast to SniffedChannel, matching
                    // boardElement, which nests only sniffed channels.
                    SniffedChannel ch = (SniffedChannel) readProjectChannel(ce, pds);
                    board.getSniffedChannels().add(ch);
                    channels.put(pds.getId() + ":" + ch.getId(), ch);
                }
                (Boolean.parseBoolean(be.getAttribute("sv")) ? pds.getSvBoards() : pds.getAppBoards()).add(board);
            }
            for (Element ce : children(e, "channel")) {
                ProjectChannel ch = readProjectChannel(ce, pds);
                // Only trigger channels are added to the source itself. The other direct channels
                // live in the channels map and reach the configuration through the groups that
                // manage them.
                if (ch instanceof DlgTriggerChannel) {
                    pds.getDlgTriggerChannels().add((DlgTriggerChannel) ch);
                }
                channels.put(pds.getId() + ":" + ch.getId(), ch);
            }
            sources.put(pds.getId(), pds);
            mcd.getDataSources().add(pds);
        }
        for (Element e : children(root, "expressionDataSource")) {
            ExpressionDataSource eds = new ExpressionDataSource(Integer.parseInt(e.getAttribute("id")), attribute(e, "name"));
            for (Element ce : children(e, "channel")) {
                ExpressionChannel ch = new ExpressionChannel(Integer.parseInt(ce.getAttribute("id")), attribute(ce, "name"),
                        attribute(ce, "unit"), eds, attribute(ce, "expression"));
                eds.getChannels().add(ch);
                channels.put(eds.getId() + ":" + ch.getId(), ch);
            }
            sources.put(eds.getId(), eds);
            mcd.getDataSources().add(eds);
        }
        // Ids are registered only after every source and channel exists, in the maps' hash order.
        for (IDataSource ds : sources.values()) {
            mcd.getMeasurementIdProvider().register(ds.getId(), ds);
        }
        for (IDSChannel ch : channels.values()) {
            mcd.getMeasurementIdProvider().register(ch.getId(), ch);
        }
        for (Element ge : children(root, "channelGroup")) {
            ChannelGroup chg = new ChannelGroup();
            for (Element de : children(ge, "dataSource")) {
                // An id with no matching source throws an IOException that names the ref.
                IDataSource ds = sources.get(Integer.parseInt(de.getAttribute("ref")));
                if (ds == null) {
                    throw new IOException("Channel group of an unknown data source " + de.getAttribute("ref"));
                }
                List<ManagedChannel> managed = new ArrayList<ManagedChannel>();
                for (Element me : children(de, "managedChannel")) {
                    // The ref string is used unparsed, joined to the source's id, which gives the
                    // same key as the one built above.
                    IDSChannel ch = channels.get(ds.getId() + ":" + me.getAttribute("ref"));
                    if (ch == null) {
                        throw new IOException("Unknown channel " + me.getAttribute("ref") + " of data source " + ds.getName());
                    }
                    managed.add(new ManagedChannel(ch, Boolean.parseBoolean(me.getAttribute("selected")),
                            Boolean.parseBoolean(me.getAttribute("selectedByHand"))));
                }
                // A repeated dataSource ref within one group replaces the earlier list for that
                // source.
                chg.getManagedChannels().put(ds, managed);
            }
            for (Element ce : children(ge, "connectionRef")) {
                // Every connection with that name gets the group, and a name with no connection is
                // ignored. The connection's list is created the first time it is needed.
                for (Connection connection : mcd.getConnections()) {
                    if (connection.getName().equals(ce.getAttribute("name"))) {
                        if (!mcd.getConnectionToChannelGroups().containsKey(connection)) {
                            mcd.getConnectionToChannelGroups().put(connection, new ArrayList<ChannelGroup>());
                        }
                        mcd.getConnectionToChannelGroups().get(connection).add(chg);
                    }
                }
            }
            mcd.getChannelGroups().add(chg);
        }
        return mcd;
    }

    private static ProjectChannel readProjectChannel(Element ce, ProjectDataSource pds) {
        int id = Integer.parseInt(ce.getAttribute("id"));
        String name = attribute(ce, "name");
        String unit = attribute(ce, "unit");
        int channelType = Integer.parseInt(ce.getAttribute("channelType"));
        int node = Integer.parseInt(ce.getAttribute("node"));
        // DataType.valueOf throws IllegalArgumentException for an unknown name; a missing dataType
        // attribute means a null type.
        DataType type = ce.hasAttribute("dataType") ? DataType.valueOf(ce.getAttribute("dataType")) : null;
        // getAttribute returns the empty string when kind is missing, so such a channel falls to
        // the default and becomes an EventChannel.
        switch (ce.getAttribute("kind")) {
            case "application":
                return new ApplicationChannel(id, name, unit, channelType, pds, node, type,
                        ce.hasAttribute("cycleTime") ? new CycleTime(Integer.parseInt(ce.getAttribute("cycleTime"))) : null);
            case "io":
                return new IOChannel(id, name, unit, channelType, pds, node, type, Boolean.parseBoolean(ce.getAttribute("extended")));
            case "sniffed":
                return new SniffedChannel(id, name, unit, channelType, pds, node, type, ce.hasAttribute("netVarId")
                        ? new NetVar(Integer.parseInt(ce.getAttribute("netVarId")), ce.hasAttribute("netVarSize")
                        ? NetVarSizeType.valueOf(ce.getAttribute("netVarSize")) : null) : null);
            case "trigger":
                return new DlgTriggerChannel(id, name, unit, channelType, pds, node, type, Integer.parseInt(ce.getAttribute("triggerId")));
            default:
                return new EventChannel(id, name, unit, channelType, pds, node, type);
        }
    }

    private static String attribute(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    /** The child elements of the tag, directly below the parent. */
    private static List<Element> children(Element parent, String tag) {
        // Only direct children are taken, unlike getElementsByTagName, so channels nested in a
        // board are not picked up a second time as channels of the data source.
        List<Element> ret = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                ret.add((Element) n);
            }
        }
        return ret;
    }

    /**
     * Writes a header row (time in ms, then the channel names) and the values. CSV_CM writes each
     * channel's values in rows of their own, in its column; CSV_F_CM writes one row per time stamp
     * with the last value of every channel.
     */
    @Override
    public void writeCsv(MeasurementContainer mc, CSVFileType type, File file, IProgressListener pl, Set<Integer> measuredChannelIds)
            throws IOException {
        // A null id set selects every measured channel; otherwise only channels whose id is in the
        // set are kept, in the order the channel handler returns them.
        List<MeasuredChannel> channels = new ArrayList<MeasuredChannel>();
        for (MeasuredChannel channel : mc.getProperties().getMcc().getChannelHandler().collectMeasuredChannels(mc.getMcd())) {
            if (measuredChannelIds == null || measuredChannelIds.contains(channel.getId())) {
                channels.add(channel);
            }
        }
        // Every query covers 0 to the last time stamp in the statistics, so the whole recording is
        // exported.
        long lastTS = mc.getMeasurements().getMeasurementStatistics().getLastTS();
        IQueryFactory queryFactory = mc.getProperties().getMcc().getDataBaseHandler().createQueryFactory(mc);
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))) {
            StringBuilder header = new StringBuilder("Time[ms]");
            List<Integer> ids = new ArrayList<Integer>();
            for (MeasuredChannel channel : channels) {
                header.append(CSV_SEPARATOR).append(channel.getChannel().getName());
                ids.add(channel.getId());
            }
            out.println(header);
            // Filled: one query for all ids gives rows with every column filled. Otherwise there
            // is one query per channel, and its rows fill only that channel's column; with
            // channels A and B, a row of B at 10 ms reads 10;;true.
            if (type.isFilled()) {
                writeRows(out, queryFactory.createDataQuery(0, lastTS, ids).createIterator(), channels, channels);
            } else {
                for (MeasuredChannel channel : channels) {
                    writeRows(out, queryFactory.createDataQuery(0, lastTS, Collections.singletonList(channel.getId())).createIterator(),
                            channels, Collections.singletonList(channel));
                }
            }
        }
    }

    private static void writeRows(PrintWriter out, Iterator<IDataProvider> iter, List<MeasuredChannel> columns, List<MeasuredChannel> written) {
        while (iter.hasNext()) {
            IDataProvider dp = iter.next();
            // A provider flagged as having no data produces no row at all, not even its time
            // stamp.
            if (dp.hasNoDataFlag()) {
                continue;
            }
            StringBuilder row = new StringBuilder(Long.toString(dp.getTimeStamp()));
            // Every row gets one separator per column so the columns line up, but a value is
            // filled in only for the channels in written.
            for (MeasuredChannel channel : columns) {
                row.append(CSV_SEPARATOR);
                if (written.contains(channel)) {
                    row.append(csvValue(dp, channel));
                }
            }
            out.println(row);
        }
    }

    /** The value as the channel type stores it: 1 a double, 2 and 3 a boolean, 0 and 5 a whole number, 4 none. */
    private static String csvValue(IDataProvider dp, MeasuredChannel channel) {
        // Channel types not listed also give an empty field, which keeps the column in place.
        switch (channel.getChannel().getChannelType()) {
            case 1:
                return Double.toString(dp.getDoubleValue(channel.getId()));
            case 2:
            case 3:
                return Boolean.toString(dp.getBooleanValue(channel.getId()));
            case 0:
            case 5:
                return Long.toString(dp.getLongValue(channel.getId()));
            default:
                return "";
        }
    }
}
