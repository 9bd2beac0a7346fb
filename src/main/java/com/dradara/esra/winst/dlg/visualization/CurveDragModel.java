package com.dradara.esra.winst.dlg.visualization;

import com.dradara.data.Data;
import com.dradara.esra.winst.dlg.channelselection.DisplayProperties;
import com.dradara.esra.winst.dlg.channelselection.DisplayTransformer;
import com.dradara.esra.winst.dlg.channelselection.DisplayableChannel;
import com.dradara.esra.winst.dlg.channelselection.MeasurementTransmitter;
import com.dradara.measurement.data.DrawableData;

import java.util.List;

/**
 * Model for dragging the curve of a channel vertically.
 * 
 * It keeps a baseline and a dragline within the limits of the panel and derives
 * the factor and offset of the channel's display transformer from them.
 */
public class CurveDragModel {
	private DisplayTransmitter displayTransmitter = null;
	private DisplayProperties displayProperties = null;
	private DisplayableChannel displayableChannel = null;
	private DisplayTransformer displayTransformer = null;
	/**
	 * These stay infinite until data or channel info supplies values.
	 */
	private double minValue = Double.NEGATIVE_INFINITY;
	private double maxValue = Double.POSITIVE_INFINITY;
	private double lowerLimit = Double.NEGATIVE_INFINITY;
	private double upperLimit = Double.POSITIVE_INFINITY;
	// bottomOffset: delta from the baseline to the bottom end of the curve
	// topOffset:    delta from the baseline to the top end of the curve
	private double bottomOffset = Double.NEGATIVE_INFINITY;
	/**
	 * setBottomOffset keeps bottomOffset at or below 0 and setTopOffset keeps topOffset at or
	 * above 0, so the bottom never rises above the baseline and the top never falls below it.
	 */
	private double previousBottomOffset = bottomOffset;
	private double topOffset = Double.POSITIVE_INFINITY;
	private double previousTopOffset = topOffset;
	private double baseline = 0;
	private double dragline = baseline;
	private boolean baselineLocked = false;

	/**
	 * Sets the curve to be displayed and initialises baseline, dragline and scaling.
	 * 
	 * @param findLocalMinMax flag to get the local min/max or the global from the channel info
	 */
	public void setChannel(DisplayTransmitter displayTransmitter, DisplayProperties displayProperties,
			DisplayableChannel displayableChannel, CoordinateTransform coordinateTransform, boolean findLocalMinMax) {
		this.displayTransmitter = displayTransmitter;
		this.displayProperties = displayProperties;
		this.displayableChannel = displayableChannel;
		this.displayTransformer = displayProperties.getTransformer(displayableChannel);
		this.displayTransformer.setCoordinateTransform(coordinateTransform);
		if (findLocalMinMax) {
			findMinMaxFromData();
		} else {
			readMinMaxFromChannelInfo();
		}
		double curveBottom = this.displayTransformer.transform(minValue);
		double curveTop = this.displayTransformer.transform(maxValue);
		
		// keep a 3% margin at the bottom and top of the panel
		double emptyArea = this.displayProperties.getValueRange().getRangeHeight() * 0.03;
		double rangeMin = displayProperties.getValueRange().getLowerValue();
		double rangeMax = displayProperties.getValueRange().getUpperValue();
		lowerLimit = rangeMin + emptyArea;
		upperLimit = rangeMax - emptyArea;
		
		// get the baseline, bottomOffset and topOffset
		// are the high or low values of the curve are initially outside of the displayable area?
		if (curveTop > rangeMax || curveBottom < rangeMin) {
			// vertical middle
			baseline = midpoint(rangeMax, rangeMin);
			// When the curve reaches outside the range, it starts as a zero-height line in the
			// middle. updateTransformerScale then sets factor 0, unless min equals max.
			bottomOffset = 0;
			topOffset = 0;
		} else {
			// Otherwise the baseline sits on the curve top and the bottom offset reaches down to
			// the curve bottom, so the height is curveTop - curveBottom.
			baseline = curveTop;
			setBottomOffset(curveBottom);
			topOffset = 0;
		}
		// These are the reference values for the restore step in setBaselineClamped.
		previousBottomOffset = bottomOffset;
		previousTopOffset = topOffset;
		// The dragline always starts at the curve top, even when the baseline was put in the
		// middle.
		dragline = curveTop;

		// set factor and offset depending on the initial dragline
		updateTransformerScale();
	}

