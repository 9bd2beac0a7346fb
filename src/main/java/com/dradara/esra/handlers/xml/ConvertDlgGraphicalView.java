/*
 * Converts an older configuration model into a V2 graphical view. Each trigger that has display
 * window properties becomes a docked window, linked to its trigger through the alias-to-id map.
 * Each plot property becomes a plot named by its position. The plot's displayed channels are
 * filtered, numbered and given colour, text and drawing settings. Windows that end up without
 * plots are left out of the view.
 */
package com.dradara.esra.handlers.xml;

import com.dradara.esra.configurationdata.jaxb.gen.olddlg.XMLConfiguration;
import com.dradara.esra.configurationdata.jaxb.gen.olddlg.XMLDisplayWindowProperties;
import com.dradara.esra.configurationdata.jaxb.gen.olddlg.XMLDisplayableChannel;
import com.dradara.esra.configurationdata.jaxb.gen.olddlg.XMLPlotProperties;
import com.dradara.esra.configurationdata.jaxb.gen.olddlg.XMLTrigger;
import com.dradara.esra.configurationdata.jaxb.gen.v2.dlgGraphicalview.XMLV2DisplayedChannel;
import com.dradara.esra.configurationdata.jaxb.gen.v2.dlgGraphicalview.XMLV2GraphicalView;
import com.dradara.esra.configurationdata.jaxb.gen.v2.dlgGraphicalview.XMLV2Plot;
import com.dradara.esra.configurationdata.jaxb.gen.v2.dlgGraphicalview.XMLV2Window;
import com.dradara.measurement.configurationdata.DisplayedChannel;
import com.dradara.measurement.configurationdata.jaxb.gen.v2.XMLV2Channels;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

class ConvertDlgGraphicalView {

    static XMLV2GraphicalView convert(XMLConfiguration xmlConfig, XMLV2Channels xmlChannelsList, HashMap<String, Integer> aliasNameMap,
            HashMap<String, Integer> systemChMap) {
        XMLV2GraphicalView graphicalView = new XMLV2GraphicalView();
        graphicalView.setWindowMode("dock");
        graphicalView.setMeasuredChannelsVisible(Boolean.TRUE);

        for (XMLTrigger trigger : xmlConfig.getDlgRoot().getTriggers().getTrigger()) {
            XMLDisplayWindowProperties dwp = trigger.getDisplayWindowProperties();
            if (dwp != null) {
                XMLV2Window xmlWindow = new XMLV2Window();
                // The numbers in the id maps are the ids that windows and channels reference in
                // the V2 model, so the trigger alias must already be present in aliasNameMap.
                xmlWindow.setId(ST03ADlgConfigurationConverter.getUniqueId(dwp));
                xmlWindow.setName(dwp.getName());
                xmlWindow.setConnectionName("");
                xmlWindow.setChannelListPosition("top");
                xmlWindow.setActivated(Boolean.FALSE);

                int triggerId = aliasNameMap.get(trigger.getAliasName());
                xmlWindow.setTriggerIdRef(triggerId);
                // i numbers the plots within one window from 1, so the third plot property is
                // named "Plot 3".
                int i = 1;
                int channelNum = 0;
                for (XMLPlotProperties plot : dwp.getPlotProperties()) {

                    XMLV2Plot xmlPlot = new XMLV2Plot();
                    xmlPlot.setId(ST03ADlgConfigurationConverter.getUniqueId(plot));
                    xmlPlot.setName("Plot " + i);
                    xmlPlot.setConnectionName("");
                    xmlPlot.setType(plot.getType().toLowerCase());
                    xmlPlot.setVerticalAutoScroll(Boolean.TRUE);

                    channelNum = setDisplayedChannel(xmlPlot, plot, aliasNameMap, systemChMap);

                    // The contains check relies on XMLV2Plot's own equality to avoid adding the
                    // same plot twice to a window.
                    if (!xmlWindow.getPlot().contains(xmlPlot)) {
                        xmlWindow.getPlot().add(xmlPlot);
                    }
                    i += 1;
                }
                // A window is kept only if at least one plot was added, so a window with no plot
                // properties is dropped; a plot with zero displayed channels still counts.
                if (xmlWindow.getPlot().size() > 0) {
                    graphicalView.getWindow().add(xmlWindow);
                }
            }
        }
        return graphicalView;
    }

