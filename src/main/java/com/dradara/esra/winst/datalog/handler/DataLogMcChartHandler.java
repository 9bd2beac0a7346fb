/*
 * Loads measured data as the base handler does. When no database existed before that call and the
 * working file is a DLG file, it then fills every frame database from the DAT files Data_0, Data_1
 * and so on, taking one file for each application channel in the order of the channel map.
 */
package com.dradara.esra.winst.datalog.handler;

import com.dradara.esra.configurationdata.datasource.projectdatasource.ApplicationChannel;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.measurement.handler.McChartHandler;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.datastorage.IMeasurementDB;
import com.dradara.measurement.handlers.datastorage.frame.MeasurementFrameDb;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.LogViewTransmitter;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Shows the charts of data logs. Data logs are charted like measurements; an old DLG log keeps the
 * values of its logged channels in its DAT entries, unpacked as Data_0, Data_1, ... in the order of
 * the channels, a record each value: its time in ms (4 bytes, high byte first) and the value
 * (1 byte).
 */
public class DataLogMcChartHandler extends McChartHandler
{
    /**
     * A record is 4 bytes of time plus 1 byte of value.
     */
    private static final int RECORD_LENGTH = 5;

    @Override
    public void loadMeasuredData(MeasurementContainer mc, MeasurementConfigurationController mcc)
    {
        // Checked before the base call, so data that already existed is not read in again, while
        // databases created by the base call are filled from the DAT files.
        boolean read = !mc.getDataBaseContainer().getDatabases().isEmpty();
        super.loadMeasuredData(mc, mcc);
        File log = mcc.getFileManager().getWorkingDataFile();
        // The extension is compared in lower case. A missing working file or any other extension
        // ends the method after the base load.
        if (read || log == null || !log.getName().toLowerCase(Locale.ENGLISH).endsWith("." + ESRAFileTypes.DLG.getExtension()))
        {
            return;
        }
        for (IMeasurementDB db : mc.getDataBaseContainer().getDatabases())
        {
            if (db instanceof MeasurementFrameDb)
            {
                // The counter counts only application channels and restarts for each frame
                // database. For example, the third application channel reads Data_2 even when
                // other channels come before it.
                int i = 0;
                for (MeasuredChannel channel : mc.getMeasuredChannelMap().getChannels())
                {
                    if (channel.getChannel() instanceof ApplicationChannel)
                    {
                        // The post-increment gives the first application channel Data_0.
                        readDatFile(mc, (MeasurementFrameDb)db, mcc.getFileManager().createFile(FileManager.FOLDER_TYPE.DATA, "Data_" + i++), channel.getId());
                    }
                }
            }
        }
    }

    private static void readDatFile(MeasurementContainer mc, MeasurementFrameDb db, File file, int id)
    {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file)))
        {
            // Looping on the file length ignores a trailing partial record. For example, a 12-byte
            // file yields two records and leaves 2 bytes unread, with no EOFException.
            for (long left = file.length(); left >= RECORD_LENGTH; left -= RECORD_LENGTH)
            {
                // readInt is signed, and the mask turns it into 0..4294967295. For example, -2
                // becomes 4294967294.
                long time = in.readInt() & 0xFFFFFFFFL;
                db.put(time, id, in.readUnsignedByte());
                mc.getMeasurements().getMeasurementStatistics().updateLastTS(time);
            }
        }
        catch (IOException ex)
        {
            // A failure is logged and reading goes on with the next channel. Values put into the
            // database before the failure stay there.
            LogViewTransmitter.create().println(16, "Cannot read the logged values of " + file + ": " + ex.getMessage());
        }
    }
}
