/*
 * Checks that SyncHandler.getTargetProjectInfo builds the target ProjectDataSource from a project
 * file and keeps the data source name of the current configuration. The project file gives board 3
 * a software configuration through bswConfig 3: the application name comes from the bswConfig
 * element and the version from the project's version attribute. Board 7 has no bswConfig, so it
 * has no software configuration.
 */
package com.dradara.esra.handlers.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dradara.esra.configurationdata.datasource.projectdatasource.Board;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.configurationdata.sync.ProjectInfo;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.property.MeasurementContainer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SyncHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void targetIsTheProjectFilesBoardsUnderTheConfigurationsDataSourceName() throws Exception {
        File project = tmp.newFile("train.xml");
        Files.write(project.toPath(), ("<project uniqueID=\"u1\" customerID=\"c1\" hardwareType=\"ESRA_HW\" version=\"2.0\">"
                + "<bswConfig baseNode=\"3\" generation=\"BSW3GEN\" name=\"DoorApp\" stn=\"STN9\"/>"
                + "<hardwareSegment name=\"A\"><board node=\"3\" name=\"BCU\" bswConfig=\"3\"/><board node=\"7\" name=\"IO\"/></hardwareSegment>"
                + "</project>").getBytes(StandardCharsets.UTF_8));
        MeasurementConfigurationData mcd = new MeasurementConfigurationData();
        // The configuration's data source is named Train and takes a fresh id from the
        // configuration's id provider; the target must carry this name.
        mcd.getDataSources().add(new ProjectDataSource(mcd.getMeasurementIdProvider().newId(), "Train"));
        MeasurementContainer mc = new MeasurementContainer(null);
        mc.setMcd(mcd);

        ProjectInfo info = new SyncHandler().getTargetProjectInfo(project, mc);

        ProjectDataSource target = info.getPds();
        assertEquals("Train", target.getName());
        // The project file has no safe CAN setting, and the target reports false.
        assertFalse(target.isSafeCan());
        Board bcu = target.getBoardByNodeNumber(3);
        assertEquals("BCU", bcu.getName());
        assertEquals("DoorApp", bcu.getSwConfig().getApplicationName());
        assertEquals("2.0", bcu.getSwConfig().getVersion().getVersionNumber());
        assertNull(target.getBoardByNodeNumber(7).getSwConfig());
    }
}
