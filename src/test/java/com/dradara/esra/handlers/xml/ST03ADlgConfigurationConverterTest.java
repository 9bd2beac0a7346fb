/*
 * Round-trips an old data-log configuration. ST03ADlgConfigurationConverter.convert fills a
 * MeasurementContainer with trigger channels, the logged channels and a display window for each
 * trigger that has one, and build turns the container back into the old XML. The trigger helper
 * creates the old triggers. Because the assertions go by position, the order of triggers and
 * logged channels is part of what is checked. Converter ids are released after each test.
 */
package com.dradara.esra.handlers.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.configurationdata.display.DlgDisplayConfiguration;
import com.dradara.esra.configurationdata.jaxb.gen.olddlg.XMLConfiguration;
import com.dradara.esra.configurationdata.jaxb.gen.olddlg.XMLDisplayWindowProperties;
import com.dradara.esra.configurationdata.jaxb.gen.olddlg.XMLDisplayableChannel;
import com.dradara.esra.configurationdata.jaxb.gen.olddlg.XMLPlotProperties;
import com.dradara.esra.configurationdata.jaxb.gen.olddlg.XMLTrigger;
import com.dradara.measurement.configurationdata.DisplayedChannel;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementPlot;
import com.dradara.measurement.property.MeasurementContainer;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ST03ADlgConfigurationConverterTest {

    @After
    public void releaseIds() {
        ST03AConfigurationConverter.releaseIds();
    }

    /**
     * Builds an old trigger named alias. Only when channels to show are passed does it get a
     * display window of the same name, with one analog plot that lists each channel as displayed
     * with format undefined.
     */
    private static XMLTrigger trigger(String alias, String... shown) {
        XMLTrigger trigger = new XMLTrigger();
        trigger.setAliasName(alias);
        if (shown.length > 0) {
            XMLPlotProperties plot = new XMLPlotProperties();
            plot.setType("ANALOG");
            plot.setOfflineDrawingMode("LINEAR_INTERPOLATION");
            for (String alias2 : shown) {
                XMLDisplayableChannel ch = new XMLDisplayableChannel();
                ch.setChannelAlias(alias2);
                ch.setIsDisplayed(true);
                ch.setFormat("undefined");
                plot.getDisplayableChannel().add(ch);
            }
            XMLDisplayWindowProperties dwp = new XMLDisplayWindowProperties();
            dwp.setName(alias);
            dwp.getPlotProperties().add(plot);
            trigger.setDisplayWindowProperties(dwp);
        }
        return trigger;
    }

    @Test
    public void oldDataLogBecomesTriggersLoggedChannelsAndTheirWindowsAndBack() {
        XMLConfiguration old = new XMLConfiguration();
        old.setDlgRoot(new XMLConfiguration.DlgRoot());
        old.getDlgRoot().setTriggers(new XMLConfiguration.DlgRoot.Triggers());
        old.getDlgRoot().getTriggers().getTrigger().add(trigger("DoorOpen", "Speed", "Unknown"));
        old.getDlgRoot().getTriggers().getTrigger().add(trigger("Brake"));
        // Index 0 maps to Speed, the only logged channel; Unknown, which the DoorOpen window
        // shows, is not in this map.
        HashMap<Integer, String> logged = new HashMap<>();
        logged.put(0, "Speed");
        MeasurementContainer mc = new MeasurementContainer(null);

        ST03ADlgConfigurationConverter.convert(mc, null, old, logged);

        ProjectDataSource pds = mc.getMcd().getDataSources(ProjectDataSource.class).get(0);
        List<DlgTriggerChannel> triggers = pds.getDlgTriggerChannels();
        // Trigger ids follow the order of the triggers, so Brake, the second trigger, gets id 1.
        assertEquals("Brake", triggers.get(1).getName());
        assertEquals(1, triggers.get(1).getTriggerId());
        List<ManagedChannel> managed = mc.getMcd().getChannelGroups().get(0).getManagedChannels(pds);
        // The logged channel Speed is expected at index 2 of the managed channels of the project
        // data source, after two earlier entries, and it is selected.
        assertEquals("Speed", managed.get(2).getChannel().getName());
        assertTrue(managed.get(2).isSelected());
        DlgDisplayConfiguration dc = (DlgDisplayConfiguration) mc.getMcd().getDisplayConfiguration();
        // Brake had no display window, so no window list is stored for it.
        assertNull(dc.getTriggerWindows().get(triggers.get(1)));
        // DoorOpen's plot keeps only Speed, since Unknown is not logged, and the format undefined
        // becomes the decimal text mode.
        List<DisplayedChannel> shown = dc.getTriggerWindows().get(triggers.get(0)).get(0).getPlots().get(0).getDisplayedChannels();
        assertEquals(1, shown.size());
        assertEquals(DisplayedChannel.TextMode.DECIMAL, shown.get(0).getTextMode());

        // Building back keeps the trigger order and the shown channel, and Brake again has no
        // display window.
        XMLConfiguration back = new ST03ADlgConfigurationConverter().build(null, mc, null, null);
        List<XMLTrigger> backTriggers = back.getDlgRoot().getTriggers().getTrigger();
        assertEquals("DoorOpen", backTriggers.get(0).getAliasName());
        XMLPlotProperties plot = backTriggers.get(0).getDisplayWindowProperties().getPlotProperties().get(0);
        assertEquals("Speed", plot.getDisplayableChannel().get(0).getChannelAlias());
        assertNull(backTriggers.get(1).getDisplayWindowProperties());
    }
}
