/*
 * Callbacks for a long read: start, percent updates, finish, a status text, and an error message
 * with its title.
 */
package com.dradara.esra.winst.events.e_history;

/**
 * Shows the progress of reading the event history, and its messages.
 */
public interface EventProgressListener
{
   void startProgress();

   void setProgressPercent(int newPercent);

   void finishProgress();

   void setStatusText(String newText);

   void displayErrorMessage(String errorMessage, String title);
}
