/*
 * Draws measurement channels as analog curves against time, with a vertical scale attached at
 * construction, and provides the interactive parts of that view. Mouse positions are turned into
 * times and pixel rows through the transform from createTransformer. findChannelsNear uses that
 * transform to hit-test curves for the tooltip. The context menu from createPopupMenu enables or
 * disables its entries according to the channels' licensing, data types, recorded data and the
 * measurement state. The panel registers itself and its updater with the display transmitter in
 * initUpdater, and close removes the panel, the scale and the scroll bar again.
 */
package com.dradara.esra.winst.dlg.visualization;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Data;
import com.dradara.esra.winst.dlg.channelselection.DisplayProperties;
import com.dradara.esra.winst.dlg.channelselection.DisplayTransformer;
import com.dradara.esra.winst.dlg.channelselection.DisplayableChannel;
import com.dradara.esra.winst.dlg.channelselection.MeasurementTransmitter;
import com.dradara.measurement.data.DrawableData;
import com.dradara.measurement.data.NoData;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Graphic panel that draws the measurement channels as analog curves over time, with a vertical scale.
 */
public class AnalogGraphicPanel extends GraphicPanel {
    /**
     * Pairs a channel found near the mouse with its last sample at or before the mouse time; data
     * stays null when no sample in the searched window is that early, and the tooltip then leaves
     * out the value cell.
     */
    private class ChannelHit {
        DisplayableChannel channel;
        Data data;
    }
    
    /**
     * The vertical scale is created, sized to its preferred size and added before buildLayout, so
     * the layout already includes it; close later unregisters this same scale instance from the
     * transmitter.
     */
    public AnalogGraphicPanel(DisplayProperties dispProperties, DisplayTransmitter dispTransmitter) {
        super(dispProperties, dispTransmitter);
        scale = new VerticalScale(dispTransmitter, dispProperties);
        scale.setSize(scale.getPreferredSize());
        addScale(scale);
        buildLayout();
    }
    
    @Override
    protected boolean isAnalogMode() {
        return true;
    }
    
    @Override
    public String getToolTipText(MouseEvent e) {
        // Lists channels within 10 pixels of the pointer, in time and vertically; with no hit the
        // method returns null, which tells Swing to show no tooltip.
        Vector channels = findChannelsNear(e.getX(), e.getY(), 10);
        String s = null;
        if (channels != null && channels.size() > 0) {
            s = "<html><table>";
            String color = "";
            // Rows follow the order findChannelsNear returns, which walks the display list from
            // last to first.
            for (int i=0; i<channels.size() ; i++ ) {
                ChannelHit t = (ChannelHit)channels.get(i);
                // Each colour component becomes two hex digits by prefixing zeros and keeping the
                // last two characters, e.g. red 10 gives "a", then "000a", then "0a"; the three
                // pairs form the RRGGBB colour used for both the background and the text of the
                // swatch letter.
                String tmp = new String("000" + Long.toString(t.channel.getColor().getRed(), 16));
                color = tmp.substring( tmp.length() - 2 );
                tmp = new String("000" + Long.toString(t.channel.getColor().getGreen(), 16));
                color = color + tmp.substring( tmp.length() - 2 );
                tmp = new String("000" + Long.toString(t.channel.getColor().getBlue(), 16));
                color = color + tmp.substring( tmp.length() - 2 );
                s += "<TR><TD><font bgcolor='" + color + "' color='" + color + "'>W</font> " + t.channel.getAlias() + "<TD>" +
                        (t.data == null ? "" :"<TD><p align='right'>" + formatValue(t.channel, t.data) + "</p></TD>") +
                        "<TD>" + t.channel.getChannel().getUnit() + "</TD></TR>";
            }
            s += "</table></html>";
        }
        return s;
    }
    
