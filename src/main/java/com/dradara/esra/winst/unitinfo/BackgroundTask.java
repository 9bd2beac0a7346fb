package com.dradara.esra.winst.unitinfo;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * BackgroundTask encapsulates the thread and lock handling of a background thread, which may run
 * as a one-time task or alternatively perform a loop executing a task cyclically. Subclasses must
 * provide a implementation of the doWork() method and can optionally override the remaining protected
 * methods according to their specific needs.
 */
public abstract class BackgroundTask
{
  /**
   * This is a fair lock held by whichever thread runs the task, for the whole run. Only one run
   * can happen at a time, and runOnce()/runLoop() release it in their finally blocks.
   */
  private final ReentrantLock lock = new ReentrantLock(true);
  /**
   * stop() clears this flag. A loop run sees the change only between iterations.
   */
  private volatile boolean runnable = false;
  private boolean cyclic;

  /**
   * Indicates whether this task is runnable (i.e the thread is running) or not.
   */
  public boolean isRunnable()
  {
    return runnable;
  }

  /**
   * @param runnable sets the runnable state of this task.
   */
  protected void setRunnable(boolean runnable)
  {
    this.runnable = runnable;
  }

  /**
   * This runs in the caller's thread, and only when no other run holds the lock. Otherwise it
   * returns at once without running.
   */
  public void runIfIdle()
  {
    if (lock.tryLock())
      runOnce();
  }

  /**
   * Stop the currently running background task and optionally wait until it has completed.
   *
   * @param waitUntilStop
   */
  public void stop(boolean waitUntilStop)
  {
    try
    {
      // runnable is cleared in the finally block, so even an exception from onStop() still ends a
      // loop run.
      onStop();
    }
    finally
    {
      runnable = false;

      if (waitUntilStop)
      {
        // Taking and releasing the lock waits until the running thread has finished its cleanUp().
        // Called from that same thread, the reentrant lock returns immediately.
        lock.lock();
        lock.unlock();
      }
    }
  }

  /**
   * Stops the background task, waits until this task has completed and then restarts the task
   * once again in the background.
   */
  public void refresh()
  {
    stop(true);
    // This always restarts as a one-shot run, even if the last run was cyclic.
    startAsync(false);
  }

  /**
   * Run the task once in the current thread.
   */
  protected void runOnce()
  {
    try
    {
      // The caller must already hold the lock, because the finally block unlocks it.
      runnable = true;
      initialize();
      doWork();
    }
    finally
    {
      cleanUp();
      lock.unlock();
    }
  }

  /**
   * Stops the background task, waits for completion and performs an erase cycle.
   */
  public void erase()
  {
    stop(true);
    // This repeats the mode of the last started run. onErase() runs in the new thread before the
    // lock is tried, even if the run itself is then skipped.
    startTask(cyclic, true);
  }

  /**
   * Run the task in a loop in the current thread.
   */
  protected void runLoop()
  {
    try
    {
      runnable = true;
      initialize();

      while (runnable)
      {
        prepareIteration();
        doWork();
        finishIteration();
      }
    }
    finally
    {
      cleanUp();
      lock.unlock();
    }
  }

  /**
   * Start the task asynchronously in the background.
   *
   * @param cycically indicates whether the task should be executed cyclically
   */
  public void startAsync(final boolean cycically)
  {
    startTask(cycically, false);
  }

  public void startTask(final boolean cycically, final boolean isErase)
  {
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        if(isErase)
        {
          onErase();
        }

        // There is no waiting here. If another run holds the lock, this start is dropped silently.
        if (lock.tryLock())
        {
          cyclic = cycically;
          if (cycically)
            runLoop();
          else
            runOnce();
        }
      }
    }).start();
  }

  /**
   * Start the task asynchronously in the background, but fail to start it if the
   * lock cannot be acquired after 5 seconds.
   *
   * @param cycically indicates whether the task should be executed cyclically
   */
  public void startWithTimeout(final boolean cycically)
  {
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          // This waits at most 5 seconds for a running task to finish. An interrupt while waiting
          // also drops the start.
          if (lock.tryLock(5, TimeUnit.SECONDS))
          {
            cyclic = cycically;
            if (cycically)
              runLoop();
            else
              runOnce();
          }
        }
        catch (InterruptedException e)
        {
          // nothing to do
        }
      }
    }).start();
  }

  /**
   * Is called once per background thread run (includes loop runs) before any of the doWork()
   * invocations and can be used to set up resources required for the doWork call.
   */
  protected void initialize()
  {
  }


  /**
   * The default throws, so any subclass that uses erase() must override this. startTask() ignores
   * the return value.
   */
  protected boolean onErase()
  {
   throw  new UnsupportedOperationException();
  }

  /**
   * Is called once per background thread run (includes loop runs) after doWork() and can
   * be used to close runtime resources taken during the initialize() invocation.
   */
  protected void cleanUp()
  {
  }

  /**
   * Is called before every doWork() call in loop runs and can be used to setup resources
   * to perform a loop cycle step.
   */
  protected void prepareIteration()
  {
  }

  /**
   * Is called after every doWork() call in loop runs and can be used to close resources
   * used for a loop cycle.
   */
  protected void finishIteration()
  {
  }

  /**
   * This is the actual method that does the work.
   */
  protected abstract void doWork();

  /**
   * Will be called when the user or application requests the task to be stopped, and
   * will stop the currently running task if such case applies. The overriding method
   * in subclasses should typically only trigger the stop but not wait until the stop
   * procedure has completed.
   */
  protected void onStop()
  {
  }
}
