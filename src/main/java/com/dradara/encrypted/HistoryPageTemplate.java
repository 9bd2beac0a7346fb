/*
 * Renders one software installation history entry to an A4 PDF with iText: create() pairs the
 * details with the entry's index, then write() adds a bold title and the HTML details parsed into
 * PDF elements.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.swinstallhistory.SWIHistoryDetails;
import com.dradara.util.KBResourceBundle;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;

/**
 * PDF layout of one entry of the software installation history: a title with the number of the
 * entry, followed by the details as the history view shows them.
 */
public class HistoryPageTemplate {

    private final SWIHistoryDetails details;
    private final int index;

    private HistoryPageTemplate(SWIHistoryDetails details, int index) {
        this.details = details;
        this.index = index;
    }

    /**
     * @param index position of the entry in the history, 0 for the most recent one
     */
    public static HistoryPageTemplate create(SWIHistoryDetails details, int index) {
        return new HistoryPageTemplate(details, index);
    }

    /**
     * Writes the entry as PDF to the stream and closes it.
     */
    public void write(OutputStream out) throws IOException {
        Document document = new Document(PageSize.A4);
        try {
            PdfWriter.getInstance(document, out);
            document.open();
            // The title shows index + 1, so index 0 appears as entry 1.
            document.add(new Paragraph(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Software_installation_history_entry_<NUMBER>", index + 1), new Font(Font.HELVETICA, 16, Font.BOLD)));
            // The style sheet of the view is left out; the PDF uses its own fonts.
            String html = details.getFormattedHistoryDetails().replaceAll("(?s)<head>.*</head>", "");
            // (?s) lets the head match span lines, and the greedy pattern removes everything from
            // the first <head> to the last </head>; HTMLWorker then turns the rest into iText
            // elements, added in order.
            for (Object element : HTMLWorker.parseToList(new StringReader(html), null)) {
                document.add((Element) element);
            }
        } catch (DocumentException e) {
            throw new IOException(e.getMessage());
        } finally {
            // Runs after a failure as well, so the document is closed on every path.
            document.close();
        }
    }
}
