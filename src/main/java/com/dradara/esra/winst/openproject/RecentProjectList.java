package com.dradara.esra.winst.openproject;

import com.dradara.brick.framework.FrameWork;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBAbstractAction;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.SwingUtilities;

/*
 * Recent file list length is : 5
 *
 * All functionality and data of the recent projects list handled by this class.
 */
public class RecentProjectList
{
  /**
   * Created on the first getInstance call and kept for the rest of the run.
   */
  private static RecentProjectList instance = null;
  /**
   * Names are kept newest first, at most 5, and index i matches recentProjects index i and
   * settings key i+1. When nothing is stored, the list holds only the placeholder label.
   */
  private Vector recentFileNames = new Vector();
  /**
   * Recent projects list for the RecentUsedProjectActions
   * Recent file list length is : 5
   */
  private Vector recentProjects = new Vector();
  private Settings setting = new Settings();
  /**
   * The position number is put in front of this text, giving keys "1_RECENT_FILE_PROPERTIE_NAME"
   * through "5_RECENT_FILE_PROPERTIE_NAME".
   */
  private static final String RECENT_FILE_KEY_SUFFIX = "_RECENT_FILE_PROPERTIE_NAME";
  private int recentIndex;

  public static RecentProjectList getInstance()
  {
    if (instance == null)
    {
      instance = new RecentProjectList();
    }

    return instance;
  }

  private RecentProjectList()
  {
    init();
  }

  /**
   * Loads project names
   */
  private void init()
  {
    // Keys 1 to 5 are read in order, and reading stops at the first missing key. For example, if
    // keys 1, 2 and 4 are stored, only two entries are loaded.
    int i = 1;
    String lastValue = null;

    RecentlyUsedProject.reset();
    recentFileNames.removeAllElements();
    recentProjects.removeAllElements();

    while (i < 6)
    {
      // lastValue is null on every call here, so a missing key gives null and ends the loop.
      lastValue = setting.getUserSpecificValue(Integer.toString(i) + RECENT_FILE_KEY_SUFFIX,
                                               lastValue);

      if (lastValue != null)
      {
        recentIndex = recentFileNames.size();
        recentFileNames.add(lastValue);
        recentProjects.add(new RecentlyUsedProject(lastValue));
        lastValue = null;
        i++;
      }
      else
      {
        // The placeholder is added only when key 1 is missing, so after init neither list is ever
        // empty.
        if (i == 1)
        {
          /*
           * There were no recent files, add a placeholder queue entry
           */
          recentFileNames.add(RecentlyUsedProject.NO_RECENT_PROJECT_LABEL);
          recentProjects.add(new RecentlyUsedProject(RecentlyUsedProject.NO_RECENT_PROJECT_LABEL));
        }

        break;
      }
    }
  }

  public Vector getRecentProjects()
  {
    // Each call reloads from settings into the same Vector instance, so a caller holding an
    // earlier result sees it change.
    init();

    return recentProjects;
  }

  /**
   * Adds a recent file wrt the {@code file} name given as parameter.
   * The file name is put first in the recent file names and the oldest one
   * is removed if it exceeds the limit
   *
   * @param file the opened project file
   */
  public void addRecentFile(final File file)
  {
    // invokeAndWait may not be called on the event thread, so from there the work moves to a new
    // thread. In that case the method returns before the list is updated.
    if (SwingUtilities.isEventDispatchThread())
    {
      new Thread("Add recent file")
      {
        public void run()
        {
          addRecentFileOnEventThread(file);
        }
      }.start();
    }
    else
    {
      addRecentFileOnEventThread(file);
    }
  }

