/*
 * Builds a three-part page header as an iText PdfTemplate. createHeader makes one template of the
 * full header size and places three bordered sub-templates side by side in it: a logo box on the
 * left, a centred three-line text block in the middle, and a right block with a shrink-to-fit
 * title, a second line and a page label. The texts come from the PrintingUserProperties given to
 * the constructor. The logo is drawn from vector shapes in a fixed 100 by 68 point space and
 * scaled to the header height. The widths are set once in the constructor, and nothing here checks
 * that the three part widths add up to the total width.
 */
package com.dradara.util.pdfprint;

import com.dradara.esra.winst.dlg.printpdf.PrintingUserProperties;
import com.dradara.util.KBResourceBundle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;

/**
 * PDF header generator
 * 
 */
public class PageHeaderTemplate
{

	/**
	 * Used as the vertical offset of every part and also passed as the rotation angle of every
	 * header text, so changing it would both move the parts and rotate all header text.
	 */
	public static final float headerOffset = 0.0f;
	private float height;
	private float leftWidth;
	private float centerWidth;
	private float rightWidth;
	private PrintingUserProperties pup;
	private float width;
	/**
	 * Native size of the logo drawing. It sets the logo template size and is the basis of the
	 * scale in createLogoPart.
	 */
	private final float logoWidth = 100.0f;
	private final float logoHeight = 68.0f;
	public static final float titleFontSize = 9.0f;
	public static final float subtitleFontSize = 7.0f;
	public static final float detailFontSize = 7.0f;
	public static final float largeFontSize = 9.0f;
	public static final float smallFontSize = 7.0f;
	public static final float pageNumberFontSize = 8.0f;

	/**
	 * PDF page header template
	 * 
	 * @param pup The printing user properties providing the header texts
	 */
	public PageHeaderTemplate(final PrintingUserProperties pup, final float pageHeaderWidth, float pageHeaderHeight,
			float pageHeaderLeftWidth, float pageHeaderCenterWidth, float pageHeaderRightWidth)
	{
		super();
		this.height = pageHeaderHeight;
		this.leftWidth = pageHeaderLeftWidth;
		this.centerWidth = pageHeaderCenterWidth;
		this.rightWidth = pageHeaderRightWidth;
		this.pup = pup;
		this.width = pageHeaderWidth;
	}

	/**
	 * Create the header
	 * 
	 * @return Template header
	 */
	public PdfTemplate createHeader(final PdfContentByte cb, final BaseFont bf, final int currentNumber)
	{
		PdfTemplate header;

		// The parts are later drawn into this template at x offsets that are running sums of the
		// part widths, so any width beyond left + center + right stays empty.
		header = cb.createTemplate(this.getWidth(), this.getHeight());

		PdfTemplate headerLeft = createLogoPart(header, bf);
		header.addTemplate(headerLeft, 1, 0, 0, 1, getLeftX(), headerOffset);

		PdfTemplate headerCenter = createCenterPart(header, bf);
		header.addTemplate(headerCenter, 1, 0, 0, 1, getCenterX(), headerOffset);

		PdfTemplate headerRight = createRightPart(header, bf, currentNumber);
		header.addTemplate(headerRight, 1, 0, 0, 1, getRightX(), headerOffset);

		return header;
	}

	/**
	 * Builds the left box with the logo scaled to fit it vertically. The logo template is created
	 * from the outer template, then drawn into this part with a scaling matrix.
	 */
	private PdfTemplate createLogoPart(final PdfContentByte cb, final BaseFont bf)
	{
		PdfTemplate headerPart = cb.createTemplate(this.getLeftWidth(), getHeight());

		headerPart.rectangle(0, 0, getLeftWidth(), getHeight());
		headerPart.stroke();

		PdfTemplate logo = createLogo(cb, bf);

		// Scale the logo to the header height minus 10 points of margin
		final float scale = ((getHeight() - 10) / logoHeight);
		// Example: a height of 78 gives a scale of (78 - 10) / 68 = 1.0, and a left width of 120
		// gives x = (120 - 100) / 2 = 10. If the left width is below 100 * scale, x turns negative
		// and the logo spills over the box edge.
		headerPart.addTemplate(logo, scale, 0, 0, scale,
				(getLeftWidth() - logoWidth * scale) * 0.5f /* Center horizontally */, 5.0f /* Vertical bottom margin */
		);

		return headerPart;
	}

