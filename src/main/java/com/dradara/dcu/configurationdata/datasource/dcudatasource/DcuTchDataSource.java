/*
 * Adds nothing to DcuDataSource; only its type tells it apart from other DCU sources.
 */
package com.dradara.dcu.configurationdata.datasource.dcudatasource;

/**
 * A DCU whose values are read over terminal channels (DCU TCH hardware).
 */
public class DcuTchDataSource extends DcuDataSource {

    public DcuTchDataSource(int id, String name, String dcu) {
        super(id, name, dcu);
    }
}
