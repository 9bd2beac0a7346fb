/*
 * Exit action tied to the create action that opened a log file. Running it calls the window's
 * close method, which also clears the stored event history window if it is this one.
 */
package com.dradara.esra.winst.events.e_history;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.util.KBResourceBundle;

/**
 * Closes an event history window that shows a file opened through a create action.
 */
public class EHLViewExitAction extends ExitAction
{
   private final EventHistoryWindow window;

   public EHLViewExitAction(CreateAction createAction, EventHistoryWindow window)
   {
      // Placed in the ExitAction group of the event history category and labelled with the Close
      // text.
      super(createAction,
            KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Event_History.Category") + ".ExitAction",
            KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close"));
      this.window = window;
   }

   @Override
   protected void terminate()
   {
      window.close();
   }
}