	/**
	 * Hook for subclasses; empty by default.
	 */
	protected void onReset() {
	}

	/**
	 * Gets the assigned displayable channel.
	 */
	public DisplayableChannel getDisplayableChannel() {
		return this.displayableChannel;
	}

	/**
	 * Gets the assigned display transformer.
	 */
	public DisplayTransformer getDisplayTransformer() {
		return this.displayTransformer;
	}

	/**
	 * Gets the model value that corresponds to the bottom end of the channel baseline. A channel is not
	 * supposed to display values that are less than this value.
	 * 
	 * @return The bottom end of the channel.
	 */
	double getBottom() {
		return baseline + bottomOffset;
	}

	/**
	 * Gets the model value that corresponds to the lower end of the panel area.
	 * 
	 * @return the lower end of the panel area.
	 */
	double getLowerLimit() {
		return lowerLimit;
	}

	/**
	 * Gets the model value that corresponds to the top end of the channel baseline. A channel is not
	 * supposed to display values that are greater than this value.
	 * 
	 * @return The top end of the channel.
	 */
	double getTop() {
		return baseline + topOffset;
	}

	/**
	 * Gets the model value that corresponds to the upper end of the panel area.
	 * 
	 * @return the upper end of the panel area.
	 */
	double getUpperLimit() {
		return upperLimit;
	}

	/**
	 * Gets the drag line.
	 * 
	 * @return dragline limit.
	 */
	double getDragline() {
		return dragline;
	}

	/**
	 * Sets the drag line.
	 * 
	 * @param dragline limit.
	 */
	void setDragline(double dragline) {
		this.dragline = dragline;
	}

	/**
	 * Gets the baseline.
	 * 
	 * @return baseline limit.
	 */
	double getBaseline() {
		return baseline;
	}

	/**
	 * Sets the baseline.
	 * 
	 * @param baseline limit.
	 */
	void setBaseline(double baseline) {
		// Shifts the offsets by the opposite of the baseline move, so the absolute bottom and top
		// stay put. Moving the baseline from 10 to 4 with bottomOffset -3 gives bottomOffset 3,
		// and the bottom is 7 both times. The offsets may leave their usual sign range here.
		double delta = this.baseline - baseline;
		this.baseline = baseline;
		// keep baseline limit for bottom and top offset
		bottomOffset += delta;
		topOffset += delta;
		previousBottomOffset += delta;
		previousTopOffset += delta;
	}

	/**
	 * Gets the height of the curve between its bottom and top ends.
	 * 
	 * @return the curve height
	 */
	double getHeight() {
		return this.computeSpan(baseline, bottomOffset, topOffset);
	}

	/**
	 * Computes the height between the bottom and top ends around a base.
	 */
	private double computeSpan(double base, double bottom, double top) {
		// base cancels out, so the result is top minus bottom, apart from floating-point rounding.
		return (base + top) - (base + bottom);
	}

	/**
	 * Lock base line dragging.
	 * 
	 * @param baselineLocked the baseline locked
	 */
	void setBaselineLocked(boolean baselineLocked) {
		this.baselineLocked = baselineLocked;
	}

	/**
	 * Moves the baseline by a specific delta in pixels.
	 */
	void moveBaselineByPixels(int delta) {
		// Converts to pixels, adds the delta and converts back, so the step is in screen pixels
		// whatever the value scale.
		this.setBaselineClamped(this.displayTransformer.getValueTransform().toValue(this.displayTransformer.getValueTransform().toPixel(this.getBaseline()) + delta));
	}

	/**
	 * Moves the baseline by a specific delta.
	 */
	void moveBaselineBy(double delta) {
		this.setBaselineClamped(this.getBaseline() + delta);
	}

