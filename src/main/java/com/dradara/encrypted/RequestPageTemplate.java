/*
 * Prints a request held in GroupedProperties as a PDF through the iText Document API: create()
 * fixes the page size once, then write() adds a title from the resource bundle and, for each fixed
 * section that has names, a heading and a two-column table of name and value.
 */
package com.dradara.encrypted;

import com.dradara.util.GroupedProperties;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.pdfprint.PrintPropetiesPanel;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * PDF layout of a license request: a title and one table of names and values per section of the
 * request.
 */
public class RequestPageTemplate {

    /** The sections of a request, in the order printed. */
    private static final String[] SECTIONS = { "User Data", "License Data", "System information" };

    /**
     * Already rotated for landscape, so write() uses it unchanged.
     */
    private final Rectangle pageSize;

    private RequestPageTemplate(Rectangle pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * @param pageSize 0 for A4, any other value for A3
     * @param orientation PrintPropetiesPanel.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE
     */
    public static RequestPageTemplate create(int pageSize, int orientation) {
        // For example, create(1, ORIENTATION_LANDSCAPE) gives A3 rotated to landscape, while any
        // orientation other than landscape keeps the size upright.
        Rectangle size = pageSize == 0 ? PageSize.A4 : PageSize.A3;
        return new RequestPageTemplate(orientation == PrintPropetiesPanel.ORIENTATION_LANDSCAPE ? size.rotate() : size);
    }

    /**
     * Writes the request as PDF to the stream and closes it.
     */
    public void write(OutputStream out, GroupedProperties request) throws IOException {
        Document document = new Document(pageSize);
        try {
            // The writer must be bound before open() so that the content reaches out.
            PdfWriter.getInstance(document, out);
            document.open();
            document.add(new Paragraph(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle")
                    .getString("License_Request"), new Font(Font.HELVETICA, 16, Font.BOLD)));
            for (String section : SECTIONS) {
                // A section with null or no names is skipped entirely, heading included.
                Vector names = request.getPropertyNames(section);
                if (names != null && !names.isEmpty()) {
                    document.add(new Paragraph(section, new Font(Font.HELVETICA, 12, Font.BOLD)));
                    PdfPTable table = new PdfPTable(2);
                    table.setSpacingBefore(5f);
                    table.setSpacingAfter(10f);
                    // Names must be Strings, since each one is cast; a null value prints as an
                    // empty cell, so each row keeps two cells.
                    for (Object name : names) {
                        String value = request.getPropertyValue(section, (String) name);
                        table.addCell((String) name);
                        table.addCell(value == null ? "" : value);
                    }
                    document.add(table);
                }
            }
        } catch (DocumentException e) {
            // Only the message is carried into the IOException.
            throw new IOException(e.getMessage());
        } finally {
            // Runs after success and after failure alike.
            document.close();
        }
    }
}
