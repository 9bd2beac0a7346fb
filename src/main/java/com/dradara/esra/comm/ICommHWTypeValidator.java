package com.dradara.esra.comm;

/**
 * Checks whether the unit a connection reached is of the hardware type its user needs.
 */
public interface ICommHWTypeValidator {

    /**
     * @param boardType the kind of board the connection reached; NO_BOARD when not known yet
     * @return whether it fits
     */
    boolean isValid(AbstractConnection.BOARD_TYPE boardType);
}
