package com.dradara.esra.winst.project;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Project;
import com.dradara.encrypted.ActivityAware;
import com.dradara.esra.winst.openproject.ProjectOpener;
import com.dradara.project.mpz.ProjectInfo;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBComboButton;
import com.dradara.util.ui.KBCustomAction;
import com.dradara.util.ui.OpenProjectPleaseWaitDialog;
import com.dradara.util.ui.PleaseWaitDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.border.LineBorder;

/**
 * This action is similar to <code>MpzOpenWizardCreateAction</code>, but it functions only
 * for already opened MPZ projects. It shows a dropdown menu of the files of the
 * MPZ file and you can open a specific project by performing this action.
 */
public class OpenSubprojectAction extends KBCustomAction {
	
	/** The only instance of the action as there must be only one. */
	private static OpenSubprojectAction instance = null;
	
	/**
	 * Private constructor so that the factory method
	 * <code>getInstance</code> must be used to obtain the only one.
	 */
	private OpenSubprojectAction() {
		// The command key is built from resource bundle text: the localized "File" and
		// "MultipleProjects" entries joined by dots, plus a fixed ".ProjectActionGroup" suffix.
		// Both bundles must contain these keys.
		super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("File") + "."
				+ KBResourceBundle.getBundle("com/dradara/esra/winst/project/ProjectResourceBundle").getString("MultipleProjects") + ".ProjectActionGroup");
        this.putValue(Action.SMALL_ICON, 
                ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource( "/toolbarButtonGraphics/general/Copy16.gif" ))));
	}
	
	/**
	 * Returns the only instance and if there is none, it is created
	 * because the action must be loaded on demand.
	 * 
	 * @return the only instance
	 */
	public static OpenSubprojectAction getInstance() {
		// Lazy creation without synchronization, so the first call is expected on one thread (the
		// UI thread). Otherwise two instances could be built.
		if (instance == null) {
			instance = new OpenSubprojectAction();
		}
		return instance;
	}
	
	/**
	 * Returns the indicator whether the only instance is already loaded,
	 * e.g. created.
	 * 
	 * @return true if the instance was already created, false otherwise
	 */
	public static boolean isLoaded() {
		return instance != null;
	}
	
	/**
	 * Releases this action so that it can be garbage collected.
	 */
	public void release() {
		// This clears the static reference, not this object. A later getInstance() then builds a
		// new action, while buttons made earlier still point to the old one.
		instance = null;
	}
	
	/**
	 * Creates the button that lets you open one of the subprojects
	 * of the currently opened MPZ file.
	 * 
	 * @see com.dradara.util.ui.KBCustomAction#createButton()
	 */
	@Override
	public JButton createButton() {
		// The thin light gray border and the one-pixel margin keep the combo button compact on the
		// toolbar.
		OpenSubprojectButton b = new OpenSubprojectButton();
		b.setMargin(new Insets(1, 1, 1, 1));
        b.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
        b.setBorderPainted(true);
		b.setAction(this);
		return b;
	}
	
	/**
	 * Performs the actual action.
	 * 
	 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// A direct click on the button starts the open wizard. Picking a single subproject goes
		// through the dropdown menu.
		MpzOpenWizardCreateAction.getInstance().create();
	}
	
	/**
	 * Specifies whether this action is shown on the toolbar or not.
	 * Yes, it is here.
	 */
	public boolean isVisibleOnToolbar() {
		return true;
	}
	
	/**
	 * Specifies whether this action is shown in the menu or not.
	 * No, it is not here.
	 */
	public boolean isVisibleOnMenu() {
		return false;
	}
	
	/**
	 * This class represents the specific button for this action.
	 */
	private class OpenSubprojectButton extends KBComboButton {
		
		/**
		 * This constructor makes the button always visible in a blank mode (no text, no icon)
		 * with a default action assigned.
		 */
		OpenSubprojectButton() {
			// An empty label, with a do-nothing default action that is always enabled. Its
			// getValue returns a fresh Object for every key.
			super("");
			setDefaultAction(new Action() {
			    public Object getValue(String key) { return new Object(); }
			    public void putValue(String key, Object obj) {}
			    public void setEnabled(boolean bool) {}
			    public boolean isEnabled() { return true; }
			    public void addPropertyChangeListener(PropertyChangeListener listener) {}
			    public void removePropertyChangeListener(PropertyChangeListener listener) {}
			    public void actionPerformed(ActionEvent e) {}
			});
		}
		
		/**
		 * Shows a menu of project files to open.
		 */
		protected void showMenu() {
            // The menu is shown only when an MPZ manager is present and its MPZ info lists at
            // least one project. Otherwise the click does nothing.
            if (ProjectState.getInstance().getManager() != null
                    && ProjectState.getInstance().getManager().getMpzInfo() != null
                    && ProjectState.getInstance().getManager().getMpzInfo().getProjectInfos() != null
                    && ProjectState.getInstance().getManager().getMpzInfo().getProjectInfos().size() > 0) {
        		// The menu is rebuilt on every click, so it always shows the project list and
        		// current project as they are now.
        		menu = buildMenu();
        		menu.show(this, 0, getSize().height);    
            }
		}
		
		/**
		 * Populates the menu with the respective items.
		 * 
		 * @return the menu
		 */
		protected JPopupMenu buildMenu() {
			JPopupMenu pMenu = new JPopupMenu();
			ProjectInfo currentInfo = ProjectState.getInstance().getCurrentInfo();
			JMenuItem menuItem = null;
			
			for (ProjectInfo info: ProjectState.getInstance().getManager().getMpzInfo().getProjectInfos()) {
				menuItem = pMenu.add(new OpenSubprojectSubAction(info));
				// The currently loaded subproject is shown in bold. When no current info is set,
				// equals never matches and nothing is bold.
				if (info.equals(currentInfo)) {
					menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
				}
			}
			
			//	Add also a new wizard item.
			pMenu.add(MpzOpenWizardCreateAction.getInstance());
			
			return pMenu;
		}
	}
	
	/**
	 * This class represents one item in the menu of the button.
	 */
	private class OpenSubprojectSubAction extends AbstractAction {
		
		/** Holds the project info of this specific menu item. */
		private ProjectInfo info = null;
		
		/**
		 * This constructor stores the respective info data and sets the menu text. 
		 * 
		 * @param info the project info to store and display
		 */
		OpenSubprojectSubAction(ProjectInfo info) {
			this.info = info;
			// The menu text is the project name. A ProjectInfo with a null name shows a blank
			// item.
			this.putValue(Action.NAME, info.getName());
		}
		
		/**
		 * Performs opening the clicked project. 
		 * 
		 * @param event the event
		 */
		public void actionPerformed(ActionEvent event) {
	        // Loading runs off the event thread so the wait dialog can stay on screen during the
	        // load.
	        Thread thread = new Thread( "OpenSubprojectSubAction" ) {
	            public void run() 
	            {
	                // If the resources cannot be acquired, nothing is opened and nothing has to be
	                // released.
	                if( FrameWork.getInstance().acquireResources(
	                        MpzOpenWizardCreateAction.getInstance(), ActivityAware.class )) {
	                    PleaseWaitDialog pleaseWaitDialog = 
	                                new OpenProjectPleaseWaitDialog(FrameWork.getInstance().getFrameWindow());
	                    pleaseWaitDialog.display();
	                    try {
	                        Project p = OpenMpzPanel.openProject(ProjectState.getInstance().getManager(),
	                                info, ProjectOpener.getInstance(), ProjectOpener.getInstance());
	                        
	                        // This runs only after openProject returns. It binds the loaded
	                        // project to the MPZ file path of the current manager.
	                        ProjectOpener.setupLoadedProject(p, new File(
	                                ProjectState.getInstance().getManager().getMpzInfo().getProjectFilePath()));
	                        ProjectOpener.ensureProjectInfo();
	                    } catch (Exception e) {
	                        // The wait dialog is closed before the error is shown, so the error
	                        // dialog is not hidden behind it. Setting it to null stops finally
	                        // from disposing it a second time.
	                        pleaseWaitDialog.setVisible(false);
	                        pleaseWaitDialog.dispose();
	                        pleaseWaitDialog = null;
	                        ProjectOpener.showOpenError(e);
	                    } finally {
	                    	if (pleaseWaitDialog != null)
	                    	{
		                        pleaseWaitDialog.setVisible(false);
		                        pleaseWaitDialog.dispose();
		                        pleaseWaitDialog = null;	                    		
	                    	}
	                    }
	                    // Released only on the path where acquireResources succeeded. This keeps
	                    // acquire and release paired.
	                    FrameWork.getInstance().releaseResources(
	                            new Class[] { ActivityAware.class } );
	                }
	            }
	        };
	        thread.start();
		}
	}
	
}
