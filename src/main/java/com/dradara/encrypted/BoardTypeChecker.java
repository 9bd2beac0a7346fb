/*
 * Grants or refuses access by checking the board type of the connection that ConnectionManager2
 * currently holds against a list fixed at construction.
 */
package com.dradara.encrypted;

import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.winst.comm.ConnectionManager2;

import java.util.Arrays;
import java.util.List;

/**
 * Grants access when the board of the current connection is one of the given types. Without a
 * connection the board type is NO_BOARD.
 */
public class BoardTypeChecker extends AccessChecker {

    /**
     * Arrays.asList wraps the caller's array without copying it, so later changes to that array's
     * elements change this list.
     */
    private final List<AbstractConnection.BOARD_TYPE> boardTypes;

    public BoardTypeChecker(AbstractConnection.BOARD_TYPE[] boardTypes) {
        this.boardTypes = Arrays.asList(boardTypes);
    }

    @Override
    public boolean check() {
        AbstractConnection connection = ConnectionManager2.getInstance().getConnection();
        // The connection is read anew on every check. A list that contains NO_BOARD grants access
        // while no unit is connected, and a refusal sets no cause.
        return boardTypes.contains(connection == null ? AbstractConnection.BOARD_TYPE.NO_BOARD : connection.getBoardType());
    }
}
