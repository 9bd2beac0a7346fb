/*
 * Adds an action that opens at most one project-information window, pairing each window with an
 * exit action registered with the framework so closing it drops the window. refresh updates the
 * info provider, reports the open project's display name to the framework and enables the action
 * only when the access checker allows it. The activity hooks detach the provider from the
 * system-information recorder on activate and rerun refresh on deactivate. create and terminate
 * lock the same action instance, so opening and closing the window do not overlap.
 */
package com.dradara.esra.winst.projectinfo;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.data.Project;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ActivityAware;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.project.ProjectState;
import com.dradara.esra.winst.systeminfo.SystemInformationRecorder;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Action that opens a window with information about the opened project.
 */
public class ProjectInfoCreateAction extends CreateAction implements IPlugInInformation, ActivityAware
{
    /**
     * A specific exit action for this kind of plugin.
     */
    private class ExitProjectInfoAction extends ExitAction
    {
        private ExitProjectInfoAction()
        {
            super(ProjectInfoCreateAction.this, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Project_Information.Category") + ".ExitAction", KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Close"));
            int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Close.Mnemonic")).getKeyCode();
            this.putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
        }

        /* (non-Javadoc)
         * @see com.dradara.brick.framework.ExitAction#terminate()
         */
        protected void terminate()
        {
            // Shares the monitor with the synchronized create, so a new window cannot be built
            // while this one is being torn down.
            synchronized (ProjectInfoCreateAction.this)
            {
                piView.close();
                FrameWork.getInstance().unregisterExitAction(this, false);
                // Clearing the field makes the next create build a fresh window instead of
                // bringing this one to front.
                piView = null;
            }
            // Runs outside the lock so other callers are not held while it executes.
            System.gc();
        }
    }

    /**
     * The currently displayed window.
     */
    private ProjectInformationWindow piView = null;

    /**
     * Board information provider
     */
    private ProjectInfoListener piProvider;

    /**
     * Constructor
     * 
     * @param checker
     */
    public ProjectInfoCreateAction(AccessChecker checker) {

        super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                .getString("File") + ".ProjectConverterGroup", checker);

        this.putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                .getString("Project_Information"));
        this.putValue(Action.SMALL_ICON, 
                ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource( "/toolbarButtonGraphics/general/Information16.gif" ))));
        String keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle")
                .getString("project_info_hotkey");
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));
        // KeyStroke.getKeyStroke returns null for text it cannot parse, which would make
        // getKeyCode fail here.
        int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                .getString("project_info.Mnemonic")).getKeyCode();
        this.putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
        // Places the action under the project-information category of the menu.
        this.menuList.add(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                .getString("Project_Information.Category"));
        this.setHelpIDString("pro_projectinformation");
        // The provider exists from construction on, so the null checks in refresh and activate
        // only matter if it is cleared elsewhere.
        this.piProvider = new ProjectInfoListener();
    }

    public synchronized void create() {

        // Registering the exit action before creating the window lets the window be built with it.
        if (piView == null) {
            ExitAction exitAction = new ExitProjectInfoAction();
            FrameWork.getInstance().registerExitAction(exitAction, false);
            piView = ProjectInformationWindow.create(exitAction);
            // Needs an open project; the title uses the catalog description and name.
            String prjInfo = WinstContext.getProject().getCatalogInfo().getDescription();
            String prjName = WinstContext.getProject().getCatalogInfo().getName();
            piView.updateTitle(prjInfo, prjName);
            piView.show(WinstContext.getProject().getBoards());
        }
        else {
            // An open window is only raised, so repeated triggers never stack windows.
            piView.toFront();
        }
    }

    public void refresh() {
        // The provider is refreshed whether or not access is granted.
        if (this.piProvider != null)
        {
            piProvider.refresh();
        }
        if (this.checker.check()) {
            // For multiple-project files the name comes from the current subproject info, e.g.
            // current info Line2 with opened name plant.mpz gives Line2 [plant.mpz]; otherwise the
            // project's catalog name is used.
            if (WinstContext.getProject().getProjectType() == Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT
                || WinstContext.getProject().getProjectType() == Project.ProjectType.MULTIPLE_PROJECT) {
                FrameWork.getInstance().openProject(
                        ProjectState.getInstance().getCurrentInfo().getName()
                        + " [" + WinstContext.getOpenedProjectName() + "]");
            }
            else {
                FrameWork.getInstance()
                        .openProject(
                                WinstContext.getProject().getCatalogInfo().getName()
                                        + " [" + WinstContext.getOpenedProjectName() + "]");
            }
            // The enabled state follows the checker result on every refresh.
            this.setEnabled(true);
        }
        else {
            this.setEnabled(false);
        }
        // The tooltip is updated on both paths, after the enabled state changes.
        updateTooltip();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dradara.encrypted.ActivityAware#activate()
     */
    @Override
    public void activate() {
        if (piProvider != null)
        {
            // Only detaches the provider from the recorder; nothing here attaches it again.
            SystemInformationRecorder.getInstance().removeProvider(piProvider);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dradara.encrypted.ActivityAware#deactivate()
     */
    @Override
    public void deactivate() {
        // Deactivation reruns the full refresh, including the access check and enabled state.
        this.refresh();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dradara.brick.framework.IPlugInInformation#getName()
     */
    public String getName() {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                .getString("Project_information");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dradara.brick.framework.IPlugInInformation#getVersion()
     */
    public String getVersion() {
        return "1.0.0 Beta";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dradara.brick.framework.IPlugInInformation#getDescription()
     */
    public String getDescription() {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                .getString("Displays_some_information_about_opened_project.");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dradara.brick.framework.IPlugInInformation#getCreationDate()
     */
    public Date getCreationDate() {
        Date date = null;
        try {
            // A fixed pattern and string; if parsing throws ParseException the method returns
            // null.
            date = (new SimpleDateFormat("MM/dd/yyyy")).parse("05/18/2001");
        }
        catch (ParseException e1) {
            // the date stays null
        }
        return date;

    }

}
