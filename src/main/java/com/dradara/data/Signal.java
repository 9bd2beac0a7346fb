/*
 * Abstract base for the signals of a board, built by XMLReader as channel accesses and process
 * data. It holds the names and scaling of a signal plus the variable behind its raw value. All
 * fields are fixed at construction.
 */
package com.dradara.data;

/**
 * A signal of a board: a net variable as the project names and scales it.
 */
public abstract class Signal {

    private final String name;
    private final String description;
    private final String unit;
    /**
     * XMLReader uses factor 1 and offset 0 when the attributes are missing, so an unscaled signal
     * shows its raw value. Example: raw 200 with factor 0.5 and offset -10 gives 90.
     */
    private final double factor;
    private final double offset;
    private final Variable variable;

    protected Signal(String name, String description, String unit, double factor, double offset, Variable variable) {
        this.name = name;
        this.description = description;
        this.unit = unit;
        this.factor = factor;
        this.offset = offset;
        this.variable = variable;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUnit() {
        return unit;
    }

    /** Logical value = raw value * factor + offset. */
    public double getFactor() {
        return factor;
    }

    public double getOffset() {
        return offset;
    }

    public Variable getVariable() {
        return variable;
    }

    @Override
    public String toString() {
        // XMLReader's error messages print a signal through this, so they show its name.
        return name;
    }
}
