package com.dradara.esra.winst.systeminfo;

import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.CscChecker;
import com.dradara.encrypted.PcChecker;
import com.dradara.esra.data.IDataTransfer;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.data.transfer.DataRecordingInputStream;
import com.dradara.esra.winst.data.transfer.DataRecordingOutputStream;
import com.dradara.esra.winst.data.transfer.ZippedTextFileConverter;
import com.dradara.esra.winst.ui.STStandardDialog;
import com.dradara.project.ProjectProperties;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.ProgressBarDialog;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class is the main class during recording of the system information. It extracts the system information by collecting all data from the registered
 * {@link SystemInformationProvider}s and saves this information in a {@link DataRecordingOutputStream} as well as to a compressed file. The application
 * to access hardware devices should not be terminated until the system information has been recorded.
 * 
 */
public class SystemInformationRecorder {

  /**
   * Checks whether the <code>siProvider</code> is eligible to be called.
   * 
   * @param siProvider
   *          the provider to check
   * @param cscChecker
   *          the CSC checker used
   * @param pcChecker
   *          the PC checker used
   * @return <ul>
   *         <li><code>True</code> if the <code>siProvider</code> is eligible <li><code>False</code> otherwise
   *         </ul>
   */
  private boolean isProviderEligible(SystemInformationProvider siProvider, CscChecker cscChecker, PcChecker pcChecker) {
    // Both check() calls run whenever this line is reached, because the arguments to imply are
    // evaluated before it is called. Only the && skips the PC part when the CSC part is false.
    return imply(siProvider.isCscCheckNeeded(), cscChecker.check())
       && imply(siProvider.isPcCheckNeeded(), pcChecker.check());
  }//isProviderEligible

  /**
   * Provides an implication method. Returns <code>true</code> when the implication stands.
   * 
   * @param a
   *          the antecedent of the implication
   * @param b
   *          the consequence of the implication
   * @return a implies b
   */
  private static boolean imply(boolean a, boolean b) {
    // False only when the check is needed (a) and fails (b). A provider that needs no check is
    // always eligible.
    return !a || b;
  }//imply

  /**
   * Stores the current provider to be able to stop it when the recording is cancelled
   */
  SystemInformationProvider currentProvider = null;

  /**
   * Holds the singleton instance for this recorder
   */
  private static SystemInformationRecorder instance = null;

  /**
   * Holds an instance of every {@link SystemInformationProvider}
   */
  private List<SystemInformationProvider> providers = new ArrayList<>();

  /**
   * When this recorder is running this field will be set to <code>true</code>. The default value is <code>false</code>.
   */
  private boolean running = false;

  /**
   * Used for estimater the time when the data are transferred.
   */
  private TimeEstimater timeEstimater = null;

  /**
   * There can only be one <code>SystemInformationRecorder</code> that fulfills it's purpose, so we made it a singleton.
   */
  private SystemInformationRecorder() {
  }//SystemInformationRecorder

  /**
   * Checks whether the recording is already in progress
   * 
   * @return <ul>
   *         <li><code>True</code> if recording is already in progress <li><code>False</code> otherwise
   *         </ul>
   */
  public boolean isRunning() {
    return running;
  }//isRunning

  /**
   * Returns the singleton instance of the recorder
   * 
   * @return the singleton instance
   */
  public static SystemInformationRecorder getInstance() {
    if (instance == null) {
      instance = new SystemInformationRecorder();
    }
    return instance;
  }//getInstance

  /**
   * Adds the passed {@link SystemInformationProvider} to the <code>providers</code> list unless a provider of the same class is already contained.
   * 
   * @param siProvider
   *          the provider to add
   */
  public synchronized void addProvider(SystemInformationProvider siProvider) {
    boolean alreadyContained = false;
    for (SystemInformationProvider alreadyAdded : providers) {
      // Duplicates are detected by exact class. A subclass of a registered provider is added as a
      // separate provider.
      if (siProvider.getClass().equals(alreadyAdded.getClass())) {
        alreadyContained = true;
        break;
      }
    }
    if (!alreadyContained) {
      providers.add(siProvider);
    }
  }//addProvider

  /**
   * Removes the {@link SystemInformationProvider} that is of the same class as the one specified.
   * 
   * @param siProvider
   *          the object which's class is searched
   */
  public synchronized void removeProvider(SystemInformationProvider siProvider) {
    // Removes the first provider of the same class, which need not be the instance that was
    // passed.
    for (Iterator<SystemInformationProvider> iterator = providers.iterator(); iterator.hasNext(); ) {
      SystemInformationProvider alreadyAdded = iterator.next();
      if (alreadyAdded.getClass().equals(siProvider.getClass())) {
        iterator.remove();
        break;
      }
    }
  }//removeProvider

  /**
   * Returns all registered {@link SystemInformationProvider}s
   * 
   * @return List of {@link SystemInformationProvider}s
   */
  public List getProviders() {
    // Returns the live internal list, so changes by callers affect the recorder directly.
    return providers;
  }//getProviders

