/*
 * Draws the first-page body of a printed display window into a single PDF template. It counts the
 * plots in the printing properties and splits the body height into equal slots. In each slot it
 * strokes a frame, writes the plot's name and traces every displayed channel as a polyline. The
 * time range comes from the window's transmitter and the value range from each plot, so the
 * drawing shows the window as it is when createPlotTemplate runs.
 */
package com.dradara.esra.winst.dlg.printpdf;

import com.dradara.data.Data;
import com.dradara.esra.winst.dlg.channelselection.DisplayProperties;
import com.dradara.esra.winst.dlg.channelselection.DisplayTransformer;
import com.dradara.esra.winst.dlg.channelselection.DisplayableChannel;
import com.dradara.esra.winst.dlg.visualization.LinearTransform;
import com.dradara.esra.winst.dlg.visualization.TimeRange;
import com.dradara.esra.winst.dlg.visualization.VisualizationTransmitter;
import com.dradara.measurement.data.DrawableData;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Dimension;
import java.util.List;

/**
 * The body of the first page: the plots chosen in the printing properties, one below the other,
 * each framed, with its name above it and its displayed curves drawn over the time range of the
 * window.
 */
class MultiPlotTemplate
{
	private static final float PADDING = 4f;
	private static final float NAME_HEIGHT = 8f;
	/**
	 * Number of plot places asked of the printing properties; getPlot gives null for places that
	 * hold no plot.
	 */
	private static final int PLOT_COUNT = 4;

	private final VisualizationTransmitter transmitter;
	private final PrintingUserProperties pup;
	private final float width;
	private final float height;

	/**
	 * @param bodyWidth the width of the body, across the page as it is printed
	 * @param bodyHeight the height of the body
	 */
	MultiPlotTemplate(VisualizationTransmitter transmitter, PrintingUserProperties pup, BaseFont font, float footerHeight,
			float bodyWidth, float bodyHeight)
	{
		this.transmitter = transmitter;
		this.pup = pup;
		this.width = bodyWidth;
		this.height = bodyHeight;
	}

	/**
	 * @return the width of one plot
	 */
	float getPlotWidth()
	{
		// Padding is taken off both the left and the right; the plots span the rest of the body
		// width.
		return width - 2 * PADDING;
	}

	/**
	 * Draws the plots into a template of the size of the body.
	 */
	PdfTemplate createPlotTemplate(PdfContentByte cb, BaseFont font)
	{
		PdfTemplate template = cb.createTemplate(width, height);
		int count = 0;
		// Counted first, so only places that hold a plot get a slot.
		for (int k = 0; k < PLOT_COUNT; k++)
		{
			if (pup.getPlot(k) != null)
			{
				count++;
			}
		}
		// With no plot, the blank template is returned, which also keeps the height from being
		// divided by zero below.
		if (count == 0)
		{
			return template;
		}
		float slot = height / count;
		// Example: a body height of 400 with two plots gives slots of 200 and frames 200 - 8 - 8 =
		// 184 high, leaving room for the name line and the padding.
		float plotHeight = slot - NAME_HEIGHT - 2 * PADDING;
		int place = 0;
		for (int k = 0; k < PLOT_COUNT; k++)
		{
			DisplayProperties plot = pup.getPlot(k);
			if (plot == null)
			{
				continue;
			}
			// The first plot is at the top; PDF y grows upwards.
			float y = height - (place + 1) * slot + PADDING;
			template.setLineWidth(0.5f);
			template.rectangle(PADDING, y, getPlotWidth(), plotHeight);
			template.stroke();
			// Without a font no text is written, but the frame and the curves are still drawn.
			if (font != null && pup.getPlotName(k) != null)
			{
				template.beginText();
				template.setFontAndSize(font, 5.5f);
				template.showTextAligned(PdfContentByte.ALIGN_LEFT, pup.getPlotName(k), PADDING, y + plotHeight + 2, 0);
				template.endText();
			}
			drawCurves(template, plot, PADDING, y, getPlotWidth(), plotHeight);
			place++;
		}
		return template;
	}

	/**
	 * Draws each displayed curve of the plot as a line through its samples in the time range.
	 */
	private void drawCurves(PdfTemplate template, DisplayProperties plot, float x, float y, float w, float h)
	{
		TimeRange timeRange = transmitter.getTimeRange();
		// Dimension takes ints, so the plot size is cut to whole points before the transform is
		// built.
		LinearTransform transform = new LinearTransform(plot.getValueRange(), timeRange, new Dimension((int)w, (int)h));
		for (Object o : plot.getChannels())
		{
			DisplayableChannel channel = (DisplayableChannel)o;
			// Channels that are not displayed and licensed are left out of the print.
			if (!channel.isDisplayedLicensed())
			{
				continue;
			}
			DisplayTransformer transformer = plot.getTransformer(channel);
			List<Data> data = channel.getChannel().getData(timeRange.getStart(), timeRange.getEnd());
			template.setRGBColorStroke(channel.getColor().getRed(), channel.getColor().getGreen(), channel.getColor().getBlue());
			boolean started = false;
			// One path per channel: the first drawable sample starts it and each later one extends
			// it.
			for (Data sample : data)
			{
				// Samples that are not DrawableData are skipped, so the line joins the samples on
				// either side of them.
				if (!(sample instanceof DrawableData))
				{
					continue;
				}
				float px = x + transform.timeToX(sample.getTimeStamp());
				// Pixel rows grow downwards, PDF y upwards.
				float py = y + h - transform.valueToY(transformer.transform(((DrawableData)sample).getValueAsDouble()));
				if (started)
				{
					template.lineTo(px, py);
				}
				else
				{
					template.moveTo(px, py);
					started = true;
				}
			}
			// A channel with no drawable sample in the range strokes nothing.
			if (started)
			{
				template.stroke();
			}
		}
		// Resets the stroke to black so the next plot's frame is not drawn in the last channel's
		// color.
		template.setRGBColorStroke(0, 0, 0);
	}
}
