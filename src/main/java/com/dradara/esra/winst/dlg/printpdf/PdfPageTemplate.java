package com.dradara.esra.winst.dlg.printpdf;

import com.dradara.esra.winst.dlg.visualization.VisualizationTransmitter;
import com.dradara.util.IWrapChecker;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Wrap;
import com.dradara.util.pdfprint.PageFooterTemplate;
import com.dradara.util.pdfprint.PageHeaderTemplate;
import com.dradara.util.pdfprint.PageNumberTemplate;
import com.dradara.util.pdfprint.PageTemplateBase;
import com.dradara.util.ui.KBJOptionPane;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
*
* Abstract base of the A3 and A4 pdf page templates.
*
* It is also responsible for managing the page organization in its template format
* and for testing the page parameters.
*
* @see A3PageTemplate
* @see A4PageTemplate
*/
abstract class PdfPageTemplate extends PageTemplateBase 
{
	/**
	 * Left text alignment.
	 */
	public static final int ALIGN_LEFT = 0;
	
	/**
	 * Center text alignment.
	 */
	public static final int ALIGN_CENTER = 1;
	
	/**
	 * Right text alignment.
	 */
	public static final int ALIGN_RIGHT = 2;
	
	private PageFooterTemplate firstLineFooter;
	private PageFooterTemplate secondLineFooter;
	
	private PageRowsTemplate pageRows;
	private MultiPlotTemplate multiPlot;
	
	private VisualizationTransmitter visualization;
	private PrintingUserProperties pup;
	
	
	/**
	 * Write the page to file using the parameters of the concrete classes (A3 or A4). 
	 */
	abstract void writeToFile(FileOutputStream fos);
			
	/**
	 * Gets the header left box width. 
	 */
	@Override
	public abstract float getLeftHeaderWidth();
	
	/**
	 * Gets the first field of the footer main columns. 
	 */
	public float getFooterSize1() {return part1Width;}
	
	/**
	 * Gets the second field of the footer main columns. 
	 */
	public float getFooterSize2() {return part2Width;}
	
	/**
	 * Gets the third field of the footer main columns. 
	 */
	public float getFooterSize3() {return part3Width;}
	
	/**
	 * Gets the fourth field of the footer main columns. 
	 */
	public float getFooterSize4() {return part4Width;}
	
	/**
	 * Gets the fifth field of the footer main columns. 
	 */
	public float getFooterSize5() {return part5Width;}
	
	/**
	 * Sets the first field of the footer main columns. 
	 */
	
	public void setFooterSize1(float f1){part1Width = f1;}
	
	/**
	 * Sets the second field of the footer main columns. 
	 */
	public void setFooterSize2(float f2){part2Width = f2;}
	
	/**
	 * Sets the third field of the footer main columns. 
	 */
	public void setFooterSize3(float f3){part3Width = f3;}
	
	/**
	 * Sets the fourth field of the footer main columns. 
	 */
	public void setFooterSize4(float f4){part4Width = f4;}
	
	/**
	 * Sets the fifth field of the footer main columns. 
	 */
	public void setFooterSize5(float f5){part5Width = f5;}
	
	/**
	 * Builds the header, both footer lines and the plot area from the widths the base class holds
	 * now. validate() recomputes those widths and rebuilds the header and footers, so drawing
	 * after validate uses the fitted sizes.
	 */
	protected PdfPageTemplate(VisualizationTransmitter vtFather, PrintingUserProperties _pup) 
	{
		visualization = vtFather;
		pup = _pup;
		
		header = new PageHeaderTemplate(pup, getWidth(), getHeaderHeight(), getLeftHeaderWidth(), getCenterWidth(), getRightWidth());
		
		//two footer lines init
		firstLineFooter = new PageFooterTemplate(pup.getFirstFooterLine(), getPageWidth(),
				getFooterHeight(), getFooterSize1(), getFooterSize2(), getFooterSize3(), getFooterSize4(), getFooterSize5());
		
		secondLineFooter = new PageFooterTemplate(pup.getSecondFooterLine(), getPageWidth(),
				getFooterHeight(), getFooterSize1(), getFooterSize2(), getFooterSize3(), getFooterSize4(), getFooterSize5());
		
		//First time portrait option have sense
		if(pup.getPageView() == 0)
		{ 
			portrait = true;
			firstPagePortrait = true;
		}
		else
		{ 
			portrait = false;
			firstPagePortrait = false;
		}
		
		// Created after the orientation flags are set, since it receives this template.
		pageNumber = new PageNumberTemplate(this);
				
		multiPlot = new MultiPlotTemplate(vtFather, pup, font, getFooterHeight(), getBodyHeight(), getBodyHeightRotated());
	}
	
