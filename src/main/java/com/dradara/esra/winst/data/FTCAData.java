/*
 * Wraps one row of terminal channel messages as a Data object. The Vector is stored as passed, not
 * copied, so later changes to it show through getRow.
 */
package com.dradara.esra.winst.data;

import java.util.Vector;

import com.dradara.data.Data;

/**
 * One row of terminal channel messages: direction and the message cells.
 */
public class FTCAData extends Data {

    private final Vector row;

    public FTCAData(Vector row) {
        this.row = row;
    }

    public Vector getRow() {
        return row;
    }
}
