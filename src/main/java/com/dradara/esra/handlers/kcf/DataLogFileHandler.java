/*
 * Fits the XML configuration file handling of its superclass to four data log file types. On
 * reading, openContent turns a file into a stream of its archive. For the KCF types the
 * configuration is first unpacked from the container into a temporary file, and EDLG content is
 * decrypted in memory. On writing, createArchive has the superclass write the archive and encrypts
 * it for EDLG. write then wraps it in a KCF container for the KCF types and records the file as
 * the working data or configuration file. writeForUpload builds the same EDC container in memory.
 */
package com.dradara.esra.handlers.kcf;

import com.dradara.crypto.Encryption;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.handlers.xml.MeasurementConfigurationXMLV2FileHandler;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.io.KBByteArrayOutputStream;
import com.dradara.util.progress.IProgressListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes data log files of version 2. A configuration file (EDC, XDC) is a KCF
 * container whose configuration is the archive; a data file (EDLG, XDL) is the archive itself.
 * The archive of an EDLG data file is encrypted; that of an EDC stays the zip, as the data log
 * center keeps it and the log browser tells it from an old DCC configuration.
 */
public class DataLogFileHandler extends MeasurementConfigurationXMLV2FileHandler {

    public DataLogFileHandler(Map<Class, Object> interfaceToBuilder) {
        super(interfaceToBuilder);
    }

    @Override
    public List<MeasurementFileType> getSupportedFileDescriptors() {
        return Arrays.asList(ESRAFileTypes.EDC, ESRAFileTypes.XDC, ESRAFileTypes.EDLG, ESRAFileTypes.XDL);
    }

    @Override
    public List<MeasurementFileType> getConfigurationFileDescriptors() {
        // Only the KCF-wrapped types are listed here; EDLG and XDL are supported but are not
        // configuration files.
        return Arrays.asList(ESRAFileTypes.EDC, ESRAFileTypes.XDC);
    }

    /**
     * A configuration file gives the configuration of its KCF container, an encrypted type is
     * decrypted.
     */
    @Override
    protected InputStream openContent(File file, MeasurementFileType type) throws IOException {
        File content = file;
        // DCC is unpacked from a KCF container as well, though it is not among the supported
        // types.
        if (isKcfType(type)) {
            try (InputStream in = new FileInputStream(file)) {
                content = new ConfigKCFReader().read(in, null);
            }
            // The temporary configuration file is only removed when the JVM exits.
            content.deleteOnExit();
        }
        // Only EDLG is decrypted; every other type, XDL included, is read as stored.
        if (type != ESRAFileTypes.EDLG) {
            return new FileInputStream(content);
        }
        // The whole plain archive is held in memory before it is handed back.
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(content)) {
            Encryption.decrypt(in, plain);
        }
        return new ByteArrayInputStream(plain.toByteArray());
    }

    @Override
    public void write(MeasurementContainer mc, MeasurementFileType configType, File configFile, IProgressListener progressListener,
            FileManager fileManager) throws IOException {
        // The archive is built in full before the file is opened, so a failure while building
        // leaves an existing file untouched.
        byte[] archive = createArchive(mc, configType, fileManager);
        try (OutputStream os = new FileOutputStream(configFile)) {
            if (isKcfType(configType)) {
                writeKcf(mc, archive, os);
            } else {
                os.write(archive);
            }
        }
        // The file manager is updated only after the file is closed; an exception while writing
        // skips this step.
        if (isDataType(configType)) {
            fileManager.setWorkingDataFile(configFile, configType);
        } else {
            fileManager.setWorkingConfigurationFile(configFile, configType);
        }
    }

    /**
     * The configuration as the unit takes it: an EDC file in memory.
     */
    public KBByteArrayOutputStream writeForUpload(MeasurementContainer mc, IProgressListener progressListener) throws IOException {
        KBByteArrayOutputStream result = new KBByteArrayOutputStream();
        // Always built as EDC, so it is not encrypted and is wrapped in KCF, using the file
        // manager of the configuration's own controller.
        writeKcf(mc, createArchive(mc, ESRAFileTypes.EDC, mc.getProperties().getMcc().getFileManager()), result);
        return result;
    }

    /**
     * True when a project data source of the configuration is of a project that communicates over
     * SafeCAN.
     */
    protected boolean hasSafeCan(MeasurementContainer mc) {
        // Stops at the first SafeCAN project data source; with none, the result is false.
        for (ProjectDataSource pds : mc.getMcd().getDataSources(ProjectDataSource.class)) {
            if (pds.isSafeCan()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isKcfType(MeasurementFileType type) {
        return type == ESRAFileTypes.EDC || type == ESRAFileTypes.XDC || type == ESRAFileTypes.DCC;
    }

    /** The archive of the type, encrypted for EDLG. */
    private byte[] createArchive(MeasurementContainer mc, MeasurementFileType type, FileManager fileManager) throws IOException {
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        writeArchive(mc, type, archive, fileManager);
        // For every type but EDLG, the archive bytes are returned as written.
        if (type != ESRAFileTypes.EDLG) {
            return archive.toByteArray();
        }
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        Encryption.encrypt(new ByteArrayInputStream(archive.toByteArray()), encrypted, "");
        return encrypted.toByteArray();
    }

    private static void writeKcf(MeasurementContainer mc, byte[] config, OutputStream os) throws IOException {
        ConfigKCFWriter writer = new ConfigKCFWriter();
        // The header gets the configuration's name and comment before the archive is added.
        writer.prepare(mc);
        KBByteArrayOutputStream buffer = new KBByteArrayOutputStream();
        // The bytes go through a KBByteArrayOutputStream because setSt03aConfig takes a
        // KBByteArray.
        buffer.write(config, 0, config.length);
        writer.setSt03aConfig(buffer.getBuffer(), false);
        writer.write(os);
    }
}