	/**
	 * Creates a pdf page with the settings as selected in the user properties.
	 * 
	 * @param vtFather the visualization transmitter model.
	 * @return a page template instance.
	 */
	static PdfPageTemplate create(VisualizationTransmitter vtFather, PrintingUserProperties _pup)
	{
		PdfPageTemplate pagetemplate;
		// Page size 1 selects A3; every other value, including unknown ones, falls back to A4.
		if(_pup.getPageSize() == 1)
			pagetemplate = new A3PageTemplate(vtFather,_pup);
		else
			pagetemplate =  new com.dradara.esra.winst.dlg.printpdf.A4PageTemplate(vtFather,_pup);
		return pagetemplate;
	
	}
	
	/**
	 * Draw the template page on the given PdfContentByte.
	 * 
	 * @param cb the global PdfContentByte where the page is always written.
	 */
	protected void drawPage(PdfContentByte cb)
	{
		cb.setLineWidth(1);
		
		// Put title box
		cb.rectangle(getBodyX(), getBodyY(), getPortraitWidth(), getLandscapeWidth());
		cb.stroke();
		
		//header
		PdfTemplate headertemplate = header.createHeader(cb, font, 1);
		
		// Portrait places the header unrotated; landscape uses the matrix (0,-1,1,0), which turns
		// it by a quarter turn around the same anchor.
		if(isPortrait())
			cb.addTemplate(headertemplate, 1, 0, 0, 1, getPageNumberX(), getPageNumberY());
		else
			cb.addTemplate(headertemplate, 0, -1, 1, 0, getPageNumberX(), getPageNumberY());
		
		//footer
		PdfTemplate footertemplate1 = firstLineFooter.createFooter(cb, font);
		PdfTemplate footertemplate2 = secondLineFooter.createFooter(cb, font);
		
		if(isPortrait())
		{
			cb.addTemplate(footertemplate1, 1, 0, 0, 1, getBodyXPosition(), getBodyYPosition());
			// The second footer line sits one template height above the first in portrait. In
			// landscape the same offset is applied along x, because the rotated footer stacks
			// sideways.
			cb.addTemplate(footertemplate2, 1, 0, 0, 1, getBodyXPosition(), getBodyYPosition() + footertemplate2.getHeight());
		}
		else
		{
			cb.addTemplate(footertemplate1, 0, -1, 1, 0, getBodyXPosition(), getBodyYPosition());
			cb.addTemplate(footertemplate2, 0, -1, 1, 0, getBodyXPosition() + footertemplate2.getHeight(), getBodyYPosition());
		}
		
		//first page draws preview
		PdfTemplate plottemplate = multiPlot.createPlotTemplate(cb, font);
		// The plot area is always added unrotated, whatever the page orientation.
		cb.addTemplate(plottemplate, 1, 0, 0, 1, getHeaderX(), getHeaderY());
	}

