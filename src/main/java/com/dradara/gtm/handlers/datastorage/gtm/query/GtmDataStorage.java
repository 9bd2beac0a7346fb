/*
 * Gives random access to the tab-separated records after the [data] line of a GTM file. The
 * constructor measures the header to find where the data section starts, maps each measured
 * channel to a column, and reads the first and last records to get the time range. read, seek and
 * readDataByTs then address records by byte offsets counted from the data section start. Every
 * read fills and returns the same GtmDataProvider and data array, so a result a caller keeps
 * changes on the next read.
 */
package com.dradara.gtm.handlers.datastorage.gtm.query;

import com.dradara.gtm.configurationdata.datasource.GtmAnalogChannel;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.handlers.datastorage.TransformerBuilder;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.chart.data.Value;
import com.dradara.util.ui.chart.ui.scales.TimeRange;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Storage for gtm data read from file.
 *Methods for accessing the data.
 */
public class GtmDataStorage implements IGtmDataStorage {

    private static final String DATA = "[data]";
    private final BufferedRandomAccessFile gtmFile;

    private final List<MeasuredChannel> measuredChannels;
    private final Map<Integer, GtmParseInfo> measChIdToParsInfo = new HashMap<Integer, GtmParseInfo>();
    private final double[] data;
    private long dataSectionPos = 0;
    /**
     * This is the logical offset into the data section; seek only sets it, and read turns it into
     * a file position.
     */
    private long pos = 0;

    private GtmDataProvider dataProvider = new GtmDataProvider();
    
    private long minTs=0;
    private long maxTs=0;

    /**Creates the data storage.
     *@param gtmFile gtm file
     *@param measuredChannels measured channels to store.
     *@throws IOException if the file can not be read or contains no valid data
     */
    public GtmDataStorage(File gtmFile, List<MeasuredChannel> measuredChannels) throws IOException {
        TransformerBuilder transformerBuilder = new TransformerBuilder();
        this.gtmFile = new BufferedRandomAccessFile(gtmFile, "r"); //NON-NLS
        this.measuredChannels = measuredChannels;
        data = new double[measuredChannels.size()];
        int i = 0;
        for (MeasuredChannel measCh : measuredChannels) {
            // The index is the channel's place in measuredChannels, and data[i] comes from tab
            // field i+1, so the list order decides which column each channel reads. Analog
            // channels are typed as double and all others as boolean.
            measChIdToParsInfo.put(measCh.getId(),
                    new GtmParseInfo(i++,
                            measCh.getChannel() instanceof GtmAnalogChannel ? Value.TYPE.DOUBLE : Value.TYPE.BOOLEAN,
                            transformerBuilder.build(measCh.getChannel())));
        }
        dataProvider.setMeasChIdToParsInfo(measChIdToParsInfo);
        try (BufferedReader br = new BufferedReader(new FileReader(gtmFile))) {
            String line=null;
            // The loop adds up header bytes through the [data] line. A file without that line runs
            // out of lines and then fails with the no-data message.
            while ((line=br.readLine()) != null) {               
                dataSectionPos+=line.getBytes().length+2;        
                if (line.trim().equals(DATA)) {
                    break;
                }
            }

            String firstDataLine=br.readLine();
            if (firstDataLine == null) {
                throw new IOException(KBResourceBundle.getBundle("com/dradara/gtm/GTMMLS").getString("No_data_in_the_file")); //NON-NLS
            }
            String[] d=firstDataLine.split("\t");
            try {
                // The first field of the first data line gives the smallest timestamp; a
                // non-numeric value is reported as invalid data.
                minTs=Long.valueOf(d[0]);
            } catch (NumberFormatException numberFormatException) {
                throw new IOException(KBResourceBundle.getBundle("com/dradara/gtm/GTMMLS").getString("Invalid_data_in_the_file")); //NON-NLS
            }
            
            GtmDataProvider lastTsProvider;
            seek(gtmFile.length()-dataSectionPos-3);
            lastTsProvider=read();
            maxTs=lastTsProvider.getTimeStamp();
            lastTsProvider=null;
        }
    }
    
