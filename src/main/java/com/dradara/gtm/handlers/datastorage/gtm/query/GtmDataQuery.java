/*
 * Answers a chart query for a time interval by turning timestamps into byte offsets in the GTM
 * data section. The constructor finds the first record at or after the start, the record at or
 * after the end, and the neighbouring records used as bounds. The bound getters wrap those
 * neighbours as values, and the iterators walk the bytes from the start record to the end record.
 * Every iterator moves the query's shared actPos and actDp fields, so one query drives one
 * iterator at a time.
 */
package com.dradara.gtm.handlers.datastorage.gtm.query;

import com.dradara.gtm.handlers.datastorage.gtm.GtmMeasurementDb;
import com.dradara.util.ui.chart.Bound;
import com.dradara.util.ui.chart.IDataProvider;
import com.dradara.util.ui.chart.IDataQuery;
import com.dradara.util.ui.chart.data.BooleanValue;
import com.dradara.util.ui.chart.data.DoubleValue;
import com.dradara.util.ui.chart.data.Value;

import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Query to get data from the GTM database.
 */
public class GtmDataQuery implements IDataQuery {

    private final GtmMeasurementDb gtmDb;

    private long fromPos = 0;

    private long endPos = 0;
    private GtmDataProvider actDp;
    private GtmDataProvider prevDp;
    private GtmDataProvider nextDp;
    private int endDpRecSize = 0;
    private int actPos;


    public GtmDataQuery(long from, long to, GtmMeasurementDb gtmDb) {
        this.gtmDb = gtmDb;
        try {
            fromPos = gtmDb.readDataByTs(from).getPos();
            actPos = (int) fromPos;
            // The byte just before fromPos lies in the preceding record, so this reads the last
            // record before the range; at offset 0 there is no previous bound.
            prevDp = (fromPos > 0) ? gtmDb.readData((int) fromPos - 1).createDPForBounds() : null;
            GtmDataProvider endDp = gtmDb.readDataByTs(to);
            endPos = endDp.getPos();
            endDpRecSize = endDp.getRecSize();
            // Offsets are relative to the data section, so dataSectionPos is added before
            // comparing with the file length; a following record is read only when bytes remain
            // after the end record.
            if (endPos + endDp.getRecSize() + gtmDb.getDataSectionPos() < gtmDb.getStorage().getStorage().getLength()) {
                nextDp = (endPos + endDp.getRecSize() < gtmDb.getStorage().getStorage().getLength())
                        ? gtmDb.readData((int) endPos + endDp.getRecSize()).createDPForBounds() : null;
            }
            // When the end record already lies at or after to, it serves as the post bound itself.
            if (endDp.getTimeStamp() >= to) {
                nextDp = endDp;
            }
        } catch (IOException ex) {
            Logger.getLogger(GtmDataQuery.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    

    @Override
    public Bound getPrevBound(int id) {
        Bound b=null;
        // Only IDs of the database's measured channels get a bound. The channel's value type picks
        // a DoubleValue or a BooleanValue, stamped with the neighbour's timestamp.
        if(prevDp!=null && gtmDb.getMeasuredChannels().stream().anyMatch((measCh) -> (measCh.getId() == id))) {
            b=new Bound( (prevDp.getValueType(id)==Value.TYPE.DOUBLE?new DoubleValue(prevDp.getDoubleValue(id),prevDp.getTimeStamp()):new BooleanValue(prevDp.getBooleanValue(id),prevDp.getTimeStamp())) , false  );
        }
        return b;        
    }

    @Override
    public Bound getPostBound(int id) {
        Bound b=null;
        if(nextDp!=null && gtmDb.getMeasuredChannels().stream().anyMatch((measCh) -> (measCh.getId() == id))) {
            b=new Bound( nextDp.getValueType(id)==Value.TYPE.DOUBLE?new DoubleValue(nextDp.getDoubleValue(id),nextDp.getTimeStamp()):new BooleanValue(nextDp.getBooleanValue(id),nextDp.getTimeStamp()) , false  );
           
        }
        return b;        
    }

    @Override
    public Iterator<IDataProvider> createRandomIterator(int pixels) {
        GtmIterator result = new GtmIterator() {
            int actStep;
            @Override
            public void initIterator() {
                // The byte span is split evenly over the pixels: fromPos 0, endPos 10000 and 500
                // pixels give a step of 20 bytes. pixels must not be 0.
                step = (int) (endPos-fromPos)/pixels;
                actStep = step;
            }

            @Override
            public boolean hasNext() {
                return actPos + actStep < endPos+endDpRecSize;
            }

            @Override
            public IDataProvider next() {
                actPos = actPos + actStep;
                try {
                    actDp = gtmDb.getStorage().readData(actPos);
                    // Stepping at least one record length from inside the current record means the
                    // same record is never returned twice in a row.
                    actStep = Math.max(step, actDp.getRecSize());

                } catch (IOException ex) {
                    
                }

                return actDp;
            }
        };
        result.initIterator();
        return result;
    }

    @Override
    public Iterator<IDataProvider> createIterator() {
        GtmIterator result = new GtmIterator() {
            long actStep;
            @Override
            public void initIterator() {
                step = 1;
                actStep = step;
                // Starting at fromPos with step 1 makes the first next() read the record at
                // fromPos, the first record of the query range.
                actPos = (int) fromPos;
            }

            @Override
            public boolean hasNext() {
                return actPos + actStep < endPos+endDpRecSize;
            }

            @Override
            public IDataProvider next() {
                // With 20-byte records, fromPos 100 and endPos 160, actPos goes 101, 121, 141 and
                // 161, returning the records at 100, 120, 140 and 160. The next check then fails
                // because 181 is not below 180.
                actPos = (int) (actPos + actStep);
                try {
                    actDp = gtmDb.getStorage().readData(actPos);
                    actStep = Math.max(step, actDp.getRecSize());

                } catch (IOException ex) {
                    
                }

                return actDp;
            }
        };
        result.initIterator();
        return result;
    }

    @Override
    public Iterator<IDataProvider> createUnboundedIterator() {
       // No separate unbounded view exists; this covers everything from the record at fromPos up to
       // the end record.
       return createIterator(); 
    }

    /**
     * Base for the anonymous iterators. Each factory method calls initIterator once, to set step,
     * before handing the iterator out.
     */
    private static abstract class GtmIterator implements Iterator<IDataProvider> {

        protected int step;

        public GtmIterator() {
        }

        public abstract void initIterator();

    }

}
