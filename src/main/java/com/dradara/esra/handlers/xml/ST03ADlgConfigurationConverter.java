/*
 * Converts between an old data log configuration and a MeasurementConfigurationData. convert
 * builds the data sources, registers each channel with the configuration's ID provider, groups the
 * channels, and only then applies the old display through the version 2 graphical view handler,
 * which looks channels up in that configuration; the container receives the result last. build
 * goes the other way, reading trigger channels and trigger windows out of the container's
 * configuration into a new XML tree.
 */
package com.dradara.esra.handlers.xml;

import com.dradara.esra.configurationdata.datasource.projectdatasource.ApplicationChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.configurationdata.display.DlgDisplayConfiguration;
import com.dradara.esra.configurationdata.jaxb.gen.olddlg.XMLConfiguration;
import com.dradara.esra.configurationdata.jaxb.gen.olddlg.XMLDisplayWindowProperties;
import com.dradara.esra.configurationdata.jaxb.gen.olddlg.XMLDisplayableChannel;
import com.dradara.esra.configurationdata.jaxb.gen.olddlg.XMLPlotProperties;
import com.dradara.esra.configurationdata.jaxb.gen.olddlg.XMLTrigger;
import com.dradara.esra.handlers.xml.jaxb.v2.XMLV2DlgGraphicalViewFileHandler;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.DisplayedChannel;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.MeasurementPlot;
import com.dradara.measurement.configurationdata.MeasurementWindow;
import com.dradara.measurement.configurationdata.datasource.IDSChannel;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionDataSource;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.XMLV2Channels;
import com.dradara.measurement.handlers.FileManager;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementFileType;
import com.dradara.measurement.handlers.xml.XMLBuilderHelper;
import com.dradara.measurement.property.MeasurementContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns old ST03A data log configurations into the current format and back. Objects of both
 * structures share the IDs of ST03AConfigurationConverter.
 */
public class ST03ADlgConfigurationConverter {

    /** The ID of the object, the same one every time it is asked for. */
    public static int getUniqueId(Object o) {
        // Delegates so objects of both converters draw from one counter and cannot get the same ID
        // before releaseIds is called.
        return ST03AConfigurationConverter.getUniqueId(o);
    }

    /**
     * Makes the configuration of an old data log: a project data source with a trigger channel
     * for each trigger and a channel for each logged DAT file (the channel of Data_i is named by
     * loggedDatChannels' entry i), an empty expression data source, one channel group with every
     * channel selected, and the trigger windows of the old display.
     */
    public static void convert(MeasurementContainer mc, FileManager fileManager, XMLConfiguration xmlConfig,
            HashMap<Integer, String> loggedDatChannels) {
        MeasurementConfigurationData mcd = new MeasurementConfigurationData();
        // Each data source and channel takes a fresh ID from the provider of this new
        // configuration.
        ProjectDataSource pds = new ProjectDataSource(mcd.getMeasurementIdProvider().newId(), "Project");
        ExpressionDataSource eds = new ExpressionDataSource(mcd.getMeasurementIdProvider().newId(), "Expressions");
        mcd.getDataSources().add(pds);
        mcd.getDataSources().add(eds);
        List<ManagedChannel> managed = new ArrayList<ManagedChannel>();
        // Maps each channel name to its ID; a later channel with a name already present replaces
        // the earlier entry.
        HashMap<String, Integer> aliasNameMap = new HashMap<String, Integer>();
        int triggerId = 0;
        if (xmlConfig.getDlgRoot() != null && xmlConfig.getDlgRoot().getTriggers() != null) {
            for (XMLTrigger trigger : xmlConfig.getDlgRoot().getTriggers().getTrigger()) {
                // Trigger indices follow the file's order from 0, so the third trigger gets index
                // 2; triggers are added before the data channels, so they come first in the
                // group's list.
                DlgTriggerChannel ch = new DlgTriggerChannel(mcd.getMeasurementIdProvider().newId(), trigger.getAliasName(), "", 2, pds,
                        0, null, triggerId++);
                pds.getDlgTriggerChannels().add(ch);
                add(mcd, ch, managed, aliasNameMap);
            }
        }
        // Expects loggedDatChannels keyed 0 to size minus 1: with keys 0 and 1 it makes two
        // channels, while a missing key passes null as the name.
        for (int i = 0; i < loggedDatChannels.size(); i++) {
            ApplicationChannel ch = new ApplicationChannel(mcd.getMeasurementIdProvider().newId(), loggedDatChannels.get(i), "", 0, pds,
                    0, null, null);
            add(mcd, ch, managed, aliasNameMap);
        }
        ChannelGroup chg = new ChannelGroup();
        chg.getManagedChannels().put(pds, managed);
        // The expression source gets an empty channel list, so the group holds an entry for it
        // too.
        chg.getManagedChannels().put(eds, new ArrayList<ManagedChannel>());
        mcd.getChannelGroups().add(chg);
        // Without a triggers element no display is applied here.
        if (xmlConfig.getDlgRoot() != null && xmlConfig.getDlgRoot().getTriggers() != null) {
            // Runs after the group is added, because apply resolves trigger IDs through the
            // project data source and channel IDs through the managed channels of mcd.
            new XMLV2DlgGraphicalViewFileHandler().apply(mcd,
                    ConvertDlgGraphicalView.convert(xmlConfig, new XMLV2Channels(), aliasNameMap, new HashMap<String, Integer>()));
        }
        mc.setMcd(mcd);
    }

