package com.dradara.measurement.handlers.configurationdatahandlers;

import com.dradara.measurement.configurationdata.ChannelChangeContainer;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.property.MeasurementContainer;

/**
 * Keeps a data source of a configuration in step with changes of the configuration's channels.
 */
public interface IDataSourceConfigurationHandler {

    /**
     * Applies the channel changes recorded since the last update. A data source that refers to no
     * other channels has nothing to update.
     */
    default void perfomUpdate(MeasurementContainer mc, MeasurementConfigurationController mcc, ChannelChangeContainer changes) {
    }
}
