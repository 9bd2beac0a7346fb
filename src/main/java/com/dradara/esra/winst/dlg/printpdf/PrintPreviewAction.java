/*
 * Swing action that builds a PDF of the current visualization into a temporary file and shows it
 * in a PdfPanel owned by the given window. actionPerformed guards against re-entry with isRunning
 * and calls showPrintPreview. showPrintPreview refreshes or creates the PrintingUserProperties and
 * opens a temp file stream. It then lets PdfPageTemplate.create produce a template and asks it to
 * validate the properties. Depending on the answer it cancels, falls back to the page-setup
 * action, or writes and displays the PDF.
 */
package com.dradara.esra.winst.dlg.printpdf;

import com.dradara.esra.winst.dlg.channelselection.MeasurementFileManager;
import com.dradara.esra.winst.dlg.visualization.VisualizationTransmitter;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.pdfprint.PdfPanel;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Action that invokes a print preview.
 */
public class PrintPreviewAction extends AbstractAction
{
    /**
     * Supplies the visualization whose printing properties and pages are previewed.
     */
    private VisualizationTransmitter myTransmitter;

    //avoid multiple packets from keyboard and mouse
    private boolean isRunning = false;

    /**
     * Run in place of the preview when validation returns neither OK nor CANCEL. It must be set
     * through setPageSetup before that case can arise.
     */
    private AbstractAction pageSetup;

    public void setPageSetup(AbstractAction a) {
        pageSetup = a;
    }
    //the dialog that owns the print preview instance
    private Window parentDialog = null;

    /**
     * Constructor
     */
    public PrintPreviewAction(
        VisualizationTransmitter transmitter,
        Window parent)
    {
        myTransmitter = transmitter;
        parentDialog = parent;
        // Name and tooltip both come from the same Print_Preview resource key.
        putValue(
            NAME,
            KBResourceBundle
                .getBundle(
                    "com/dradara/esra/winst/WinstResourceBundle")
                .getString(
                    "Print_Preview"));
        putValue(
            SHORT_DESCRIPTION,
            KBResourceBundle
                .getBundle(
                    "com/dradara/esra/winst/WinstResourceBundle")
                .getString(
                    "Print_Preview"));

        putValue(
            SMALL_ICON,
            ResolutionHandler.resizeIcon(new ImageIcon(
                this.getClass().getResource(
                    "/com/dradara/brick/graphics/toolbarButtons/Preview16.GIF"))));
        //getting the accelerator key properties from the properties file
        String keyStrokeString =
            KBResourceBundle
                .getBundle(
                    "com/dradara/esra/winst/WinstHotKeyResourceBundle")
                .getString(
                    "print_preview_hotkey");
        // If the hotkey string cannot be parsed, KeyStroke.getKeyStroke returns null and the
        // action gets no accelerator.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));
    }

    /**
     * Action performed overrides <code>AbstractAction</code>'s
     * <code>actionPerformed</code> method.
     */
    public void actionPerformed(ActionEvent arg0)
    {
        // The flag is cleared however showPrintPreview ends, so a second trigger is ignored only
        // while a preview is being built.
        if (isRunning) //avoid multiple packets from keyboard and mouse
            return; //duplicate print preview
        isRunning = true;

        try {
            // Passing true makes the preview refresh the printing properties from the
            // visualization before building pages.
            showPrintPreview(true);
        }
        finally {
            isRunning = false;
        }
    }
    /**
     * Turns a string into ASCII by mapping code points 0xC0 to 0xFF to plain letters, for example
     * "Größe" gives "GroSSe". Here ö (0xF6) falls in the o range and ß (0xDF) becomes "SS". Other
     * non-ASCII code points, including 0x80 to 0xBF, become "_". Null input yields "" and other
     * input is trimmed first. Because i steps by char, a character outside the Basic Multilingual
     * Plane gives two underscores, one for each surrogate.
     */
    private String stripAccents(String baseStr) {
        String result = "";
        if (baseStr != null) {
            baseStr = baseStr.trim();
            for (int i = 0; i < baseStr.length(); i++) {
                if (baseStr.codePointAt(i) > 0x7f) {
                    if ((baseStr.codePointAt(i) >= 0xc0) && (baseStr.codePointAt(i) <= 0xc6)) {
                        result += "A";
                    }
                    else if ((baseStr.codePointAt(i) >= 0xe0) && (baseStr.codePointAt(i) <= 0xe6)) {
                        result += "a";
                    }
                    else if ((baseStr.codePointAt(i) >= 0xc8) && (baseStr.codePointAt(i) <= 0xcb)) {
                        result += "E";
                    }
                    else if ((baseStr.codePointAt(i) >= 0xe8) && (baseStr.codePointAt(i) <= 0xeb)) {
                        result += "e";
                    }
                    else if ((baseStr.codePointAt(i) >= 0xcc) && (baseStr.codePointAt(i) <= 0xcf)) {
                        result += "I";
                    }
                    else if ((baseStr.codePointAt(i) >= 0xEC) && (baseStr.codePointAt(i) <= 0xef)) {
                        result += "i";
                    }
                    else if ((baseStr.codePointAt(i) >= 0xd2) && (baseStr.codePointAt(i) <= 0xd8)) {
                        result += "O";
                    }
                    else if ((baseStr.codePointAt(i) >= 0xf2) && (baseStr.codePointAt(i) <= 0xf8)) {
                        result += "o";
                    }
                    else if ((baseStr.codePointAt(i) >= 0xd9) && (baseStr.codePointAt(i) <= 0xdc)) {
                        result += "U";
                    }
                    else if ((baseStr.codePointAt(i) >= 0xf9) && (baseStr.codePointAt(i) <= 0xfc)) {
                        result += "u";
                    }
                    else if (baseStr.codePointAt(i) == 0xdf) {
                        result += "SS";
                    }
                    else if (baseStr.codePointAt(i) == 0xc7) {
                        result += "C";
                    }
                    else if (baseStr.codePointAt(i) == 0xd0) {
                            result += "D";
                    }
                    else if (baseStr.codePointAt(i) == 0xd1) {
                        result += "N";
                    }
                    else if (baseStr.codePointAt(i) == 0xdd) {
                        result += "Y";
                    }
                    else if (baseStr.codePointAt(i) == 0xde) {
                        result += "P";
                    }
                    else if (baseStr.codePointAt(i) == 0xe7) {
                        result += "c";
                    }
                    else if (baseStr.codePointAt(i) == 0xf0) {
                            result += "d";
                    }
                    else if (baseStr.codePointAt(i) == 0xf1) {
                        result += "n";
                    }
                    else if (baseStr.codePointAt(i) == 0xfd) {
                        result += "y";
                    }
                    else if (baseStr.codePointAt(i) == 0xfe) {
                        result += "p";
                    }
                    else if (baseStr.codePointAt(i) == 0xff) {
                        result += "y";
                    }
                    else {
                        result += "_";
                    }
                }
                else {
                    // Characters up to 0x7F are copied unchanged.
                    result += baseStr.substring(i,i+1);
                }
            }
        }
        return result;
    }