	/**
	 * Sets the baseline to a specific value given at a pixel position.
	 */
	void setBaselineToPixel(int pixelPosition) {
		this.setBaselineClamped(this.displayTransformer.getValueTransform().toValue(pixelPosition));
	}

	/**
	 * Sets the baseline, clamped to the limits when the baseline is locked.
	 */
	void setBaselineClamped(double baseline) {
		// Clamping applies only while the baseline is locked. When unlocked, any value is taken as
		// it is.
		double prevBaseline = this.baseline;
		if (baselineLocked) {
			if (baseline < lowerLimit) {
				this.baseline = lowerLimit;
				// Below the lower limit, the curve collapses to zero height at that limit.
				bottomOffset = 0;
				topOffset = 0;
			} else if (baseline > upperLimit) {
				this.baseline = upperLimit;
			} else {
				this.baseline = baseline;
			}
			// if the curve lost height, restore the previous bottom offset where it fits
			if (!clampBaselineToMin() && this.getHeight() < computeSpan(this.baseline, previousBottomOffset, previousTopOffset)
					&& prevBaseline != this.baseline) {
				// clampBaselineToMin runs first and may already have reset the bottom offset, in
				// which case this restore is skipped. The previous bottom is restored when
				// baseline + previousBottomOffset stays above lowerLimit. Otherwise the bottom is
				// put on lowerLimit.
				if (previousBottomOffset > lowerLimit - this.baseline) {
					bottomOffset = previousBottomOffset;
				} else {
					setBottomOffset(lowerLimit);
				}
			}
		} else {
			this.baseline = baseline;
		}
	}

	/**
	 * Moves the dragline by a specific delta in pixels.
	 */
	void moveDraglineByPixels(int delta) {
		this.setDraglineClamped(this.displayTransformer.getValueTransform().toValue(this.displayTransformer.getValueTransform().toPixel(this.getDragline()) + delta));
	}

	/**
	 * Moves the dragline by a specific delta.
	 */
	void moveDraglineBy(double delta) {
		this.setDraglineClamped(this.getDragline() + delta);
	}

	/**
	 * Sets the dragline to a specific value given at a pixel position.
	 */
	void setDraglineToPixel(int pixelPosition) {
		this.setDraglineClamped(this.displayTransformer.getValueTransform().toValue(pixelPosition));
	}

	/**
	 * Sets the dragline, clamped within the limits.
	 */
	void setDraglineClamped(double dragline) {
		// A flat curve, with max equal to min, ignores every dragline move.
		if (0.0 != (maxValue - minValue)) {
			double prevDragline = this.dragline;
			if (dragline < lowerLimit) {
				this.dragline = lowerLimit;
			} else if (dragline > upperLimit) {
				this.dragline = upperLimit;
			} else {
				this.dragline = dragline;
			}

			// track the new bottom and top offsets (the baseline is not affected)
			if (prevDragline < baseline && baseline < this.dragline) {
				// Crossing the baseline upward puts the bottom on the baseline and the top on the
				// dragline. With baseline 50, moving the dragline from 40 to 60 gives bottomOffset
				// 0 and topOffset 10. A downward crossing mirrors this. Without a crossing, only
				// the side the dragline is on changes.
				setBottomOffset(baseline);
				setTopOffset(this.dragline);
			} else if (baseline < prevDragline && this.dragline < baseline) {
				setTopOffset(baseline);
				setBottomOffset(this.dragline);
			} else if (this.dragline < baseline) {
				setBottomOffset(this.dragline);
			} else {
				setTopOffset(this.dragline);
			}
		}
	}

	// Sets the bottom offset to a specified bottom, considering the current baseline
	private void setBottomOffset(double bottom) {
		bottomOffset = Math.min(0, bottom - baseline);
	}

	// Sets the top offset to a specified top, considering the current baseline
	private void setTopOffset(double top) {
		topOffset = Math.max(0, top - baseline);
	}

