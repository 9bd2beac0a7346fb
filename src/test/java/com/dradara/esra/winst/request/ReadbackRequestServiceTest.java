/*
 * Checks that ReadbackRequestService turns a typed physical value into the raw value it sends, for
 * a 16-bit variable scaled by factor 0.1.
 */
package com.dradara.esra.winst.request;

import static org.junit.Assert.assertEquals;

import com.dradara.data.ExpressionFormat;
import com.dradara.data.RequestData;
import com.dradara.data.Variable;
import com.dradara.util.type.ItemField;

import org.junit.Test;

public class ReadbackRequestServiceTest {

    /** 0.7 / 0.1 is 6.999999999999999 in doubles: the value sent for 0.7 at factor 0.1 is still 7. */
    @Test
    public void aPhysicalValueAtAFractionalFactorIsSentAsItsNearestLogicalValue() {
        ExpressionFormat ef = new ExpressionFormat("Open delay", 0.1, 0, 0, 6553.5, "DECIMAL",
                new Variable("d", 16, 0, null), null, null);
        RequestData data = new RequestData("Open delay", 2, 0, ef);
        ItemField typed = new ItemField(Double.valueOf(0.7), false);
        // Truncating 6.999999999999999 would give 6, so the expected 7 holds only if the raw value
        // is rounded to the nearest integer.
        assertEquals(7, ReadbackRequestService.getInstance().getItemRawValue(data, typed, 1, 2));
    }
}