    /**
     * Writes the pages to a temporary PDF file and shows it in a preview dialog.
     */
    public void showPrintPreview(boolean init)
    {
        try {
            PrintingUserProperties pup = myTransmitter.getVisualization().getPrintingUserProperties();
            // With init, missing properties are created from the transmitter and existing ones are
            // updated from the current visualization. Without init, the stored properties are used
            // as they are.
            if (init) {
                if (pup == null) {
                    pup = new PrintingUserProperties(myTransmitter);
                }
                else {
                    pup.update(myTransmitter.getVisualization());
                }
            }
            String fileName = "default";
            try {
                // If the properties hold fewer than three texts, the IndexOutOfBoundsException is
                // swallowed and "default" is kept.
                fileName = stripAccents(pup.getText(2));
            }
            catch (IndexOutOfBoundsException ioobe) {}
            File tempFile  = null;
            FileOutputStream fout = null;
            try {
                fileName = "PrintPreviewAction_" + Integer.toString(hashCode()) + "_preview";
                File m_file = new File(fileName);
                // The PDF goes to a uniquely named file in the system temp directory. deleteOnExit
                // removes it when the JVM ends, so it stays available while the preview is open.
                tempFile = File.createTempFile("st03a_pp_",".pdf");
                tempFile.deleteOnExit();
                fout = new FileOutputStream(tempFile);
            }
            catch (Exception fe) {
                // Fallback for any failure above, using a suffix without a dot. If this attempt
                // also throws an IOException, it reaches the outer catch and no preview is shown.
                tempFile = File.createTempFile("st03a","pdf");
                tempFile.deleteOnExit();
                fout = new FileOutputStream(tempFile);
            }

            PdfPageTemplate pageTemplate = PdfPageTemplate.create(myTransmitter,pup);

            // CANCEL ends the preview without writing anything. OK continues. Any other answer
            // opens the page-setup action instead of the preview.
            int answer = pageTemplate.validate(pup);
            if (answer == JOptionPane.CANCEL_OPTION) {
                // The flag is cleared here as well as in actionPerformed, so callers that invoke
                // showPrintPreview directly also leave it reset.
                isRunning = false;
                return;
            } else if (answer != JOptionPane.OK_OPTION) {
                isRunning = false;
                // The page-setup action is triggered with a null event, so it must not rely on the
                // event.
                pageSetup.actionPerformed(null);
                return;
            }

            // The template renders all pages into the temp file's stream before the panel opens
            // that file.
            pageTemplate.writeToFile(fout);

            String pathOfCurrentSavedFile = MeasurementFileManager.getInstance().getSavedFileName();

            PdfPanel PDFPanel = new PdfPanel(parentDialog, pathOfCurrentSavedFile);
			PDFPanel.showPdf(tempFile);
            fout.close();

        } catch (java.io.IOException ioe) {
            System.err.println(ioe.getMessage());
        }

        isRunning = false;
    }

    public static void main(String[] args)
    {
    }

}//PrintPreviewAction end
