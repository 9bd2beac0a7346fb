/*
 * Asks ConnectionManager2 anew on every check, so the answer follows the live connection; a
 * refusal sets no cause.
 */
package com.dradara.encrypted;

import com.dradara.esra.winst.comm.ConnectionManager2;

/**
 * Connection state check: grants access while a unit is connected.
 */
public class CscChecker extends AccessChecker {

    @Override
    public boolean check() {
        return ConnectionManager2.getInstance().isConnected();
    }
}