	/**
	 * Three lines are centred on half the part width, at baselines of 40, 25 and 10 points from
	 * the bottom whatever the header height, so a lower header clips the top line.
	 */
	private PdfTemplate createCenterPart(final PdfContentByte cb, final BaseFont bf)
	{
		PdfTemplate headerPart = cb.createTemplate(this.getCenterWidth(), getHeight());

		headerPart.rectangle(0, 0, this.getCenterWidth(), getHeight());
		headerPart.stroke();

		headerPart.beginText();
		headerPart.setFontAndSize(bf, titleFontSize);
		headerPart.showTextAligned(PdfContentByte.ALIGN_CENTER, pup.getHeaderCenterText(0),
				this.getCenterWidth() * 0.5f, 40.0f, headerOffset);
		headerPart.endText();

		headerPart.beginText();
		headerPart.setFontAndSize(bf, subtitleFontSize);
		headerPart.showTextAligned(PdfContentByte.ALIGN_CENTER, pup.getHeaderCenterText(1),
				this.getCenterWidth() * 0.5f, 25.0f, headerOffset);
		headerPart.endText();

		headerPart.beginText();
		headerPart.setFontAndSize(bf, detailFontSize);
		headerPart.showTextAligned(PdfContentByte.ALIGN_CENTER, pup.getHeaderCenterText(2),
				this.getCenterWidth() * 0.5f, 10.0f, headerOffset);
		headerPart.endText();

		return headerPart;
	}

	/**
	 * Right box: the title and the second line are right-aligned 5 points in from the edge, and
	 * the page label 15 points in. The total page count is not written here; PageNumberTemplate
	 * adds it later.
	 */
	private PdfTemplate createRightPart(final PdfContentByte cb, final BaseFont bf, final int currentNumber)
	{
		PdfTemplate headerPart = cb.createTemplate(this.getRightWidth(), getHeight());

		headerPart.rectangle(0, 0, getRightWidth(), getHeight());
		headerPart.stroke();

		// Shrink the title font until the title fits into the right part
		float titleFntSize = largeFontSize;
		// Text width grows linearly with font size, so each loop step takes one point off the
		// size. Example: a title 180 points wide at 9 pt against a right width of 168 (limit 163)
		// becomes 160 points at 8 pt, and the loop stops there.
		while (bf.getWidthPoint(pup.getHeaderRightText(0), titleFntSize) > getRightWidth() - 5)
			titleFntSize--;

		headerPart.beginText();
		headerPart.setFontAndSize(bf, titleFntSize);
		headerPart.showTextAligned(PdfContentByte.ALIGN_RIGHT, pup.getHeaderRightText(0), getRightWidth() - 5, 40.0f,
				headerOffset);
		headerPart.endText();

		headerPart.beginText();
		headerPart.setFontAndSize(bf, smallFontSize);
		headerPart.showTextAligned(PdfContentByte.ALIGN_RIGHT, pup.getHeaderRightText(1), getRightWidth() - 5, 25.0f,
				headerOffset);
		headerPart.endText();

		headerPart.beginText();
		headerPart.setFontAndSize(bf, pageNumberFontSize);

		// The label is built as the "Page_number" text, a space, the current number, a space, and
		// the "OF" text, taken from the same bundle.
		String pageNumberS = KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/printpdf/PrintPdfResourceBundle")
				.getString("Page_number");

		pageNumberS = pageNumberS + " " + Integer.toString(currentNumber);

		pageNumberS = pageNumberS
				+ " "
				+ KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/printpdf/PrintPdfResourceBundle")
						.getString("OF");

		// This line is right-aligned 10 points further in than the lines above it.
		headerPart.showTextAligned(PdfContentByte.ALIGN_RIGHT, pageNumberS, getRightWidth() - 15, 10.0f,
				headerOffset);
		headerPart.endText();

		return headerPart;
	}

