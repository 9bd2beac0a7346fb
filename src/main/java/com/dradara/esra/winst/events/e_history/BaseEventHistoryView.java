/*
 * Base of the event history windows: it decides which window kind to open and keeps the one open
 * window in a static field. It creates the tool bar actions for either window kind and routes the
 * save and open file dialogs to saveFile and loadFile. Progress and errors go to the framework's
 * status bar and error dialogs. Subclasses supply closeView and toFront and, where they handle
 * files, loadEventsFromFile and saveEventsToFile; close drops the window from the static field.
 */
package com.dradara.esra.winst.events.e_history;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.brick.framework.options.ITimeFormatObserver;
import com.dradara.esra.service.eventhistory.HSPEvent;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBErrorDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The window of the event history. The first generation history (type 1) is shown as a grid
 * with the environment data of each entry, later ones as an event list. There is one window at a
 * time; its actions refresh the history, save the entries into an ".ehl" file and open one.
 */
public abstract class BaseEventHistoryView implements EventListConsumer, EventProgressListener, ITimeFormatObserver
{
   private static final String BUNDLE = "com/dradara/esra/winst/WinstResourceBundle";

   /**
    * The window that getInstance returns. createView overwrites it, and close clears it only when
    * the closed window is the stored one.
    */
   private static BaseEventHistoryView instance;

   protected IPanelContainer panelContainer;
   protected IPanelContainer viewFrame;
   /** the action whose category places the window's tool bar button: refresh */
   protected KBAbstractAction categoryAction;
   /** save the shown entries */
   protected KBAbstractAction viewAction;
   /** open a saved file */
   protected KBAbstractAction optionalViewAction;
   /** the main and second action of the grid window */
   protected KBAbstractAction primaryAction;
   protected KBAbstractAction secondaryAction;

   /**
    * Opens the window for the event history type, 1 giving the grid window.
    */
   public static BaseEventHistoryView createView(int ehlType, int accessRight)
   {
      // Type 1 opens the grid window and any other type the event list window, created here
      // without a create action. The previously stored window is overwritten, not closed.
      instance = ehlType == 1 ? new EventHistoryView(accessRight) : new EventHistoryWindow(null, accessRight);
      return instance;
   }

   /**
    * The open window, opened as an event list window when there is none.
    */
   public static BaseEventHistoryView getInstance(int accessRight)
   {
      // Creates a window on first use only. Later calls return the same window until it is closed,
      // whatever accessRight they pass.
      if (instance == null)
      {
         instance = new EventHistoryWindow(null, accessRight);
      }
      return instance;
   }

   public static BaseEventHistoryView getView(int accessRight)
   {
      // Same as getInstance.
      return getInstance(accessRight);
   }

   /**
    * Creates the refresh, save and open actions of the event list window.
    */
   protected void initViewActions(int accessRight)
   {
      categoryAction = new EventHistoryRefreshAction();
      // Enabled only if a connection exists when the action is created; this method does not
      // update it later.
      categoryAction.setEnabled(ConnectionManager2.getInstance().isConnected());
      // Save and open take the refresh action's category, so all three are grouped together.
      viewAction = new SaveAction(categoryAction.getActionCategory());
      optionalViewAction = new OpenAction(categoryAction.getActionCategory());
      FrameWork.getInstance().addAction(categoryAction);
      FrameWork.getInstance().addAction(viewAction);
      FrameWork.getInstance().addAction(optionalViewAction);
   }

   /**
    * Creates the refresh and save actions of the grid window.
    */
   protected void initActions(int accessRight)
   {
      // Grid window variant with refresh and save only; the save action again takes the refresh
      // action's category.
      primaryAction = new EventHistoryRefreshAction();
      primaryAction.setEnabled(ConnectionManager2.getInstance().isConnected());
      secondaryAction = new SaveAction(primaryAction.getActionCategory());
      FrameWork.getInstance().addAction(primaryAction);
      FrameWork.getInstance().addAction(secondaryAction);
   }