	/**
	 * Write all pages on the given Document.
	 * 
	 * @param document the document as part of the writer.
	 * @param writer the PdfWriter that handles the directed content memory space.
	 * @param _pageSize the structure of the page given to the document.
	 */
	protected void writeAllPages(Document document, PdfWriter writer, Rectangle _pageSize) throws DocumentException, IOException
	{
		// Rows, header and first footer are rebuilt on every call. The second footer keeps
		// whatever the constructor or validate() last built.
		pageRows = new PageRowsTemplate(visualization, font, getBodyHeight(), getBodyHeightRotated());
		header = new PageHeaderTemplate(pup, getWidth(), getHeaderHeight(), getLeftHeaderWidth(), getCenterWidth(), getRightWidth());
		firstLineFooter = new PageFooterTemplate(pup.getFirstFooterLine(), getPageWidth(),
				getFooterHeight(), getFooterSize1(), getFooterSize2(), getFooterSize3(), getFooterSize4(), getFooterSize5());
				
		// With no rows, the document keeps only the page drawn by drawPage.
		if(pageRows.isEmpty())
			return;
		
		// Numbering starts at 2 because drawPage always renders page 1.
		int page = 2;
		// This loop ends only when pageRows reports empty, so each createRowsTemplate call must
		// use up rows. Otherwise it never stops.
		while(!pageRows.isEmpty())
		{
			// The size must be set before the page break, so the new page takes this size.
			document.setPageSize(_pageSize);
			document.add(Chunk.NEXTPAGE);
			document.newPage();
			
			PdfContentByte cb = writer.getDirectContent();
			cb.setLineWidth(1);
			
			
			// Put title box
			cb.rectangle(getBodyX(), getBodyY(), getPortraitWidth(), getLandscapeWidth());
			cb.stroke();
			
			//header
			PdfTemplate headertemplate = header.createHeader(cb, font, page);
			if(isPortrait())
				cb.addTemplate(headertemplate, 1, 0, 0, 1, getPageNumberX(), getPageNumberY());
			else
				cb.addTemplate(headertemplate, 0, -1, 1, 0, getPageNumberX(), getPageNumberY());
			
			//footer
			PdfTemplate footertemplate1 = firstLineFooter.createFooter(cb, font);
			PdfTemplate footertemplate2 = secondLineFooter.createFooter(cb, font);
			if(isPortrait())
			{
				cb.addTemplate(footertemplate1, 1, 0, 0, 1, getBodyXPosition(), getBodyYPosition());
				cb.addTemplate(footertemplate2, 1, 0, 0, 1, getBodyXPosition(), getBodyYPosition() + footertemplate2.getHeight());
			}
				
			else
			{
				cb.addTemplate(footertemplate1, 0, -1, 1, 0, getBodyXPosition(), getBodyYPosition());
				cb.addTemplate(footertemplate2, 0, -1, 1, 0, getBodyXPosition() + footertemplate2.getHeight(), getBodyYPosition());
			}
				
			
			PdfTemplate rowstemplate = pageRows.createRowsTemplate(cb, font);
			// The rows are inset by half their padding, plus 2 points on x and 1 on y, from the
			// header anchor.
			cb.addTemplate(rowstemplate, 1, 0, 0, 1, getHeaderX() + pageRows.getPadding()/2f + 2, getHeaderY() + pageRows.getPadding()/2f + 1);
			page++;
		}
	}
	
