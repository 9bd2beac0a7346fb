/*
 * Base of the DCU data sources. It holds an id, a display name and the DCU name, which the
 * handlers compare with board names to match channels to project signals.
 */
package com.dradara.dcu.configurationdata.datasource.dcudatasource;

import com.dradara.measurement.configurationdata.datasource.IDataSource;

/**
 * A DCU as a data source; the DCU is named as the project names it.
 */
public abstract class DcuDataSource implements IDataSource {

    private final int id;
    private final String name;
    private final String dcu;

    protected DcuDataSource(int id, String name, String dcu) {
        this.id = id;
        this.name = name;
        this.dcu = dcu;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Compared with equals against board names; a null DCU name matches nothing there.
     */
    public String getDcu() {
        return dcu;
    }
}
