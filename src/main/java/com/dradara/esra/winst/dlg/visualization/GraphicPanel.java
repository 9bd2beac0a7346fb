/*
 * Abstract base of one plot panel: it owns the drawing area, the vertical scales, the channel list
 * and a scroll bar, and all of them read the plot's DisplayProperties and the display of its
 * DisplayTransmitter. The menu actions change those properties (value range, channel transformers,
 * displayed flags) or the display's time range and cursor, then call refresh, which repaints the
 * area, the scales and the list. Subclasses supply the updater, the coordinate transform and the
 * popup menu. Scales must be added before buildLayout places them. In the drawing area the mouse
 * moves the time cursor, drags a curve chosen by moveCurve and opens the popup menu.
 */
package com.dradara.esra.winst.dlg.visualization;

import com.dradara.data.Data;
import com.dradara.esra.winst.dlg.channelselection.DisplayProperties;
import com.dradara.esra.winst.dlg.channelselection.DisplayTransformer;
import com.dradara.esra.winst.dlg.channelselection.DisplayableChannel;
import com.dradara.measurement.data.DrawableData;
import com.dradara.measurement.data.NoData;
import com.dradara.util.KBResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.ToolTipManager;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Base of the panels that draw one plot of a display window: the drawing area with the curves of
 * the plot, its scales, its channel list and a scroll bar that moves the value range. Its popup
 * menu offers the actions of the plot; the subclasses build it.
 */
public abstract class GraphicPanel extends JPanel
{
    private static final String BUNDLE = "com/dradara/esra/winst/measurement/MeasurementResourceBundle";
    /** Distance in pixels within which a curve counts as near to the mouse. */
    private static final int HIT_DISTANCE = 10;

    protected final DisplayProperties dispProperties;
    protected final DisplayTransmitter dispTransmitter;
    protected VerticalScale scale;
    protected GraphicArea graphicA;
    protected JList listPanel;
    protected JScrollBar verticalScrollBar;
    protected GraphicUpdater updater;
    protected boolean measurementRunning = false;
    protected DrawingModeGroup offlineDrawingActionGroup = new DrawingModeGroup();
    /** The drawing mode of the curves: 3 lines between the samples, 4 lines and the samples. */
    protected int drawingMode = 3;
    private final List<VerticalScale> scales = new ArrayList<VerticalScale>();
    /**
     * Set by moveCurve; while it is set, dragging in the drawing area moves that curve until the
     * next mouse release clears it.
     */
    private CurveDragModel dragModel;

    protected final TriggerFinder findTriggerAction = new TriggerFinder();

    /** Lets the user choose the curves that are displayed. */
    protected final Action propertiesAction = new AbstractAction(KBResourceBundle.getBundle(BUNDLE).getString("Properties"))
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            JPanel boxes = new JPanel();
            boxes.setLayout(new BoxLayout(boxes, BoxLayout.Y_AXIS));
            List<JCheckBox> checks = new ArrayList<JCheckBox>();
            // One check box per channel, in the order of getChannels, each starting from the
            // channel's displayed flag.
            for (Object o : dispProperties.getChannels())
            {
                JCheckBox check = new JCheckBox(((DisplayableChannel)o).getAlias(), ((DisplayableChannel)o).isDisplayedFlag());
                checks.add(check);
                boxes.add(check);
            }
            if (JOptionPane.showConfirmDialog(GraphicPanel.this, boxes, (String)getValue(NAME), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
            {
                // Boxes are matched back to channels by index, which needs the channel vector to
                // keep its order and size while the modal dialog is open; Cancel changes no flag.
                for (int i = 0; i < checks.size(); i++)
                {
                    ((DisplayableChannel)dispProperties.getChannels().get(i)).setDisplayed(checks.get(i).isSelected());
                }
                refresh();
            }
        }
    };

