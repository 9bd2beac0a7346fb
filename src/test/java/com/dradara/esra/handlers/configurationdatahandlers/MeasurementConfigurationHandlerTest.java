/*
 * Checks that MeasurementConfigurationHandler builds a new configuration from the project held in
 * the global WinstContext. The project is parsed from PROJECT with XMLReader and put into a fresh
 * ApplicationContext, which is installed for the test. The handler then yields a ProjectDataSource
 * with the project's boards and a first channel group that offers the project's channels.
 */
package com.dradara.esra.handlers.configurationdatahandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dradara.data.XMLHandler.XMLReader;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.winst.ApplicationContext;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class MeasurementConfigurationHandlerTest {

    /**
     * Two boards, node 3 and node 5, one io channel on node 5 and one process data entry on node
     * 3. The io group comes first in the document, and AI_2 is expected before V_ACT.
     */
    private static final String PROJECT = "<project hardwareType='ESRA_HW' name='Plant'>"
            + "<hardwareSegment name='A'><board node='3' name='CPU'/><board node='5' name='IO'/></hardwareSegment>"
            + "<ioChannelGroup id='1' name='Inputs'><channelAccess node='5' name='AI_2' unit='A' netVar='20'>"
            + "<variable name='ai2' size='16'><expressionFormat factor='0.01' max='600' outputFormat='DECIMAL'/></variable>"
            + "<ioChannel name='X2.1' read='1' write='0' signalPin='X2.1' groundPin='X2.2'/></channelAccess></ioChannelGroup>"
            + "<pdGroup id='2' name='Speeds'><processData node='3' name='V_ACT' unit='km/h' read='1' write='0'>"
            + "<variable name='v' size='32'><bitFieldFormat/></variable></processData></pdGroup></project>";

    /** A new configuration offers the project's boards and their signals, none of them chosen. */
    @Test
    public void newConfigurationOffersTheProjectChannels() throws Exception {
        // WinstContext is global, so the previous context is kept and put back in finally for the
        // other tests.
        IApplicationContext previous = WinstContext.getContext();
        ApplicationContext context = new ApplicationContext();
        context.setProject(new XMLReader(new ByteArrayInputStream(PROJECT.getBytes(StandardCharsets.UTF_8)), null).readProject());
        WinstContext.setContext(context);
        try {
            MeasurementConfigurationData mcd = new MeasurementConfigurationHandler().createNewMeasurementConfigurationData(null, null);
            ProjectDataSource pds = mcd.getDataSources(ProjectDataSource.class).get(0);
            assertEquals(2, pds.getAppBoards().size());
            List<ManagedChannel> offered = mcd.getChannelGroups().get(0).getManagedChannels(pds);
            assertEquals(2, offered.size());
            ProjectChannel ai2 = (ProjectChannel) offered.get(0).getChannel();
            assertEquals("AI_2", ai2.getName());
            // AI_2 gets node number 5 from the node attribute of its channelAccess element.
            assertEquals(5, ai2.getNodeNumber());
            assertEquals("V_ACT", offered.get(1).getChannel().getName());
            assertFalse(offered.get(0).isSelected());
        } finally {
            WinstContext.setContext(previous);
        }
    }
}
