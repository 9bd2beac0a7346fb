package com.dradara.esra.handlers.configurationdatahandlers;

import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionDataSource;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.configurationdatahandlers.ChannelHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.ConfigurationException;
import com.dradara.measurement.handlers.configurationdatahandlers.IMeasurementConfigurationHandler;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.property.MeasurementProperties;

import java.util.ArrayList;

/**
 * Creates ESRA configurations, with a project and an expression data source in one channel
 * group, and the comment text of their files.
 */
public class MeasurementConfigurationHandler implements IMeasurementConfigurationHandler {

    private final String name;

    public MeasurementConfigurationHandler() {
        this("Measurement");
    }

    /**
     * @param name the name of new configurations, the kind of measurement
     */
    public MeasurementConfigurationHandler(String name) {
        this.name = name;
    }

    @Override
    public MeasurementConfigurationData createNewMeasurementConfigurationData(MeasurementProperties mp, MeasurementConfigurationController mcc)
            throws ConfigurationException {
        MeasurementConfigurationData mcd = new MeasurementConfigurationData();
        mcd.setName(name);
        ProjectDataSource pds = new ProjectDataSource(mcd.getMeasurementIdProvider().newId(), "Project");
        ExpressionDataSource eds = new ExpressionDataSource(mcd.getMeasurementIdProvider().newId(), "Expressions");
        mcd.getDataSources().add(pds);
        mcd.getDataSources().add(eds);
        ChannelGroup chg = new ChannelGroup();
        chg.getManagedChannels().put(pds, new ArrayList<ManagedChannel>());
        chg.getManagedChannels().put(eds, new ArrayList<ManagedChannel>());
        mcd.getChannelGroups().add(chg);
        return mcd;
    }

    /**
     * The comment text of a file's header: the description on the first line, then the comment;
     * a data file also lists its measured channels, one a line, and withName puts the name of
     * the configuration before the comment.
     */
    public String createComment(MeasurementContainer mc, boolean dataFile, boolean withName) {
        MeasurementConfigurationData mcd = mc.getMcd();
        StringBuilder sb = new StringBuilder(mcd.getDescription() == null ? "" : mcd.getDescription());
        sb.append('\n');
        if (withName && mcd.getName() != null) {
            sb.append(mcd.getName()).append('\n');
        }
        if (mcd.getComment() != null) {
            sb.append(mcd.getComment());
        }
        if (dataFile) {
            for (MeasuredChannel channel : new ChannelHandler().collectMeasuredChannels(mcd)) {
                sb.append('\n').append(channel.getChannel().getName());
            }
        }
        return sb.toString();
    }
}
