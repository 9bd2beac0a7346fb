package com.dradara.esra.winst.ui;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBJProgressBar;
import com.dradara.util.ui.ResolutionHandler;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This dialog shows a progress bar and an area for an estimated remaining time.
 * The time must be set during the progress.
 */
public class ProgressBarDialog extends JDialog
{
  /**
   * Rows of the content pane: progress bar in row 0, description in row 1, estimated time in row
   * 2, buttons in row 3.
   */
  protected KBJProgressBar progressBar = new KBJProgressBar();
  protected JLabel estimatedTimeLeft = new JLabel();
  protected JLabel descriptionLabel = new JLabel();
  private Action[] actions = null;
  private long startTime = System.currentTimeMillis();
  private boolean isRemainingTimeDisplayed = false;
  private CountdownThread countdownThread = null;
  private long estimatedTotalMillis;
  private long fromPercentage = 0;
  private int calcLimit = 10;
  /**
   * Holds the buttons, added via setActions.
   */
  private JPanel buttonPanel = new JPanel();

  /**
   * This variable is used to protect the dialog from late calls of the method
   * setPercent(). Don't remove the variable.
   */
  private boolean isStopped = false;

  /**
   * Creates an instance of ProgressBarDialog.
   * 
   * @param owner The owner frame
   * @param title The title of the dialog
   * @param actions An array with actions.
   */
  public ProgressBarDialog(Frame owner, String title, Action[] actions)
  {
    // Constructors that take actions show the dialog at once through startProgress(). The
    // owner-only constructors leave that to the caller.
    super(owner, title, true);
    this.actions = actions;
    init();
    startProgress();
  }

  /**
   * Creates an instance of ProgressBarDialog.
   * 
   * @param owner The owner frame
   */
  public ProgressBarDialog(Frame owner)
  {
    super(owner, true);
    init();
  }

  /**
   * Creates an instance of ProgressBarDialog.
   * 
   * @param owner The owner dialog
   * @param title The title of the dialog
   * @param actions An array with actions.
   */
  public ProgressBarDialog(Dialog owner, String title, Action[] actions)
  {
    super(owner, title, true);
    this.actions = actions;
    init();
    startProgress();
  }

  /**
   * Creates an instance of ProgressBarDialog.
   * 
   * @param owner The owner dialog
   */
  public ProgressBarDialog(Dialog owner)
  {
    super(owner, true);
    init();
  }

