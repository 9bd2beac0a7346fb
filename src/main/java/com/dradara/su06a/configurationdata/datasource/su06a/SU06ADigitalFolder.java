/*
 * Adds a fixed comparison level to the channel list of SU06AFolder; the level is set once in the
 * constructor.
 */
package com.dradara.su06a.configurationdata.datasource.su06a;

/**
 * The digital inputs of an SU06A unit and the voltage level they switch at.
 */
public class SU06ADigitalFolder extends SU06AFolder<SU06ADigitalChannel> {

    /**
     * The switching levels of the digital inputs: 37.5 V or 10 V.
     */
    public enum ComparisonLevel {
        /**
         * Unlike the analog input ranges, these constants carry no stored text.
         */
        CL_37V, CL_10V
    }

    private final ComparisonLevel comparisonLevel;

    public SU06ADigitalFolder(String name, ComparisonLevel comparisonLevel) {
        super(name);
        this.comparisonLevel = comparisonLevel;
    }

    public ComparisonLevel getComparisonLevel() {
        return comparisonLevel;
    }
}
