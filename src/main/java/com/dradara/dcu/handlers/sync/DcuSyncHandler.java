/*
 * Prepares DCU synchronisation in two steps: getTargetProjectInfo wraps the open project, and
 * getProjectPairData then pairs that project's signals with the DCU channels of the container's
 * configuration.
 */
package com.dradara.dcu.handlers.sync;

import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuDataSource;
import com.dradara.dcu.configurationdata.sync.DcuProjectInfo;
import com.dradara.dcu.handlers.configurationdatahandlers.dcudatasource.DcuDataSourceConfigurationHandler;
import com.dradara.dcu.ui.mcp.syncwizard.ui.data.DcuProjectPairData;
import com.dradara.esra.winst.WinstContext;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.property.MeasurementProperties;

import java.io.File;

/**
 * Compares the DCU channels of a measurement with the open project, to synchronise them.
 */
public class DcuSyncHandler {

    /**
     * The open project, opened from the given file, as the target of the synchronisation.
     */
    public DcuProjectInfo getTargetProjectInfo(File projectFile, MeasurementContainer mc) {
        // The project is the one WinstContext currently holds; the file only supplies the path
        // that is recorded with it.
        return new DcuProjectInfo(WinstContext.getProject(), projectFile.getPath());
    }

    /**
     * The channels the configuration of the container takes from the DCU of the data source,
     * paired with the signals of the target project.
     */
    public DcuProjectPairData getProjectPairData(MeasurementProperties mp, DcuDataSource dcuDs, MeasurementContainer mc, DcuProjectInfo pi) {
        // The data source's DCU name serves twice: here to pick the configuration's channels, and
        // inside DcuProjectPairData to pick the project's signals.
        return new DcuProjectPairData(dcuDs, pi, new DcuDataSourceConfigurationHandler().getDcuManagedChannels(mc.getMcd(), dcuDs.getDcu()));
    }
}
