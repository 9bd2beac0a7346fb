/*
 * Static helpers that compare a configuration's data sources with the open project. The finders
 * pick the project or DCU data source to check; checkEsra and checkDcu throw
 * ProjectMismatchException when the open project lacks a matching board, and the isUpdateNeeded
 * methods say whether a synchronisation pair differs. An absent project is treated as a match,
 * never as a mismatch.
 */
package com.dradara.esra.winst.measurement.handler;

import com.dradara.data.InvalidProjectException;
import com.dradara.data.Project;
import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuDataSource;
import com.dradara.dcu.ui.mcp.syncwizard.ui.data.DcuProjectPairData;
import com.dradara.esra.configurationdata.datasource.projectdatasource.Board;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.configurationdata.datasource.projectdatasource.SWConfig;
import com.dradara.esra.ui.mcp.syncwizard.ui.data.ProjectPairData;
import com.dradara.esra.winst.measurement.ProjectMismatchException;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.configurationdata.MeasuredChannelGroup;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.connection.Connection;
import com.dradara.measurement.configurationdata.connection.DefaultConnectionDescriptor;
import com.dradara.project.ProjectProperties;
import com.dradara.util.KBResourceBundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Checks whether a measurement or data log configuration belongs to the open project, and finds
 * what of it is synchronised with the project.
 */
public final class ProjectSyncHandler {

    /**
     * Holds the mismatch message shared by both checks.
     */
    private static final String BUNDLE = "com/dradara/esra/winst/measurement/MeasurementResourceBundle";

    /**
     * Not instantiable; every member is static.
     */
    private ProjectSyncHandler() {
    }

    /**
     * The project data source synchronised with the project: the first of the configuration, or
     * null when it has none.
     */
    public static ProjectDataSource getProjectDataSourceForUpdate(MeasurementConfigurationData mcd) {
        // A configuration with several project data sources only ever has its first checked or
        // updated.
        List<ProjectDataSource> dataSources = mcd.getDataSources(ProjectDataSource.class);
        return dataSources.isEmpty() ? null : dataSources.get(0);
    }

    /**
     * The DCU data source of the first active channel measured on the default connection, or
     * null when that connection measures no DCU channel.
     */
    public static DcuDataSource getActiveDcuDSOnDefaultConnection(MeasurementConfigurationData mcd) {
        // The search follows the map's iteration order, and only connections whose descriptor is a
        // DefaultConnectionDescriptor are looked at.
        for (Map.Entry<Connection, MeasuredChannelGroup> entry : mcd.getMeasuredChannelGroups().entrySet()) {
            if (entry.getKey().getDescriptor() instanceof DefaultConnectionDescriptor) {
                for (MeasuredChannel measCh : entry.getValue().getActiveMeasuredChannels()) {
                    // Active channels with other data sources are passed over; the first DCU one
                    // wins.
                    if (measCh.getDataSource() instanceof DcuDataSource) {
                        return (DcuDataSource) measCh.getDataSource();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fails when the open project lacks a board at a node number the data source has boards at.
     * Without an open project there is nothing to check.
     */
    public static void checkEsra(ProjectDataSource pds, Project project) throws ProjectMismatchException {
        // The "not available" marker is compared by identity, like null, so either means no
        // project to check against.
        if (project == null || project == ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE) {
            return;
        }
        for (Board board : pds.getAppBoards()) {
            try {
                // The looked-up board is discarded; only the exception for a missing node number
                // matters, and the first missing one ends the check.
                project.getBoardByNodeNumber(board.getNodeNumber());
            } catch (InvalidProjectException ex) {
                throw new ProjectMismatchException(KBResourceBundle.getBundle(BUNDLE).getString("Configuration_does_not_belong_to_the_opened_project"));
            }
        }
    }

    /**
     * Fails when the open project has no board named as the DCU of the data source. Without an
     * open project there is nothing to check.
     */
    public static void checkDcu(DcuDataSource dcuDs, Project project) throws ProjectMismatchException {
        if (project == null || project == ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE) {
            return;
        }
        // Fully qualified because the project's Board type clashes with the data source Board
        // imported above.
        for (com.dradara.data.Board board : project.getBoards()) {
            // The match is exact and case-sensitive; boards without a name are skipped.
            if (board.getName() != null && board.getName().equals(dcuDs.getDcu())) {
                return;
            }
        }
        // Reached only when no board of the project carries the DCU's name, including a project
        // without boards.
        throw new ProjectMismatchException(KBResourceBundle.getBundle(BUNDLE).getString("Configuration_does_not_belong_to_the_opened_project"));
    }

    /**
     * Whether the boards of the configuration's project data source differ from those of the
     * target project: a board added or removed, renamed, or with another application or version.
     */
    public static boolean isUpdateNeededEsra(ProjectPairData ppd) {
        List<Board> source = ppd.getSource().getAppBoards();
        // Target boards are indexed by node number so each source board finds its partner
        // directly; two target boards at one node number collapse into one entry.
        Map<Integer, Board> target = new HashMap<Integer, Board>();
        for (Board board : ppd.getTarget().getPds().getAppBoards()) {
            target.put(board.getNodeNumber(), board);
        }
        // A different count means a board was added or removed, e.g. three source boards against
        // two target nodes.
        if (source.size() != target.size()) {
            return true;
        }
        for (Board board : source) {
            Board targetBoard = target.get(board.getNodeNumber());
            // Same counts but a node missing in the target also means a change: source nodes 1 and
            // 2 against target nodes 1 and 3 return true at node 2.
            if (targetBoard == null || !Objects.equals(board.getName(), targetBoard.getName())
                    || !sameSoftware(board.getSwConfig(), targetBoard.getSwConfig())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A data log configuration is brought in line with the project as a measurement one is.
     */
    public static boolean isUpdateNeededEsraDlg(ProjectPairData ppd) {
        return isUpdateNeededEsra(ppd);
    }

    private static boolean sameSoftware(SWConfig a, SWConfig b) {
        if (a == null || b == null) {
            // Two missing software configurations count as the same; only one missing counts as
            // different.
            return a == b;
        }
        // Boards match on application STN and version number; a missing version is compared as a
        // null number, so two boards without versions agree.
        return Objects.equals(a.getApplicationSTN(), b.getApplicationSTN())
                && Objects.equals(a.getVersion() == null ? null : a.getVersion().getVersionNumber(),
                        b.getVersion() == null ? null : b.getVersion().getVersionNumber());
    }

    /**
     * DCU pairs decide for themselves whether they need updating.
     */
    public static boolean isUpdateNeededDcu(DcuProjectPairData ppd) {
        return ppd.isUpdateNeeded();
    }
}