    /** Shows or hides the channel list. */
    protected final Action showAction = new AbstractAction(KBResourceBundle.getBundle(BUNDLE).getString("Show_channel_list"))
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The visibility is kept in the properties, so buildLayout restores it whenever the
            // layout is rebuilt.
            dispProperties.channelListVisibility = !dispProperties.channelListVisibility;
            listPanel.setVisible(dispProperties.channelListVisibility);
            revalidate();
        }
    };

    /** Shows the whole measured time of the curves. */
    protected final Action overViewAction = new AbstractAction(KBResourceBundle.getBundle(BUNDLE).getString("Overview"))
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            long first = Long.MAX_VALUE;
            long last = Long.MIN_VALUE;
            // Collects the samples of all displayed channels over the whole time axis from zero to
            // the largest date.
            for (Data data : displayedData(new Date(0), new Date(Long.MAX_VALUE)))
            {
                first = Math.min(first, data.getTimeStamp().getTime());
                last = Math.max(last, data.getTimeStamp().getTime());
            }
            // At least two distinct time stamps are needed; with no data, or only one instant, the
            // time range stays as it was instead of getting zero length.
            if (first < last)
            {
                dispTransmitter.getDisplay().setTimeRange(new TimeRange(new Date(first), new Date(last)));
                refresh();
            }
        }
    };

    /** Asks for the lower and upper value of the plot. */
    protected final Action manualZoomAction = new AbstractAction(KBResourceBundle.getBundle(BUNDLE).getString("Manual_zoom"))
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            String lower = JOptionPane.showInputDialog(GraphicPanel.this, KBResourceBundle.getBundle(BUNDLE).getString("Lower_value"),
                    Double.toString(dispProperties.getValueRange().getLowerValue()));
            // Cancelling the first dialog skips the second; a cancel in either leaves upper null,
            // and the range is kept.
            String upper = lower == null ? null : JOptionPane.showInputDialog(GraphicPanel.this, KBResourceBundle.getBundle(BUNDLE).getString("Upper_value"),
                    Double.toString(dispProperties.getValueRange().getUpperValue()));
            try
            {
                // The upper value must be strictly above the lower one, so equal or reversed
                // inputs, such as 5 and 5, change nothing.
                if (upper != null && Double.parseDouble(upper) > Double.parseDouble(lower))
                {
                    dispProperties.setValueRange(new Range(Double.parseDouble(lower), Double.parseDouble(upper)));
                    refresh();
                }
            }
            catch (NumberFormatException ex)
            {
                // A value that is not a number leaves the range as it was.
            }
        }
    };

    /** Fits the value range to the displayed values in the time range. */
    protected final Action fitToWindowAction = new AbstractAction(KBResourceBundle.getBundle(BUNDLE).getString("Fit_to_window"))
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            double min = Double.POSITIVE_INFINITY;
            double max = Double.NEGATIVE_INFINITY;
            TimeRange range = dispTransmitter.getDisplay().getTimeRange();
            for (Object o : dispProperties.getChannels())
            {
                DisplayableChannel channel = (DisplayableChannel)o;
                // Only channels for which isDisplayedLicensed is true count toward the bounds.
                if (channel.isDisplayedLicensed())
                {
                    DisplayTransformer transformer = dispProperties.getTransformer(channel);
                    for (Data data : channel.getChannel().getData(range.getStart(), range.getEnd()))
                    {
                        if (data instanceof DrawableData)
                        {
                            // Values are taken after the channel's own transformer, so the bounds
                            // are in the common scale in which the curves are drawn.
                            min = Math.min(min, transformer.transform(((DrawableData)data).getValueAsDouble()));
                            max = Math.max(max, transformer.transform(((DrawableData)data).getValueAsDouble()));
                        }
                    }
                }
            }
            // With no drawable sample, or with every sample mapped to one value, the range stays
            // as it was.
            if (min < max)
            {
                dispProperties.setValueRange(new Range(min, max));
                refresh();
            }
        }
    };

    /** Gives each displayed analog curve its own band of the value range, one above the other. */
    protected final Action spreadCurvesAction = new AbstractAction(KBResourceBundle.getBundle(BUNDLE).getString("Spread_curves"))
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            List<DisplayableChannel> curves = new ArrayList<DisplayableChannel>();
            for (Object o : dispProperties.getChannels())
            {
                DisplayableChannel channel = (DisplayableChannel)o;
                // Channels of data type 3, the kind TriggerFinder collects, get no band.
                if (channel.isDisplayedLicensed() && channel.getChannel().getDataType() != 3)
                {
                    curves.add(channel);
                }
            }
            Range valueRange = dispProperties.getValueRange();
            // Math.max keeps the division defined when no curve qualifies; the loop then does
            // nothing and only refresh runs. Example: a range of 0 to 90 and three curves give
            // bands of 30.
            double band = valueRange.getRangeHeight() / Math.max(1, curves.size());
            TimeRange range = dispTransmitter.getDisplay().getTimeRange();
            for (int i = 0; i < curves.size(); i++)
            {
                double min = Double.POSITIVE_INFINITY;
                double max = Double.NEGATIVE_INFINITY;
                for (Data data : curves.get(i).getChannel().getData(range.getStart(), range.getEnd()))
                {
                    if (data instanceof DrawableData)
                    {
                        min = Math.min(min, ((DrawableData)data).getValueAsDouble());
                        max = Math.max(max, ((DrawableData)data).getValueAsDouble());
                    }
                }
                // A curve with no drawable sample in the time range keeps its transformation.
                if (min <= max)
                {
                    // The first curve takes the top band.
                    double bottom = valueRange.getUpperValue() - (i + 1) * band;
                    // With this factor and offset, min*factor + offset equals bottom and
                    // max*factor + offset equals bottom + band. Example: range 0 to 90, three
                    // curves, first curve from 0 to 60: bottom 60, factor 0.5, offset 60, so 0
                    // goes to 60 and 60 goes to 90. A flat curve keeps factor 1 and lies on the
                    // bottom of its band.
                    double factor = max > min ? band / (max - min) : 1;
                    dispProperties.applyTransformation(curves.get(i), factor, bottom - min * factor);
                }
            }
            refresh();
        }
    };

    /** Gives every curve the shared scaling again. */
    protected final Action resetCurvesAction = new AbstractAction(KBResourceBundle.getBundle(BUNDLE).getString("Reset_curves"))
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Every transformer goes back to factor 1 and offset 0, and the extra scales added by
            // showScale are dropped.
            dispProperties.getGlobalTransformer().setFactor(1);
            dispProperties.getGlobalTransformer().setOffset(0);
            for (Object o : dispProperties.getChannels())
            {
                dispProperties.applyTransformation((DisplayableChannel)o, 1, 0);
            }
            dispProperties.getScaleChannels().clear();
            refresh();
        }
    };

    /** Takes the plot out of its window. */
    protected final Action deleteAction = new AbstractAction(KBResourceBundle.getBundle(BUNDLE).getString("Delete_display"))
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The plot leaves its owner's plot list first; then the transmitter is closed, close
            // detaches the updater, and the panel is removed from its parent if it has one.
            dispTransmitter.getOwner().getPlots().remove(dispProperties);
            dispTransmitter.close();
            close();
            if (getParent() != null)
            {
                getParent().remove(GraphicPanel.this);
            }
        }
    };

    public GraphicPanel(DisplayProperties dispProperties, DisplayTransmitter dispTransmitter)
    {
        super(new BorderLayout());
        this.dispProperties = dispProperties;
        this.dispTransmitter = dispTransmitter;
        graphicA = new GraphicArea();
        listPanel = new JList(dispProperties.getChannels());
        // With an extent of 10 within -100 to 110 the value runs from -100 to 100, starting at 0;
        // one unit moves the range by a tenth of its height, so the bar reaches ten range heights
        // up or down.
        verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL, 0, 10, -100, 110);
        verticalScrollBar.addAdjustmentListener(new AdjustmentListener()
        {
            // The bar value at the previous event, so each event shifts the range by the
            // difference only; it starts at 0 like the bar.
            private int last = 0;

            @Override
            public void adjustmentValueChanged(AdjustmentEvent e)
            {
                // Each step moves the value range by a tenth of its height, upwards when the bar
                // goes up.
                Range range = GraphicPanel.this.dispProperties.getValueRange();
                // Example: range 0 to 50 and the bar moving up from 0 to -2 give shift 2*50/10 =
                // 10, so the range becomes 10 to 60.
                double shift = (last - e.getValue()) * range.getRangeHeight() / 10;
                last = e.getValue();
                GraphicPanel.this.dispProperties.setValueRange(new Range(range.getLowerValue() + shift, range.getUpperValue() + shift));
                refresh();
            }
        });
        // Runs before the subclass constructor body, so an initUpdater override cannot yet see
        // fields that the subclass sets itself.
        initUpdater();
    }

    /**
     * @return true for a plot of analog curves
     */
    protected abstract boolean isAnalogMode();

    /**
     * Makes the updater of the panel and registers it with the transmitter.
     */
    protected abstract void initUpdater();

    /**
     * @return the mapping of values and times to the pixels of the drawing area
     */
    protected abstract CoordinateTransform createTransformer();

    /**
     * @return the popup menu for a click at the position of the drawing area
     */
    protected abstract JPopupMenu createPopupMenu(int x, int y);

    /**
     * Puts a scale at the left of the drawing area.
     */
    protected void addScale(VerticalScale scale)
    {
        scales.add(scale);
    }

    /**
     * Places the scales, the drawing area, the scroll bar and the channel list.
     */
    protected void buildLayout()
    {
        // Clears the panel first, so the layout can be rebuilt after more scales are added; scales
        // are placed left to right in the order addScale received them.
        removeAll();
        JPanel west = new JPanel();
        west.setLayout(new BoxLayout(west, BoxLayout.X_AXIS));
        for (VerticalScale s : scales)
        {
            west.add(s);
        }
        JPanel center = new JPanel(new BorderLayout());
        center.add(graphicA, BorderLayout.CENTER);
        center.add(verticalScrollBar, BorderLayout.EAST);
        add(west, BorderLayout.WEST);
        add(center, BorderLayout.CENTER);
        listPanel.setVisible(dispProperties.channelListVisibility);
        add(listPanel, BorderLayout.EAST);
        revalidate();
    }

    /**
     * @return the menu of the drawing modes; the subclasses add their modes to it
     */
    protected JMenu createDrawingModesMenu()
    {
        // Each new menu gets a new button group, so only the items of that menu exclude each
        // other.
        offlineDrawingActionGroup = new DrawingModeGroup();
        return new JMenu(KBResourceBundle.getBundle(BUNDLE).getString("Drawing_modes"));
    }

    /**
     * Detaches the updater from the transmitter.
     */
    protected void close()
    {
        dispTransmitter.removeListener(updater);
    }

    /**
     * Draws the plot again.
     */
    public void refresh()
    {
        graphicA.refresh();
        for (VerticalScale s : scales)
        {
            s.repaint();
        }
        listPanel.repaint();
    }

    /**
     * @return true when one of the displayed channels has data at the time
     */
    protected boolean hasDataAt(Vector channels, Date time)
    {
        for (Object o : channels)
        {
            DisplayableChannel channel = (DisplayableChannel)o;
            // Hidden or unlicensed channels count as having no data, and so does a NoData sample.
            Data data = channel.isDisplayedLicensed() ? channel.getChannel().getDataAt(time) : null;
            if (data != null && !(data instanceof NoData))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the displayed curve whose value at the time of x is drawn nearest to y, within the
     *         hit distance, or null
     */
    protected DisplayableChannel findClosestChannel(int x, int y)
    {
        // The transform is made here, from the current size and ranges, so pixel positions match
        // what paintComponent draws.
        CoordinateTransform transform = createTransformer();
        Date time = transform.toDate(x);
        DisplayableChannel closest = null;
        // best starts one past the hit distance, so only a curve within HIT_DISTANCE pixels can
        // win, and on a tie the earlier channel stays. Example: distances 4 and 12 pick the first
        // curve; 11 and 12 give null.
        int best = HIT_DISTANCE + 1;
        for (Object o : dispProperties.getChannels())
        {
            DisplayableChannel channel = (DisplayableChannel)o;
            if (channel.isDisplayedLicensed() && channel.getChannel().getDataType() != 3)
            {
                Data data = channel.getChannel().getDataAt(time);
                if (data instanceof DrawableData)
                {
                    DisplayTransformer transformer = dispProperties.getTransformer(channel);
                    // The channel's transformer is pointed at the current transform before
                    // mapping, as paintComponent does.
                    transformer.setCoordinateTransform(transform);
                    int distance = Math.abs(PixelMapper.toPixel(transformer, (DrawableData)data) - y);
                    if (distance < best)
                    {
                        best = distance;
                        closest = channel;
                    }
                }
            }
        }
        return closest;
    }

    /**
     * Lets the user drag the curve up and down with the mouse, until the button is released.
     */
    protected void moveCurve(DisplayableChannel channel)
    {
        dragModel = new CurveDragModel();
        // The model is tied to this transmitter, these properties and the channel, with a
        // transform taken now; mouseDragged then feeds it the pixel moves of the mouse.
        dragModel.setChannel(dispTransmitter, dispProperties, channel, createTransformer(), true);
        dragModel.setBaselineLocked(true);
        refresh();
    }

    /**
     * Shows the scale of the curve beside the plot.
     */
    protected void showScale(DisplayableChannel channel)
    {
        dispProperties.getScaleChannels().add(channel);
        refresh();
    }

    /**
     * @return the samples of the displayed curves in the time range
     */
    private List<Data> displayedData(Date from, Date to)
    {
        List<Data> result = new ArrayList<Data>();
        for (Object o : dispProperties.getChannels())
        {
            DisplayableChannel channel = (DisplayableChannel)o;
            if (channel.isDisplayedLicensed())
            {
                // Samples of all displayed channels go into one list in channel order, not sorted
                // by time.
                result.addAll(channel.getChannel().getData(from, to));
            }
        }
        return result;
    }

    /**
     * The drawing area of the curves. While tracking is enabled, the mouse moves the time cursor.
     */
    protected class GraphicArea extends JPanel
    {
        private boolean trackingEnabled = true;

        GraphicArea()
        {
            setBackground(Color.WHITE);
            // Registration makes Swing ask getToolTipText below, which hands the question to the
            // outer panel.
            ToolTipManager.sharedInstance().registerComponent(this);
            MouseAdapter mouse = new MouseAdapter()
            {
                private int lastY;

                @Override
                public void mousePressed(MouseEvent e)
                {
                    // Starting point of a possible drag.
                    lastY = e.getY();
                    // The popup is tried on both press and release because platforms differ in
                    // which of them is the popup trigger.
                    showPopup(e);
                }

                @Override
                public void mouseReleased(MouseEvent e)
                {
                    // Any release ends the drag, so a curve is moved only once per moveCurve.
                    dragModel = null;
                    showPopup(e);
                }

                @Override
                public void mouseDragged(MouseEvent e)
                {
                    if (dragModel != null)
                    {
                        // The move is the difference from the previous event, after which lastY
                        // advances, so the total equals the mouse travel. Example: events at y
                        // 100, 104 and 110 move by 4 and then 6 pixels.
                        dragModel.moveBaselineByPixels(e.getY() - lastY);
                        dragModel.updateTransformerScale();
                        lastY = e.getY();
                        refresh();
                    }
                }

                @Override
                public void mouseMoved(MouseEvent e)
                {
                    if (trackingEnabled)
                    {
                        // Sets the cursor on this transmitter's display, while paintComponent
                        // draws the cursor of the main transmitter's display.
                        dispTransmitter.getDisplay().setCursorTime(createTransformer().toDate(e.getX()));
                        repaint();
                    }
                }

                private void showPopup(MouseEvent e)
                {
                    if (e.isPopupTrigger())
                    {
                        createPopupMenu(e.getX(), e.getY()).show(GraphicArea.this, e.getX(), e.getY());
                    }
                }
            };
            addMouseListener(mouse);
            addMouseMotionListener(mouse);
        }

        @Override
        public String getToolTipText(MouseEvent e)
        {
            return GraphicPanel.this.getToolTipText(e);
        }

        public void refresh()
        {
            repaint();
        }

        public void setTrackingEnabled(boolean trackingEnabled)
        {
            this.trackingEnabled = trackingEnabled;
        }

        @Override
        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            // An area of zero size, or a display with no time range, shows only the background.
            if (getWidth() == 0 || getHeight() == 0 || dispTransmitter.getDisplay().getTimeRange() == null)
            {
                return;
            }
            CoordinateTransform transform = createTransformer();
            TimeRange range = dispTransmitter.getDisplay().getTimeRange();
            for (Object o : dispProperties.getChannels())
            {
                DisplayableChannel channel = (DisplayableChannel)o;
                if (!channel.isDisplayedLicensed())
                {
                    continue;
                }
                DisplayTransformer transformer = dispProperties.getTransformer(channel);
                transformer.setCoordinateTransform(transform);
                g.setColor(channel.getColor());
                int lastX = 0;
                int lastY = 0;
                // started is false before the first drawable sample and after every sample that is
                // not drawable, so lines join only neighbouring drawable samples and a gap breaks
                // the curve.
                boolean started = false;
                for (Data data : channel.getChannel().getData(range.getStart(), range.getEnd()))
                {
                    if (!(data instanceof DrawableData))
                    {
                        started = false;
                        continue;
                    }
                    int x = transform.timeToX(data.getTimeStamp());
                    int y = PixelMapper.toPixel(transformer, (DrawableData)data);
                    if (started)
                    {
                        g.drawLine(lastX, lastY, x, y);
                    }
                    // In mode 4 a 3 by 3 square centred on the sample marks it as well.
                    if (drawingMode == 4)
                    {
                        g.fillRect(x - 1, y - 1, 3, 3);
                    }
                    lastX = x;
                    lastY = y;
                    started = true;
                }
            }
            // The cursor is drawn as a gray line over the full height, on top of the curves.
            Date cursor = dispTransmitter.getMainTransmitter().getDisplay().getCursorTime();
            if (cursor != null)
            {
                g.setColor(Color.GRAY);
                int x = transform.timeToX(cursor);
                g.drawLine(x, 0, x, getHeight());
            }
        }
    }

    /**
     * The drawing modes offered in the popup menu; one of them is chosen.
     */
    protected class DrawingModeGroup
    {
        private final ButtonGroup group = new ButtonGroup();

        public void addMenuItem(final DrawingModeMenu item)
        {
            group.add(item);
            // An item starts selected only if its mode is the current one; choosing it stores its
            // mode in drawingMode for all later painting.
            item.setSelected(item.getMode() == drawingMode);
            item.addActionListener(e -> {
                drawingMode = item.getMode();
                refresh();
            });
        }
    }

    /**
     * Moves the time cursor to the samples of the trigger curves of the plot.
     */
    protected class TriggerFinder
    {
        /**
         * @return the times of the samples of the displayed trigger curves, in time order
         */
        private List<Date> triggerTimes()
        {
            List<Date> times = new ArrayList<Date>();
            for (Object o : dispProperties.getChannels())
            {
                DisplayableChannel channel = (DisplayableChannel)o;
                if (channel.isDisplayedLicensed() && channel.getChannel().getDataType() == 3)
                {
                    // Uses the whole time axis, not only the shown range, so the cursor can reach
                    // triggers outside the view.
                    for (Data data : channel.getChannel().getData(new Date(0), new Date(Long.MAX_VALUE)))
                    {
                        if (!(data instanceof NoData))
                        {
                            times.add(data.getTimeStamp());
                        }
                    }
                }
            }
            // Sorting with null uses the natural order of Date; equal times stay in the list as
            // duplicates.
            times.sort(null);
            return times;
        }

        private void moveTo(Date time)
        {
            // null means no trigger was found, and the cursor stays where it is.
            if (time != null)
            {
                dispTransmitter.getDisplay().setCursorTime(time);
                refresh();
            }
        }

        public void findFirst()
        {
            List<Date> times = triggerTimes();
            moveTo(times.isEmpty() ? null : times.get(0));
        }

        public void findLast()
        {
            List<Date> times = triggerTimes();
            moveTo(times.isEmpty() ? null : times.get(times.size() - 1));
        }

        public void findNext()
        {
            Date cursor = dispTransmitter.getDisplay().getCursorTime();
            for (Date time : triggerTimes())
            {
                // Picks the first trigger strictly after the cursor, or the very first one when
                // there is no cursor; with none after it, nothing happens.
                if (cursor == null || time.after(cursor))
                {
                    moveTo(time);
                    return;
                }
            }
        }

        public void findPrevious()
        {
            Date cursor = dispTransmitter.getDisplay().getCursorTime();
            Date previous = null;
            for (Date time : triggerTimes())
            {
                // Stops at the first time at or after the cursor, so previous holds the last one
                // strictly before it; with no cursor the loop runs to the end and picks the last
                // trigger.
                if (cursor != null && !time.before(cursor))
                {
                    break;
                }
                previous = time;
            }
            moveTo(previous);
        }
    }
}
