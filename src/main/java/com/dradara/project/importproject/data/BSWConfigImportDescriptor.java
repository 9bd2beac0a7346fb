/*
 * Mutable holder of one software configuration's import data. Each setter wraps its argument in a
 * new object of this package, so a getter returns non-null after any set call, even when it was
 * given null. A missing file then shows up only when getApplicationFile is called.
 */
package com.dradara.project.importproject.data;

import com.dradara.data.ApplicationFile;

import java.math.BigInteger;

/**
 * What to import into one software configuration, named by its base node number: an
 * application file, a data set file and a filter file, each optional.
 */
public class BSWConfigImportDescriptor {

    /**
     * Null until it is set; nothing here checks the value.
     */
    private BigInteger bswConfigId;
    private Application application;
    private Application dataSet;
    private FilterFile filterFile;

    public BigInteger getBSWConfigId() {
        return bswConfigId;
    }

    public void setBSWConfigId(BigInteger bswConfigId) {
        this.bswConfigId = bswConfigId;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(ApplicationFile applicationFile) {
        this.application = new Application(applicationFile);
    }

    public Application getDataSet() {
        return dataSet;
    }

    public void setDataSetFile(ApplicationFile dataSetFile) {
        this.dataSet = new Application(dataSetFile);
    }

    public FilterFile getFilterFile() {
        return filterFile;
    }

    /**
     * The parameter is the data package's FilterFile; it is wrapped through a SimpleFilterFile,
     * with a null first argument, into this package's FilterFile.
     */
    public void setFilterFile(com.dradara.data.FilterFile filterFile) {
        this.filterFile = new FilterFile(new SimpleFilterFile(null, filterFile));
    }
}
