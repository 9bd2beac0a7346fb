/*
 * Drives CurveDragModel through a LinearTransform of a 100 by 100 pixel area and checks how
 * dragging its lines rescales a curve. The helper builds a fresh model with a two-sample curve
 * from 0 to a given maximum. The tests then move the top drag line or the baseline and check the
 * factor and offset of the curve's DisplayTransformer, including the 3 percent margins kept at the
 * top and bottom of the plot.
 */
package com.dradara.esra.winst.dlg.visualization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradara.esra.winst.dlg.channelselection.Channel;
import com.dradara.esra.winst.dlg.channelselection.DisplayProperties;
import com.dradara.esra.winst.dlg.channelselection.DisplayTransformer;
import com.dradara.esra.winst.dlg.channelselection.DisplayWindowProperties;
import com.dradara.esra.winst.dlg.channelselection.DisplayableChannel;
import com.dradara.measurement.data.DoubleData;

import java.awt.Dimension;
import java.util.Date;
import java.util.Vector;

import org.junit.Test;

public class CurveDragModelTest {

    private final TimeRange time = new TimeRange(new Date(0), new Date(100));

    /** A curve from 0 to max on a plot of values 0 to 100. */
    private CurveDragModel curve(double max) {
        Channel channel = new Channel("c", "p", 1, 1, "", true);
        // The samples at 10 and 20 ms lie inside the range of 0 to 100 ms that the transmitter and
        // the transform share.
        channel.addData(new DoubleData(0, new Date(10)));
        channel.addData(new DoubleData(max, new Date(20)));
        Vector<Channel> channels = new Vector<Channel>();
        channels.add(channel);
        DisplayProperties plot = new DisplayProperties(channels, true);
        DisplayTransmitter transmitter = new DisplayTransmitter(new VisualizationTransmitter(new DisplayWindowProperties(), null, time));
        CurveDragModel model = new CurveDragModel();
        model.setChannel(transmitter, plot, (DisplayableChannel)plot.getChannels().get(0),
                new LinearTransform(plot.getValueRange(), time, new Dimension(100, 100)), true);
        return model;
    }

    @Test
    public void draggingTheTopLineStretchesTheCurveAboveItsBottomWithinTheMargins() {
        CurveDragModel model = curve(10);
        DisplayTransformer scaling = model.getDisplayTransformer();
        // A curve that fits the plot starts unscaled, with factor 1 and offset 0.
        assertEquals(1.0, scaling.getFactor(), 1e-9);
        assertEquals(0.0, scaling.getOffset(), 1e-9);

        // Moving the top line to 30 while the bottom stays at 0 maps the maximum 10 to 30, which
        // is a factor of 3 with offset 0, as the two checks below trace.
        model.setDraglineClamped(30);
        assertTrue(model.updateTransformerScale());
        assertEquals(0.0, scaling.transform(0), 1e-9);
        assertEquals(30.0, scaling.transform(10), 1e-9);

        // 3% of the plot stays free at the top
        model.setDraglineClamped(200);
        model.updateTransformerScale();
        // 200 lies beyond the plot, so the line is clamped to 100 - 3 = 97. The value 10 then maps
        // to 97, a factor of 9.7, while 0 stays at 0.
        assertEquals(97.0, scaling.transform(10), 1e-9);
        assertEquals(0.0, scaling.transform(0), 1e-9);
    }

    @Test
    public void aCurveBeyondThePlotStartsFlatInTheMiddleAndALockedBaselineStopsAtTheLowerMargin() {
        CurveDragModel wide = curve(1000);
        // The curve reaches 1000, far past the plot, so the model starts it flat: factor 0, with
        // every value, such as 700, drawn at the middle height of 50.
        assertEquals(50.0, wide.getBaseline(), 1e-9);
        assertEquals(0.0, wide.getDisplayTransformer().getFactor(), 1e-9);
        assertEquals(50.0, wide.getDisplayTransformer().transform(700), 1e-9);

        CurveDragModel model = curve(10);
        model.setBaselineLocked(true);
        // With the baseline locked, a drag to -50 is clamped to the lower margin of 3, which is 3
        // percent of the 100-unit plot, and the top line ends at the same height as the bottom.
        model.setBaselineClamped(-50);
        assertEquals(3.0, model.getBaseline(), 1e-9);
        assertEquals(model.getBottom(), model.getTop(), 1e-9);
    }
}
