/*
 * Help menu action that first lets the collector prepare the zip target, then runs the collection
 * on a named background thread under a progress dialog. If preparation returns false, no thread is
 * started.
 */
package com.dradara.esra.winst.sendreport;

import com.dradara.brick.framework.CreateAction;
import com.dradara.util.KBResourceBundle;

import javax.swing.Action;

/**
 * Help menu entry that zips the program's log folder into a file the user picks, to send it with
 * an error report.
 */
public class CollectInternalLogsCreateAction extends CreateAction
{
  public CollectInternalLogsCreateAction()
  {
    super(KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle").getString("Help") + ".DefaultCreateActionGroup", null);
    // The ellipsis marks that the entry opens a further dialog.
    putValue(Action.NAME, getName() + "...");
  }

  @Override
  public void create()
  {
    final CollectInternalLogsProgressInfoDialog dialog = new CollectInternalLogsProgressInfoDialog();
    final InternalLogCollector collector = new InternalLogCollector();
    // The file is chosen first; without logs or a chosen file nothing is collected.
    if (collector.prepareZipFile(dialog))
    {
      // The same dialog is handed to both prepare and collect, so both report to it; the thread
      // carries the menu text as its name.
      dialog.startProgress(new Thread(getName())
      {
        @Override
        public void run()
        {
          collector.collectLogs(dialog);
        }
      }, true);
    }
  }

  public String getName()
  {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Collect_internal_logs");
  }
}
