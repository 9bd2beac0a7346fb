/*
 * Checks that ProjectDataSourceChannelHandler.doBuild accepts a DlgTriggerChannel only if the
 * given channel group offers it among the managed channels of its data source. DoorOpen is in the
 * group, though unselected, and builds. Brake belongs to the same data source but not to the
 * group, and must throw MeasurementException.
 */
package com.dradara.esra.handlers.configurationdatahandlers.projectdatasource;

import static org.junit.Assert.fail;

import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.exceptions.MeasurementException;

import java.util.Arrays;

import org.junit.Test;

public class ProjectDataSourceChannelHandlerTest {

    @Test
    public void triggerMustBeOfferedByTheGroup() throws Exception {
        ProjectDataSource pds = new ProjectDataSource(1, "Project");
        DlgTriggerChannel offered = new DlgTriggerChannel(2, "DoorOpen", "", 2, pds, 3, null, 0);
        ChannelGroup chg = new ChannelGroup();
        chg.getManagedChannels().put(pds, Arrays.asList(new ManagedChannel(offered, false, false)));
        ProjectDataSourceChannelHandler handler = new ProjectDataSourceChannelHandler(true);
        handler.doBuild(null, offered, chg);
        try {
            handler.doBuild(null, new DlgTriggerChannel(4, "Brake", "", 2, pds, 5, null, 1), chg);
            fail();
        } catch (MeasurementException expected) {
        }
    }
}
