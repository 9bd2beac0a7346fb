/*
 * Reads a small data log from XML with XmlConfigurationLoader, writes the result back out and
 * reads that output again. It checks that the two samples of the single channel and the derived
 * display window survive the round trip. The loader needs a fresh application context and licence
 * manager, and both are process-wide state. The test therefore swaps them in and restores the
 * previous ones afterwards for the tests that run after it.
 */
package com.dradara.esra.winst.dlg.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.dradara.data.Data;
import com.dradara.esra.winst.ApplicationContext;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.dlg.channelselection.Channel;
import com.dradara.esra.winst.dlg.channelselection.MeasurementConfiguration;
import com.dradara.esra.winst.licensing.LicensingManager;
import com.dradara.licensing.LicenseManager;
import com.dradara.measurement.data.DrawableData;

public class XmlConfigurationLoaderTest {

    /**
     * One channel with samples at 0 and 100 and values 1.5 and 2.5. This text is also the input
     * whose derived view the first assertions check.
     */
    private static final String LOG = "<DataLog name=\"Brake test\" description=\"d\"><Comment>c</Comment>"
            + "<Channel name=\"Pressure\" path=\"CPU/Analog\" type=\"1\" dataType=\"1\" unit=\"bar\">"
            + "<Sample time=\"0\" value=\"1.5\"/><Sample time=\"100\" value=\"2.5\"/></Channel></DataLog>";

    @Test
    public void aLogKeepsItsSamplesThroughWritingAndReading() throws Exception {
        IApplicationContext previous = WinstContext.getContext();
        // The previous manager is kept before LicensingManager.create replaces the shared
        // instance.
        LicenseManager previousManager = LicenseManager.getInstance();
        WinstContext.setContext(new ApplicationContext());
        LicensingManager.create();
        try {
            check();
        } finally {
            WinstContext.setContext(previous);
            // The instance field is private and static, so reflection puts the previous manager
            // back, and set is called with a null target because the field is static.
            Field instance = LicenseManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, previousManager);
        }
    }

    private void check() throws Exception {
        XmlConfigurationLoader loader = XmlConfigurationLoader.getInstance();
        MeasurementConfiguration read = loader.readMeasurement(new ByteArrayInputStream(LOG.getBytes(StandardCharsets.UTF_8)), "log");
        // Both samples of the one channel are counted, so the total is 2.
        assertEquals(2, read.getMeasuredDataContainer().getSampleCount());
        // the view that Import view takes over: a window named as the configuration, with its plot
        assertEquals("Brake test", read.getDisplayWindows().get(0).getName());
        assertEquals(1, read.getDisplayWindows().get(0).getPlots().size());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output goes to memory so that it can be read again at once.
        loader.writeMeasurement(read, out, "c");
        MeasurementConfiguration again = loader.readMeasurement(new ByteArrayInputStream(out.toByteArray()), "log");
        // The first diagram of the first window is the Pressure channel, the only channel in the
        // log.
        Channel pressure = (Channel) again.getDisplayWindows().get(0).getDiagrams().get(0);
        // The range from 0 to 100 includes both ends here, as the count of 2 shows.
        List<Data> data = pressure.getData(new Date(0), new Date(100));
        assertEquals(2, data.size());
        assertEquals(2.5, ((DrawableData) data.get(1)).getValueAsDouble(), 0.0);
        // The last time comes from the sample at 100, which was written and read again.
        assertEquals(100L, again.getMeasuredDataContainer().getLastTime());
    }
}
