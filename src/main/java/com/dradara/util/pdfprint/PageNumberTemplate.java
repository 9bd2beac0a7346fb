/*
 * Puts the total page count on every page through iText page events. One small shared template is
 * created when the document opens and placed on each page as it ends. It is filled with text only
 * when the document closes, so every page shows the final count. Position and orientation come
 * from the PageTemplateBase given to the constructor.
 */
package com.dradara.util.pdfprint;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

/**
 * iText page manager
 * Page number field
 * 
 */
public class PageNumberTemplate extends PdfPageEventHelper
{
	private PageTemplateBase template;
	private PdfTemplate numberTemplate;

	/**
	 * iText page event
	 * 
	 * @param pageTemplate
	 */
	public PageNumberTemplate(final PageTemplateBase pageTemplate)
	{
		// The instance of template
		template = pageTemplate;
	}

	@Override
	public void onOpenDocument(final PdfWriter writer, final Document document)
	{
		// Must exist before the first onEndPage, which places this same object on every page.
		numberTemplate = writer.getDirectContent().createTemplate(10, 10);
	}

	@Override
	public void onCloseDocument(final PdfWriter writer, final Document document)
	{
		// Write the total page count into the shared template
		numberTemplate.beginText();
		numberTemplate.setFontAndSize(template.font, PageHeaderTemplate.pageNumberFontSize);
		// At close, the writer's page counter is one past the last page, hence the minus one. The
		// right alignment at x = 10 ends the number at the template's right edge.
		numberTemplate.showTextAligned(PdfContentByte.ALIGN_RIGHT, Integer.toString(writer.getPageNumber() - 1), 10, 0, 0);
		numberTemplate.endText();
	}

	@Override
	public void onEndPage(final PdfWriter writer, final Document document)
	{
		// The first page uses firstPagePortrait and later pages use isPortrait(), so page one can
		// have its own orientation.
		float x = template.getWidth() - 15;
		// In landscape, the matrix 0, -1, 1, 0 rotates the number so it reads down the page. This
		// is why x is subtracted from the y anchor instead of added to x.
		if (document.getPageNumber() == 1)
		{
			if (template.firstPagePortrait)
				writer.getDirectContent().addTemplate(
						numberTemplate,
						1,
						0,
						0,
						1,
						template.getPageNumberXFor(template.firstPagePortrait) + x,
						template.getPageNumberYFor(template.firstPagePortrait) + 10);
			else
				writer.getDirectContent().addTemplate(
						numberTemplate,
						0,
						-1,
						1,
						0,
						template.getPageNumberXFor(template.firstPagePortrait) + 10,
						template.getPageNumberYFor(template.firstPagePortrait) - x);
		}
		else
		{
			if (template.isPortrait())
				writer.getDirectContent().addTemplate(
						numberTemplate,
						1,
						0,
						0,
						1,
						template.getPageNumberXFor(template.isPortrait()) + x,
						template.getPageNumberYFor(template.isPortrait()) + 10);
			else
				writer.getDirectContent().addTemplate(
						numberTemplate,
						0,
						-1,
						1,
						0,
						template.getPageNumberXFor(template.isPortrait()) + 10,
						template.getPageNumberYFor(template.isPortrait()) - x);
		}
	}
}
