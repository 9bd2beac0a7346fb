/*
 * Turns a project file into a ProjectDataSource wrapped in a ProjectInfo, and pairs that with the
 * configuration's own project data source. getTargetProjectInfo comes first, because the
 * ProjectInfo it returns is what getProjectPairData pairs with.
 */
package com.dradara.esra.handlers.sync;

import com.dradara.data.BSWConfig;
import com.dradara.data.Project;
import com.dradara.data.XMLHandler.XMLReader;
import com.dradara.data.XMLHandler.XMLReaderException;
import com.dradara.esra.configurationdata.datasource.projectdatasource.Board;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.configurationdata.datasource.projectdatasource.SWConfig;
import com.dradara.esra.configurationdata.sync.ProjectInfo;
import com.dradara.esra.ui.mcp.syncwizard.ui.data.ProjectPairData;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.property.MeasurementProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Compares the project data source of a measurement or data log configuration with the project
 * it is opened with.
 */
public class SyncHandler {

    /**
     * Reads the project file and describes its boards as a project data source, with the name of
     * the configuration's project data source.
     */
    public ProjectInfo getTargetProjectInfo(File projectFile, MeasurementContainer mc) throws IOException {
        Project project;
        // The stream is closed by try-with-resources on every path. A parse failure is rethrown as
        // an IOException that keeps the reader's message and cause, so callers handle only one
        // exception type.
        try (InputStream in = new FileInputStream(projectFile)) {
            project = new XMLReader(in, null).readProject();
        } catch (XMLReaderException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
        // Takes the name of the configuration's first project data source, if there is one;
        // without any, the project's toString gives the name.
        String name = mc.getMcd().getDataSources(ProjectDataSource.class).isEmpty() ? project.toString()
                : mc.getMcd().getDataSources(ProjectDataSource.class).get(0).getName();
        // The id comes from the configuration's own id provider, so the target source is numbered
        // in the same id space as the configuration's sources.
        ProjectDataSource target = new ProjectDataSource(mc.getMcd().getMeasurementIdProvider().newId(), name);
        target.setSafeCan(project.hasSafeCAN());
        for (com.dradara.data.Board board : project.getBoards()) {
            BSWConfig bsw = board.getBSWConfig();
            // A board without a BSW config gets a null SWConfig. Otherwise the name and STN come
            // from its catalog info, the version is the project's, and the edlg flag is always
            // false. Every board is added as an application board and none as an SV board.
            SWConfig swConfig = bsw == null ? null : new SWConfig(bsw.getCatalogInfo().getName(), bsw.getCatalogInfo().getSTNNumber(),
                    project.getVersion(), false);
            target.getAppBoards().add(new Board(board.getNodeNumber(), board.getName(), swConfig));
        }
        return new ProjectInfo(target);
    }

    /**
     * Pairs the configuration's project data source with the one of the target project.
     */
    public ProjectPairData getProjectPairData(MeasurementProperties mp, ProjectDataSource pds, MeasurementContainer mc, ProjectInfo pi) {
        return new ProjectPairData(pds, pi);
    }
}