    private static void add(MeasurementConfigurationData mcd, IDSChannel ch, List<ManagedChannel> managed, Map<String, Integer> aliasNameMap) {
        // Registers the channel under its ID, adds it to the group's list as a managed channel and
        // records its name for the display conversion.
        mcd.getMeasurementIdProvider().register(ch.getId(), ch);
        managed.add(new ManagedChannel(ch, true, false));
        aliasNameMap.put(ch.getName(), ch.getId());
    }

    /**
     * The old configuration of the container: a trigger for each trigger channel of its first
     * project data source, with the trigger's first window as display window, its plots and the
     * channels they show by name.
     */
    public XMLConfiguration build(XMLBuilderHelper helper, MeasurementContainer mc, FileManager fileManager, MeasurementFileType configType) {
        MeasurementConfigurationData mcd = mc.getMcd();
        XMLConfiguration xmlConfig = new XMLConfiguration();
        XMLConfiguration.DlgRoot root = new XMLConfiguration.DlgRoot();
        XMLConfiguration.DlgRoot.Triggers triggers = new XMLConfiguration.DlgRoot.Triggers();
        root.setTriggers(triggers);
        xmlConfig.setDlgRoot(root);
        // Only the first project data source is written; with none, the triggers element stays
        // empty.
        List<ProjectDataSource> sources = mcd.getDataSources(ProjectDataSource.class);
        // Any other display configuration writes triggers with names only.
        DlgDisplayConfiguration dc = mcd.getDisplayConfiguration() instanceof DlgDisplayConfiguration
                ? (DlgDisplayConfiguration) mcd.getDisplayConfiguration() : null;
        for (DlgTriggerChannel trigger : sources.isEmpty() ? new ArrayList<DlgTriggerChannel>() : sources.get(0).getDlgTriggerChannels()) {
            XMLTrigger xmlTrigger = new XMLTrigger();
            xmlTrigger.setAliasName(trigger.getName());
            List<MeasurementWindow> windows = dc == null ? null : dc.getTriggerWindows().get(trigger);
            // Only the first window of a trigger is kept; windows after it are not written.
            if (windows != null && !windows.isEmpty()) {
                XMLDisplayWindowProperties dwp = new XMLDisplayWindowProperties();
                dwp.setName(trigger.getName());
                for (MeasurementPlot plot : windows.get(0).getPlots()) {
                    XMLPlotProperties xmlPlot = new XMLPlotProperties();
                    // Every plot is written with a fixed type and drawing mode, whatever the plot
                    // holds.
                    xmlPlot.setType("ANALOG");
                    xmlPlot.setOfflineDrawingMode("LINEAR_INTERPOLATION");
                    for (DisplayedChannel dch : plot.getDisplayedChannels()) {
                        XMLDisplayableChannel xmlChannel = new XMLDisplayableChannel();
                        xmlChannel.setChannelAlias(dch.getDisplayableChannel().getChannel().getName());
                        xmlChannel.setIsDisplayed(true);
                        // The format is the text mode's enum name as it stands, unlike the version
                        // 2 view, which writes it in lower case.
                        xmlChannel.setFormat(dch.getTextMode().name());
                        xmlPlot.getDisplayableChannel().add(xmlChannel);
                    }
                    dwp.getPlotProperties().add(xmlPlot);
                }
                xmlTrigger.setDisplayWindowProperties(dwp);
            }
            triggers.getTrigger().add(xmlTrigger);
        }
        return xmlConfig;
    }
}
