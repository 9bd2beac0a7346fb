/*
 * Immutable data source describing one GTM file: an ID and a name for the IDataSource contract,
 * plus the file and its recording date, which stays an unparsed string.
 */
package com.dradara.gtm.configurationdata.datasource;

import com.dradara.measurement.configurationdata.datasource.IDataSource;

import java.io.File;

/**
 * A GTM file as a data source: the file and its recording date ("yyyy.MM.dd HH:mm").
 */
public class GtmDataSource implements IDataSource {

    private final int id;
    private final String name;
    /**
     * The file is only held here; nothing in this class opens or checks it.
     */
    private final File gtmFile;
    private final String date;

    public GtmDataSource(int id, String name, File gtmFile, String date) {
        this.id = id;
        this.name = name;
        this.gtmFile = gtmFile;
        this.date = date;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public File getGtmFile() {
        return gtmFile;
    }

    public String getDate() {
        return date;
    }
}
