/*
 * Sends each read and write to one of two handlers. Old data files and old data log configurations
 * go to the ST03A handler, and every other supported type goes to the version 2 handler. Both
 * handlers share one map from interface to builder, so they use the same graphical view handler
 * and connection builder instances. Reads choose by the file's extension, writes by the requested
 * type, and CSV export always uses the version 2 handler.
 */
package com.dradara.esra.handlers.configurationdatahandlers;

import com.dradara.esra.handlers.kcf.DataLogFileHandler;
import com.dradara.esra.handlers.xml.ST03AOldDataLogFileHandler;
import com.dradara.esra.handlers.xml.jaxb.v2.XMLV2ConnectionBuilder;
import com.dradara.esra.handlers.xml.jaxb.v2.XMLV2DlgGraphicalViewFileHandler;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.configurationdatahandlers.CSVFileType;
import com.dradara.measurement.handlers.configurationdatahandlers.IMeasurementConfigurationFileHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.measurement.handlers.filehandlers.IMeasurementCsvFileHandler;
import com.dradara.measurement.handlers.xml.jaxb.v2.IXMLConnectionBuilder;
import com.dradara.measurement.handlers.xml.jaxb.v2.IXMLGraphicalViewFileHandler;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.progress.IProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The file handler of data logs: old ST03A files (DLG, DCC) go to the ST03A handler, the others
 * to the version 2 handler, which also exports the measured values of a data log as CSV.
 */
public class DlgConfigurationHandlerFactory implements IMeasurementConfigurationFileHandler, IMeasurementCsvFileHandler {

    private final DataLogFileHandler dataLogFileHandler;
    private final ST03AOldDataLogFileHandler st03aFileHandler;

    public DlgConfigurationHandlerFactory() {
        // A raw Class key, so lookups of these builders rely on the exact interface classes put
        // here.
        Map<Class, Object> interfaceToBuilder = new HashMap<>();
        interfaceToBuilder.put(IXMLGraphicalViewFileHandler.class, new XMLV2DlgGraphicalViewFileHandler());
        interfaceToBuilder.put(IXMLConnectionBuilder.class, new XMLV2ConnectionBuilder());
        // Both handlers get the same map, and with it the same builder instances.
        dataLogFileHandler = new DataLogFileHandler(interfaceToBuilder);
        st03aFileHandler = new ST03AOldDataLogFileHandler(interfaceToBuilder);
    }

    @Override
    public List<MeasurementFileType> getSupportedFileDescriptors() {
        // getFileType returns the first match, but each entry needs a dot before its extension, so
        // ".dlg" never matches a path ending ".edlg".
        return Arrays.asList(ESRAFileTypes.EDC, ESRAFileTypes.DCC, ESRAFileTypes.XDC, ESRAFileTypes.EDLG, ESRAFileTypes.DLG, ESRAFileTypes.XDL);
    }

    /** The configuration types, the old DCC among them, so that it is told from a data file. */
    @Override
    public List<MeasurementFileType> getConfigurationFileDescriptors() {
        return Arrays.asList(ESRAFileTypes.EDC, ESRAFileTypes.DCC, ESRAFileTypes.XDC);
    }

    @Override
    public void read(MeasurementContainer mc, File file, IProgressListener pl, FileManager fm) throws IOException {
        // A path with no supported extension gives null, which is not an old format, so such files
        // go to the version 2 handler.
        if (isOldFormat(ESRAFileTypes.getFileType(file.getPath(), getSupportedFileDescriptors().toArray(new MeasurementFileType[0])))) {
            st03aFileHandler.read(mc, file, pl, fm);
        } else {
            dataLogFileHandler.read(mc, file, pl, fm);
        }
    }

    @Override
    public void write(MeasurementContainer mc, MeasurementFileType type, File file, IProgressListener pl, FileManager fm) throws IOException {
        // Chooses by the requested type, not the file name, so the extension of the file is never
        // checked on write.
        if (isOldFormat(type)) {
            st03aFileHandler.write(mc, type, file, pl, fm);
        } else {
            dataLogFileHandler.write(mc, type, file, pl, fm);
        }
    }

    private static boolean isOldFormat(MeasurementFileType type) {
        // An identity comparison, which works because each type is a single shared constant.
        return type == ESRAFileTypes.DLG || type == ESRAFileTypes.DCC;
    }

    /** The data log's values are exported as those of any version 2 file. */
    @Override
    public void writeCsv(MeasurementContainer mc, CSVFileType type, File file, IProgressListener pl, Set<Integer> measuredChannelIds)
            throws IOException {
        // Old formats are exported through this handler too, since CSV export never takes the
        // ST03A handler.
        dataLogFileHandler.writeCsv(mc, type, file, pl, measuredChannelIds);
    }
}