  /**
   * Records all system information with the given access right into one file.
   * 
   */
  public void recordSystemInformation(int accessRights) {
    // totalTime and the progress dialog are fixed here from the providers registered at this
    // moment. Providers added later are not counted in the total. This runs before running is set,
    // because CancelAction reads that flag.
    timeEstimater = new TimeEstimater();
    try {
      // Must be set before createOutputStream(), which returns null unless the recorder is
      // running.
      running = true;
      // Phase 1: Create the output stream
      DataRecordingOutputStream outputStream = createOutputStream();
      // BASE_TIME is counted once in totalTime but added twice as progress, here and in
      // createOutputStream(). Example: with providers estimating 3000 ms, totalTime is 4000 and
      // each call adds 25, so the bar shows 50 before any provider runs.
      timeEstimater.addProgress(TimeEstimater.BASE_TIME);

      // Phase 2: Run providers
      runProviders(accessRights);

      // Phase 3: Save the result
      saveOutput(outputStream);
      
      // Phase 4: Finish the providers
      finishProviders();
    } catch (IOException ioe) {
      // Only IOExceptions are reported here. Other exceptions propagate after the finally block.
      KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"), KBResourceBundle
         .getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Could_not_save_system_information!"), FrameWork.getInstance()
         .getMainFrame());
    } finally {
      // Always reset, so closeAllowed() allows closing again even after a failure.
      running = false;
    }
  }//recordSystemInformation

  /**
   * Creates the output stream and registers it for recording, if the recorder is still running
   * 
   * @return The created {@link DataRecordingOutputStream}, or <code>null</code> if the recorder is not running
   * @throws IOException
   */
  private synchronized DataRecordingOutputStream createOutputStream() throws IOException {
    DataRecordingOutputStream result = null;
    if (running) {
      result = DataRecordingOutputStream.createStream();
      DataRecordingController.getInstance().addDataTransfer((IDataTransfer) result);
      timeEstimater.addProgress(TimeEstimater.BASE_TIME);
    }
    return result;
  }//createOutputStream

  /**
   * Calls each registered data provider for collection of plug-in specific system information. 
   */
  private void runProviders(int accessRight) {
    CscChecker cscChecker = new CscChecker();
    PcChecker pcChecker = new PcChecker();

    // Iterates over a copy so that providers added or removed during the run cannot break the
    // iteration. The monitor is taken per provider, so addProvider, removeProvider and saveOutput
    // wait until the current provider returns.
    for (Iterator iter = new ArrayList(providers).iterator(); iter.hasNext(); ) {
      synchronized (this) {
        // A cancel is noticed here, before the next provider. The provider already running is not
        // interrupted by this flag.
        if (running) {
          currentProvider = ((SystemInformationProvider) iter.next());
          if (isProviderEligible(currentProvider, cscChecker, pcChecker)) {
            FrameWork.getInstance().getMainFrame().setStatusText(currentProvider.getStatusText(), false);

            // a failing provider must not stop the recording
            try {
              // collect runs while holding the recorder's monitor. A Throwable from one provider
              // is logged and the next provider still runs.
              currentProvider.collect(accessRight);
            } catch (Throwable t) {
              System.err.println("error in provider " + currentProvider);
              t.printStackTrace();
            }
            // Only eligible providers add progress. Time estimated by skipped providers stays in
            // totalTime, so the bar only reaches 100 through finishProgress().
            timeEstimater.addProgress(currentProvider.getEstimatedTime());
          }
        } else {
          break;
        }
      }
    }

    // clear the status text
    FrameWork.getInstance().getMainFrame().setStatusText("", false);

  }//runProviders

  
  /**
   * Allow the providers to do the finish operation the recording of system information.
   */
  private void finishProviders() {
      new CscChecker();
      ArrayList<SystemInformationProvider>  listeners = new ArrayList<SystemInformationProvider>();
      // stop2 is called on every registered provider, eligible or not and also after a cancel.
      // Each call is guarded so one failure does not skip the rest.
      listeners.addAll(providers);
      for (SystemInformationProvider l: listeners) {
          try {
              l.stop2();
          } catch (Throwable t) {
              System.err.println("error in provider " + l);
              t.printStackTrace();
          }
      }
  }

  /**
   * Outputs the result collected in the <code>outputStream</code>
   * 
   * @param outputStream
   *          the output stream to retrieve the data from
   * @throws IOException
   *           if the recorded data could not be read
   */
  private synchronized void saveOutput(DataRecordingOutputStream outputStream) throws IOException {

    // The stream is unregistered and the progress dialog finished even when recording was
    // cancelled.
    DataRecordingController.getInstance().removeDataTransfer(outputStream);

    timeEstimater.finishProgress();

    // After a cancel nothing is converted or saved.
    if (running) {
      final ZippedTextFileConverter textFileConverter = new ZippedTextFileConverter(new DataRecordingInputStream(
         outputStream.getData()), true, STStandardDialog.Function.DATA_RECORDING);
      final Vector addedFiles = new Vector();
      // When a project is open, its file path is added to the files handed to the converter.
      if (WinstContext.getProject() != ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE) {
        addedFiles.add(WinstContext.getOpenedProjectFilePath());
      }
      // An empty stream produces an information message instead of a file.
      if (!outputStream.isEmpty()) {
        try {
          // Conversion runs on the event dispatch thread while this thread waits, still holding
          // the recorder's monitor. SwingUtilities.invokeAndWait throws an Error if called from
          // the event dispatch thread, so recording must run on another thread. Interruptions and
          // exceptions from the conversion are ignored.
          SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
              textFileConverter.convert(addedFiles);
            }//run

          });
        } catch (InterruptedException ie) {
          // ignored
        } catch (InvocationTargetException ite) {
          // ignored
        }
      } else {
        // The output wasn't created...
        String infoString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
           "Output_file_wasn't_created.");
        KBJOptionPane.showMessageDialog(FrameWork.getInstance().getMainFrame(), infoString, KBResourceBundle.getBundle(
           "com/dradara/esra/winst/WinstResourceBundle").getString("System_information_finished"), JOptionPane.INFORMATION_MESSAGE);
      }
    }

  }//saveOutput

  /**
   * Provides an internal class to estimate the remaining time while waiting for the data. The remaining time is estimated with the help of the progress
   * values provided by the {@link SystemInformationProvider}s to eventually cancel the recording. This class also owns a
   * {@link com.dradara.util.progress.ProgressBarDialog} to show the progress of the time estimation.
   */
  private class TimeEstimater {

    /**
     * Basic amount of time used for recording in ms.
     */
    private static final int BASE_TIME = 1000;
    /**
     * Provides an <code>AbstractAction</code> implementation for canceling the recording of the system information
     */
    private class CancelAction extends AbstractAction {

      /**
       * Constructor of the <code>CancelAction</code> class; this class is an inner class of <code>TimeEstimater</code>.
       */
      private CancelAction() {
        super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel"));
      }

      /**
       * Performs the necessary action when the button is activated.
       * 
       * @param e
       *          the event to be processed
       */
      public void actionPerformed(ActionEvent e) {
        if (progressDialog != null) {
          progressDialog.setVisible(false);
        }
        if (currentProvider != null) {
          final SystemInformationProvider myCurrentProvider = currentProvider;
          Runnable runme = new Runnable() {

            public void run() {
              myCurrentProvider.stop2();
            }//run
          };
          // stop2 runs on a separate thread so the click handler returns at once.
          new Thread(runme).start();
        }
        if (running) {
          // runProviders stops before the next provider, and saveOutput skips the file.
          running = false;
        }
      }//actionPerformed

    }//class CancelAction

    /**
     * Holds the total time estimated for all {@link SystemInformationProvider}s plus a basic value
     */
    private int totalTime = computeTotalTime();

    /**
     * Holds the current amount of time already waited since the beginning of the data extraction, indicates its progress
     */
    private int progress = 0;

    /**
     * Holds the progress dialog to output the progress of the time estimation
     */
    private ProgressBarDialog progressDialog = new ProgressBarDialog(FrameWork.getInstance().getMainFrame(), KBResourceBundle.getBundle(
       "com/dradara/esra/winst/WinstResourceBundle").getString("System_information"), new Action[]{new CancelAction()});

    /**
     * Is invoked after a given time to increase the progress.
     * 
     * @param amount
     *          the amount of time of the event occured (task finished)
     */
    private void addProgress(int amount) {
      // Integer arithmetic truncates. With totalTime 4000 and amount 1500, 150000 / 4000 gives 37,
      // so the sum can stay below 100. amount must stay below 21474836 for 100 * amount to fit in
      // an int.
      progress += 100 * amount / totalTime;
      progressDialog.setPercent(progress);
    }//addProgress

    /**
     * Brings the progress on 100% and finishes the progress dialog
     */
    private void finishProgress() {
      // Forces the bar to 100 regardless of the progress accumulated so far.
      progressDialog.setPercent(100);
      progressDialog.finishProgress();
    }//finishProgress

    /**
     * Computes the total time from all {@link SystemInformationProvider}s in ms
     * 
     * @return the time in ms
     */
    private int computeTotalTime() {
      int result = BASE_TIME;
      // Reads the live provider list without locking, once, when the TimeEstimater is created.
      for (Iterator iter = providers.iterator(); iter.hasNext(); ) {
        SystemInformationProvider cur = (SystemInformationProvider) iter.next();
        result += cur.getEstimatedTime();
      }
      return result;
    }//computeTotalTime

  }//class TimeEstimater

}//class SystemInformationRecorder
