/*
 * Converts between a DlgDisplayConfiguration and the JAXB XMLV2GraphicalView: write maps trigger
 * windows, plots and displayed channels to XML elements and marshals them, and read unmarshals a
 * stream and passes the view to apply, which ST03ADlgConfigurationConverter also calls directly.
 * The two sides are linked by trigger and channel IDs, so apply works only after the
 * configuration's project data sources and channel groups are in place, and the written IDs must
 * match those channels when read back.
 */
package com.dradara.esra.handlers.xml.jaxb.v2;

import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.configurationdata.display.DlgDisplayConfiguration;
import com.dradara.esra.configurationdata.jaxb.gen.v2.dlgGraphicalview.XMLV2DisplayedChannel;
import com.dradara.esra.configurationdata.jaxb.gen.v2.dlgGraphicalview.XMLV2GraphicalView;
import com.dradara.esra.configurationdata.jaxb.gen.v2.dlgGraphicalview.XMLV2Plot;
import com.dradara.esra.configurationdata.jaxb.gen.v2.dlgGraphicalview.XMLV2Window;
import com.dradara.esra.handlers.DSChannelWrapper;
import com.dradara.measurement.configurationdata.DisplayedChannel;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.MeasurementPlot;
import com.dradara.measurement.configurationdata.MeasurementWindow;
import com.dradara.measurement.configurationdata.datasource.IDSChannel;
import com.dradara.measurement.handlers.configurationdatahandlers.ChannelHandler;
import com.dradara.measurement.handlers.xml.jaxb.v2.IXMLGraphicalViewFileHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

/**
 * Reads and writes the display of a data log as the graphical view of a version 2 file: each
 * window names the trigger it belongs to, each displayed channel the channel it shows, by ID.
 */
public class XMLV2DlgGraphicalViewFileHandler implements IXMLGraphicalViewFileHandler {

    /** The entry of the graphical view in a version 2 file. */
    public static final String ENTRY_NAME = "GraphicalView.xml";

    public String getEntryName() {
        return ENTRY_NAME;
    }