    @Override
    public TimeRange getTimeRange() {
        return new TimeRange(minTs, maxTs);
    }

    @Override
    public GtmDataProvider readDataByTs(long ts) throws IOException {
        if(ts<minTs) {
            ts=minTs;            
        }
        GtmDataProvider actDp = null;
        long minBytePos = 0;
        long maxBytePos = getLength()-1-dataSectionPos;
        
        // This is a binary search over byte offsets, and each probe reads the record containing
        // the midpoint. For example, searching for 500 when that record has timestamp 700 moves
        // the upper limit below the midpoint. The search repeats until a timestamp matches or the
        // range is at most one byte wide.
        long actPos = (minBytePos+maxBytePos)/2 ;

        this.pos = actPos;
        actDp = this.read();
        while (maxBytePos - minBytePos > 1 && actDp.getTimeStamp() != ts) {
            if(actDp.getTimeStamp()>ts) {
                maxBytePos = actPos-1;                
            } else {
                minBytePos = actPos + 1 ;
            }
            actPos = (minBytePos+maxBytePos)/2 ;

            this.pos = actPos;           
            actDp = this.read();
        }
         try {
            // If the search ended on an earlier record, the next record is read instead, giving
            // the first record at or after ts. An IOException past the last record is ignored.
            if(actDp.getTimeStamp()<ts) {
                pos+=actDp.getRecSize();  
                actDp = this.read();
            }
         } catch (IOException ioException) {
        }
        
       
        return actDp;
    }

    @Override
    public GtmDataProvider read() throws IOException {
        String dataLine = null;
        long p = dataSectionPos+pos;

        // step back to the start of the line containing the current position
        for (byte b = 0; b != (byte) '\n'; b = (byte) gtmFile.read()) {
            // Because the first step always moves back, a position already at a record start lands
            // on the newline before it, so that same record is read.
            gtmFile.seek(--p);
        }
        gtmFile.seek(p + 1);
        pos = p -dataSectionPos+ 1;
        dataLine = gtmFile.readLn();

        dataProvider.setPos(pos);
        // readDataByTs and GtmDataQuery add this size to a record's position to reach the
        // following record.
        dataProvider.setRecSize((int)(gtmFile.getFilePointer()-p-1));
        if (dataLine != null) {
            populateDataProvider(dataLine);
            return dataProvider;
        } else {
            throw new IOException("EOF");
        }
    }

 private void populateDataProvider(String dataLine) throws IOException{
     String[] d = dataLine.split("\t");
     long timeStamp = Long.valueOf(d[0]);
    for (int i=1;i<d.length;i++) {
        // Decimal commas are accepted, so a field of 3,5 is stored as 3.5.
        data[i-1]=Double.valueOf(d[i].replace(",", "."));
    }
    dataProvider.setTimeStamp(timeStamp);
    dataProvider.setData(data);
}

@Override
public void seek(long pos) throws IOException {
    this.pos = pos;
}

@Override
public long getLength() throws IOException {
    return this.gtmFile.length();
}

@Override
public long getPos() throws IOException {
    return this.pos;
}

    @Override
    public long getDataSectionPos() {
        return dataSectionPos;
    }

    @Override
    public void close()  {
        try {
            gtmFile.close();
        } catch (IOException ex) {
            Logger.getLogger(GtmDataStorage.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    @Override
    public void refreshTransformation() {
        // Entries are replaced by ID using the same index and type rule as the constructor, so
        // channels keep their columns and get fresh transformers.
        TransformerBuilder transformerBuilder = new TransformerBuilder();
        int i = 0;
        for (MeasuredChannel measCh : measuredChannels) {
            measChIdToParsInfo.put(measCh.getId(),
                    new GtmParseInfo(i++,
                            measCh.getChannel() instanceof GtmAnalogChannel ? Value.TYPE.DOUBLE : Value.TYPE.BOOLEAN,
                            transformerBuilder.build(measCh.getChannel())));
        }
    }

    @Override
    public List<MeasuredChannel> getMeasuredChannels() {
        return measuredChannels;
    }

}
