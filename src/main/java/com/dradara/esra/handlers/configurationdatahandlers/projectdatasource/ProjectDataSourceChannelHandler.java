/*
 * Checks the project data source when connections are activated or added to channel groups, and
 * checks data log triggers before a build. A connection rename needs no work here. The dlg flag,
 * fixed at construction, decides whether triggers are allowed at all. doBuild rejects a trigger
 * first by that flag, then by whether the channel group's managed channels for the trigger's data
 * source include that very trigger object. Every failure is a MeasurementException naming the
 * trigger, data source or connection.
 */
package com.dradara.esra.handlers.configurationdatahandlers.projectdatasource;

import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.connection.Connection;
import com.dradara.measurement.configurationdata.datasource.IDataSource;
import com.dradara.measurement.configurationdata.datasource.expression.eval.ExpressionParserException;
import com.dradara.measurement.exceptions.MeasurementException;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.configurationdatahandlers.IChannelHandler;

/**
 * The checks of the project data source's channels. They are read from the boards of the
 * project, so a channel group may hold the project data source of one connection only once, and
 * a data log trigger must be offered by its channel group.
 */
public class ProjectDataSourceChannelHandler implements IChannelHandler {

    /**
     * Fixed at construction; only doBuild reads it.
     */
    private final boolean dlg;

    /**
     * @param dlg whether the channels are those of a data log, with triggers
     */
    public ProjectDataSourceChannelHandler(boolean dlg) {
        this.dlg = dlg;
    }

    @Override
    public void checkActivateConnection(MeasurementConfigurationData mcd, Connection connection) throws MeasurementException {
        // Activation needs at least one project data source anywhere in the configuration. The
        // connection is only used in the message.
        if (mcd.getDataSources(ProjectDataSource.class).isEmpty()) {
            throw new MeasurementException("No project data source for connection " + connection);
        }
    }

    @Override
    public void checkAddConnectionToChg(ChannelGroup chg, MeasurementConfigurationData mcd, Connection connection, IDataSource ds)
            throws MeasurementException {
        // A channel group may hold a data source only once; adding it again over any connection
        // fails.
        if (chg.containsDataSource(ds)) {
            throw new MeasurementException("Data source " + ds.getName() + " is already measured over " + connection);
        }
    }

    /** The project channels do not name their connection; a rename changes nothing. */
    @Override
    public void applyConnectionRename(MeasurementConfigurationData mcd, MeasurementConfigurationController mcc, Connection connection,
            String oldName, IDataSource ds) throws MeasurementException {
    }

    /**
     * Checks that the trigger can fire: the configuration is a data log and the channel group
     * offers the trigger.
     */
    public void doBuild(MeasurementConfigurationController mcc, DlgTriggerChannel trigger, ChannelGroup chg)
            throws ExpressionParserException, MeasurementException {
        // Checked before the channel group, so a trigger outside a data log fails for this reason
        // even when the group offers it.
        if (!dlg) {
            throw new MeasurementException("Trigger " + trigger.getName() + " outside a data log");
        }
        for (ManagedChannel managed : chg.getManagedChannels(trigger.getDataSource())) {
            // Compared by identity: an equal but distinct channel object does not count.
            if (managed.getChannel() == trigger) {
                return;
            }
        }
        // Also reached when the group lists no channels for the trigger's data source.
        throw new MeasurementException("Trigger " + trigger.getName() + " is not in the channel group");
    }
}
