/*
 * Two callbacks marking the start and the end of an event history refresh.
 */
package com.dradara.esra.winst.events.e_history;

/**
 * Is told when a refresh of the event history starts and ends.
 */
public interface EventHistoryListener
{
   void refreshStarted();

   void refreshFinished();
}