    /**
     * Get the formatted value of the data as a string.
     */
    private String formatValue(DisplayableChannel channel, Data data) {
        return channel.formatData(data);
    }
    
    
    /**
     * Calculates the channels and their data that are near to the click event.
     * @param clickX The horizontal click coordinate.
     * @param clickY The vertical click coordinate.
     * @param dist The distance to the click event where channels are considered to be near-by.
     * @return The channels and their data that are near to the click event.
     */
    protected Vector findChannelsNear(int clickX, int clickY, long dist) {
        double diff = -1;
        DisplayableChannel closestChannel = null;
        // The transform is rebuilt from the current value range, time range and drawing area size,
        // so hit tests match the present zoom and window size; it must be a TimeTransform or the
        // cast on the next line fails.
        CoordinateTransform coordTrans = createTransformer();
        // time of Click
        long time = ((TimeTransform)coordTrans).toDate(clickX).getTime();
        MeasurementTransmitter.getInstance().getConfiguration().getDataStream();

        Vector displayableChannels = dispProperties.getChannels();
        Vector channels = new Vector();
        // The time window is the click column widened by dist pixels on each side; e.g. a click at
        // x=200 with dist 10 searches the times of pixels 190 to 210.
        Date from = coordTrans.toDate((int)(clickX - dist));
        Date to = coordTrans.toDate((int)(clickX + dist));
        long fromTime = from.getTime();
        long toTime = to.getTime();
        // Vertical hit band in pixels, from clickY-dist to clickY+dist, against which each curve's
        // pixel span is tested.
        long defaultMinY = clickY - dist;
        long defaultMaxY = clickY + dist;
        if (from == null || to == null) return channels;
        DisplayableChannel aDisplayableChannel;
        // Walks the display list backwards, so hits are collected in reverse display order.
        for (int i=displayableChannels.size()-1 ; i>-1 ; i--) {
            aDisplayableChannel = (DisplayableChannel) displayableChannels.elementAt(i);
            DisplayTransformer displayTransformer = dispProperties.getTransformer(aDisplayableChannel);
            // Each channel transformer is pointed at the shared transform before PixelMapper
            // converts its samples, so all channels map through the same time and value scaling.
            displayTransformer.setCoordinateTransform(coordTrans);
            // don't check triggers or not licensed channels
            if (aDisplayableChannel.isDisplayedLicensed() && aDisplayableChannel.getChannel().getDataType() != 3) {
                List d = aDisplayableChannel.getChannel().getData(from, to);
                // At least two samples are needed, so that the first and last samples define a
                // time span for the overlap test.
                if (d != null && d.size() > 1) {
                    Data first = (Data)d.get(0);
                    Data last = (Data)d.get(d.size()-1);
                    long lastTime = last.getTimeStamp().getTime();
                    long firstTime = first.getTimeStamp().getTime();

                    // The extremes start inverted and outside the band (minY at clickY+2·dist,
                    // maxY at clickY-2·dist); if no sample is drawable they stay there, none of
                    // the vertical tests can match, and the channel is skipped.
                    long minY = (long)clickY + dist * 2;
                    long maxY = (long)clickY - dist * 2;
                    Data currentData = null;
                    // first scan data for maximum and minimum values inside range
                    for (int j = 0 ; j < d.size() ; j++) {
                        if(d.get(j) instanceof DrawableData) {
                            // minY and maxY collect the pixel rows the curve covers anywhere in
                            // the time window, not only near the click row, so a steep segment
                            // crossing the band still counts as a hit.
                            long c = PixelMapper.toPixel(displayTransformer, (DrawableData)d.get(j));
                            if (c > maxY) {
                                maxY = c;
                            }
                            if (c < minY) {
                                minY = c;
                            }
                        }
                        long currentTime = ((Data)d.get(j)).getTimeStamp().getTime();
                        // do we found matching data for the given time
                        if (currentTime <= time) {
                            currentData = (Data)d.get(j);
                        }
                    }

                    
                    // now check if the time of the given click is inside the data-range 
                    if (
                            (lastTime >= fromTime && lastTime <= toTime)
                         || (firstTime >= fromTime && firstTime <= toTime)
                         || (firstTime < fromTime && lastTime > toTime)
                       ) {
                        // check the vertical range of the curve
                        if (
                                ( minY >= defaultMinY && minY <= defaultMaxY ) ||
                                ( maxY >= defaultMinY && maxY <= defaultMaxY ) ||
                                ( minY <  defaultMinY && maxY > defaultMaxY )
                           ) {
                            // Reached when the samples' time span overlaps the window (one end
                            // lies inside, or the span covers it) and the curve's pixel span
                            // overlaps the band; e.g. with click y=100 and dist 10, samples
                            // spanning rows 60 to 140 give minY 60 < 90 and maxY 140 > 110, so the
                            // third vertical case matches.
                            ChannelHit t = new ChannelHit();
                            t.channel = aDisplayableChannel;
                            t.data = currentData;
                            channels.add(t);
                        }
                    }
                }
            }
        }
        return channels;
    }