	/**
	 * Draws the logo in 100 by 68 logo space, centred on 50, 34. Each fill paints over earlier
	 * fills, so the order of the steps decides the picture; reordering them changes the result.
	 */
	private PdfTemplate createLogo(final PdfContentByte cb, final BaseFont bf)
	{
		PdfTemplate logo = cb.createTemplate(logoWidth, logoHeight);

		logo.setLineWidth(0.2f);
		logo.setRGBColorFill(0x00, 0x45, 0x7E);
		logo.setRGBColorStroke(0x00, 0x45, 0x7E);
		logo.rectangle(0, 0, logoWidth, logoHeight);
		logo.fillStroke();
		logo.resetCMYKColorFill();
		logo.resetCMYKColorStroke();

		// Drawing element (2) [-]: Contour
		logo.setRGBColorFill(0xff, 0xff, 0xff);
		logo.setRGBColorStroke(0xff, 0xff, 0xff);
		logo.moveTo(9.0f, 34.0f);
		logo.lineTo(15.5f, 21.0f);
		logo.lineTo(15.5f, 47.0f);
		logo.lineTo(9.0f, 34.0f);
		logo.fillStroke();

		logo.moveTo(91.0f, 34.0f);
		logo.lineTo(84.5f, 21.0f);
		logo.lineTo(84.5f, 47.0f);
		logo.lineTo(91.0f, 34.0f);
		logo.fillStroke();

		// This and the following circles share the centre and the base radius sqrt(1359.25), and
		// each one is smaller by a fixed amount, so the colours alternate to form rings.
		logo.circle(50.0f, 34.0f, (float) Math.sqrt(1359.25));
		logo.fillStroke();

		logo.resetCMYKColorFill();
		logo.resetCMYKColorStroke();

		// Drawing element (3) [-]: Radial Band
		logo.setRGBColorFill(0x00, 0x45, 0x7E);
		logo.setRGBColorStroke(0x00, 0x45, 0x7E);
		logo.circle(50.0f, 34.0f, (float) Math.sqrt(1359.25) - 5.5f);
		logo.fillStroke();
		logo.resetCMYKColorFill();
		logo.resetCMYKColorStroke();

		logo.setRGBColorFill(0xff, 0xff, 0xff);
		logo.setRGBColorStroke(0xff, 0xff, 0xff);
		logo.circle(50.0f, 34.0f, (float) Math.sqrt(1359.25) - 7.0f);
		logo.fillStroke();
		logo.resetCMYKColorFill();
		logo.resetCMYKColorStroke();

		// Drawing element (3) [-]: Radial Band
		logo.setRGBColorFill(0x00, 0x45, 0x7E);
		logo.setRGBColorStroke(0x00, 0x45, 0x7E);
		logo.circle(50.0f, 34.0f, (float) Math.sqrt(1359.25) - 12.5f);
		logo.fillStroke();
		logo.resetCMYKColorFill();
		logo.resetCMYKColorStroke();

		// These two bands cover the areas below y = 21 and above y = 47 over the rings drawn so
		// far. The circles after them are painted on top of the bands.
		logo.setRGBColorFill(0x00, 0x45, 0x7E);
		logo.setRGBColorStroke(0x00, 0x45, 0x7E);
		logo.rectangle(0.0f, 0.0f, 100.0f, 21.0f);
		logo.rectangle(0.0f, 47.0f, 100.0f, 21.0f);
		logo.fillStroke();
		logo.resetCMYKColorFill();
		logo.resetCMYKColorStroke();

		logo.setRGBColorFill(0xff, 0xff, 0xff);
		logo.setRGBColorStroke(0xff, 0xff, 0xff);
		logo.circle(50.0f, 34.0f, (float) Math.sqrt(1359.25) - 14.0f);
		logo.fillStroke();
		logo.resetCMYKColorFill();
		logo.resetCMYKColorStroke();

		// Drawing element (3) [-]: Radial Band
		logo.setRGBColorFill(0x00, 0x45, 0x7E);
		logo.setRGBColorStroke(0x00, 0x45, 0x7E);
		logo.circle(50.0f, 34.0f, (float) Math.sqrt(1359.25) - 19.5f);
		logo.fillStroke();
		logo.resetCMYKColorFill();
		logo.resetCMYKColorStroke();

		// Drawing element (6) [-]: Rectangle
		logo.setRGBColorFill(0xff, 0xff, 0xff);
		logo.setRGBColorStroke(0xff, 0xff, 0xff);
		logo.rectangle(40.0f, 21.0f, 7.0f, 26.0f);
		logo.fillStroke();

		// Closed outline that starts and ends at 47, 34, beside the white rectangle that spans x
		// 40 to 47.
		logo.moveTo(47.0f, 34.0f);
		logo.lineTo(53.5f, 47.0f);
		logo.lineTo(60.5f, 47.0f);
		logo.lineTo(54.0f, 34.0f);
		logo.lineTo(60.5f, 21.0f);
		logo.lineTo(53.5f, 21.0f);
		logo.lineTo(47.0f, 34.0f);
		logo.fillStroke();

		logo.resetCMYKColorFill();
		logo.resetCMYKColorStroke();

		return logo;
	}

	/**
	 * X position of the left part
	 */
	private float getLeftX()
	{
		return headerOffset;
	}

	/**
	 * X position of the center part
	 */
	private float getCenterX()
	{
		return headerOffset + getLeftWidth();
	}

	/**
	 * X position of the right part
	 */
	private float getRightX()
	{
		// Example: a left width of 100 and a center width of 500 put the right part at x = 600.
		return headerOffset + getLeftWidth() + getCenterWidth();
	}

	private float getHeight()
	{
		return height;
	}

	private float getLeftWidth()
	{
		return this.leftWidth;
	}

	private float getCenterWidth()
	{
		return this.centerWidth;
	}

	private float getRightWidth()
	{
		return this.rightWidth;
	}

	private float getWidth()
	{
		return this.width;
	}
}
