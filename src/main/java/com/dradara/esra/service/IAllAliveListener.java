package com.dradara.esra.service;

/**
 * Told the answer of each node polled by an alive request.
 */
public interface IAllAliveListener {

    /**
     * @param nodeNo the node polled
     * @param boardState the state the board reported, -1 if it did not answer
     * @param boardName the name the board reported, empty if it did not answer
     */
    void nodeChecked(int nodeNo, int boardState, String boardName);
}