    /**
     * Writes the windows of every trigger; a configuration without a data log display writes an
     * empty view.
     */
    public void write(MeasurementConfigurationData mcd, OutputStream os) throws IOException {
        XMLV2GraphicalView view = new XMLV2GraphicalView();
        view.setWindowMode("dock");
        view.setMeasuredChannelsVisible(Boolean.TRUE);
        // One counter numbers windows, plots and displayed channels together, so all IDs in a file
        // differ: a window with two plots of one channel each gives window 1, plot 2, channel 3,
        // plot 4, channel 5.
        int id = 1;
        if (mcd.getDisplayConfiguration() instanceof DlgDisplayConfiguration) {
            DlgDisplayConfiguration dc = (DlgDisplayConfiguration) mcd.getDisplayConfiguration();
            for (Map.Entry<DlgTriggerChannel, List<MeasurementWindow>> e : dc.getTriggerWindows().entrySet()) {
                for (MeasurementWindow window : e.getValue()) {
                    XMLV2Window xmlWindow = new XMLV2Window();
                    xmlWindow.setId(id++);
                    // Window names follow the window's ID, so after a first window with one plot
                    // of one channel (IDs 1 to 3) the next is "Window 4".
                    xmlWindow.setName("Window " + xmlWindow.getId());
                    xmlWindow.setConnectionName("");
                    xmlWindow.setChannelListPosition("top");
                    // Every window of the trigger being edited is marked activated; apply uses the
                    // mark to pick that trigger again.
                    xmlWindow.setActivated(e.getKey() == dc.getCurrentlyEditedTriggerChannel());
                    xmlWindow.setTriggerIdRef(e.getKey().getId());
                    int p = 1;
                    for (MeasurementPlot plot : window.getPlots()) {
                        XMLV2Plot xmlPlot = new XMLV2Plot();
                        xmlPlot.setId(id++);
                        // Plot names count from 1 within each window, apart from their IDs.
                        xmlPlot.setName("Plot " + p++);
                        xmlPlot.setConnectionName("");
                        xmlPlot.setType("analog");
                        xmlPlot.setVerticalAutoScroll(Boolean.TRUE);
                        // Order counts from 0 within each plot and keeps the list order of its
                        // displayed channels.
                        int order = 0;
                        for (DisplayedChannel dch : plot.getDisplayedChannels()) {
                            XMLV2DisplayedChannel xmlChannel = new XMLV2DisplayedChannel();
                            xmlChannel.setId(id++);
                            xmlChannel.setMeasuredChannelIDRef(dch.getDisplayableChannel().getChannel().getId());
                            xmlChannel.setOrder(order++);
                            // Text modes are written in lower case with the root locale, so the
                            // result does not depend on the default locale; apply matches them
                            // without regard to case.
                            xmlChannel.setTextMode(dch.getTextMode().name().toLowerCase(Locale.ROOT));
                            xmlPlot.getDisplayedChannel().add(xmlChannel);
                        }
                        xmlWindow.getPlot().add(xmlPlot);
                    }
                    view.getWindow().add(xmlWindow);
                }
            }
        }
        try {
            Marshaller marshaller = JAXBContext.newInstance(XMLV2GraphicalView.class).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(view, os);
        } catch (JAXBException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    /**
     * Reads the view and makes its data log display. Windows of a trigger the configuration does
     * not have, and displayed channels of channels it does not have, are left out.
     */
    public void read(MeasurementConfigurationData mcd, InputStream is) throws IOException {
        XMLV2GraphicalView view;
        try {
            XMLInputFactory xif = XMLInputFactory.newInstance();
            // DTDs and external entities are switched off on the StAX factory before the stream is
            // read.
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            view = JAXBContext.newInstance(XMLV2GraphicalView.class).createUnmarshaller()
                    .unmarshal(xif.createXMLStreamReader(is), XMLV2GraphicalView.class).getValue();
        } catch (JAXBException | XMLStreamException ex) {
            throw new IOException(ex.getMessage(), ex);
        }
        apply(mcd, view);
    }

    /**
     * Makes the data log display of the view, as read gives it.
     */
    public void apply(MeasurementConfigurationData mcd, XMLV2GraphicalView view) {
        // Triggers of all project data sources are indexed by ID; with a repeated ID the later
        // trigger wins.
        Map<Integer, DlgTriggerChannel> triggers = new HashMap<Integer, DlgTriggerChannel>();
        for (ProjectDataSource pds : mcd.getDataSources(ProjectDataSource.class)) {
            for (DlgTriggerChannel trigger : pds.getDlgTriggerChannels()) {
                triggers.put(trigger.getId(), trigger);
            }
        }
        Map<Integer, IDSChannel> channels = new HashMap<Integer, IDSChannel>();
        // Channels are indexed by ID from what ChannelHandler returns for the configuration; a
        // displayed channel whose ID is not found there is dropped below.
        for (ManagedChannel managed : new ChannelHandler().getAllManagedChannels(mcd)) {
            channels.put(managed.getChannel().getId(), managed.getChannel());
        }
        DlgDisplayConfiguration dc = new DlgDisplayConfiguration();
        for (XMLV2Window xmlWindow : view.getWindow()) {
            DlgTriggerChannel trigger = triggers.get(xmlWindow.getTriggerIdRef());
            if (trigger == null) {
                continue;
            }
            MeasurementWindow window = new MeasurementWindow();
            for (XMLV2Plot xmlPlot : xmlWindow.getPlot()) {
                MeasurementPlot plot = new MeasurementPlot();
                for (XMLV2DisplayedChannel xmlChannel : xmlPlot.getDisplayedChannel()) {
                    // An unknown channel ID drops only that channel; its plot is still added,
                    // empty if all its channels are dropped.
                    IDSChannel channel = channels.get(xmlChannel.getMeasuredChannelIDRef());
                    if (channel != null) {
                        DisplayedChannel dch = new DisplayedChannel(new DSChannelWrapper(channel));
                        // Matching ignores case; with no match, the mode the DisplayedChannel
                        // constructor set stays.
                        for (DisplayedChannel.TextMode mode : DisplayedChannel.TextMode.values()) {
                            if (mode.name().equalsIgnoreCase(xmlChannel.getTextMode())) {
                                dch.setTextMode(mode);
                            }
                        }
                        plot.getDisplayedChannels().add(dch);
                    }
                }
                window.getPlots().add(plot);
            }
            // Windows are grouped by trigger in file order and also collected in one list of all
            // windows.
            if (!dc.getTriggerWindows().containsKey(trigger)) {
                dc.getTriggerWindows().put(trigger, new ArrayList<MeasurementWindow>());
            }
            dc.getTriggerWindows().get(trigger).add(window);
            dc.getWindows().add(window);
            // The first kept window sets the edited trigger and each later activated window
            // replaces it, so the last activated window wins; a missing activated value counts as
            // false.
            if (dc.getCurrentlyEditedTriggerChannel() == null || Boolean.TRUE.equals(xmlWindow.getActivated())) {
                dc.setCurrentlyEditedTriggerChannel(trigger);
            }
        }
        // Any display configuration set before is replaced, even when no window was kept.
        mcd.setDisplayConfiguration(dc);
    }
}