	/**
	 * Validate the components set and their proportions. Show the problems and warnings to the
	 * user through a dialog box.
	 * 
	 * @param pup property of the printing component set.
	 * @return the result of the validation operation.
	 */
	public int validate(PrintingUserProperties pup)
	{
		Vector mess = new Vector();
		
		// Each footer column needs the wider of its two texts at 6pt plus 2 points: index j on one
		// line, j+5 on the other. The chain below subtracts all five natural widths from the page
		// width, leaving the spare space.
		float tempSize = getPageWidth();
		//firstWidth
		float firstWidth = Math.max(font.getWidthPoint(pup.getFooterText(0), 6f) + 2f,
				font.getWidthPoint(pup.getFooterText(5), 6f) + 2f);
		firstWidth = tempSize - firstWidth - Math.max(font.
				getWidthPoint(pup.getFooterText(1), 6f) + 2f,
				font.getWidthPoint(pup.getFooterText(6), 6f) + 2f); 
		
		//secondWidth
		float secondWidth = Math.max(font.
				getWidthPoint(pup.getFooterText(2), 6f) + 2f,
				font.getWidthPoint(pup.getFooterText(7), 6f) + 2f);
		secondWidth = firstWidth - secondWidth;
			
		//thirdWidth
		float thirdWidth = Math.max(font.
				getWidthPoint(pup.getFooterText(3), 6f) + 2f,
				font.getWidthPoint(pup.getFooterText(8), 6f) + 2f);
		thirdWidth = secondWidth - thirdWidth;
		
		//fourthWidth
		float fourthWidth = Math.max(font.
				getWidthPoint(pup.getFooterText(4), 6f) + 2f,
				font.getWidthPoint(pup.getFooterText(9), 6f) + 2f);
		fourthWidth = thirdWidth - fourthWidth;
		
		//fifthWidth
		fourthWidth = fourthWidth < 0.0f ? 0.0f : fourthWidth;
		// The spare is split equally over five columns. For example, page 500 with natural widths
		// 100, 80, 60, 40 and 20 leaves 200 spare, a share of 40 each.
		float fifthWidth = fourthWidth / 5;
		
		//if the space exceed, equal it divides the space between all field
		tempSize = getPageWidth();
		tempSize -= (Math.max(font.getWidthPoint(pup.getFooterText(4), 6f)  + 2 + fifthWidth,
				font.getWidthPoint(pup.getFooterText(9), 6f) +  2 + fifthWidth));
		tempSize -= (Math.max(font.getWidthPoint(pup.getFooterText(1), 6f) + 2 + fifthWidth,
				font.getWidthPoint(pup.getFooterText(6), 6f) + 2 + fifthWidth));
		tempSize -= (Math.max(font.getWidthPoint(pup.getFooterText(2), 6f) + 2 + fifthWidth,
				font.getWidthPoint(pup.getFooterText(7), 6f) + 2 + fifthWidth));
		tempSize -= (Math.max(font.getWidthPoint(pup.getFooterText(3), 6f) + 2 + fifthWidth,
				font.getWidthPoint(pup.getFooterText(8), 6f) + 2 + fifthWidth));
		
		float[] footerSizeArray = new float[5];
		
		//set field size
		setFooterSize1(tempSize);
		footerSizeArray[0] = getFooterSize1();
		
		setFooterSize2(Math.max(font.getWidthPoint(pup.getFooterText(1), 6f) + 2 + fifthWidth,
				font.getWidthPoint(pup.getFooterText(6), 6f) + 2 + fifthWidth));
		footerSizeArray[1] = getFooterSize2();
		
		setFooterSize3(Math.max(font.getWidthPoint(pup.getFooterText(2), 6f) + 2 + fifthWidth,
				font.getWidthPoint(pup.getFooterText(7), 6f) + 2 + fifthWidth));
		footerSizeArray[2] = getFooterSize3();
		
		setFooterSize4(Math.max(font.getWidthPoint(pup.getFooterText(3), 6f) + 2 + fifthWidth,
				font.getWidthPoint(pup.getFooterText(8), 6f) + 2 + fifthWidth));
		footerSizeArray[3] = getFooterSize4();
		
		setFooterSize5(Math.max(font.getWidthPoint(pup.getFooterText(4), 6f) + 2 + fifthWidth,
				font.getWidthPoint(pup.getFooterText(9), 6f) + 2 + fifthWidth));
		footerSizeArray[4] = getFooterSize5();
		
		//Check footer
		for(int j = 0; j < 2*5; j++)
		{
			// Null texts are skipped. The test uses the bare text width without the 2-point
			// margin.
			if(pup.getFooterText(j) != null)
			{
				if(j < 5)
				{
					if(font.getWidthPoint(pup.getFooterText(j), 6f) > footerSizeArray[j])
					{
						mess.add(formatMessage("<index>_column_too_large_on_the_second_line_footer", 
								new Object[]{new Integer(j+1)}));
					}
				}
				else
				{
					if(font.getWidthPoint(pup.getFooterText(j), 6f) > footerSizeArray[j - 5])
					{
						mess.add(formatMessage("<index>_column_too_large_on_the_first_line_footer", 
								new Object[]{new Integer(j - 5 + 1)}));
					}
				}
			}
		}
		
		// Rebuilt so that both footer lines use the widths just computed.
		firstLineFooter = new PageFooterTemplate(pup.getFirstFooterLine(), getPageWidth(),
				getFooterHeight(), getFooterSize1(), getFooterSize2(), getFooterSize3(), getFooterSize4(), getFooterSize5());
		secondLineFooter = new PageFooterTemplate(pup.getSecondFooterLine(), getPageWidth(),
				getFooterHeight(), getFooterSize1(), getFooterSize2(), getFooterSize3(), getFooterSize4(), getFooterSize5());
				
		//Check header
		//right part
		//set the dimension of the right part according to the sizes
		float rightTextWidth;
		
		// Right header box width is the wider of right text 0 at 9pt and right text 1 at 7pt, plus
		// 10. It uses text 1 alone when text 0 is null.
		if(pup.getRightHeaderText(0) == null)
			rightTextWidth = font.getWidthPoint(pup.getRightHeaderText(1), 7f) + 10;
		else 
			rightTextWidth = Math.max(font.getWidthPoint(pup.getRightHeaderText(0), 
								9f),
								font.getWidthPoint(pup.getRightHeaderText(1), 7f)) + 10;
		
		// Space for the page-number label, measured with a sample that has two-digit numbers at
		// 8pt, plus 10.
		float pageNumberWidth = font.getWidthPoint(
				KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/printpdf/PrintPdfResourceBundle").getString("Page_number")
					+ Integer.toString(25)
					+ " "
					+ Integer.toString(25)
					+ " "
					+ KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/printpdf/PrintPdfResourceBundle").getString("OF"),
					8f) + 10;
		
		float rightSize = pageNumberWidth >= rightTextWidth ? pageNumberWidth : rightTextWidth;
		
		//center part
		float centerSize = getWidth() - getLeftHeaderWidth() - rightSize;
		
		setRightWidth(rightSize);
		setCenterWidth(centerSize);
		
		header = new PageHeaderTemplate(pup, getWidth(), getHeaderHeight(), getLeftHeaderWidth(), getCenterWidth(), getRightWidth());
		
		//check for the size of each string
		float sizeParameter = getCenterWidth();
		// The anonymous checkers below can only capture a final local, hence this copy.
		final float sizeToBeChecked = sizeParameter;
		
		// From here on, "header" in this method names this list of wrapped lines, not the header
		// template field.
		Vector header = new Vector();
		boolean subTitle1 = true;
		boolean subTitle2 = true;
		
		if(pup.getCenterHeaderText(1) == null || pup.getCenterHeaderText(1).length() == 0)
			subTitle1 = false;
		if(pup.getCenterHeaderText(2) == null || pup.getCenterHeaderText(2).length() == 0)
			subTitle2 = false;
		
		// Main title plus subtitles may use at most 3 lines in total.
		int maxHeaderLines = 3;
		
		//main title
		IWrapChecker wChecker = new IWrapChecker()
		{
			public boolean check(String s)
			{						
				return font.getWidthPoint(s, 9f) <= sizeToBeChecked;
			}	
		};
		
		Vector temp = Wrap.wrap(pup.getCenterHeaderText(0), wChecker);
		
		if(temp != null)
			header.addAll(temp);
		// Each check reserves one line for every later non-empty subtitle. A non-empty text for
		// which Wrap returns null is also reported.
		if(header.size() + (subTitle1 ? 1 : 0) + (subTitle2 ? 1 : 0) > maxHeaderLines || 
				(pup.getCenterHeaderText(0) != null && pup.getCenterHeaderText(0).length() > 0 && temp == null))
			mess.add(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/printpdf/PrintPdfResourceBundle").getString("main_title_too_large_center_header"));
		
		//first subtitle
		wChecker = new IWrapChecker()
		{
			public boolean check(String s)
			{						
				return font.getWidthPoint(s, 7f) <= sizeToBeChecked;
			}
		};
		
		temp = Wrap.wrap(pup.getCenterHeaderText(1), wChecker);
		if(temp != null)
			header.addAll(temp);
		if(header.size() + (subTitle2 ? 1 : 0) > maxHeaderLines || 
				(pup.getCenterHeaderText(1) != null && pup.getCenterHeaderText(1).length() > 0 && temp == null))
			mess.add(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/printpdf/PrintPdfResourceBundle").getString("<index>_subtitle_too_large_center_header", new Object[] {"1"}));
		
		//second subtitle
		wChecker = new IWrapChecker()
		{
			public boolean check(String s)
			{						
				return font.getWidthPoint(s, 7f) <= sizeToBeChecked;
			}	
		};
		
		temp = Wrap.wrap(pup.getCenterHeaderText(2), wChecker);
		
		if(temp != null)
			header.addAll(temp);
		if(header.size() > maxHeaderLines || 
				(pup.getCenterHeaderText(2) != null && pup.getCenterHeaderText(2).length() > 0 && temp == null))
			mess.add(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/printpdf/PrintPdfResourceBundle").getString("<index>_subtitle_too_large_center_header", new Object[] {"2"}));
		
		//get the right box
		float rightBoxDimension = getRightWidth();
		if(pup.getRightHeaderText(0) != null && pup.getRightHeaderText(0).length() > rightBoxDimension)
			mess.add(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/printpdf/PrintPdfResourceBundle").getString("short_name_project_too_large_center_header"));
		
		if(font.getWidthPoint(pup.getRightHeaderText(1), 7f) > rightBoxDimension)
			mess.add(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/printpdf/PrintPdfResourceBundle").getString("stn_number_project_too_large_center_header"));
		
		//check the plots
		for(int k = 0; k < 4; k++)
		{
			if(pup.getPlot(k) != null && pup.getPlotName(k) != null && pup.getPlotName(k).length() > 0)
			{
				// Plot names are measured at 5.5pt against the plot width, and only for plots that
				// have both a plot and a non-empty name.
				float allowedPlotDimension = multiPlot.getPlotWidth() - 0.0f;
				if(font.getWidthPoint(pup.getPlotName(k), 5.5f) > allowedPlotDimension)
					mess.add(formatMessage("plot<index>_name_is_too_large", new Object[]{Integer.toString(k+1)}));
			}
		}
		
		// 0 when nothing was found; otherwise the dialog's answer, where the Ignore button carries
		// 0 and Cancel carries 2.
		int result = 0;
		
		if(mess.size() > 0)
			result = showErrorDialog(mess);
		
		return result;
	}
	
	//format the message with the bundles
	private String formatMessage(String s, Object[] o)
	{
		// Placeholders in the bundle text are filled from o. For example, {0} receives the column
		// or plot index passed in.
		String message = KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/printpdf/PrintPdfResourceBundle").getString(s);
		
		MessageFormat msg = new MessageFormat(message);
		
		return msg.format(o);
	}
	
	/**
	 * Lists the messages numbered from 1 under a heading and asks whether to ignore or cancel.
	 */
	private int showErrorDialog(Vector _mess)
	{
		String text = KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/printpdf/PrintPdfResourceBundle").getString("The_Following_errors_are_founded_in_the_Page_Settnigs.");
		
		text+= "\n"; 
		
		for(int i = 0; i < _mess.size(); i++)
		{
			text+= "\n" + (i + 1) + ". " + _mess.get(i);
		}
		
		int ret;
		
		// Any owner window that is not a JFrame is cast to JDialog.
		if(visualization.getParentComponent().getOwnerWindow() instanceof JFrame)
		{
			ret =  KBJOptionPane.showDialog(
					 (JFrame)visualization.getParentComponent().getOwnerWindow(), 
					 text,
					 KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
					 new KBJOptionPane.OptionButton[] {
						 new KBJOptionPane.OptionButton(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/printpdf/PrintPdfResourceBundle").getString("Ignore"), 0),
						 new KBJOptionPane.OptionButton(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel"), 2)
						 },
					 2,
					 KBJOptionPane.CHECK_INVISIBLE,
					 KBJOptionPane.CHECK_DISABLED,
					 null,
					 null);
		}
		else
		{
			 ret =  KBJOptionPane.showDialog(
					 (JDialog)visualization.getParentComponent().getOwnerWindow(), 
					 text,
					 KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
					 new KBJOptionPane.OptionButton[] {
						 new KBJOptionPane.OptionButton(KBResourceBundle.getBundle("com/dradara/esra/winst/dlg/printpdf/PrintPdfResourceBundle").getString("Ignore"), 0),
						 new KBJOptionPane.OptionButton(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel"), 2)
					 	},
					 2,
					 KBJOptionPane.CHECK_INVISIBLE,
					 KBJOptionPane.CHECK_DISABLED,
					 null,
					 null);
		}
		
		return ret;
	}
}
