package com.dradara.util.pdfprint;

import com.dradara.esra.winst.dlg.printpdf.PrintingUserProperties;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;

/**
 * PDF Page footer template
 * 
 */
public class PageFooterTemplate
{
	/**
	 * The footer´s width
	 */
	private float footerWidth;

	/**
	 * The footer´s height
	 */
	private float footerHeight;

	/**
	 * The first part width in the footer
	 */
	private float part1Width;

	/**
	 * The second part width in the footer
	 */
	private float part2Width;

	/**
	 * The third part width in the footer
	 */
	private float part3Width;

	/**
	 * The fourth part width in the footer
	 */
	private float part4Width;

	/**
	 * The fifth part width in the footer
	 */
	private float part5Width;

	/**
	 * Printing User Properties
	 */
	private PrintingUserProperties pup = null;

	/**
	 * PDF content start offset <b>X,Y</b>
	 */
	private final float startOffset = 0.0f;

	/**
	 * Text to be showed in the footer
	 */
	private String[] footerText = null;

	/**
	 * The standard font size off PDF´s
	 */
	public final float fontSize = 6.0f;

	/**
	 * PDF printing template footer composed of five parts, with the texts taken from an array
	 * 
	 * @param footerText The texts of the five parts
	 */
	public PageFooterTemplate(final String[] footerText, final float pageFooterWidth, final float pageFooterHeight,
			final float pageFooter1_Width, final float pageFooter2_Width, final float pageFooter3_Width,
			final float pageFooter4_Width, final float pageFooter5_Width)
	{
		// In this mode footerText must hold at least five entries, because getPartText reads
		// indexes 0 to 4. A shorter array throws ArrayIndexOutOfBoundsException, and a null array
		// throws NullPointerException once createFooter runs. Null entries are printed as empty
		// text.
		this.footerText = footerText;
		// If PrintingUserProperties not set, uses an array of strings
		this.pup = null;
		footerWidth = pageFooterWidth;
		footerHeight = pageFooterHeight;
		part1Width = pageFooter1_Width;
		part2Width = pageFooter2_Width;
		part3Width = pageFooter3_Width;
		part4Width = pageFooter4_Width;
		part5Width = pageFooter5_Width;

	}

	/**
	 * With this constructor footerText stays null and all five texts come from
	 * pup.getFooterText(0..4). pup must not be null here, or getPartText falls back to the null
	 * array.
	 */
	public PageFooterTemplate(final PrintingUserProperties pup, final float pageFooterWidth,
			final float pageFooterHeight, final float pageFooter1_Width, final float pageFooter2_Width,
			final float pageFooter3_Width, final float pageFooter4_Width, final float pageFooter5_Width)
	{
		this.pup = pup;
		footerWidth = pageFooterWidth;
		footerHeight = pageFooterHeight;
		part1Width = pageFooter1_Width;
		part2Width = pageFooter2_Width;
		part3Width = pageFooter3_Width;
		part4Width = pageFooter4_Width;
		part5Width = pageFooter5_Width;

	}

	/**
	 * Create the footer
	 * 
	 * @return Footer PdfTemplate
	 */
	public PdfTemplate createFooter(final PdfContentByte cb, final BaseFont bf)
	{
		// The five parts are laid side by side from x 0. Any part that extends past the footer
		// width falls outside this template's bounding box.
		PdfTemplate footer = cb.createTemplate(getWidth(), getHeight());

		PdfTemplate footer_1 = createPart1(footer, bf);
		// The matrix 1,0,0,1 keeps scale and rotation unchanged and only shifts the part right.
		// Every part shares y 0 and the full footer height.
		footer.addTemplate(footer_1, 1, 0, 0, 1, getPart1X(), 0);

		PdfTemplate footer_2 = createPart2(footer, bf);
		footer.addTemplate(footer_2, 1, 0, 0, 1, getPart2X(), 0);

		PdfTemplate footer_3 = createPart3(footer, bf);
		footer.addTemplate(footer_3, 1, 0, 0, 1, getPart3X(), 0);

		PdfTemplate footer_4 = createPart4(footer, bf);
		footer.addTemplate(footer_4, 1, 0, 0, 1, getPart4X(), 0);

		PdfTemplate footer_5 = createPart5(footer, bf);
		footer.addTemplate(footer_5, 1, 0, 0, 1, getPart5X(), 0);

		return footer;
	}

	/**
	 * Create the first footer part
	 */
	private PdfTemplate createPart1(final PdfContentByte cb, final BaseFont bf)
	{
		PdfTemplate footerPart = cb.createTemplate(getPart1Width(), getHeight());
		// Each part draws its own border. Neighbouring parts therefore stroke the same vertical
		// edge twice at the shared x.
		footerPart.rectangle(0, 0, getPart1Width(), getHeight());
		footerPart.stroke();

		// write the text in the pdf content
		footerPart.beginText();

		footerPart.setFontAndSize(bf, fontSize);

		// The text is centred in the part with its baseline 2 points above the bottom. It is not
		// shrunk, so text wider than the part runs over the border. For a part width of 70 the
		// centre is at x 35.
		footerPart.showTextAligned(PdfContentByte.ALIGN_CENTER, getPartText(0), part1Width / 2.0f, 2.0f, 0);

		// call the endText method
		footerPart.endText();
		return footerPart;
	}

