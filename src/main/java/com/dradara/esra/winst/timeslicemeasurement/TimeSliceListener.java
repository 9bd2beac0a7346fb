/*
 * Callback pair signalled when a time slice load starts and when it finishes.
 */
package com.dradara.esra.winst.timeslicemeasurement;

public interface TimeSliceListener {

    void onLoadStarted();

    void onLoadFinished();

}
