/*
 * Immutable result that pairs the chosen configuration file path with its measurement file type;
 * both are fixed at construction.
 */
package com.dradara.esra.winst.measurement.actions;

import com.dradara.measurement.actions.SaveConfigurationMeasurement;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;

/**
 * The file a save action is to write: its path and type. A null path means the user cancelled.
 */
public class DialogResultContainer {

    private final String configFile;
    private final MeasurementFileType fileType;

    /**
     * The save action that asked for the file is given for the record; the result does not keep
     * it.
     */
    public DialogResultContainer(SaveConfigurationMeasurement source, String configFile, MeasurementFileType fileType) {
        this.configFile = configFile;
        this.fileType = fileType;
    }

    public String getConfigFile() {
        return configFile;
    }

    public MeasurementFileType getFileType() {
        return fileType;
    }
}
