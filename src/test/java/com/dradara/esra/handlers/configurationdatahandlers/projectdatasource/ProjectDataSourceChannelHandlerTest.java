package com.dradara.esra.handlers.configurationdatahandlers.projectdatasource;

import static org.junit.Assert.fail;

import com.dradara.esra.configurationdata.datasource.projectdatasource.Board;
import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.exceptions.MeasurementException;

import java.util.ArrayList;

import org.junit.Test;

public class ProjectDataSourceChannelHandlerTest {

    @Test
    public void triggerNeedsTheBoardOfItsNode() throws Exception {
        ProjectDataSource pds = new ProjectDataSource(1, "Project");
        pds.getAppBoards().add(new Board(3, "BCU", null));
        ChannelGroup chg = new ChannelGroup();
        chg.getManagedChannels().put(pds, new ArrayList<ManagedChannel>());
        ProjectDataSourceChannelHandler handler = new ProjectDataSourceChannelHandler(true);
        handler.doBuild(null, new DlgTriggerChannel(2, "DoorOpen", "", 2, pds, 3, null, 0), chg);
        try {
            handler.doBuild(null, new DlgTriggerChannel(4, "Brake", "", 2, pds, 5, null, 1), chg);
            fail();
        } catch (MeasurementException expected) {
        }
    }
}