    /**
     * Reverses the source plot's channel list in place, so the V2 order is the reverse of the
     * stored order, and the caller's list stays reversed afterwards. A channel is kept only if it
     * is displayed, is not in systemChMap and has an id in aliasNameMap. Kept channels get orders
     * 0, 1, 2 and so on, and the count is returned; for three channels where the middle one is
     * hidden, the orders are 0 and 1 and the result is 2.
     */
    private static int setDisplayedChannel(XMLV2Plot xmlPlot, XMLPlotProperties xmlPlotProperties, HashMap<String, Integer> aliasNameMap,
            HashMap<String, Integer> systemChMap) {
        int i = 0;
        List<XMLDisplayableChannel> xmlDisplayableChannelList = xmlPlotProperties.getDisplayableChannel();
        Collections.reverse(xmlDisplayableChannelList);
        for (XMLDisplayableChannel xmlDisplayableChannel : xmlDisplayableChannelList) {
            if (xmlDisplayableChannel.isIsDisplayed() && !systemChMap.containsKey(xmlDisplayableChannel.getChannelAlias())
                    && aliasNameMap.containsKey(xmlDisplayableChannel.getChannelAlias())) {
                XMLV2DisplayedChannel xmlDisplayedChannel = new XMLV2DisplayedChannel();
                // Each colour component is written as two lowercase hex digits, so R 255, G 0, B
                // 16 gives "#ff0010".
                xmlDisplayedChannel.setColor(String.format("#%02x%02x%02x", xmlDisplayableChannel.getColorR(), xmlDisplayableChannel.getColorG(),
                        xmlDisplayableChannel.getColorB()));
                xmlDisplayedChannel.setDisplayMode("tabular_and_curve");
                setDrawingProperties(xmlPlotProperties, xmlDisplayedChannel);
                xmlDisplayedChannel.setFiltering("filter");
                xmlDisplayedChannel.setId(ST03ADlgConfigurationConverter.getUniqueId(xmlDisplayedChannel));
                xmlDisplayedChannel.setMeasuredChannelIDRef(aliasNameMap.get(xmlDisplayableChannel.getChannelAlias()));
                xmlDisplayedChannel.setMinMaxMode("normal");
                xmlDisplayedChannel.setFillingMode("normal");
                xmlDisplayedChannel.setScaleId(0);
                xmlDisplayedChannel.setOrder(i);
                // The format is lowercased and "undefined" falls back to "decimal", so
                // "HEXADECIMAL" becomes "hexadecimal" and "UNDEFINED" becomes "decimal".
                xmlDisplayedChannel.setTextMode(xmlDisplayableChannel.getFormat().toLowerCase().equals("undefined") ? "decimal"
                        : xmlDisplayableChannel.getFormat().toLowerCase());

                i += 1;
                xmlPlot.getDisplayedChannel().add(xmlDisplayedChannel);
            }

        }
        return i;
    }

    /**
     * Splits the old single offline drawing mode into a drawing mode (HOLD or LINEAR) and a
     * drawing option (X or NONE); the WITH_SAMPLES variants and SAMPLE_ONLY use X. An unlisted
     * mode leaves both unset on the channel.
     */
    private static void setDrawingProperties(XMLPlotProperties xmlPlotProperties, XMLV2DisplayedChannel xmlDisplayedChannel) {
        switch (xmlPlotProperties.getOfflineDrawingMode()) {
        case "SAMPLE_ONLY":
            // This compares the old plot type case-sensitively, so only exactly "LOGICAL" plots
            // draw sample-only values as HOLD; all other types use LINEAR.
            if (xmlPlotProperties.getType().equals("LOGICAL")) {
                xmlDisplayedChannel.setDrawingMode(DisplayedChannel.DrawingMode.HOLD.getAttribute());
            } else {
                xmlDisplayedChannel.setDrawingMode(DisplayedChannel.DrawingMode.LINEAR.getAttribute());
            }
            xmlDisplayedChannel.setDrawingOption(DisplayedChannel.DrawingOption.X.getAttribute());
            break;
        case "SAMPLE_AND_HOLD_INTERPOLATION":
            xmlDisplayedChannel.setDrawingMode(DisplayedChannel.DrawingMode.HOLD.getAttribute());
            xmlDisplayedChannel.setDrawingOption(DisplayedChannel.DrawingOption.NONE.getAttribute());
            break;
        case "SAMPLE_AND_HOLD_INTERPOLATION_WITH_SAMPLES":
            xmlDisplayedChannel.setDrawingMode(DisplayedChannel.DrawingMode.HOLD.getAttribute());
            xmlDisplayedChannel.setDrawingOption(DisplayedChannel.DrawingOption.X.getAttribute());
            break;
        case "LINEAR_INTERPOLATION":
            xmlDisplayedChannel.setDrawingMode(DisplayedChannel.DrawingMode.LINEAR.getAttribute());
            xmlDisplayedChannel.setDrawingOption(DisplayedChannel.DrawingOption.NONE.getAttribute());
            break;
        case "LINEAR_INTERPOLATION_WITH_SAMPLES":
            xmlDisplayedChannel.setDrawingMode(DisplayedChannel.DrawingMode.LINEAR.getAttribute());
            xmlDisplayedChannel.setDrawingOption(DisplayedChannel.DrawingOption.X.getAttribute());
            break;
        default:
            break;
        }

    }

}
