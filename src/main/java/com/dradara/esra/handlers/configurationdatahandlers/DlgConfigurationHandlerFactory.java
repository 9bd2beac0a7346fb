package com.dradara.esra.handlers.configurationdatahandlers;

import com.dradara.esra.handlers.kcf.DataLogFileHandler;
import com.dradara.esra.handlers.xml.ST03AOldDataLogFileHandler;
import com.dradara.esra.handlers.xml.jaxb.v2.XMLV2ConnectionBuilder;
import com.dradara.esra.handlers.xml.jaxb.v2.XMLV2DlgGraphicalViewFileHandler;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.configurationdatahandlers.CSVFileType;
import com.dradara.measurement.handlers.configurationdatahandlers.IMeasurementConfigurationFileHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.measurement.handlers.filehandlers.IMeasurementCsvFileHandler;
import com.dradara.measurement.handlers.xml.jaxb.v2.IXMLConnectionBuilder;
import com.dradara.measurement.handlers.xml.jaxb.v2.IXMLGraphicalViewFileHandler;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.progress.IProgressListener;
import com.dradara.util.ui.chart.IDataProvider;
import com.dradara.util.ui.chart.IQueryFactory;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The file handler of data logs: old ST03A files (DLG, DCC) go to the ST03A handler, the others
 * to the version 2 handler. It also exports the measured values of a data log as CSV.
 */
public class DlgConfigurationHandlerFactory implements IMeasurementConfigurationFileHandler, IMeasurementCsvFileHandler {

    private static final String SEPARATOR = ";";

    private final DataLogFileHandler dataLogFileHandler;
    private final ST03AOldDataLogFileHandler st03aFileHandler;

    public DlgConfigurationHandlerFactory() {
        Map<Class, Object> interfaceToBuilder = new HashMap<>();
        interfaceToBuilder.put(IXMLGraphicalViewFileHandler.class, new XMLV2DlgGraphicalViewFileHandler());
        interfaceToBuilder.put(IXMLConnectionBuilder.class, new XMLV2ConnectionBuilder());
        dataLogFileHandler = new DataLogFileHandler(interfaceToBuilder);
        st03aFileHandler = new ST03AOldDataLogFileHandler(interfaceToBuilder);
    }

    @Override
    public List<MeasurementFileType> getSupportedFileDescriptors() {
        return Arrays.asList(ESRAFileTypes.EDC, ESRAFileTypes.DCC, ESRAFileTypes.XDC, ESRAFileTypes.EDLG, ESRAFileTypes.DLG, ESRAFileTypes.XDL);
    }

    /** The configuration types, the old DCC among them, so that it is told from a data file. */
    @Override
    public List<MeasurementFileType> getConfigurationFileDescriptors() {
        return Arrays.asList(ESRAFileTypes.EDC, ESRAFileTypes.DCC, ESRAFileTypes.XDC);
    }

    @Override
    public void read(MeasurementContainer mc, File file, IProgressListener pl, FileManager fm) throws IOException {
        if (isOldFormat(ESRAFileTypes.getFileType(file.getPath(), getSupportedFileDescriptors().toArray(new MeasurementFileType[0])))) {
            st03aFileHandler.read(mc, file, pl, fm);
        } else {
            dataLogFileHandler.read(mc, file, pl, fm);
        }
    }

    @Override
    public void write(MeasurementContainer mc, MeasurementFileType type, File file, IProgressListener pl, FileManager fm) throws IOException {
        if (isOldFormat(type)) {
            st03aFileHandler.write(mc, type, file, pl, fm);
        } else {
            dataLogFileHandler.write(mc, type, file, pl, fm);
        }
    }

    private static boolean isOldFormat(MeasurementFileType type) {
        return type == ESRAFileTypes.DLG || type == ESRAFileTypes.DCC;
    }

    /**
     * Writes a header row (time in ms, then the channel names) and the values. CSV_CM writes each
     * channel's values in rows of their own, in its column; CSV_F_CM writes one row per time stamp
     * with the last value of every channel.
     */
    @Override
    public void writeCsv(MeasurementContainer mc, CSVFileType type, File file, IProgressListener pl, Set<Integer> measuredChannelIds)
            throws IOException {
        List<MeasuredChannel> channels = new ArrayList<MeasuredChannel>();
        for (MeasuredChannel channel : mc.getProperties().getMcc().getChannelHandler().collectMeasuredChannels(mc.getMcd())) {
            if (measuredChannelIds == null || measuredChannelIds.contains(channel.getId())) {
                channels.add(channel);
            }
        }
        long lastTS = mc.getMeasurements().getMeasurementStatistics().getLastTS();
        IQueryFactory queryFactory = mc.getProperties().getMcc().getDataBaseHandler().createQueryFactory(mc);
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))) {
            StringBuilder header = new StringBuilder("Time[ms]");
            List<Integer> ids = new ArrayList<Integer>();
            for (MeasuredChannel channel : channels) {
                header.append(SEPARATOR).append(channel.getChannel().getName());
                ids.add(channel.getId());
            }
            out.println(header);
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
            if (dp.hasNoDataFlag()) {
                continue;
            }
            StringBuilder row = new StringBuilder(Long.toString(dp.getTimeStamp()));
            for (MeasuredChannel channel : columns) {
                row.append(SEPARATOR);
                if (written.contains(channel)) {
                    row.append(value(dp, channel));
                }
            }
            out.println(row);
        }
    }

    /** The value as the channel type stores it: 1 a double, 2 and 3 a boolean, 0 and 5 a whole number, 4 none. */
    private static String value(IDataProvider dp, MeasuredChannel channel) {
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
