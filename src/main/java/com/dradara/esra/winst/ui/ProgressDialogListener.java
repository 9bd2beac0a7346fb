/*
 * Passes progress reports to one KBProgressBarDialog, owned by the given parent frame or dialog
 * and built lazily on first use. The delegating methods all go through getOrCreateDialog, so
 * whichever call comes first creates the dialog, and later calls reuse the same instance.
 * startThread shows the dialog and holds the worker thread back until the window has opened.
 */
package com.dradara.esra.winst.ui;

import com.dradara.util.progress.IProgressListener;
import com.dradara.util.progress.KBProgressBarDialog;
import com.dradara.util.progress.ProgressPhase;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

public class ProgressDialogListener implements IProgressListener
{
  private KBProgressBarDialog progressDialog = null;
  protected final Component parent;
  protected final String title;
  
  public ProgressDialogListener(Component parent, String title)
  {
    this.parent = parent;
    this.title = title;
  }
  
  public final void startThread(final Thread thread)
  {
    KBProgressBarDialog pdDialog = getOrCreateDialog();
    pdDialog.setTitle(title);
    // The thread starts from windowOpened, so the work begins only once the dialog is on screen.
    // With a null thread, the call just shows the dialog.
    pdDialog.addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowOpened(WindowEvent e)
      {
        if (thread != null)
        {
          thread.start();
        }
      }
    });
    pdDialog.startProgress();
  }
  
  private KBProgressBarDialog getOrCreateDialog()
  {
    if (progressDialog == null)
    {
      // Any parent that is not a Frame is cast to Dialog, so another non-null component type
      // throws ClassCastException here.
      if (parent instanceof Frame)
      {
        progressDialog = new KBProgressBarDialog((Frame)parent);
      }
      else
      {
        progressDialog = new KBProgressBarDialog((Dialog)parent);
      }
      progressDialog.setTitle(title);
      progressDialog.setModal(true);
    }
    return progressDialog;
  }
  
  public void startProgress()
  {
    getOrCreateDialog().startProgress();
  }
  
  public void startProgress(final Thread thread, boolean showDescription)
  {
  }
  
  public void setProgressPhases(List<ProgressPhase> phases)
  {
    getOrCreateDialog().setProgressPhases(phases);
  }
  
  public void setPercent(int phase, int percent)
  {
    getOrCreateDialog().setPercent(phase, percent);
  }
  
  public void setPercent(int phase, int from, int to, long millis)
  {
    getOrCreateDialog().setPercent(phase, from, to, millis);
  }
  
  public void finishProgress()
  {
    getOrCreateDialog().finishProgress();
  }

  public boolean isCanceled()
  {
    return getOrCreateDialog().isCanceled();
  }

  public void setDescription(String s)
  {
    getOrCreateDialog().setDescription(s);
  }
}
