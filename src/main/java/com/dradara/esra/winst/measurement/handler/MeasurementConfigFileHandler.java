/*
 * Configures the version 2 XML configuration handler with a version 2 connection builder and
 * states which file types it reads and which it saves. The constructor hands the builder map to
 * the superclass, which does the reading and writing.
 */
package com.dradara.esra.winst.measurement.handler;

import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.handlers.xml.MeasurementConfigurationXMLV2FileHandler;
import com.dradara.esra.handlers.xml.jaxb.v2.XMLV2ConnectionBuilder;
import com.dradara.measurement.handlers.configurationdatahandlers.IMeasurementConfigurationFileHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.measurement.handlers.filehandlers.IMeasurementCsvFileHandler;
import com.dradara.measurement.handlers.xml.jaxb.v2.IXMLConnectionBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The file handler of ESRA measurements: the version 2 configuration files with the connections
 * of a measurement, read from the measurement configuration and data files and written as
 * measurement configurations. It also exports the measured values as CSV.
 */
public class MeasurementConfigFileHandler extends MeasurementConfigurationXMLV2FileHandler
        implements IMeasurementConfigurationFileHandler, IMeasurementCsvFileHandler {

    public MeasurementConfigFileHandler() {
        // The builder map is made by a static method because nothing of the instance may be used
        // before the superclass constructor returns.
        super(createBuilders());
    }

    private static Map<Class, Object> createBuilders() {
        Map<Class, Object> interfaceToBuilder = new HashMap<>();
        // Builders are keyed by the interface they implement; the version 2 connection builder is
        // the only entry.
        interfaceToBuilder.put(IXMLConnectionBuilder.class, new XMLV2ConnectionBuilder());
        return interfaceToBuilder;
    }

    /**
     * The measurement configurations, then the measurement data files.
     */
    @Override
    public List<MeasurementFileType> getSupportedFileDescriptors() {
        // Configuration types come first, then the matching data file types, each in EMC_V2, MMC,
        // XMC order.
        return Arrays.asList(ESRAFileTypes.EMC_V2, ESRAFileTypes.MMC, ESRAFileTypes.XMC,
                ESRAFileTypes.EMD, ESRAFileTypes.MMD, ESRAFileTypes.XMD);
    }

    /**
     * The configuration types a measurement is saved in; an old MMC file is saved as EMC.
     */
    @Override
    public List<MeasurementFileType> getConfigurationFileDescriptors() {
        // The data file types are not listed, so this handler offers only EMC_V2 and XMC as
        // targets for saving a configuration.
        return Arrays.asList(ESRAFileTypes.EMC_V2, ESRAFileTypes.XMC);
    }
}