   protected void handleException(Exception e)
   {
      // Falls back to toString when the message is null, for example for an exception thrown
      // without a message, so the dialog never shows an empty text.
      KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(BUNDLE).getString("Event_History"),
            e.getMessage() == null ? e.toString() : e.getMessage(), FrameWork.getInstance().getFrameWindow());
   }

   /** removes the window's listeners and disposes it */
   protected abstract void closeView();

   public abstract void toFront();

   /**
    * Closes the window and its actions.
    */
   public void close()
   {
      // Covers both action sets; the null check skips the actions a given window kind did not
      // create.
      for (KBAbstractAction action : new KBAbstractAction[] { categoryAction, viewAction, optionalViewAction, primaryAction, secondaryAction })
      {
         if (action != null)
         {
            FrameWork.getInstance().getActionItems(action);
         }
      }
      closeView();
      // Clears the static window only if it is this one, so closing an older window cannot drop a
      // newer one.
      if (instance == this)
      {
         instance = null;
      }
   }

   /** reads the entries of a saved file into the window */
   public void loadFile(String fileName) throws IOException
   {
      loadEventsFromFile(fileName);
   }

   public void saveFile(String fileName, String comment) throws IOException
   {
      saveEventsToFile(fileName, comment);
   }

   /** the grid window reads through loadFile */
   public void loadEventsFromFile(String fileName) throws IOException
   {
      // Default for windows without file support. The IOException reaches OpenAction, which shows
      // it through handleException.
      throw new IOException("This window does not read event history files");
   }

   public void saveEventsToFile(String fileName, String comment) throws IOException
   {
      // Same default for saving; SaveAction reports the failure the same way.
      throw new IOException("This window does not write event history files");
   }

   /**
    * Shows the list in place of the entries shown.
    */
   @Override
   public void setEventList(List<HSPEvent> eventList)
   {
      clearEventList();
      addEventList(eventList);
   }

   @Override
   public void clearEventList()
   {
      setEventList(new ArrayList<HSPEvent>());
   }

   @Override
   public void startProgress()
   {
      // Resets the status bar progress to 0 before the first update.
      FrameWork.getInstance().getStatusBar().setProgressBarValue(0);
   }

   @Override
   public void setProgressPercent(int newPercent)
   {
      FrameWork.getInstance().getStatusBar().setProgressBarValue(newPercent);
   }

   @Override
   public void finishProgress()
   {
      // Hides the bar once loading ends, whatever percent was reached.
      FrameWork.getInstance().getStatusBar().hideProgressBar();
   }

   @Override
   public void displayErrorMessage(String errorMessage, String title)
   {
      // The dialog takes the title first, the reverse of this method's parameter order.
      KBErrorDialog.showMessageDialog(title, errorMessage, FrameWork.getInstance().getFrameWindow());
   }

   private static JFileChooser chooser()
   {
      // A fresh chooser is made for each dialog, so the last directory is not remembered between
      // dialogs. Files of other types can still be picked through the chooser's default all-files
      // filter.
      JFileChooser chooser = new JFileChooser();
      chooser.setFileFilter(new FileNameExtensionFilter(KBResourceBundle.getBundle(BUNDLE).getString("Event_History"), "ehl"));
      return chooser;
   }

   /** Saves the shown entries into a file the user chooses */
   private class SaveAction extends KBAbstractAction
   {
      SaveAction(String actionCategory)
      {
         super(0, actionCategory, true, KBResourceBundle.getBundle(BUNDLE).getString("Save"));
      }

      @Override
      public void actionPerformed(ActionEvent e)
      {
         JFileChooser chooser = chooser();
         if (chooser.showSaveDialog(FrameWork.getInstance().getFrameWindow()) == JFileChooser.APPROVE_OPTION)
         {
            File file = chooser.getSelectedFile();
            // Adds .ehl unless the name already ends with it in any case: log becomes log.ehl, and
            // LOG.EHL is kept as it is.
            String name = file.getName().toLowerCase().endsWith(".ehl") ? file.getPath() : file.getPath() + ".ehl";
            try
            {
               // Saved with an empty comment.
               saveFile(name, "");
            }
            catch (IOException ex)
            {
               // Failures are shown in a dialog instead of propagating out of the action.
               handleException(ex);
            }
         }
      }
   }

   /** Shows the entries of a file the user chooses */
   private class OpenAction extends KBAbstractAction
   {
      OpenAction(String actionCategory)
      {
         super(0, actionCategory, true, KBResourceBundle.getBundle(BUNDLE).getString("Open"));
      }

      @Override
      public void actionPerformed(ActionEvent e)
      {
         JFileChooser chooser = chooser();
         if (chooser.showOpenDialog(FrameWork.getInstance().getFrameWindow()) == JFileChooser.APPROVE_OPTION)
         {
            try
            {
               // The chosen path is used as it is; no extension is added when opening.
               loadFile(chooser.getSelectedFile().getPath());
            }
            catch (IOException ex)
            {
               handleException(ex);
            }
         }
      }
   }
}