    @Override
    protected void close() {
        // The base close runs first; then the scale, the vertical scroll bar and this panel are
        // removed as transmitter listeners, so the transmitter stops notifying them.
        super.close();
        dispTransmitter.removeListener(scale);
        dispTransmitter.removeListener(verticalScrollBar);
        dispTransmitter.removeListener(this);
    }

    @Override
    protected void initUpdater() {
        // The updater draws into graphicA and the channel list panel; both it and this panel are
        // registered so that transmitter events reach them.
        updater = new GraphicUpdater(graphicA, listPanel, dispProperties, dispTransmitter);
        dispTransmitter.addListener(updater);
        dispTransmitter.addListener(this);
    }

    @Override
    protected JMenu createDrawingModesMenu() {
        // Extends the base modes menu with two analog modes, ids 3 and 4, and adds each item to
        // offlineDrawingActionGroup as well as to the menu.
        JMenu drawingModesGroupMenu = super.createDrawingModesMenu();
        DrawingModeMenu drawingModeMenuItem;
        
        drawingModesGroupMenu.add(drawingModeMenuItem = 
                new DrawingModeMenu(
                        com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/printpdf/PrintPdfResourceBundle").getString("Linear_Interpolation"),
                        ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource("/com/dradara/util/graphics/toolbarButtons/LinearInterpolation16.gif"))),
                        3)
        );
        offlineDrawingActionGroup.addMenuItem(drawingModeMenuItem);

        drawingModesGroupMenu.add(drawingModeMenuItem = 
                new DrawingModeMenu(
                        com.dradara.util.KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/printpdf/PrintPdfResourceBundle").getString("Linear_Interpolation_with_samples"),
                        ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource("/com/dradara/util/graphics/toolbarButtons/LinearInterpolationWithMeasuredPoint16.gif"))),
                        4)
        );
        offlineDrawingActionGroup.addMenuItem(drawingModeMenuItem);

        return drawingModesGroupMenu;
    }
    
    @Override
    protected JPopupMenu createPopupMenu(final int x, final int y) {
        final int clkX = x;
        final int clkY = y;
        // The channel nearest the click is fixed when the menu is built; the note, move-curve and
        // show-scale actions later act on that channel.
        final DisplayableChannel closestChannel = findClosestChannel(clkX, clkY);

        JMenuItem newTextualNotePopupMenuItem = new JMenuItem(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("New_Textual_Note"));
        newTextualNotePopupMenuItem.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The transform is rebuilt when the item is chosen, and the note dialog opens only
                // if some channel has data at the clicked time; otherwise the action returns
                // without a dialog.
                LinearTransform trf = new LinearTransform(dispProperties.getValueRange(), dispTransmitter.getDisplay().getTimeRange(), graphicA.getSize());
                if (!hasDataAt(dispProperties.getChannels(), trf.toDate(clkX))) return;
                JDialog dlg = FrameWork.getInstance().createDialog(true, dispTransmitter.getOwner().getFrame());
                TextualNotePropertiesPanel txt = new TextualNotePropertiesPanel(
                        dlg,
                        dispProperties.getChannels(),
                        dispTransmitter.getDisplay().getTimeRange(),
                        trf,
                        dispTransmitter,
                        dispProperties,
                        closestChannel,
                        clkX,
                        clkY
                );
                dlg.getContentPane().add(txt);
                dlg.pack();
                dlg.setResizable(false);
                dlg.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Insert_new_Textual_note"));
                dlg.setLocationRelativeTo(AnalogGraphicPanel.this);
                dlg.setVisible(true);
                // Redraws the graph after the dialog call returns, so a note added through the
                // dialog appears.
                graphicA.refresh();
            }
        });
        newTextualNotePopupMenuItem.setEnabled(null != closestChannel);
        
        // These flags are gathered from licensed channels only and drive which menu items are
        // enabled below.
        boolean foundNotTriggerChannel = false;
        boolean hasTriggerChannel = false;
        boolean hasMeasuredData = false;
        boolean dataAtCursor = false;
        MeasuredDataOutputStream stream = MeasurementTransmitter.getInstance().getConfiguration().getDataStream();
        int i;
        // The first pass stops as soon as both a trigger channel (data type 3) and another channel
        // have been seen; i keeps the index where it stopped.
        for (i = 0 ; i < dispProperties.getChannels().size() && (!hasTriggerChannel || !foundNotTriggerChannel) ; i++) {
            DisplayableChannel dCh = (DisplayableChannel)dispProperties.getChannels().get(i);
            if (dCh.isDisplayedLicensed()) {
                if (dCh.getChannel().getDataType() == 3) {
                    hasTriggerChannel = true;
                } else {
                    foundNotTriggerChannel = true;
                }
                Data lastData = null;
                // A channel counts as having measured data when the data stream holds a last
                // sample for it; only such channels are asked for data at the main display's
                // cursor time, and NoData there does not count.
                ChannelInfo channelInfo = stream.getChannelInfo(dCh.getChannel());
                    if (channelInfo != null) {
                        lastData = channelInfo.getLastData();
                    }
                hasMeasuredData = hasMeasuredData || (lastData != null);
                if (lastData != null) {
                    Data d = dCh.getChannel().getDataAt(dispTransmitter.getMainTransmitter().getDisplay().getCursorTime());
                    dataAtCursor = dataAtCursor || (d != null && !(d instanceof NoData));
                }
            }
        }
        // Continues from where the first pass stopped, but only while no measured data has been
        // found yet; it completes hasMeasuredData and dataAtCursor without checking data types.
        for (int j = i; j < dispProperties.getChannels().size() && !hasMeasuredData; j++) {
            DisplayableChannel dCh = (DisplayableChannel)dispProperties.getChannels().get(j);
            if (dCh.isDisplayedLicensed()) {
                Data lastData = stream.getChannelInfo(dCh.getChannel())!=null?stream.getChannelInfo(dCh.getChannel()).getLastData():null;
                hasMeasuredData = hasMeasuredData || (lastData != null);
                if (lastData != null) {
                    Data d = dCh.getChannel().getDataAt(dispTransmitter.getMainTransmitter().getDisplay().getCursorTime());
                    dataAtCursor = dataAtCursor || (d != null && !(d instanceof NoData));
                }
            }
        }

        
        JPopupMenu popup = new JPopupMenu() {
            @Override
            public void setVisible(boolean isVisible) {
                if (graphicA != null) {
                    graphicA.setTrackingEnabled(!isVisible);
                }
                super.setVisible(isVisible);
             }
        };
        // Uses a heavyweight popup window instead of a lightweight one.
        popup.setLightWeightPopupEnabled(false);
        popup.add(newTextualNotePopupMenuItem);
        popup.addSeparator();
        // Replaces the enabled state set earlier from the closest channel: the note item is
        // enabled when some channel has recorded data or data at the cursor, and at least one
        // licensed channel is not a trigger channel.
        newTextualNotePopupMenuItem.setEnabled((hasMeasuredData || dataAtCursor) && foundNotTriggerChannel);

        popup.add(this.propertiesAction);
        JCheckBoxMenuItem ch = new JCheckBoxMenuItem(this.showAction);
        // The checkbox shows whether the channel list is currently visible.
        ch.setSelected(dispProperties.channelListVisibility);
        popup.add(ch);
        popup.addSeparator();
        
        popup.add(this.overViewAction);
        popup.add(this.manualZoomAction);
        // Fitting needs measured data; spreading, moving, scaling and resetting curves are also
        // blocked while a measurement runs.
        fitToWindowAction.setEnabled(hasMeasuredData);
        popup.add(fitToWindowAction);
        popup.add(createDrawingModesMenu());
        popup.addSeparator();

        // add the spread curves menu item
        spreadCurvesAction.setEnabled(hasMeasuredData && foundNotTriggerChannel && !measurementRunning);
        popup.add(spreadCurvesAction);

        // allow a single curve to be scaled
        JMenuItem moveCurveMenuItem = new JMenuItem(
                KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Move_curve"));
        JMenuItem showScaleMenuItem = new JMenuItem(
                KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Show_scale"));
        // enable move curve-action for the current channel only
        if (null != closestChannel && (closestChannel.getChannel().getDataType() == 1
                || closestChannel.getChannel().getDataType() == 0 )) {
            moveCurveMenuItem.setText(moveCurveMenuItem.getText()+" ("+closestChannel.getAlias()+")");
            moveCurveMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    moveCurve(closestChannel);
                }
            });
            showScaleMenuItem.setText(showScaleMenuItem.getText()+" ("+closestChannel.getAlias()+")");
            showScaleMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    showScale(closestChannel);
                }
            });
        }
        moveCurveMenuItem.setEnabled(null != closestChannel && hasMeasuredData && foundNotTriggerChannel && !measurementRunning);
        popup.add(moveCurveMenuItem);
        // Show scale additionally needs individual scaling to be active and the channel not
        // already in the scale channel list.
        showScaleMenuItem.setEnabled(
                null != closestChannel &&
                hasMeasuredData &&
                foundNotTriggerChannel &&
                !measurementRunning &&
                dispProperties.hasIndividualScaling() &&
                -1 == dispProperties.getScaleChannels().indexOf(closestChannel));
        popup.add(showScaleMenuItem);

        // reset all curves to their default scaling
        resetCurvesAction.setEnabled(hasMeasuredData && foundNotTriggerChannel && !measurementRunning &&
                (
                        dispProperties.hasIndividualScaling()
                        || dispProperties.getGlobalTransformer().getFactor() != 1
                        || dispProperties.getGlobalTransformer().getOffset() != 0
                ));
        // Reset is enabled only when the scaling differs from the default: individual scaling is
        // active, or the global factor is not 1, or the global offset is not 0.
        popup.add(resetCurvesAction);

        popup.addSeparator();

        // Trigger navigation appears only when the first pass saw a licensed trigger channel; the
        // items are added in the order first, last, next, previous.
        if (hasTriggerChannel) {
            JMenuItem first = new JMenuItem(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("First_Trigger"));
            JMenuItem next = new JMenuItem(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Next_Trigger"));
            JMenuItem last = new JMenuItem(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Last_Trigger"));
            JMenuItem pre = new JMenuItem(KBResourceBundle.getBundle("com/dradara/esra/winst/measurement/MeasurementResourceBundle").getString("Previous_Trigger"));
            
            first.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    findTriggerAction.findFirst();
                }
            });
            next.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    findTriggerAction.findNext();
                }
            });
            last.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    findTriggerAction.findLast();
                }
            });
            pre.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    findTriggerAction.findPrevious();
                }
            });
            
            popup.add(first);
            popup.add(last);
            popup.add(next);
            popup.add(pre);
            popup.addSeparator();
        }

        // Deleting is enabled only when the display list holds more than one entry, so the last
        // display cannot be removed.
        if (dispTransmitter.getDisplay().getDisplayList().size() > 1) {
            deleteAction.setEnabled(true);
        } else {
            deleteAction.setEnabled(false);
        }
        popup.add(deleteAction);

        return popup;
    }


    @Override
    protected CoordinateTransform createTransformer() {
        // Maps the panel's value range and current time range onto the drawing area size;
        // findChannelsNear relies on the returned object being a TimeTransform.
        return new LinearTransform(dispProperties.getValueRange(),
                dispTransmitter.getDisplay().getTimeRange(),
                graphicA.getSize());
    }
}
