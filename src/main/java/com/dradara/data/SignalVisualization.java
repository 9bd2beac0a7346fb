/*
 * Links a signal to a control of the graphical view, by control id, with a colour and a forcible
 * flag. XMLReader adds one for each visualization element of a group member.
 */
package com.dradara.data;

/**
 * How a signal of a graphical group is shown: in which control, in which colour, and whether it
 * may be forced there.
 */
public class SignalVisualization {

    private final Signal sig;
    /**
     * The id of a Control, as read from the control element's id attribute; the link is by number,
     * not by reference.
     */
    private final int controlID;
    private final int color;
    /**
     * Comes from the forcible attribute; a missing attribute gives false.
     */
    private final boolean forcible;

    public SignalVisualization(Signal sig, int controlID, int color, boolean forcible) {
        this.sig = sig;
        this.controlID = controlID;
        this.color = color;
        this.forcible = forcible;
    }

    public Signal getSig() {
        return sig;
    }

    public int getControlID() {
        return controlID;
    }

    /** The colour as RGB value. */
    public int getColor() {
        return color;
    }

    public boolean isForcible() {
        return forcible;
    }
}
