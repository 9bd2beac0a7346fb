/*
 * Checks the tooltip of an analog plot. A channel held at the value 50 over the whole time range
 * is drawn across a 100 by 100 graphic. A mouse position on the curve must give a text naming the
 * channel and its unit, and one well below it must give none. The measurement configuration is
 * global state of the MeasurementTransmitter singleton, so the test sets it and the After method
 * clears it again.
 */
package com.dradara.esra.winst.dlg.visualization;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradara.esra.winst.ApplicationContext;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.dlg.channelselection.Channel;
import com.dradara.esra.winst.dlg.channelselection.DisplayProperties;
import com.dradara.esra.winst.dlg.channelselection.DisplayWindowProperties;
import com.dradara.esra.winst.dlg.channelselection.MeasurementConfiguration;
import com.dradara.esra.winst.dlg.channelselection.MeasurementTransmitter;
import com.dradara.esra.winst.licensing.LicensingManager;
import com.dradara.measurement.data.DoubleData;

import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class AnalogGraphicPanelTest {

    /** The context and licences the program starts with, without a licence key. */
    @BeforeClass
    public static void licences() {
        WinstContext.setContext(new ApplicationContext());
        LicensingManager.create();
    }

    @After
    public void dropConfiguration() {
        // Clearing the configuration keeps the default one from leaking into later tests that use
        // the same singleton.
        MeasurementTransmitter.getInstance().setConfigurationOnly(null);
    }

    @Test
    public void theToolTipNamesTheCurveUnderTheMouse() {
        MeasurementTransmitter.getInstance().setConfigurationOnly(MeasurementConfiguration.createDefault());
        Channel speed = new Channel("Speed", "/a/speed", 0, 0, "km/h", true);
        speed.setSelected(true);
        // Samples at 450 and 550 ms lie on both sides of the middle of the time range, so the
        // curve has drawn points next to x 50, where the first mouse event is placed.
        for (long time : new long[] {0, 450, 550, 1000}) {
            speed.addData(new DoubleData(50, new Date(time)));
        }
        Vector<Channel> channels = new Vector<Channel>();
        channels.add(speed);
        DisplayProperties plot = new DisplayProperties(channels, true);
        DisplayWindowProperties window = new DisplayWindowProperties();
        window.addPlot(plot);
        VisualizationTransmitter display = new VisualizationTransmitter(window, null, new TimeRange(new Date(0), new Date(1000)));
        AnalogGraphicPanel panel = new AnalogGraphicPanel(plot, new DisplayTransmitter(display));
        // The size gives the pixel grid that the mouse coordinates of the events below refer to.
        panel.graphicA.setSize(100, 100);

        // x 50 is halfway through the range of 0 to 1000 ms, at 500 ms, and row 50 is where the
        // constant curve is expected to be drawn.
        String onCurve = panel.getToolTipText(new MouseEvent(panel.graphicA, MouseEvent.MOUSE_MOVED, 0, 0, 50, 50, 0, false));
        // This event has the same time but is forty rows lower, away from the curve, so no tooltip
        // text is expected.
        String offCurve = panel.getToolTipText(new MouseEvent(panel.graphicA, MouseEvent.MOUSE_MOVED, 0, 0, 50, 90, 0, false));

        // The text itself is passed as the failure message, so a mismatch shows what was returned.
        assertTrue(onCurve, onCurve.contains("Speed") && onCurve.contains("km/h"));
        assertNull(offCurve);
    }
}
