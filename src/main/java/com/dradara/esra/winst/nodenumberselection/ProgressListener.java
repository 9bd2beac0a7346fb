package com.dradara.esra.winst.nodenumberselection;

/**
 * Receives the progress and the messages of a node number selection.
 */
public interface ProgressListener {

    void start();

    void finish();

    /**
     * Ends the run like finish, with the bar at 0 and an error message.
     */
    void showModeNotSetError();

    void addMessage(String addedMessage);

    void setValue(int from, int to, long time);

    void setValue(int value);
}
