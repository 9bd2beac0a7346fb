/*
 * Adds no state or behaviour of its own; only its type distinguishes it.
 */
package com.dradara.dcu.configurationdata.datasource.dcudatasource;

/**
 * A DCU V3 unit as a data source (DCU V3 hardware).
 */
public class DcuV3DataSource extends DcuDataSource {

    public DcuV3DataSource(int id, String name, String dcu) {
        super(id, name, dcu);
    }
}
