/*
 * Checks the pixel mapping of LinearTransform and its zoomed subclass on a 200 by 100 area, for
 * values from -10 to 10 and times from 1000 to 3000 ms. The value 10 is the top row and -10 the
 * bottom row, so row 25 gives 10 - 25 * 20/100 = 5.
 */
package com.dradara.esra.winst.dlg.visualization;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.util.Date;

import org.junit.Test;

public class LinearTransformTest {

    private final Range values = new Range(-10, 10);
    private final TimeRange times = new TimeRange(new Date(1000), new Date(3000));
    private final Dimension area = new Dimension(200, 100);

    @Test
    public void valuesGrowUpwardsAndTimeToTheRight() {
        LinearTransform transform = new LinearTransform(values, times, area);
        assertEquals(0, transform.valueToY(10));
        assertEquals(100, transform.valueToY(-10));
        assertEquals(5.0, transform.yToValue(25), 1e-9);
        // Each pixel column covers 2000 / 200 = 10 ms, so 2000 ms is column 100, and column 150 is
        // 1000 + 1500 = 2500 ms.
        assertEquals(100, transform.timeToX(new Date(2000)));
        assertEquals(2500, transform.xToTime(150).getTime());
    }

    @Test
    public void aZoomedAreaShiftsTheTimeAxisByItsScrollOffset() {
        ZoomedTransform transform = new ZoomedTransform(values, times, area);
        // The offset of 50 is subtracted from the time column, so 2000 ms, which is column 100
        // unzoomed, becomes column 50. Column 50 maps back to 2000 ms by adding the offset again.
        // Value rows are not shifted.
        transform.setOffset(50);
        assertEquals(50, transform.timeToX(new Date(2000)));
        assertEquals(2000, transform.xToTime(50).getTime());
        assertEquals(0, transform.valueToY(10));
    }
}
