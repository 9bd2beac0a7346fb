/*
 * Contract that every data base handler of a measurement implements. Each method takes the
 * measurement container and most also a FileManager, and channels are passed as sets of measured
 * channel IDs. CompoundDBHandler forwards every call to a list of these.
 */
package com.dradara.measurement.handlers.datastorage;

import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.service.ServiceData;
import com.dradara.util.ui.chart.IQueryFactory;

import java.util.Set;

/**
 * Creates and keeps the measurement databases of one kind of measured data, and gives queries on
 * them. Channels are named by their measured channel IDs.
 */
public interface IDataBaseHandler {

    /**
     * The factory returned is asked for queries by a time range and a list of channel IDs.
     */
    IQueryFactory createQueryFactory(MeasurementContainer mc);

    Set<Integer> getHandledIDs(MeasurementContainer mc);

    Set<IMeasurementDB> create(MeasurementContainer mc, FileManager fm);

    void update(MeasurementContainer mc, FileManager fm, Set<Integer> ids);

    boolean contains(MeasurementContainer mc, FileManager fm, int measuredChannelID);

    void add(MeasurementContainer mc, FileManager fileManager, Set<Integer> selectedChId);

    void remove(MeasurementContainer mc, FileManager fm, Set<Integer> ids);

    void clearData(MeasurementContainer mc, FileManager fm, int measuredChannelID);

    void clear(MeasurementContainer mc, FileManager fm);

    /**
     * extend takes one ServiceData frame at a time.
     */
    void extend(MeasurementContainer mc, FileManager fm, ServiceData sd);

    void flush(MeasurementContainer mc, FileManager fm, Set<Integer> ids);

    void flush(MeasurementContainer mc, FileManager fm);
}