  /**
   * Updates the recent file list and its actions on the event thread and waits for it.
   *
   * @param file the opened project file
   */
  private void addRecentFileOnEventThread(final File file)
  {
    try
    {
      // The calling thread blocks until the update has run on the event thread. Exceptions from
      // the update are caught below and dropped, so the caller is never told.
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          if (file != null)
          {
            String fileName = file.getPath();

            if (fileName != null)
            {
              /* Insert recently opened file name into recentFileNames queue */
              insertRecentFileName(fileName);

              /* Store recent files to the Properties file */
              saveRecentFiles();

              // With one action, it takes the newest name; its menu item is taken out and put back
              // around the rename, with a placeholder-labelled action shown meanwhile.
              if (recentProjects.size() == 1)
              {
                RecentlyUsedProject usedtemp = (RecentlyUsedProject)recentProjects.get(0);
                RecentlyUsedProject temp = new RecentlyUsedProject(RecentlyUsedProject.NO_RECENT_PROJECT_LABEL,
                                           1);
                FrameWork.getInstance().addAction(temp);
                FrameWork.getInstance().removeAction(usedtemp);
                usedtemp.setFileName((String)recentFileNames.get(0));
                FrameWork.getInstance().addAction(usedtemp);
                FrameWork.getInstance().removeAction(temp);
              }
              else
              {
                // Action i takes the name at index i.
                for (int i = 0; i < recentProjects.size(); i++)
                {
                  FrameWork.getInstance()
                  .removeAction((KBAbstractAction)recentProjects.get(i));
                  ((RecentlyUsedProject)recentProjects.get(i)).setFileName((String)recentFileNames
                                                                           .get(i));
                  FrameWork.getInstance().addAction((KBAbstractAction)recentProjects.get(i));
                }
              }
            }
          }
        }
      });
    }
    catch (InterruptedException ex)
    {
      //no one should interrupt us at this point
    }
    catch (InvocationTargetException ex)
    {
      //Exception occurred when executing the task
    }
  }

  /**
   * Uses the recent project (file name) queue, recentFileNames
   *
   * @param fileName the opened project's file name
   */
  private void insertRecentFileName(String fileName)
  {
    /*
     * If there were no recent files, just add it as the first item of the queue
     */
    boolean found = false;

    // Index 0 always exists here because init never leaves the list empty. The placeholder is
    // replaced in place, so the length stays 1.
    if (((String)recentFileNames.get(0)).compareTo(RecentlyUsedProject.NO_RECENT_PROJECT_LABEL) == 0)
    {
      // add as the first item of the queue
      recentFileNames.remove(0);
      recentFileNames.add(0, fileName);
    }
    else
    {
      // Names are unique, so at most one entry matches. Moving entry i to the front shifts only
      // indices up to i, and the scan carries on from i+1.
      for (int i = 0; i < recentFileNames.size(); i++)
      {
        if (((String)recentFileNames.get(i)).compareTo(fileName) == 0)
        { /* If it's already the first entry, nothing has to be moved */
          if (i != 0)
          { /* put the opened project's name to the first row and slide others */
            recentFileNames.remove(i);
            recentFileNames.add(0, fileName);
          }

          found = true;
        }
      }

      // For example, with A, B, C, D, E stored, opening F gives F, A, B, C, D. A new action is
      // added only while there are fewer than 5.
      if (!found)
      {
        recentFileNames.add(0, fileName);

        if (recentProjects.size() < 5)
        {
          recentProjects.add(recentProjects.size(), new RecentlyUsedProject(fileName));
          FrameWork.getInstance().addAction((KBAbstractAction)recentProjects.get(recentProjects.size() - 1));
        }

        if (recentFileNames.size() > 5)
        {
          recentFileNames.remove(5);
        }
      }
    }
  }

  /**
   * Stores recent files in Properties persistent object
   */
  private void saveRecentFiles()
  {
    // The placeholder is never written, so with no real names no key is stored.
    for (int i = 0; i < recentFileNames.size(); i++)
    {
      if (((String)recentFileNames.get(i)).compareTo(RecentlyUsedProject.NO_RECENT_PROJECT_LABEL) != 0)
      {
        setting.setUserSpecificValue(Integer.toString(i + 1) + RECENT_FILE_KEY_SUFFIX,
                                     (String)recentFileNames.get(i));
      }
    }
  }
}
