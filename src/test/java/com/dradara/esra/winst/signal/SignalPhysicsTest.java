/*
 * Checks SignalPhysics conversions between the ESRA value of a ChannelAccess and its physical and
 * logical values, and the bounds, unit names and default value of a BoardSignal.
 */
package com.dradara.esra.winst.signal;

import static org.junit.Assert.assertEquals;

import com.dradara.data.Board;
import com.dradara.data.BoardSignal;
import com.dradara.data.ChannelAccess;
import com.dradara.data.ExpressionFormat;
import com.dradara.data.Variable;

import org.junit.Test;

public class SignalPhysicsTest {

    /** ESRA value e is 0.5 * e - 10 physically (bar) and 2 * e + 1 logically (mbar). */
    private static ChannelAccess pressure() {
        Variable base = new Variable("p", 16, 0, null);
        ExpressionFormat ef = new ExpressionFormat("Pressure", 0.5, -10, 0, 100, "%.1f", base, null,
                new ExpressionFormat.View("bar", null, null));
        return new ChannelAccess("P1", "Pressure", "mbar", 2, 1, new Variable("p", 16, 0, ef), null, null);
    }

    @Test
    public void valuesConvertBetweenEsraLogicalAndPhysicalAndBackRounded() {
        ChannelAccess signal = pressure();
        // 100 gives 0.5 * 100 - 10 = 40 bar and 2 * 100 + 1 = 201 mbar.
        assertEquals(40.0, SignalPhysics.getPhysicalInputValue(signal, 100), 1e-9);
        assertEquals(201.0, SignalPhysics.getLogicalInputValue(signal, 100), 1e-9);
        // Back from 40.2 bar: (40.2 + 10) / 0.5 = 100.4, rounded to 100; from 201.4 mbar: (201.4 -
        // 1) / 2 = 100.2, also 100.
        assertEquals(100.0, SignalPhysics.getEsraValueFromPhysical(signal, 40.2), 1e-9);
        assertEquals(100.0, SignalPhysics.getEsraValueFromLogical(signal, 201.4), 1e-9);
    }

    @Test
    public void forceBoundsAndUnitsComeFromTheExpressionFormatsRange() {
        BoardSignal bs = new BoardSignal(new Board(3, null), pressure());
        // The physical bounds -10 and 40 map the ExpressionFormat's range 0 to 100; the logical
        // upper bound maps 100 to 201.
        assertEquals(-10.0, SignalPhysics.getSignalBound(bs, true, true), 1e-9);
        assertEquals(40.0, SignalPhysics.getSignalBound(bs, true, false), 1e-9);
        assertEquals(201.0, SignalPhysics.getSignalBound(bs, false, false), 1e-9);
        assertEquals("bar", SignalPhysics.getUnitName(bs, true));
        assertEquals("mbar", SignalPhysics.getUnitName(bs, false));
        assertEquals(-10.0, SignalPhysics.getDefaultValue(bs), 1e-9);
    }
}
