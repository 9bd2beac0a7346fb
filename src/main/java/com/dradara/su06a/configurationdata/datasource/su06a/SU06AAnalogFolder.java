/*
 * Adds a fixed input range to the channel list of SU06AFolder; the range is set once in the
 * constructor.
 */
package com.dradara.su06a.configurationdata.datasource.su06a;

/**
 * An analog input group of an SU06A unit; all its inputs share one input range.
 */
public class SU06AAnalogFolder extends SU06AFolder<SU06AAnalogChannel> {

    /**
     * The input ranges of an analog group, with the text the configuration file stores.
     */
    public enum InputRange {
        /**
         * Each constant carries the text written for it in the configuration file, which
         * getDescription returns; for example, RANGE_20MA gives "20mA".
         */
        RANGE_10V("10V"), RANGE_20MA("20mA");

        private final String description;

        InputRange(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    private final InputRange inputRange;

    public SU06AAnalogFolder(String name, InputRange inputRange) {
        super(name);
        this.inputRange = inputRange;
    }

    public InputRange getInputRange() {
        return inputRange;
    }
}
