/*
 * createFrameWindow builds a frame holding a read-only table model and a Graph, then starts a
 * Swing timer whose ticks call readValues. Each tick queries every stored value of the measured
 * channels and, when the count of time stamps has changed, refills the table model and hands the
 * same row list to the Graph to paint. The channel list is copied once and shared by all three, so
 * channel i is always table column i + 1, row slot i + 1 and colour i. The timer runs until the
 * window is closed.
 */
package com.dradara.esra.winst.measurement.handler;

import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.datastorage.TransformerBuilder;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.ui.chart.IDataProvider;
import com.dradara.util.ui.chart.IQueryFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.DoubleUnaryOperator;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

/**
 * Builds the measurement window of a measurement: titled with the name of its configuration, it
 * shows the values of the measured channels as a graph over time and as a table, one row a time
 * stamp. The values come from the container's databases, read again twice a second while the
 * window is open, so a running measurement shows its values as they arrive.
 */
public class FrameWindowBuilder {

    /**
     * Line colours by channel position; a seventh channel starts again at blue.
     */
    private static final Color[] COLORS = {Color.BLUE, Color.RED, new Color(0, 128, 0), Color.MAGENTA, Color.ORANGE, Color.CYAN.darker()};

    public JFrame createFrameWindow(MeasurementContainer mc) {
        // A container without configuration data gives an untitled window rather than failing.
        final JFrame window = new JFrame(mc.getMcd() == null ? "" : mc.getMcd().getName());
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Fixed copy of the channels whose order sets the table columns, the row slots read by
        // readValues and the graph colours.
        final List<MeasuredChannel> channels = new ArrayList<MeasuredChannel>(mc.getMeasuredChannelMap().getChannels());
        final DefaultTableModel table = new DefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                // Every cell is read-only; the rows are replaced wholesale on each refresh.
                return false;
            }
        };
        // Column 0 holds the time stamp, so each channel's column is its list index plus one.
        table.addColumn("Time[ms]");
        for (MeasuredChannel channel : channels) {
            table.addColumn(channel.getChannel().getName());
        }
        final Graph graph = new Graph(channels);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, graph, new JScrollPane(new JTable(table)));
        // The graph gets 60 % of any extra height when the split pane is resized.
        split.setResizeWeight(0.6);
        window.getContentPane().add(split, BorderLayout.CENTER);
        // The Swing timer fires on the event thread every 500 ms, so readValues can touch the
        // table model and graph without further hand-over.
        final Timer timer = new Timer(500, e -> readValues(mc, channels, table, graph));
        // Zero initial delay fills the window at once instead of half a second after it opens.
        timer.setInitialDelay(0);
        timer.start();
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // With DISPOSE_ON_CLOSE, windowClosed follows disposal; stopping here keeps the
                // timer from querying the databases for a window that is gone.
                timer.stop();
            }
        });
        return window;
    }

    /**
     * Fills the table and the graph with the values of the container's databases, when they hold
     * more time stamps than shown.
     */
    private static void readValues(MeasurementContainer mc, List<MeasuredChannel> channels, DefaultTableModel table, Graph graph) {
        // Without a controller, a database handler or any database there is nothing to read yet;
        // the timer simply tries again on its next tick.
        MeasurementConfigurationController mcc = mc.getProperties() == null ? null : mc.getProperties().getMcc();
        if (mcc == null || mcc.getDataBaseHandler() == null || mc.getDataBaseContainer().getDatabases().isEmpty()) {
            return;
        }
        List<Integer> ids = new ArrayList<Integer>();
        List<DoubleUnaryOperator> transformers = new ArrayList<DoubleUnaryOperator>();
        for (MeasuredChannel channel : channels) {
            ids.add(channel.getId());
            // One transformer per channel, built from the channel definition, converts each raw
            // double before it is shown or plotted.
            transformers.add(new TransformerBuilder().build(channel.getChannel()));
        }
        IQueryFactory queries = mcc.getDataBaseHandler().createQueryFactory(mc);
        List<Object[]> rows = new ArrayList<Object[]>();
        // The range 0 to Long.MAX_VALUE covers every stored time stamp; each provider returned is
        // one time stamp with the values of whichever of the ids it holds.
        for (Iterator<IDataProvider> it = queries.createDataQuery(0, Long.MAX_VALUE, ids).createUnboundedIterator(); it.hasNext();) {
            IDataProvider data = it.next();
            Object[] row = new Object[ids.size() + 1];
            row[0] = data.getTimeStamp();
            for (int i = 0; i < ids.size(); i++) {
                // A channel missing at this time stamp gets null: an empty cell, and a point the
                // graph skips.
                row[i + 1] = data.getIds().contains(ids.get(i)) ? transformers.get(i).applyAsDouble(data.getDoubleValue(ids.get(i))) : null;
            }
            rows.add(row);
        }
        // Only a change in the number of time stamps triggers a refill; with, say, 40 rows stored
        // and 40 shown, table and graph are left untouched on this tick.
        if (rows.size() != table.getRowCount()) {
            table.setRowCount(0);
            for (Object[] row : rows) {
                table.addRow(row);
            }
            // The graph keeps this list itself, so it must not be changed after handing it over;
            // each refill builds a new one.
            graph.setRows(rows);
        }
    }

    /**
     * The graph: each channel a line over time, all drawn in one range of values, with the names
     * of the channels in their colours.
     */
    private static class Graph extends JComponent {

        private final List<MeasuredChannel> channels;
        /**
         * Starts empty so a paint before the first refill draws only the background and channel
         * names.
         */
        private List<Object[]> rows = new ArrayList<Object[]>();

        Graph(List<MeasuredChannel> channels) {
            this.channels = channels;
            setPreferredSize(new Dimension(600, 250));
            setOpaque(true);
            setBackground(Color.WHITE);
        }

        void setRows(List<Object[]> rows) {
            this.rows = rows;
            repaint();
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            // Start values let the first row set all four bounds; with no rows they stay unset,
            // and the drawing loop below has nothing to plot.
            double minT = Double.MAX_VALUE, maxT = -Double.MAX_VALUE, min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            for (Object[] row : rows) {
                minT = Math.min(minT, ((Number) row[0]).doubleValue());
                maxT = Math.max(maxT, ((Number) row[0]).doubleValue());
                for (int i = 1; i < row.length; i++) {
                    if (row[i] != null) {
                        min = Math.min(min, (Double) row[i]);
                        max = Math.max(max, (Double) row[i]);
                    }
                }
            }
            // 10 px margin on each side, plus 15 px per channel kept free at the bottom for the
            // names; for 600 × 250 with two channels, w = 580 and h = 200.
            int w = getWidth() - 20, h = getHeight() - 20 - 15 * channels.size();
            for (int c = 0; c < channels.size(); c++) {
                g.setColor(COLORS[c % COLORS.length]);
                // Names are stacked upwards from the bottom edge: channel 0 at height − 5, channel
                // 1 at height − 20, inside the strip reserved in h.
                g.drawString(channels.get(c).getChannel().getName(), 10, getHeight() - 5 - 15 * c);
                int lastX = -1, lastY = -1;
                for (Object[] row : rows) {
                    if (row[c + 1] == null) {
                        continue;
                    }
                    // Time maps linearly onto the width: minT 0, maxT 1000, w 580 and a stamp at
                    // 250 give x = 10 + 145 = 155; a single time stamp is drawn mid-width.
                    int x = 10 + (int) (maxT > minT ? (((Number) row[0]).doubleValue() - minT) / (maxT - minT) * w : w / 2);
                    // The value axis is inverted so larger values sit higher: min 0, max 10, h 200
                    // and value 7.5 give y = 10 + 50 = 60; equal min and max put every point
                    // mid-height.
                    int y = 10 + (int) (max > min ? (max - (Double) row[c + 1]) / (max - min) * h : h / 2);
                    // No line before a channel's first point; null rows are skipped, so the line
                    // bridges gaps to the next value.
                    if (lastX >= 0) {
                        g.drawLine(lastX, lastY, x, y);
                    }
                    // A 3 × 3 square marks each value centred on its point.
                    g.fillRect(x - 1, y - 1, 3, 3);
                    lastX = x;
                    lastY = y;
                }
            }
        }
    }
}
