/*
 * Immutable, serializable record of one node's slot code, kept as IData so it can go into recorded
 * data.
 */
package com.dradara.esra.winst.unitinfo;

import com.dradara.data.IData;

import java.io.Serializable;

/**
 * The slot code a board read from its slot, as recorded data; null when the board gave none.
 */
public class SlotCode implements IData, Serializable {

    /**
     * A fixed serialVersionUID keeps recorded objects readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private final short node;
    private final Short slotCode;

    public SlotCode(short node, Short slotCode) {
        this.node = node;
        this.slotCode = slotCode;
    }

    public short getNode() {
        return node;
    }

    public Short getSlotCode() {
        return slotCode;
    }
}
