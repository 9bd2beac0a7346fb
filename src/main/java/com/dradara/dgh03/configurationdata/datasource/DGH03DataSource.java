/*
 * Holds one DGH03 data source whose ID, name and SampleTime are fixed at construction and never
 * change. The constructor stores them without any check, so a null name or sample time comes back
 * as null. getId and getName answer for IDataSource, and getSampleTime is this class's own.
 */
package com.dradara.dgh03.configurationdata.datasource;

import com.dradara.measurement.configurationdata.datasource.IDataSource;

/**
 * A DGH03 measuring unit as a data source, with the sample time it records at.
 */
public class DGH03DataSource implements IDataSource {

    /**
     * The sample times a DGH03 unit records at, in milliseconds.
     */
    public enum SampleTime {
        /**
         * getSampleTime() returns the number passed here, so MS_100 gives 100 and MS_1000 gives
         * 1000.
         */
        MS_1(1), MS_10(10), MS_100(100), MS_1000(1000);

        private final int sampleTime;

        SampleTime(int sampleTime) {
            this.sampleTime = sampleTime;
        }

        public int getSampleTime() {
            return sampleTime;
        }
    }

    private final int id;
    private final String name;
    private final SampleTime sampleTime;

    public DGH03DataSource(int id, String name, SampleTime sampleTime) {
        this.id = id;
        this.name = name;
        this.sampleTime = sampleTime;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public SampleTime getSampleTime() {
        return sampleTime;
    }
}
