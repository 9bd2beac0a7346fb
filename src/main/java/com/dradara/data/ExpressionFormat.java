/*
 * Carries the parameters of a linear display scaling and the views that go with it; it does not
 * compute the scaled value itself. For example, factor 0.5 and offset 10 turn a raw 4 into 12. The
 * format's own range always has a value, while each view's bounds may be missing and are then
 * reported by exception.
 */
package com.dradara.data;

/**
 * Shows a raw value scaled as raw * factor + offset, within a range, in a number base, with an
 * optional logical and physical view.
 */
public class ExpressionFormat extends DisplayFormat {

    /**
     * A view of the value with its own unit and bounds; a bound that the project does not give is
     * undefined.
     */
    public static class View {

        private final String unit;
        /**
         * Boxed so that a bound the project leaves out can be null; the getters unbox it only
         * after checking.
         */
        private final Double minValue;
        private final Double maxValue;

        public View(String unit, Double minValue, Double maxValue) {
            this.unit = unit;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        public String getUnit() {
            return unit;
        }

        /**
         * Callers must handle UndefinedPropertyException when the minimum is absent; the message
         * names the view by its unit.
         */
        public double getMinValue() throws UndefinedPropertyException {
            if (minValue == null) {
                throw new UndefinedPropertyException("minimum of view " + unit);
            }
            return minValue;
        }

        public double getMaxValue() throws UndefinedPropertyException {
            if (maxValue == null) {
                throw new UndefinedPropertyException("maximum of view " + unit);
            }
            return maxValue;
        }
    }

    private final double factor;
    private final double offset;
    /**
     * Primitive, unlike the view bounds, so the format's range always has a value.
     */
    private final double minValue;
    private final double maxValue;
    private final String outputFormat;
    private final Variable variableBase;
    /**
     * Either view may be null; callers check before reading units or bounds.
     */
    private final View logicalView;
    private final View physicalView;

    public ExpressionFormat(String description, double factor, double offset, double minValue, double maxValue,
            String outputFormat, Variable variableBase, View logicalView, View physicalView) {
        super(description);
        this.factor = factor;
        this.offset = offset;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.outputFormat = outputFormat;
        this.variableBase = variableBase;
        this.logicalView = logicalView;
        this.physicalView = physicalView;
    }

    public double getFactor() {
        return factor;
    }

    public double getOffset() {
        return offset;
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    /** "HEXADECIMAL" or "DECIMAL". */
    public String getOutputFormat() {
        return outputFormat;
    }

    /** The variable whose size the raw value has. */
    public Variable getVariableBase() {
        return variableBase;
    }

    /** The logical view, or null. */
    public View getLogicalView() {
        return logicalView;
    }

    /** The physical view, or null. */
    public View getPhysicalView() {
        return physicalView;
    }
}
