/*
 * Query factory bound to one GTM database: each query it creates covers the given time range over
 * that database's records.
 */
package com.dradara.gtm.handlers.datastorage.gtm.query;

import com.dradara.gtm.handlers.datastorage.gtm.GtmMeasurementDb;
import com.dradara.util.ui.chart.IDataQuery;
import com.dradara.util.ui.chart.IQueryFactory;

import java.util.List;

/**
 * Creates queries over the records of one GTM database.
 */
public class GtmQueryFactory implements IQueryFactory {

    private final GtmMeasurementDb gtmDb;

    public GtmQueryFactory(GtmMeasurementDb gtmDb) {
        this.gtmDb = gtmDb;
    }

    @Override
    public IDataQuery createDataQuery(long from, long to, List<Integer> ids) {
        // Every query shares the factory's GtmMeasurementDb.
        return new GtmDataQuery(from, to, gtmDb);
    }
}
