/*
 * Describes an A3 PDF page and writes it to a stream. The body is a fixed 1070 by 745 point area
 * centred on the sheet, with margins taken from iText's A3 size. Each position or size getter
 * picks its value by isPortrait(). writeToFile sets up the iText Document and PdfWriter, registers
 * the inherited pageNumber event, and then hands off to the inherited drawPage and writeAllPages,
 * which read these getters.
 */
package com.dradara.esra.winst.dlg.printpdf;

import com.dradara.esra.winst.dlg.visualization.VisualizationTransmitter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Concrete PdfPageTemplate representing the format A3
 */

class A3PageTemplate extends PdfPageTemplate
{
    protected final float landscapeWidth =
        1070;
    protected final float landscapeHeight =
        745;
    /**
     * Half of what is left over on the sheet's long side, so the body sits centred. iText's A3 is
     * 842 by 1190 points, which gives (1190 - 1070) / 2 = 60. After rotate() the long side runs
     * across the page, so landscape uses this value as its X anchor.
     */
    protected final float verticalMargin =
        (PageSize.A3.getHeight() - landscapeWidth) / 2;
    /**
     * The same centring on the short side: (842 - 745) / 2 = 48.5. This is the portrait X origin
     * and the landscape Y anchor.
     */
    protected final float horizontalMargin =
        (PageSize.A3.getWidth() - landscapeHeight) / 2;
    protected final float portraitOriginX =
        horizontalMargin;
    protected final float portraitOriginY =
        verticalMargin;
    protected final float portraitWidth =
        landscapeHeight;
    protected final float portraitHeight =
        landscapeWidth;
    protected final float topMargin = 60F;
    protected final float bottomMargin = 77F;
    protected final float spacing = 8F;
    @Override
    protected final float getHeaderHeight()
    {
        return topMargin;
    }

    @Override
    public final float getLeftHeaderWidth()
    {
        return bottomMargin;
    }

    @Override
    public final float getFooterHeight()
    {
        return spacing;
    }

    public A3PageTemplate(VisualizationTransmitter transmitter,
                          PrintingUserProperties pup) {
        super(transmitter, pup);
    }

    @Override
    void writeToFile(FileOutputStream fout)
    {
        // The unrotated A3 rectangle is portrait. rotate() swaps width and height for landscape,
        // which matches the swapped anchors and spans below.
        Rectangle pageDefinition = null;
        if(isPortrait())
        {
            pageDefinition = PageSize.A3;
        }
        else //landscape
        {
            pageDefinition = PageSize.A3.rotate();
        }
        //triger the document
        Document document = new Document(pageDefinition);
        try
        {
            //link it to the fout file
            PdfWriter writer = PdfWriter.getInstance(document, fout);
            writer.setPageEvent(pageNumber);
            document.open();
            PdfContentByte cb = writer.getDirectContent();

            drawPage(cb);
            writeAllPages(document, writer, document.getPageSize());
        }
        catch (DocumentException de)
        {
            // Failures are only printed to standard error and the caller is not told. close()
            // below still runs after either of these two exceptions.
            System.err.println(de.getMessage());
        }
        catch (IOException ioe)
        {
            System.err.println(ioe.getMessage());
        }
        document.close();
    }
    @Override
    protected final float getBodyX()
    {
        return getAnchorX(isPortrait());
    }
    @Override
    protected final float getAnchorX(boolean paperOrientationProtrait)
    {
        // Portrait puts the body at the short-side margin (48.5). Landscape puts it at the
        // long-side margin (60), because the sheet is turned.
        if(paperOrientationProtrait)
        {
            return portraitOriginX;
        }
        else
        {
            return verticalMargin;
        }
    }
    @Override
    protected final float getBodyY()
    {
        return getAnchorY(isPortrait());
    }
    @Override
    protected final float getAnchorY(boolean paperOrientationProtrait)
    {
        if(paperOrientationProtrait)
        {
            return portraitOriginY;
        }
        else
        {
            return horizontalMargin;
        }
    }
    @Override
    protected final float getPortraitWidth()
    {
        return getSpanX(isPortrait());
    }
    @Override
    protected final float getSpanX(boolean paperOrientationProtrait)
    {
        if(paperOrientationProtrait)
        {
            return portraitWidth;
        }
        else
        {
            return landscapeWidth;
        }
    }
    @Override
    protected final float getLandscapeWidth()
    {
        return getSpanY(isPortrait());
    }
    @Override
    protected final float getSpanY(boolean paperOrientationProtrait)
    {
        if(paperOrientationProtrait)
        {
            return portraitHeight;
        }
        else
        {
            return landscapeHeight;
        }
    }
}
