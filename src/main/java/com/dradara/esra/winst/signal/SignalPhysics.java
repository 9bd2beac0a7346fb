/*
 * Static helpers that convert between a unit's raw integer value and two scaled forms, each
 * computed as value × factor + offset: logical values use the signal's own factor and offset,
 * physical ones use those of the expression format. The reverse conversions undo this and round,
 * and bounds map the format's raw range through the forward conversion. The format is looked up
 * again on every call, through the signal's variable.
 */
package com.dradara.esra.winst.signal;

import com.dradara.data.BoardSignal;
import com.dradara.data.ExpressionFormat;
import com.dradara.data.Signal;

/**
 * Converts signal values between the ESRA value a unit sends, the logical value (the signal's
 * factor and offset) and the physical value (factor and offset of the expression format of the
 * signal's variable). A signal without an expression format has physical values equal to its
 * ESRA values.
 */
public final class SignalPhysics {

    private SignalPhysics() {
    }

    private static ExpressionFormat format(Signal signal) {
        // A null signal, a missing variable or a display format of another kind all yield null,
        // which callers treat as factor 1 and offset 0.
        if (signal != null && signal.getVariable() != null && signal.getVariable().getDisplayFormat() instanceof ExpressionFormat) {
            return (ExpressionFormat) signal.getVariable().getDisplayFormat();
        }
        return null;
    }

    /**
     * @return the factor from ESRA to physical values
     */
    public static double getPhysicalFactor(BoardSignal boardSignal) {
        ExpressionFormat ef = format(boardSignal.getSignal());
        return ef == null ? 1.0 : ef.getFactor();
    }

    /**
     * @return the offset from ESRA to physical values
     */
    public static double getPhysicalOffset(BoardSignal boardSignal) {
        ExpressionFormat ef = format(boardSignal.getSignal());
        return ef == null ? 0.0 : ef.getOffset();
    }

    /**
     * @param physical true for the unit of the physical value, false for the logical one
     * @return the unit, "" if there is none
     */
    public static String getUnitName(BoardSignal boardSignal, boolean physical) {
        String unit = null;
        if (physical) {
            ExpressionFormat ef = format(boardSignal.getSignal());
            if (ef != null && ef.getPhysicalView() != null) {
                unit = ef.getPhysicalView().getUnit();
            }
        } else {
            unit = boardSignal.getSignal().getUnit();
        }
        // Either source may lack a unit, which gives ""; surrounding spaces are trimmed, e.g. " V
        // " gives "V".
        return unit == null ? "" : unit.trim();
    }

    public static double getPhysicalInputValue(Signal signal, long esraValue) {
        ExpressionFormat ef = format(signal);
        // E.g. raw 200 with factor 0.5 and offset -10 gives 90; without a format, raw 200 stays
        // 200.
        return ef == null ? esraValue : esraValue * ef.getFactor() + ef.getOffset();
    }

    public static double getLogicalInputValue(Signal signal, long esraValue) {
        // Uses the signal's own factor and offset, whether or not it has an expression format.
        return esraValue * signal.getFactor() + signal.getOffset();
    }

    /**
     * @return the ESRA value of a physical value, rounded to a whole number
     */
    public static double getEsraValueFromPhysical(Signal signal, double physicalValue) {
        ExpressionFormat ef = format(signal);
        // A zero factor would divide by zero, so the value is only rounded.
        if (ef == null || ef.getFactor() == 0) {
            return Math.round(physicalValue);
        }
        // E.g. physical 90 with factor 0.5 and offset -10 gives (90 + 10) / 0.5 = 200; the result
        // is a whole number but typed double.
        return Math.round((physicalValue - ef.getOffset()) / ef.getFactor());
    }

    /**
     * @return the ESRA value of a logical value, rounded to a whole number
     */
    public static double getEsraValueFromLogical(Signal signal, double logicalValue) {
        if (signal.getFactor() == 0) {
            // Same zero-factor guard as the physical case, here on the signal's own factor.
            return Math.round(logicalValue);
        }
        return Math.round((logicalValue - signal.getOffset()) / signal.getFactor());
    }

    /**
     * @return the physical value of ESRA value 0, which a signal shows before it is read
     */
    public static double getDefaultValue(BoardSignal boardSignal) {
        return getPhysicalInputValue(boardSignal.getSignal(), 0);
    }

    /**
     * @return the logical value of ESRA value 0
     */
    public static double getDefaultValueLogical(BoardSignal boardSignal) {
        return getLogicalInputValue(boardSignal.getSignal(), 0);
    }

    /**
     * The bound of the values a signal may be forced to, from the ESRA range of its expression
     * format.
     *
     * @param physical true for a physical, false for a logical bound
     * @param min true for the lower, false for the upper bound
     */
    public static double getSignalBound(BoardSignal boardSignal, boolean physical, boolean min) {
        ExpressionFormat ef = format(boardSignal.getSignal());
        if (ef == null) {
            // Without a format the value is unbounded in both directions.
            return min ? -Double.MAX_VALUE : Double.MAX_VALUE;
        }
        // The format's range is truncated to whole raw values before conversion.
        long first = (long) ef.getMinValue();
        long second = (long) ef.getMaxValue();
        // A logical bound still needs the expression format for its raw range, which then goes
        // through the signal's own factor and offset.
        double a = physical ? getPhysicalInputValue(boardSignal.getSignal(), first) : getLogicalInputValue(boardSignal.getSignal(), first);
        double b = physical ? getPhysicalInputValue(boardSignal.getSignal(), second) : getLogicalInputValue(boardSignal.getSignal(), second);
        // Minimum and maximum are taken after conversion because a negative factor swaps the ends:
        // raw 0..100 with factor -2 and offset 0 gives 0 and -200, so the lower bound is -200.
        return min ? Math.min(a, b) : Math.max(a, b);
    }
}
