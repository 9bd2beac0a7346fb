/*
 * Collects the parts of one SU06A unit: analog groups in a map, one digital folder, one output
 * folder and a sample time in milliseconds. Only the analog map can change after construction;
 * every other field is fixed.
 */
package com.dradara.su06a.configurationdata.datasource.su06a;

import com.dradara.measurement.configurationdata.datasource.IDataSource;

import java.util.Map;
import java.util.TreeMap;

/**
 * An SU06A measuring unit as a data source: its analog groups by group ID, its digital inputs,
 * its outputs and its sample time in milliseconds.
 */
public class SU06ADataSource implements IDataSource {

    private final int id;
    private final String name;
    private final int sampleTime;
    /**
     * A TreeMap, so groups come back in ascending group ID order; for example, IDs 3, 1, 2 are
     * iterated as 1, 2, 3. The getter returns the live map for filling.
     */
    private final Map<Integer, SU06AAnalogFolder> analogGroups = new TreeMap<Integer, SU06AAnalogFolder>();
    private final SU06ADigitalFolder digitalFolder;
    private final SU06AFolder<SU06AOutputChannel> outputFolder;

    public SU06ADataSource(int id, String name, int sampleTime, SU06ADigitalFolder digitalFolder,
            SU06AFolder<SU06AOutputChannel> outputFolder) {
        this.id = id;
        this.name = name;
        this.sampleTime = sampleTime;
        this.digitalFolder = digitalFolder;
        this.outputFolder = outputFolder;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getSampleTime() {
        return sampleTime;
    }

    public Map<Integer, SU06AAnalogFolder> getAnalogGroups() {
        return analogGroups;
    }

    public SU06ADigitalFolder getDigitalFolder() {
        return digitalFolder;
    }

    public SU06AFolder<SU06AOutputChannel> getOutputFolder() {
        return outputFolder;
    }
}
