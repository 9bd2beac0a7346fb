/*
 * Closes the open project from the menu. The action runs only when the framework grants resources
 * for this activity and the pending changes are confirmed. The static closeProject then resets the
 * shared project state in WinstContext, ProjectState, the framework, the change controller and the
 * file manager. It broadcasts the project-closed event last, after all of those stores have been
 * cleared.
 */
package com.dradara.esra.winst.closeproject;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.project.OpenSubprojectAction;
import com.dradara.esra.winst.project.ProjectEventBroadcaster;
import com.dradara.esra.winst.project.ProjectState;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.project.ProjectFileManager;
import com.dradara.project.ProjectProperties;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class CloseProjectCreateAction extends CreateAction implements ActivityAware
{

  public CloseProjectCreateAction(final AccessChecker pAc)
    {
    // The action group key is the localized "File" string plus a fixed suffix, so the group name
    // follows the loaded language bundle.
    super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("File") + ".ProjectActionGroup", pAc);
    putValue(NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close_Project"));
    putValue(SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Close16.gif"))));
    String hotKey = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString("close_project_hotkey");
    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(hotKey));
    // The mnemonic resource string is parsed as a KeyStroke and only its key code is kept; a
    // string that KeyStroke cannot parse yields null, and getKeyCode then throws.
    final int mnemonicKey = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close.Mnemonic")).getKeyCode();

    putValue( MNEMONIC_KEY, new Integer(mnemonicKey));
    refresh();
    }

  @Override
  public void create()
    {
    FrameWork fw = FrameWork.getInstance();
    // If the framework does not grant resources for this ActivityAware action, nothing happens.
    if( fw.acquireResources(this, ActivityAware.class))
      {
      // When confirmExit returns false, the project stays open and no state is touched.
      if(ProjectChangeController.getInstance().confirmExit())
        {
        closeProject();
        }
      }
    }

  public static void closeProject()
    {
    WinstContext.setProject(ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE);

    // The OpenSubprojectAction items are fetched on the event dispatch thread, directly when
    // already on it and otherwise queued; in the queued case the clearing steps below may finish
    // before it runs.
    if( SwingUtilities.isEventDispatchThread())
      {
      FrameWork.getInstance().getActionItems(OpenSubprojectAction.getInstance());
      }
    else
      {
      SwingUtilities.invokeLater( new Runnable()
        {
        public void run()
          {
          FrameWork.getInstance().getActionItems(OpenSubprojectAction.getInstance());
          }
        });
      }
    //Clear current ProjectInfo
    ProjectState.getInstance().setCurrentInfo(null);
    ProjectState.getInstance().setManager(null);
    // Path and name become empty strings rather than null, the same empty value given to
    // openProject below.
    WinstContext.setOpenedProjectFilePath("");
    WinstContext.setOpenedProjectName("");
    FrameWork.getInstance().openProject("");
    FrameWork.getInstance().refresh();

    ProjectChangeController.getInstance().removeAll();
    ProjectFileManager.get().clear();

    // Listeners are notified only after every store above has been reset, so they see a closed
    // project.
    ProjectEventBroadcaster.getInstance().fireProjectClosed();
    }

  public String getName()
    {
    return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close_Project");
    }

  @Override
  public boolean isVisibleOnToolbar()
    {
    // The action appears in menus only, never on the toolbar.
    return false;
    }
  }
