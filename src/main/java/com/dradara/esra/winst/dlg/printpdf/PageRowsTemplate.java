/*
 * Lists the displayed channels of all of a window's plots as text rows (alias, value at the cursor
 * time, unit) and lays them out page by page. The rows are gathered once in the constructor. Each
 * createRowsTemplate call takes as many rows as fit from the front of the list, so the caller
 * repeats it, one template per page, until isEmpty is true.
 */
package com.dradara.esra.winst.dlg.printpdf;

import com.dradara.data.Data;
import com.dradara.esra.winst.dlg.channelselection.DisplayProperties;
import com.dradara.esra.winst.dlg.channelselection.DisplayableChannel;
import com.dradara.esra.winst.dlg.visualization.VisualizationTransmitter;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;

import java.util.Vector;

/**
 * The pages after the first: one row for each displayed curve of the window's plots, with its
 * name, its value at the time cursor and its unit. Each page takes the rows that fit on it.
 */
class PageRowsTemplate
{
	private static final float PADDING = 8f;
	private static final float ROW_HEIGHT = 10f;
	private static final float FONT_SIZE = 6f;

	private final Vector<String[]> rows = new Vector<String[]>();
	private final float width;
	private final float height;

	/**
	 * @param bodyWidth the width of the body, across the page as it is printed
	 * @param bodyHeight the height of the body
	 */
	PageRowsTemplate(VisualizationTransmitter transmitter, BaseFont font, float bodyWidth, float bodyHeight)
	{
		// The padding is taken off the body once here, so the template is smaller than the body by
		// PADDING in each direction.
		this.width = bodyWidth - PADDING;
		this.height = bodyHeight - PADDING;
		for (DisplayProperties plot : transmitter.getVisualization().getPlots())
		{
			for (Object o : plot.getChannels())
			{
				DisplayableChannel channel = (DisplayableChannel)o;
				if (channel.isDisplayedLicensed())
				{
					Data data = channel.getChannel().getDataAt(transmitter.getCursorTime());
					// Values are fixed at construction, so a later cursor move does not change the
					// rows; when there is no data at the cursor, the value column stays empty.
					rows.add(new String[] {channel.getAlias(), data == null ? "" : channel.formatData(data), channel.getChannel().getUnit()});
				}
			}
		}
	}

	boolean isEmpty()
	{
		return rows.isEmpty();
	}

	/**
	 * @return the space kept around the rows
	 */
	float getPadding()
	{
		return PADDING;
	}

	/**
	 * Writes the rows that fit on one page and takes them off the list.
	 */
	PdfTemplate createRowsTemplate(PdfContentByte cb, BaseFont font)
	{
		PdfTemplate template = cb.createTemplate(width, height);
		// Rows run top down, starting one row height below the top. Example: a height of 100 gives
		// baselines 90, 80, down to 0, which is ten rows per page.
		float y = height - ROW_HEIGHT;
		while (!rows.isEmpty() && y >= 0)
		{
			// Removing the row here is what makes the next call start with the following rows.
			String[] row = rows.remove(0);
			if (font != null)
			{
				template.beginText();
				template.setFontAndSize(font, FONT_SIZE);
				template.showTextAligned(PdfContentByte.ALIGN_LEFT, row[0], 0, y, 0);
				// Values are right aligned at three quarters of the width so their ends line up,
				// and the unit starts just after them at 78%.
				template.showTextAligned(PdfContentByte.ALIGN_RIGHT, row[1], width * 0.75f, y, 0);
				template.showTextAligned(PdfContentByte.ALIGN_LEFT, row[2], width * 0.78f, y, 0);
				template.endText();
			}
			// A rule 2 below each baseline separates the rows; it is drawn even without a font.
			template.moveTo(0, y - 2);
			template.lineTo(width, y - 2);
			template.stroke();
			y -= ROW_HEIGHT;
		}
		return template;
	}
}
