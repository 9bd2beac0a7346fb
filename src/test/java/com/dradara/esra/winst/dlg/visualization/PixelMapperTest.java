/*
 * Checks how a curve's DisplayTransformer works with a LinearTransform of a 100 by 100 area for
 * values from -10 to 10, where each row covers 0.2 of a value. PixelMapper first scales a sample
 * by the factor and offset, then maps it to a row. The value transform of the curve maps between
 * rows and displayed values without that scaling.
 */
package com.dradara.esra.winst.dlg.visualization;

import static org.junit.Assert.assertEquals;

import com.dradara.esra.winst.dlg.channelselection.DisplayTransformer;
import com.dradara.measurement.data.DoubleData;

import java.awt.Dimension;
import java.util.Date;

import org.junit.Test;

public class PixelMapperTest {

    private final LinearTransform area = new LinearTransform(new Range(-10, 10), new TimeRange(new Date(0), new Date(1000)), new Dimension(100, 100));

    @Test
    public void aSampleIsScaledByItsCurveBeforeItIsMappedToAPixelRow() {
        DisplayTransformer curve = new DisplayTransformer(2, -10);
        curve.setCoordinateTransform(area);
        // 5 * 2 - 10 = 0, the middle of the value range
        assertEquals(50, PixelMapper.toPixel(curve, new DoubleData(5, new Date(0))));
        curve.setFactor(1);
        curve.setOffset(0);
        assertEquals(0, PixelMapper.toPixel(curve, new DoubleData(10, new Date(0))));
    }

    @Test
    public void theValueTransformMapsDisplayedValuesAndPixelRowsBothWays() {
        DisplayTransformer curve = new DisplayTransformer(3, 1);
        curve.setCoordinateTransform(area);
        // applyFactor only multiplies, so 7/3 times 3 gives 7, and the offset 1 is left out.
        assertEquals(7.0, curve.applyFactor(7.0 / 3), 1e-9);
        // The value 5 is 5 units below the top value 10, which puts it on row 25. Row 75 gives 10
        // - 15 = -5.
        assertEquals(25, curve.getValueTransform().toPixel(5));
        assertEquals(-5.0, curve.getValueTransform().toValue(75), 1e-9);
        // toDate and xToTime give the same instant for a column.
        assertEquals(area.xToTime(40), area.toDate(40));
    }
}
