/*
 * Runs memory reads on a background thread that reads the requested range through the service
 * again and again and pushes the values into a panel until it is stopped. startReading and
 * stopReading share one lock, so this instance never has two live readers, and stop blocks until
 * its reader has ended. Two static flags coordinate readers across all instances: a new reader
 * raises interruptRequested and waits while readingActive is set, so an older reader finishes
 * before the new one begins. Each run of consecutive failures shows one dialog, and errors are
 * logged at a throttled rate.
 */
package com.dradara.esra.winst.rwmemory;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.service.rwmemory.data.MemoryInfo;
import com.dradara.esra.service.rwmemory.exception.RWMemoryAddressErrorException;
import com.dradara.esra.service.rwmemory.exception.RWMemoryEEpromErrorException;
import com.dradara.esra.service.rwmemory.exception.RWMemoryOutOfRangeException;
import com.dradara.esra.service.rwmemory.exception.RWMemoryRangeErrorException;
import com.dradara.esra.service.rwmemory.exception.ReadInterruptedException;
import com.dradara.esra.service.rwmemory.exception.ReadWriteMemoryException;
import com.dradara.esra.service.rwmemory.service.RWMemoryBaseService;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBErrorDialog;

public class ReadWriteMemoryBusinessLogic{
  //ReadWrite Logic:
  private ReaderThread readerThread = null;
  private KBAbstractAction pauseAction;
  private IPanelContainer panelContainer;
  private String logSource = KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Read/Write_Memory");
  private final Object lock = new Object();

  /**
   * Shared by every instance: it is true from the moment a reader passes its startup wait until
   * that reader's finally block runs.
   */
  private static volatile boolean readingActive = false;
  /**
   * Shared stop signal, raised by any reader's interrupt or by a newly starting reader, and
   * cleared by each reader once it takes over.
   */
  private static volatile boolean interruptRequested = false;

  public ReadWriteMemoryBusinessLogic(KBAbstractAction pauseAction,IPanelContainer myWindow){
  	this.pauseAction = pauseAction;
    this.panelContainer = myWindow;
  }

  private class ReaderThread extends Thread {
    private RWMemoryBaseService service = null;
    private MemoryInfo range = null;
    private ReadWriteMemoryPanel panel = null;
    /**
     * Time of the last successful read or the last logged error; logError measures its interval
     * from here.
     */
    private long lastErrorTime = 0;
    private volatile boolean stopRequested = false;

    public ReaderThread(ReadRequest newInfo) {
      super("ReadWriteMemoryBusinessLogic.ReaderThread");
      if (newInfo != null){
        service = newInfo.getService();
        range = newInfo.getRange();
        panel = newInfo.getPanel();
      }
    }

    /**
     * Stops the reader through the service and the two flags, not through the Thread interrupt
     * status, so a pending readMemory is told to end and the loop condition turns false.
     */
    @Override
    public void interrupt(){
        service.interruptReading();
        stopRequested = true;
        interruptRequested = true;
    }

    @Override
    public boolean isInterrupted(){
        return interruptRequested || stopRequested;
    }

    private void showError(ReadWriteMemoryException e){
      KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Read/Write_Memory_error!"),e.getMessage(),FrameWork.getInstance().getFrameWindow(),e);
    }

    @Override
    public void run() {
      boolean exceptionOccured = false;
      if(readingActive) {

          // ask a still running reader to stop and wait until it has finished
          interruptRequested = true;

          while(readingActive) {
              try {
                  Thread.sleep(1);
              } catch (InterruptedException e) {
                  e.printStackTrace();
              }
          }
      }

      // interruptRequested is cleared only after the wait, so the signal meant for the old reader
      // does not stop this one.
      readingActive = true;
      interruptRequested = false;
      lastErrorTime = 0;

      try {
        while (!isInterrupted()) {
          try {
            // When no panel was given, each pass only calls checkPause and reads nothing.
            panelContainer.checkPause();
            if (panel != null) {
              service.setPanel(panel);
              panel.setData(service.readMemory(range));
            }
            // A success clears exceptionOccured, so the next failure shows a dialog again, and it
            // restarts the log timer, so a failure less than 11 s after a success is not logged.
            exceptionOccured = false;
            lastErrorTime = System.currentTimeMillis();
          } catch (RWMemoryOutOfRangeException oore) {
            // An out-of-range read still carries the part that was read, and the panel's layout is
            // rebuilt for it before its values are shown.
            panel.setMemoryInfo(oore.getReadMemory());
            panel.setData(oore.getReadMemory().getAllValues());

            if (!exceptionOccured) {
              showError(oore);
              exceptionOccured = true;
            }

            logError(oore);
          } catch (RWMemoryAddressErrorException aE) {
            if (!exceptionOccured) {
              showError(aE);
              exceptionOccured = true;
            }
            logError(aE);
          } catch (RWMemoryRangeErrorException rE) {
            if (!exceptionOccured) {
              showError(rE);
              exceptionOccured = true;
            }
            logError(rE);
          } catch (RWMemoryEEpromErrorException eeE) {
            if (!exceptionOccured) {
              showError(eeE);
              exceptionOccured = true;
            }
            logError(eeE);
          } catch (ReadInterruptedException e) {} catch (TimeoutException toE) {
            if (!exceptionOccured) {
              FrameWork.getInstance().showErrorDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Communication_error"), KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("No_answer_within_respectable_time_from_node:_") + range.getNode());
              exceptionOccured = true;
            }
            logError(toE);
          } catch (CommunicationException e) {
            if (!exceptionOccured) {
              FrameWork.getInstance().showErrorDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/rwmemory/RWMemoryResourceBundle").getString("Communication_error"), e.getMessage());
              exceptionOccured = true;
            }
            logError(e);
          } catch (ReadWriteMemoryException rwE) {
            if (!exceptionOccured) {
              showError(rwE);
              exceptionOccured = true;
            }
            logError(rwE);
          }
        }
      } finally {
          // This runs on every exit, unchecked exceptions included, so readingActive is always
          // cleared and a reader waiting in its startup loop can proceed.
          service.interruptReading();
          readingActive = false;
      }
    }

    // logs at most once every 10 seconds
    private void logError(Exception ex){
      // Integer division means at least 11 s must pass: 10 900 ms gives 10, which is not greater
      // than 10, while 11 000 ms gives 11. Because lastErrorTime starts at 0, an error before any
      // successful read is logged at once.
      if ((System.currentTimeMillis() - lastErrorTime) / 1000 > 10){
        LogViewTransmitter.create().println(8, logSource ,ex.getMessage());
        lastErrorTime = System.currentTimeMillis();
      }
    }
  }


  /**
   * Blocks the caller, polling every 100 ms, until the reader has died; an InterruptedException
   * ends the wait early with no error.
   */
  public void stopReading(){
    synchronized(lock) {
      if (readerThread != null && readerThread.isAlive()) {
        readerThread.interrupt();
        try{
          while (readerThread.isAlive()) {
            Thread.sleep(100);
          }
        }catch(InterruptedException ex){}
      }
    }
  }

  /**
   * Does nothing while this instance's reader is still alive, so a new request has to follow
   * stopReading; the new reader then also waits out readers of other instances.
   */
  public void startReading(ReadRequest newInfo){
    synchronized(lock) {
      if (readerThread == null || !readerThread.isAlive()) {
        readerThread = new ReaderThread(newInfo);
        // Clears the pause toggle's checked state before the new reader starts.
        if(pauseAction.getChecked()) pauseAction.setChecked(false);
        readerThread.start();
      }
    }
  }
}
