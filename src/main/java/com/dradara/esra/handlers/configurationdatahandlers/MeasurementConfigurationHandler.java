/*
 * Builds a new measurement configuration whose one channel group pairs a project data source with
 * an empty expression data source, and writes the header comment text of its files. The project
 * data source is filled from the boards and signals of the current project.
 * createNewMeasurementConfigurationData draws every ID from the new configuration's own ID
 * provider, so data sources and channels get their IDs within that configuration.
 * offerProjectChannels copies the boards first, then calls offerSignals twice, I/O channel groups
 * before process data groups, so the offered list keeps that order. The name is fixed at
 * construction and given to every configuration created.
 */
package com.dradara.esra.handlers.configurationdatahandlers;

import com.dradara.data.BoardSignal;
import com.dradara.data.BoardSignalGroup;
import com.dradara.data.Project;
import com.dradara.esra.configurationdata.datasource.projectdatasource.Board;
import com.dradara.esra.configurationdata.datasource.projectdatasource.IOChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.configurationdata.datasource.projectdatasource.SWConfig;
import com.dradara.esra.winst.WinstContext;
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

import com.dradara.util.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates ESRA configurations, with a project and an expression data source in one channel
 * group, and the comment text of their files.
 */
public class MeasurementConfigurationHandler implements IMeasurementConfigurationHandler {

    /**
     * Set once in the constructor; every configuration this handler creates gets this name.
     */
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
        // Both data sources take their IDs from the provider of the configuration just created,
        // not from a shared one.
        ProjectDataSource pds = new ProjectDataSource(mcd.getMeasurementIdProvider().newId(), "Project");
        ExpressionDataSource eds = new ExpressionDataSource(mcd.getMeasurementIdProvider().newId(), "Expressions");
        mcd.getDataSources().add(pds);
        mcd.getDataSources().add(eds);
        ChannelGroup chg = new ChannelGroup();
        // The project source's list holds every signal of WinstContext's current project, all
        // offered and none chosen. With no project the list is empty, but the data source still
        // belongs to the group.
        chg.getManagedChannels().put(pds, offerProjectChannels(mcd, pds, WinstContext.getProject()));
        // The expression source is put in with an empty list, so the group holds an entry for both
        // data sources from the start.
        chg.getManagedChannels().put(eds, new ArrayList<ManagedChannel>());
        mcd.getChannelGroups().add(chg);
        return mcd;
    }

    /**
     * Puts the project's boards into the data source and offers their I/O channels and process
     * data as its channels, none of them chosen yet.
     */
    private static List<ManagedChannel> offerProjectChannels(MeasurementConfigurationData mcd, ProjectDataSource pds, Project project) {
        List<ManagedChannel> offered = new ArrayList<ManagedChannel>();
        // A null project leaves the project data source without boards and offers no channels.
        if (project == null) {
            return offered;
        }
        for (com.dradara.data.Board board : project.getBoards()) {
            // Each board is copied with its node number and name only, and gets a software
            // configuration of nulls and false.
            pds.getAppBoards().add(new Board(board.getNodeNumber(), board.getName(), new SWConfig(null, null, null, false))); // its application not known
        }
        // I/O channel groups pass channel type 1 and process data groups pass 0. Both append to
        // the same list, so I/O channels always come first.
        offerSignals(mcd, pds, project.getIOChannelGroups(), 1, offered);
        offerSignals(mcd, pds, project.getPDGroups(), 0, offered);
        return offered;
    }

    private static void offerSignals(MeasurementConfigurationData mcd, ProjectDataSource pds, List<BoardSignalGroup> groups, int channelType,
            List<ManagedChannel> offered) {
        for (BoardSignalGroup group : groups) {
            for (BoardSignal signal : group.getMembers()) {
                // A signal without a variable is taken as 16 bits wide.
                int bits = signal.getVariable() == null ? 16 : signal.getVariable().getSizeInBits();
                // The width picks the smallest unsigned type that holds it: 8 bits or fewer give
                // UINT8, 9 to 16 bits give UINT16, and anything wider gives UINT32. A signal
                // without a variable therefore always becomes UINT16.
                IOChannel channel = new IOChannel(mcd.getMeasurementIdProvider().newId(), signal.getSignal().getName(), signal.getSignal().getUnit(),
                        channelType, pds, signal.getBoard().getNodeNumber(), bits <= 8 ? DataType.UINT8 : bits <= 16 ? DataType.UINT16 : DataType.UINT32, false);
                // Each channel gets a fresh ID and is registered with the provider under that ID
                // before it is offered.
                mcd.getMeasurementIdProvider().register(channel.getId(), channel);
                offered.add(new ManagedChannel(channel, false, false));
            }
        }
    }

    /**
     * The comment text of a file's header: the description on the first line, then the comment;
     * a data file also lists its measured channels, one a line, and withName puts the name of
     * the configuration before the comment.
     */
    public String createComment(MeasurementContainer mc, boolean dataFile, boolean withName) {
        MeasurementConfigurationData mcd = mc.getMcd();
        // A null description becomes empty, but the newline after it is always written, so the
        // description is always the first line. ConfigKCFWriter's header helpers split on that
        // first newline. For example, description "Run A", name "Log1", comment "Hot test" and
        // channels T1 and T2 give "Run A\nLog1\nHot test\nT1\nT2".
        StringBuilder sb = new StringBuilder(mcd.getDescription() == null ? "" : mcd.getDescription());
        sb.append('\n');
        // The name is written only when asked for and non-null. Without it, the comment follows
        // the description line directly.
        if (withName && mcd.getName() != null) {
            sb.append(mcd.getName()).append('\n');
        }
        // The comment is appended with no newline of its own. With a null comment, description
        // "Run A" and channel T1, the text is "Run A\n\nT1".
        if (mcd.getComment() != null) {
            sb.append(mcd.getComment());
        }
        if (dataFile) {
            // Channels come in the order ChannelHandler.collectMeasuredChannels gives them. Each
            // is put after a newline, so every name starts its own line.
            for (MeasuredChannel channel : new ChannelHandler().collectMeasuredChannels(mcd)) {
                sb.append('\n').append(channel.getChannel().getName());
            }
        }
        return sb.toString();
    }
}