  private void init()
  {
    // The window close button goes only through the window listener added in init(), which runs
    // the last action instead of closing the dialog.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    progressBar.setStringPainted(true);
    // Every value change drives the remaining-time estimate, on whichever thread changed the
    // value.
    progressBar.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e)
      {
        valueChanged();
      }
    });
    progressBar.setPreferredSize(new Dimension(ResolutionHandler
        .calcSizeForResolution(360), ResolutionHandler
        .calcSizeForResolution(32)));

    estimatedTimeLeft.setHorizontalAlignment(JLabel.CENTER);
    estimatedTimeLeft
        .setText(KBResourceBundle.getBundle(
            "com/dradara/esra/winst/WinstResourceBundle") //$NON-NLS-1$
            .getString("Estimated_time_left")); //$NON-NLS-1$
    // The preferred size is measured with the full "Estimated time left" text and then frozen. The
    // label therefore keeps its width when the text is later cleared or shortened.
    estimatedTimeLeft.setPreferredSize(null);
    estimatedTimeLeft.setPreferredSize(estimatedTimeLeft.getPreferredSize());

    getContentPane().setLayout(new GridBagLayout());
    GridBagConstraints constraint = new GridBagConstraints();

    constraint.gridx = 0;
    constraint.gridheight = 1;
    constraint.gridwidth = 1;
    constraint.weightx = 1.0;
    constraint.weighty = 1.0;
    constraint.fill = GridBagConstraints.BOTH;
    constraint.gridy = 1;
    constraint.anchor = GridBagConstraints.WEST;
    constraint.insets = new Insets(0, 5, 5, 5);

    // The label is measured with the long text, then cleared and hidden. Grid row 1 keeps a known
    // width for a later description.
    descriptionLabel
        .setText(KBResourceBundle.getBundle(
            "com/dradara/esra/winst/WinstResourceBundle") //$NON-NLS-1$
            .getString("Estimated_time_left")); //$NON-NLS-1$
    descriptionLabel.setPreferredSize(null);
    descriptionLabel.setPreferredSize(descriptionLabel.getPreferredSize());

    getContentPane().add(descriptionLabel, constraint);
    descriptionLabel.setText(""); //$NON-NLS-1$
    descriptionLabel.setVisible(false);

    constraint.insets = new Insets(5, 5, 5, 5);
    constraint.anchor = GridBagConstraints.CENTER;
    constraint.fill = GridBagConstraints.BOTH;
    constraint.gridx = 0;
    constraint.gridy = 0;
    constraint.gridheight = 1;
    constraint.gridwidth = 1;
    constraint.weightx = 1.0;
    constraint.weighty = 1.0;
    getContentPane().add(progressBar, constraint);

    constraint.insets = new Insets(0, 5, 5, 5);
    constraint.fill = GridBagConstraints.VERTICAL;
    constraint.gridy = 2;
    getContentPane().add(estimatedTimeLeft, constraint);

    if (actions != null)
    {
      for (int i = 0; i < actions.length; i++)
      {
        buttonPanel.add(new JButton(actions[i]));
      }
      constraint.gridy = 3;
      constraint.insets = new Insets(0, 5, 5, 5);
      getContentPane().add(buttonPanel, constraint);
    }

    // Closing the window treats the last action as the cancel action and runs it only if it is
    // enabled. Clearing isRemainingTimeDisplayed ends the countdown loop.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e)
      {
        isRemainingTimeDisplayed = false;
        // Run the last action of the array, if it is enabled
        if (actions != null && actions.length > 0
            && actions[actions.length - 1].isEnabled())
        {
          actions[actions.length - 1].actionPerformed(new ActionEvent(this, 0,
              "window is closing")); //$NON-NLS-1$
        }
      }
    });

    // defining actions for handling Esc-key
    getRootPane().registerKeyboardAction(new ActionListener() {
      // Esc behaves exactly like the window close button.
      public void actionPerformed(ActionEvent e)
      {
        isRemainingTimeDisplayed = false;
        // Run the last action of the array, if it is enabled
        if (actions != null && actions.length > 0
            && actions[actions.length - 1].isEnabled())
        {
          actions[actions.length - 1].actionPerformed(new ActionEvent(this, 0,
              "window is closing")); //$NON-NLS-1$
        }
      }
    }, "command", //$NON-NLS-1$
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        JComponent.WHEN_IN_FOCUSED_WINDOW);

    // The packed size is frozen as the preferred size, so later text changes do not make the
    // dialog jump.
    setPreferredSize(null);
    pack();
    setPreferredSize(getPreferredSize());
    setSize(getPreferredSize());
    // no resizing allowed
    setResizable(false);
  }

  /**
   * Sets the actions for the dialog. If actions are set after setVisible() the
   * ProgressBarDialog must resize itself. If null is set too, the buttons will
   * be removed.
   */
  public void setActions(final Action actions[])
  {
    // Swing components may only be changed on the event dispatch thread. Calls from other threads
    // are queued there.
    if (SwingUtilities.isEventDispatchThread())
    {
      setActionsNow(actions);
    } else
    {
      SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          setActionsNow(actions);
        }
      });
    }
  }

  /**
   * Sets the actions for the dialog. If actions are set after setVisible() the
   * ProgressBarDialog must resize itself. If null is set too, the buttons will
   * be removed.
   */
  private void setActionsNow(Action[] actions)
  {
    this.actions = actions;
    // The button panel is always taken out and put back. With null actions an empty panel stays in
    // row 3, and the dialog is not resized.
    getContentPane().remove(buttonPanel);
    buttonPanel.removeAll();
    if (actions != null)
    {
      for (int i = 0; i < actions.length; i++)
      {
        buttonPanel.add(new JButton(actions[i]));
      }
    }
    GridBagConstraints constraint = new GridBagConstraints();

    constraint.anchor = GridBagConstraints.CENTER;
    constraint.fill = GridBagConstraints.HORIZONTAL;
    constraint.gridx = 0;
    constraint.gridy = 0;
    constraint.gridheight = 1;
    constraint.gridwidth = GridBagConstraints.REMAINDER;
    constraint.weightx = 1.0;
    constraint.weighty = 0;

    constraint.gridy = 3;
    constraint.insets = new Insets(0, 5, 5, 5);
    getContentPane().add(buttonPanel, constraint);

    // resizing the dialog
    setPreferredSize(null);
    if (actions != null)
    {
      setSize(getPreferredSize());
      pack();
    }
  }

  /**
   * Sets the main description which can be presented on the dialog. This
   * description is not the label "Estimated time left". If the description is
   * set to null or empty the description will be removed.
   * 
   * @param text The description to display on the dialog.
   */
  public void setDescription(final String text)
  {
    if (SwingUtilities.isEventDispatchThread())
    {
      setDescriptionNow(text);
    } else
    {
      SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          setDescriptionNow(text);
        }
      });
    }
  }

  private void setDescriptionNow(String text)
  {
    // The old preferred size is kept so that clearing the description restores the earlier
    // reserved size instead of collapsing the row.
    Dimension d = descriptionLabel.getPreferredSize();
    if (text != null && text.length() > 0)
    {
      descriptionLabel.setPreferredSize(null);
    }
    descriptionLabel.setText(text);
    if (text != null && text.length() != 0)
    {
      descriptionLabel.setSize(descriptionLabel.getPreferredSize());
      setPreferredSize(null);
      setSize(getPreferredSize());
      pack();
    } else
    {
      // restore the previous preferred size
      descriptionLabel.setPreferredSize(d);
      descriptionLabel.setSize(d);
    }

  }

  /**
   * Shows the dialog relative to its parent.
   * 
   * @see SwingUtilities#invokeLater(Runnable)
   */
  private class ShowDialogRunnable implements Runnable
  {
    public void run()
    {
      setLocationRelativeTo(ProgressBarDialog.this.getParent());
      setVisible(true);
    }
  }

  public void startProgress()
  {
    startProgress(false);
  }

  public void startProgress(final boolean showDescription)
  {
    // This is always queued, even on the event dispatch thread. setVisible(true) on the modal
    // dialog then blocks inside that queued task.
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        startProgressNow(showDescription);
      }
    });
  }

  /**
   * Resets the progress bar and the label. It opens the ProgressBarDialog.
   * Don't call this method, if the ProgressBarDialog is already opened. It
   * starts the progress immediately.
   */
  public void startProgressNow(final boolean showDescription)
  {
    // Clearing isStopped lets a finished dialog be started again. All timing state is reset before
    // the dialog is shown.
    isStopped = false;
    progressBar.start();
    progressBar.setValue(0);
    estimatedTimeLeft.setText(""); //$NON-NLS-1$
    startTime = System.currentTimeMillis();
    estimatedTotalMillis = 0;
    fromPercentage = 0;
    isRemainingTimeDisplayed = false;

    descriptionLabel.setVisible(true);
    if (showDescription)
    {
      descriptionLabel
          .setText(KBResourceBundle.getBundle(
              "com/dradara/esra/winst/WinstResourceBundle") //$NON-NLS-1$
              .getString("Estimated_time_left")); //$NON-NLS-1$
      descriptionLabel.setPreferredSize(null);
      Dimension d = descriptionLabel.getPreferredSize();
      descriptionLabel.setText(""); //$NON-NLS-1$
      descriptionLabel.setPreferredSize(d);
    }
    descriptionLabel.setVisible(showDescription);

    estimatedTimeLeft
        .setText(KBResourceBundle.getBundle(
            "com/dradara/esra/winst/WinstResourceBundle") //$NON-NLS-1$
            .getString("Estimated_time_left")); //$NON-NLS-1$
    // The time label is sized for its text without a time value and then emptied, as in init().
    estimatedTimeLeft.setPreferredSize(null);
    Dimension d = estimatedTimeLeft.getPreferredSize();
    estimatedTimeLeft.setText(""); //$NON-NLS-1$
    estimatedTimeLeft.setPreferredSize(d);
    setPreferredSize(null);
    setSize(getPreferredSize());
    pack();
    setLocationRelativeTo(getParent());
    // The dialog is modal, so this returns only after finishProgressNow() hides it.
    setVisible(true);
  }

  /**
   * @return the milliseconds elapsed since the start time.
   */
  private long elapsedMillis()
  {
    return System.currentTimeMillis() - startTime;
  }

  /**
   * Sets the limit from where the calculation for the estimated time left
   * begins. A value of 11 means, that the basic calculation is finished after
   * the percentage of 11 and the estimated time will be displayed. The default
   * value is 10.
   * 
   * @param percent The percentage for the basic calculation of the estimated
   *            time.
   */
  public void setCalcLimit(int percent)
  {
    calcLimit = percent;
  }

  /**
   * This method resets the time calculation for the progress.
   */
  private synchronized void resetTimeCalcNow()
  {
    // Late resets after finishProgressNow() are ignored.
    if (isStopped)
      return;
    startTime = System.currentTimeMillis();
    // Later estimates count only progress made after this point. Example: a reset at 30% with 35%
    // reached 7 s later gives (100-30)*7000/5 = 98000 ms in total.
    fromPercentage = progressBar.getValue();
    isRemainingTimeDisplayed = false;
    if (countdownThread != null)
    {
      try
      {
        // The countdown thread returns when interrupted during its sleep. The next value change
        // past the limit starts a new one.
        countdownThread.interrupt();
      } catch (SecurityException s)
      {
        ;
      }
      countdownThread = null;
    }
    Dimension d = estimatedTimeLeft.getPreferredSize();
    estimatedTimeLeft.setText(""); //$NON-NLS-1$
    estimatedTimeLeft.setPreferredSize(d);
  }

  /**
   * Resets the time calculation. If the displayed time is to long and the task
   * as already running for a long time this could be useful to reset the time.
   */
  public void resetTimeCalc()
  {
    if (SwingUtilities.isEventDispatchThread())
    {
      resetTimeCalcNow();
    } else
    {
      SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          resetTimeCalcNow();
        }
      });
    }
  }

  /**
   * @param value
   * @return formatted <value> with exact two digits (, add leading 0 if
   *         necessary)
   */
  private static String twoDigits(long value)
  {
    // Example: 5 gives "05", and 123 keeps only its last two digits, "23".
    String s = Long.toString(value);

    if (s.length() < 2)
    {
      s = "0" + s; //$NON-NLS-1$
    }

    // cut out leading digits, if any
    return s.substring(s.length() - 2);
  }

  /**
   * Updates the display of the remaining time
   */
  private synchronized void updateRemainingTimeLabel()
  {
    // This also runs from queued countdown tasks after a stop or reset, so it must check both
    // flags.
    if (!isRemainingTimeDisplayed || isStopped)
    {
      return;
    }

    long remaining = estimatedTotalMillis - elapsedMillis();
    // Once the estimate is overrun, the label shows one second left instead of a negative time.
    if (remaining < 0)
    {
      remaining = 1000;
    }

    // output remainingTimeString
    String remainingTime;
    // Example: 125000 ms gives 125 s, so 2 minutes and 5 seconds are shown as "02:05". An hour
    // part is added only from 60 minutes on.
    remaining /= 1000;
    remainingTime = twoDigits(remaining % 60);
    remaining /= 60;
    if (remaining >= 60)
    { // Minutes >= 60?
      remainingTime = twoDigits(remaining % 60) + " " + remainingTime; //$NON-NLS-1$
    } else
    {
      remainingTime = twoDigits(remaining % 60) + ":" + remainingTime; //$NON-NLS-1$
    }
    remaining /= 60;
    if (remaining > 0)
    { // Hours?
      remainingTime = twoDigits(remaining) + ":" + remainingTime; //$NON-NLS-1$
    }

    // The frozen size is released so that the longer text with the time fits.
    estimatedTimeLeft.setPreferredSize(null);
    estimatedTimeLeft.setText(KBResourceBundle.getBundle(
        "com/dradara/esra/winst/WinstResourceBundle").getString( //$NON-NLS-1$
        "Estimated_time_left") //$NON-NLS-1$
        + " " + remainingTime); //$NON-NLS-1$
  }

  /**
   * Recalculates and updates the estimated total millis.
   */
  private void updateEstimatedTotal(int percent)
  {
    long d = percent - fromPercentage;
    // The total is extrapolated linearly from the progress since fromPercentage. Example: from 0,
    // reaching 25% after 20000 ms gives 100*20000/25 = 80000 ms. A zero step is divided by 1
    // instead of 0.
    long total = ((100 - fromPercentage) * elapsedMillis())
        / ((d == 0) ? 1 : d);
    // Only change the estimated total if the new total is more than 10% lower
    // or more than 3% higher than the current estimate
    if (((estimatedTotalMillis - total) > 10 * total / 100)
        || ((total - estimatedTotalMillis) > 3 * total / 100))
    {
      estimatedTotalMillis = total;
    }
    // Estimates never go below one second.
    if (estimatedTotalMillis < 1000)
      estimatedTotalMillis = 1000;
  }

  public void setPercent(int percent)
  {
    progressBar.setValue(percent);
  }

  public void setPercent(int from, int to, long time)
  {
    progressBar.setValue(from, to, time);
  }

  /**
   * Only for internal use. This method will be called, if the value changes.
   */
  private synchronized void valueChanged()
  {
    if (isStopped)
      return;
    // The estimate and countdown start only once the value is above calcLimit and more than 10 s
    // have passed. Before that, the early rate is not used.
    if (isRemainingTimeDisplayed)
    {
      if (progressBar.getValue() > 0)
      {
        updateEstimatedTotal(progressBar.getValue());
      }
      updateRemainingTimeLabel();
    } else
    {
      // has the progress passed the calc limit and has the progress been
      // running for some time already?
      if ((progressBar.getValue() > calcLimit)
          && (elapsedMillis() > 10 * 1000))
      { // at least 10 seconds
        isRemainingTimeDisplayed = true;
        updateEstimatedTotal(progressBar.getValue());
        countdownThread = new CountdownThread();
        countdownThread.start();
      }
    }
  }

  /**
   * Finishes the progress on the event dispatch thread.
   */
  public synchronized void finishProgress()
  {
    // The call is queued so that it runs after any progress updates already queued on the event
    // dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        finishProgressNow();
      }
    });
  }

  /**
   * Stops the progress and closes the dialog immediately.
   */
  public synchronized void finishProgressNow()
  {
    // The isStopped flag makes repeated calls do nothing. It also makes later value changes and
    // resets return at once until startProgressNow() runs again.
    if (isStopped)
      return;
    isStopped = true;
    isRemainingTimeDisplayed = false;
    if (countdownThread != null)
    {
      try
      {
        countdownThread.interrupt();
      } catch (SecurityException s)
      {
        ;
      }
      countdownThread = null;
    }
    progressBar.stop();
    // This runs on the event dispatch thread, so the buttons are removed at once.
    setActions(null);

    // Hiding the dialog ends the blocking modal setVisible(true) in startProgressNow().
    setVisible(false);
    dispose();
  }

  /**
   * Time calculation thread Used to call the updateRemainingTimeLabel-Method in
   * regular intervals
   */
  private class CountdownThread extends Thread
  {
    public CountdownThread()
    {
      super("Countdown"); //$NON-NLS-1$
    }

    /**
     * Updates the time about every second
     */
    public void run()
    {
      // The loop ends when isRemainingTimeDisplayed is cleared by close, Esc, reset or finish, or
      // when the thread is interrupted during its sleep.
      while (isRemainingTimeDisplayed)
      {
        // To work right the changes and also the current time play an
        // important role
        if (estimatedTotalMillis > 0
            && ((100 * elapsedMillis()) / estimatedTotalMillis) < ((progressBar
                .getValue() - fromPercentage) + 30))
        {
          // Label updates are queued on the event dispatch thread, not made from this thread.
          SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
              updateRemainingTimeLabel();
            }
          });
        }

        try
        {
          Thread.sleep(1000);
        } catch (InterruptedException ex)
        {
          return;
        }
      }

    }
  }

  /**
   * The demo restarts the dialog after finishProgress(), resets timing in a loop and adds and
   * removes actions from the main thread.
   */
  public static void main(String[] args)
  {
    try
    {
      try
      {
        UIManager.setLookAndFeel(new WindowsLookAndFeel());
      } catch (Exception e)
      {
      }

      final JFrame f = new JFrame("Progress Bar Test"); //$NON-NLS-1$
      f.setSize(600, 400);
      f.setLocation(200, 200);
      f.setVisible(true);
      f.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e)
        {
          System.exit(0);
        }
      });
      ProgressBarDialog pb = new ProgressBarDialog(f);
      pb.setTitle("Downloading board quickly"); //$NON-NLS-1$
      pb.setCalcLimit(11);

      pb.startProgress(true);
      pb.setDescription("Phase 1 ..."); //$NON-NLS-1$
      pb.setPercent(0, 100, 1000);
      Thread.sleep(1000);
      pb.finishProgress();
      pb.setActions(null);

      Random r = new Random();
      pb.startProgress(true);
      for (int i = 0; i < 100; i++)
      {
        pb.setDescription("<html>Phase 2 ... <br> Download... </html>"); //$NON-NLS-1$
        pb.setPercent(0);
        pb.resetTimeCalc();
        pb.setPercent(0, 20, 1000);
        Thread.sleep(400);
        pb.setActions(new Action[] { new AbstractAction("Abort") { //$NON-NLS-1$
          public void actionPerformed(ActionEvent e)
          {
          }
        } });
        pb.setPercent(20);

        pb.setPercent(20, 100, 3000);

        int offset = r.nextInt(1000);
        System.out.println("offset1: " + offset); //$NON-NLS-1$
        Thread.sleep(offset + 500);
        pb.setPercent(100, 100, 3000);

        pb.setActions(null);
        offset = r.nextInt(1000);
        System.out.println("offset2: " + offset); //$NON-NLS-1$
        Thread.sleep(offset + 500);
        pb.setPercent(100);
        Thread.sleep(1000);
      }
      pb.finishProgress();
      Thread.sleep(10000);
    } catch (Exception e1)
    {
      e1.printStackTrace();
    }
  }
}