	// If the bottom is less than the lower limit, the lower limit becomes the bottom
	boolean clampBaselineToMin() {
		boolean changed = false;
		// Only the bottom offset moves. The baseline itself is unchanged.
		if (this.getBottom() < this.lowerLimit) {
			changed = true;
			setBottomOffset(lowerLimit);
		}
		return changed;
	}

	// Update the transformer to match the current slider heights
	boolean updateTransformerScale() {
		double prevFactor = this.displayTransformer.getFactor();
		double prevOffset = this.displayTransformer.getOffset();
		// update the transformer to new scaling values
		this.displayTransformer.setFactor(0 != (maxValue - minValue) ? this.getHeight() / (maxValue - minValue) : 1);
		this.displayTransformer.setOffset(this.getTop() - this.displayTransformer.applyFactor(maxValue));
		// True when either the factor or the offset changed.
		return this.displayTransformer.getFactor() != prevFactor || this.displayTransformer.getOffset() != prevOffset;
	}

	/**
	 * Gets the midpoint between two values.
	 */
	double midpoint(double a, double b) {
		return (a + b) / 2;
	}

	/**
	 * Find the min / max local values for y axis vertical consideration.
	 */
	private void findMinMaxFromData() {
		DrawableData min = null;
		DrawableData max = null;
		DrawableData currentData = null;
		List measuredData;
		TimeRange horizontalRange = this.displayTransmitter.getDisplay().getTimeRange();

		// get data in between interval
		measuredData = this.displayableChannel.getChannel().getData(horizontalRange.getStart(), horizontalRange.getEnd());

		// find feasible min / max analog
		for (int i = 0; i < measuredData.size(); i++) {
			if (measuredData.get(i) instanceof DrawableData) {
				currentData = (DrawableData) measuredData.get(i);

				// init min / max
				if (null == min) {
					min = currentData;
				}
				if (null == max) {
					max = currentData;
				}

				if (currentData.getValueAsDouble() < min.getValueAsDouble()) {
					min = currentData;
				} else if (currentData.getValueAsDouble() > max.getValueAsDouble()) {
					max = currentData;
				}
			}

			// update scale draw using min / max values
			if (null != min) {
				// Updated on every pass, so after the loop these hold the overall min and max of
				// the DrawableData samples. With no such sample, the previous values stay.
				minValue = min.getValueAsDouble();
			}

			if (null != max) {
				maxValue = max.getValueAsDouble();
			}
		}
	}

	// reads the min/max values from the channel info of the measured data stream
	
	private void readMinMaxFromChannelInfo() {
		ChannelInfo channelInfo = MeasurementTransmitter.getInstance().getConfiguration().getDataStream().getChannelInfo(this.displayableChannel.getChannel());
		Data min, max;
		if (null != channelInfo
			&& null != (min = channelInfo.getMinData())
			&& min instanceof DrawableData
			&& null != (max = channelInfo.getMaxData())
			&& max instanceof DrawableData
		) {
			// Values are taken only when both min and max exist and are DrawableData. Otherwise
			// the previous values stay.
			minValue = ((DrawableData)min).getValueAsDouble();
			maxValue = ((DrawableData)max).getValueAsDouble();
		}
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Needs setChannel to have been called first, since the fields it reads are null before
		// that.
		return "\n\ttimeRange=" + displayTransmitter.getDisplay().getTimeRange().getStart().getTime() + "-" +
		this.displayTransmitter.getDisplay().getTimeRange().getEnd().getTime() +
		"\n\tdc=" + this.displayableChannel.getAlias() +
		"\n\tmin=" + minValue +
		"\n\tmax=" + maxValue +
		"\n\tdragline=" + this.getDragline() +
		"\n\tbaseline=" + this.getBaseline() +
		"\n\tbottom=" + this.getBottom() + " (" + this.displayTransformer.toPixel(this.getBottom()) + ")" +
		"\n\ttop=" + this.getTop() + " (" + this.displayTransformer.toPixel(this.getTop()) + ")" +
		"\n\tfactor=" + this.displayTransformer.getFactor() +
		"\n\toffset=" + this.displayTransformer.getOffset() + "\n";
	}
}