	/**
	 * Create the second footer part
	 */
	private PdfTemplate createPart2(final PdfContentByte cb, final BaseFont bf)
	{
		PdfTemplate footerPart = cb.createTemplate(getPart2Width(), getHeight());
		footerPart.rectangle(0, 0, getPart2Width(), getHeight());
		footerPart.stroke();

		// write the text in the pdf content
		footerPart.beginText();
		footerPart.setFontAndSize(bf, fontSize);
		footerPart.showTextAligned(PdfContentByte.ALIGN_CENTER, getPartText(1), part2Width / 2.0f, 2.0f, 0);
		// call the endText method
		footerPart.endText();

		return footerPart;
	}

	/**
	 * Create the third footer part
	 */
	private PdfTemplate createPart3(final PdfContentByte cb, final BaseFont bf)
	{
		PdfTemplate footerPart = cb.createTemplate(getPart3Width(), getHeight());
		footerPart.rectangle(0, 0, getPart3Width(), getHeight());
		footerPart.stroke();

		// write the text in the pdf content
		footerPart.beginText();

		footerPart.setFontAndSize(bf, fontSize);
		footerPart.showTextAligned(PdfContentByte.ALIGN_CENTER, getPartText(2), part3Width / 2.0f, 2.0f, 0);
		// call the endText method
		footerPart.endText();
		return footerPart;
	}

	/**
	 * Create the fourth footer part
	 */
	private PdfTemplate createPart4(final PdfContentByte cb, final BaseFont bf)
	{
		PdfTemplate footerPart = cb.createTemplate(getPart4Width(), getHeight());
		footerPart.rectangle(0, 0, getPart4Width(), getHeight());
		footerPart.stroke();

		// write the text in the pdf content
		footerPart.beginText();
		footerPart.setFontAndSize(bf, fontSize);
		footerPart.showTextAligned(PdfContentByte.ALIGN_CENTER, getPartText(3), part4Width / 2.0f, 2.0f, 0);
		// call the endText method
		footerPart.endText();

		return footerPart;
	}

	/**
	 * Create the fifth footer part
	 */
	private PdfTemplate createPart5(final PdfContentByte cb, final BaseFont bf)
	{
		PdfTemplate footerPart = cb.createTemplate(getPart5Width(), getHeight());
		footerPart.rectangle(0, 0, getPart5Width(), getHeight());
		footerPart.stroke();

		// write the text in the pdf content
		footerPart.beginText();
		footerPart.setFontAndSize(bf, fontSize);
		footerPart.showTextAligned(PdfContentByte.ALIGN_CENTER, getPartText(4), part5Width / 2.0f, 2.0f, 0);
		// call the endText method
		footerPart.endText();

		return footerPart;
	}

	/**
	 * Get footer attribute text
	 * 
	 * @param index - int element to show
	 * @return String with short text or empty String
	 */
	private String getPartText(final int index)
	{
		String ret;
		// The constructor that was used decides the source: pup null means the text array,
		// otherwise the properties object.
		if (pup == null)
			ret = footerText[index];
		else
			ret = pup.getFooterText(index);
		// This step is to prevent null in text
		if (ret == null)
			ret = "";
		return ret;
	}

	/**
	 * X position of the first part
	 */
	private float getPart1X()
	{
		// startOffset is 0, so part one starts at the footer's left edge. The later parts add up
		// the widths before them.
		return startOffset;
	}

	/**
	 * X position of the second part
	 */
	private float getPart2X()
	{
		return startOffset + getPart1Width();
	}

	/**
	 * X position of the third part
	 */
	private float getPart3X()
	{
		return startOffset + getPart1Width() + getPart2Width();
	}

	/**
	 * X position of the fourth part
	 */
	private float getPart4X()
	{
		return startOffset + getPart1Width() + getPart2Width() + getPart3Width();
	}

	/**
	 * X position of the fifth part
	 */
	private float getPart5X()
	{
		// For part widths 70, 135, 135 and 85, part five starts at x 425. With a fifth width of 85
		// it ends at 510.
		return startOffset + getPart1Width() + getPart2Width() + getPart3Width() + getPart4Width();
	}

	/**
	 * Get page footer height
	 */
	private float getHeight()
	{
		return this.footerHeight;
	}

	private float getPart1Width()
	{
		return part1Width;
	}

	private float getPart2Width()
	{
		return part2Width;
	}

	private float getPart3Width()
	{
		return part3Width;
	}

	private float getPart4Width()
	{
		return part4Width;
	}

	private float getPart5Width()
	{
		return part5Width;
	}

	/**
	 * Get footer width
	 */
	private float getWidth()
	{
		return this.footerWidth;
	}
}
