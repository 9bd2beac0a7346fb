/*
 * Builds a display window with one plot of a single selected channel and turns it into a print
 * preview through PdfPageTemplate. It then writes the PDF to a temporary file and reads it back
 * with the iText PdfReader. The licensing setup runs once before the test, since the context and
 * the licence manager are static state. The page check accepts either orientation by comparing
 * only the shorter side.
 */
package com.dradara.esra.winst.dlg.printpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradara.esra.winst.ApplicationContext;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.dlg.channelselection.Channel;
import com.dradara.esra.winst.dlg.channelselection.DisplayProperties;
import com.dradara.esra.winst.dlg.channelselection.DisplayWindowProperties;
import com.dradara.esra.winst.dlg.visualization.TimeRange;
import com.dradara.esra.winst.dlg.visualization.VisualizationTransmitter;
import com.dradara.esra.winst.licensing.LicensingManager;
import com.dradara.measurement.data.DoubleData;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

public class PdfPageTemplateTest {

    /** The context and licences the program starts with, without a licence key. */
    @BeforeClass
    public static void licences() {
        // The context is set before LicensingManager.create, so the manager is created while this
        // fresh application context is in place.
        WinstContext.setContext(new ApplicationContext());
        LicensingManager.create();
    }

    @Test
    public void thePreviewOfADisplayWindowIsAnA4PdfOfItsPlots() throws Exception {
        Channel speed = new Channel("Speed", "/a/speed", 0, 0, "km/h", true);
        speed.setSelected(true);
        speed.addData(new DoubleData(10, new Date(0)));
        speed.addData(new DoubleData(80, new Date(1000)));
        Vector<Channel> channels = new Vector<Channel>();
        channels.add(speed);
        DisplayWindowProperties window = new DisplayWindowProperties();
        window.addPlot(new DisplayProperties(channels, true));
        // The time range of 0 to 1000 ms spans exactly the two samples, so the plot has data
        // across its whole width.
        VisualizationTransmitter transmitter = new VisualizationTransmitter(window, null, new TimeRange(new Date(0), new Date(1000)));
        PrintingUserProperties pup = new PrintingUserProperties(transmitter);

        PdfPageTemplate template = PdfPageTemplate.create(transmitter, pup);
        assertTrue(template instanceof A4PageTemplate);
        // OK_OPTION means validate found nothing to ask or warn about for these printing
        // properties.
        assertEquals(JOptionPane.OK_OPTION, template.validate(pup));
        File pdf = File.createTempFile("preview", ".pdf");
        // The file is removed only when the JVM exits, so it can still be read if an assertion
        // below fails.
        pdf.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            template.writeToFile(out);
        }

        PdfReader reader = new PdfReader(pdf.getPath());
        assertTrue(reader.getNumberOfPages() >= 1);
        // An A4 page is 595 by 842 points in PDF units. The smaller side is taken so that a
        // landscape page passes too, with a tolerance of one point for rounding.
        assertEquals(595f, Math.min(reader.getPageSize(1).getWidth(), reader.getPageSize(1).getHeight()), 1f);
    }
}
