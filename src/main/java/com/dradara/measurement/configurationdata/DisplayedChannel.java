/*
 * Wraps a displayable channel with a text mode that can be changed. The drawing mode and option
 * enums pair each choice with the attribute string used in the configuration file.
 */
package com.dradara.measurement.configurationdata;

/**
 * A channel shown in a plot, with how its values are written (text mode) and drawn (drawing mode
 * and option).
 */
public class DisplayedChannel {

    /**
     * How a value is written: STANDARD, FIXPOINT and ENGINEERING_NOTATION suit doubles, DECIMAL,
     * HEXADECIMAL and BINARY suit integers.
     */
    public enum TextMode {
        STANDARD, FIXPOINT, ENGINEERING_NOTATION, DECIMAL, HEXADECIMAL, BINARY
    }

    /**
     * How the curve runs between two samples, with the attribute value of the configuration file.
     */
    public enum DrawingMode {
        HOLD("hold"), LINEAR("linear");

        private final String attribute;

        DrawingMode(String attribute) {
            this.attribute = attribute;
        }

        public String getAttribute() {
            return attribute;
        }
    }

    /**
     * Whether the samples themselves are marked (X) or not (NONE), with the attribute value of the
     * configuration file.
     */
    public enum DrawingOption {
        NONE("none"), X("x");

        private final String attribute;

        DrawingOption(String attribute) {
            this.attribute = attribute;
        }

        public String getAttribute() {
            return attribute;
        }
    }

    /**
     * Final, so the channel shown never changes; showing another channel takes a new
     * DisplayedChannel.
     */
    private final IDisplayableChannel displayableChannel;
    /**
     * Starts as STANDARD whatever the channel's value type. setTextMode stores any mode as given,
     * so an integer mode on a double channel is left to the caller.
     */
    private TextMode textMode = TextMode.STANDARD;

    public DisplayedChannel(IDisplayableChannel displayableChannel) {
        this.displayableChannel = displayableChannel;
    }

    public IDisplayableChannel getDisplayableChannel() {
        return displayableChannel;
    }

    public TextMode getTextMode() {
        return textMode;
    }

    public void setTextMode(TextMode textMode) {
        this.textMode = textMode;
    }
}
