/*
 * Provides the action that opens a project, plus a drag-and-drop path on the main frame window.
 * The constructor stores the two access levels in static fields read by getActiveLevel and sets
 * the label, icon, hotkey and mnemonic from resource bundles. It also creates the project
 * importer, the recent-project registrar, the zipped-project opener and the drop listener. Both
 * create and a dropped project file go through open, which holds framework resources and asks
 * ProjectChangeController before handing off to ProjectOpener. Other dropped files are routed by
 * extension to another registered CreateAction that can open them.
 */
package com.dradara.esra.winst.openproject;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.ExecutePermission;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.datalog.actions.OpenDlgAction;
import com.dradara.esra.winst.datalog.actions.OpenDlgConfigurationAction;
import com.dradara.esra.winst.events.OpenEventsLog;
import com.dradara.esra.winst.measurement.actions.MeasurementOpenAction;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.openproject.projectimporter.OpenSTProject;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.AbstractList;
import java.util.List;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * "Open from file" action.
 */
public class OpenFromFileCreateAction extends CreateAction implements ActivityAware {

    /** The ESRA access level of this action. */
    private static int esraLevel;

    /** The DCU access level of this action. */
    private static int dcuLevel;

    /**
     * Creates the action.
     * 
     * @param esraLevel
     *            the ESRA access level of this action.
     * @param dcuLevel
     *            the DCU access level of this action.
     */
    public OpenFromFileCreateAction(int esraLevel, int dcuLevel) {
        super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("File") + ".ProjectActionGroup", null);
        
        // These levels are static, so each new instance overwrites them for every caller of the
        // static getters.
        OpenFromFileCreateAction.esraLevel = esraLevel;
        OpenFromFileCreateAction.dcuLevel = dcuLevel;
        
        this.putValue("Name",
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("_Open_project..."));
        this.putValue("SmallIcon", ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/Open16.gif"))));
        
        String keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString("open_from_file_hotkey");
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));

        String mnemonicString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Open_from_file.Mnemonic");
        // The mnemonic text is parsed as a KeyStroke and only its key code is kept.
        int mnemonicKeyCode = KeyStroke.getKeyStroke(mnemonicString).getKeyCode();
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
        
        setHelpIDString("pro_handlingprojectfiles");

        //Initialize the project importer
        if(WinstContext.getSupportedProjectSTNs().isEmpty()) {
        	// An OpenSTProject is created only when WinstContext reports no supported project
        	// types yet.
        	new OpenSTProject();
        }
        
        //Initialize the recent project menu registrar
        new ProjectMenuRegistrar();
        
        //Initialize the zipped project opener
        ZippedProjectOpener.getInstance();
        
        //Add file drop listener to frame
        new FileDropListener(FrameWork.getInstance().getFrameWindow());
    }
    
    /**
     * Returns the access level with respect to the ESRA mode.
     * 
     * @return Either <code>dcuLevel</code> or <code>esraLevel</code>,
     *         depending on the application mode.
     */
    public static int getActiveLevel() {
        // The ESRA service mode selects esraLevel, and every other mode gets dcuLevel.
        return
            WinstContext.getServiceMode() == ServiceMode.ESRA ?
            esraLevel : dcuLevel;
    }

    /**
     * Returns the access level in the DCU mode.
     * 
     * @return DCU-side access level of this action.
     */
    public static int getDcuLevel() {
        return dcuLevel;
    }
    
    /**
     * Returns the access level in the ESRA mode.
     * 
     * @return ESRA-side access level of this action.
     */
    public static int getEsraLevel() {
        return esraLevel;
    }

    /**
     * Invokes the dialog.
     */
    public void create() {
        this.open(null);
    }

    /**
     * Project opener action. Tries to acquire all the required resources, and
     * performs the open action (lets the user browse for a project when no
     * file is given, otherwise opens the given file).
     */
    private void open(File file) {
        Runtime.getRuntime().gc();

        // Nothing is opened unless the framework grants both ActivityAware and ExecutePermission
        // and confirmExit also agrees. A null file means the user browses for a project; otherwise
        // the given file is opened directly.
        if (FrameWork.getInstance().acquireResources(this, ActivityAware.class, ExecutePermission.class)) {
            if (ProjectChangeController.getInstance().confirmExit()) {
            	if (file == null) {
                    ProjectOpener.getInstance().browseAndOpen();
            	}
            	else {
                    ProjectOpener.getInstance().openFile(file);
            	}
            }
            // Only ActivityAware is released here, whether or not a project was opened.
            FrameWork.getInstance().releaseResources(new Class[] { ActivityAware.class });
        }
    }

    /**
     * Refresh the selection for this action, defining the UI activity
     * (enabled vs. disabled).
     */
    public void refresh() {
        // The action is always enabled; the resource check in open is what can stop it.
        setEnabled(true);
    }

    /**
     * Get the name (label) of this action.
     * 
     * @return Label of this action.
     */
    public String getName() {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("_Open_project...");
    }

    private void showFileOpenError(final String message) {
        KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("File_Open_Error"), message, FrameWork.getInstance().getFrameWindow());
    }
    
    /*
     * A simple java drop listener.
     */
    private class FileDropListener implements DropTargetListener {
    	/**
    	 * One drop action is reused for every drop. Its file is set for each drop and cleared when
    	 * create finishes.
    	 */
    	private OpenFromFileFromDropAction dropOpenAction;

    	/**
    	 * Adds drag and drop target to specified DND component.
    	 * 
    	 * @param dndComponent
    	 */
    	public FileDropListener(Component dndComponent) {
    		// Registering a DropTarget on the component makes this listener receive its drag
    		// events, and of those only drop does any work.
    		this.dropOpenAction = new OpenFromFileFromDropAction();
    		new DropTarget(dndComponent, this);
    	}
    	
		public void dragEnter(DropTargetDragEvent dtde) {
		}

		public void dragOver(DropTargetDragEvent dtde) {
		}

		public void dropActionChanged(DropTargetDragEvent dtde) {
		}

		public void dragExit(DropTargetEvent dte) {
		}

		@SuppressWarnings("unchecked")
		public void drop(DropTargetDropEvent dtde) {
			try {
				// The drop is accepted with whatever action the user chose, and the data is then
				// read as a Java file list.
				dtde.acceptDrop(dtde.getDropAction());
				Object obj = dtde.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
				
				// A file is opened only when the list holds exactly one File. A list of any other
				// size, including an empty one, shows the more-than-one-file error.
				if (obj instanceof AbstractList) {
					AbstractList dropData = (AbstractList) obj;
					if (dropData != null) {
						if (dropData.size() == 1 && dropData.get(0) instanceof File) {
							File dropFile = (File) dropData.get(0);
							if (dropFile != null) {
								// The file is stored before actionPerformed because create reads
								// it from the field rather than from an argument.
								dropOpenAction.setFile(dropFile);
								dropOpenAction.actionPerformed(null);
							}
						}
						else {
							showFileOpenError(KBResourceBundle.getBundle(
				                    "com/dradara/esra/winst/WinstResourceBundle").getString("More_than_one_file_is_dropped."));
						}
					}
				}
			} catch (UnsupportedFlavorException e) {
			} catch (IOException e) {
			} catch (Exception generic) {
			}
		}
    }
    
    /*
     * An internal file open action class.
     */
    private class OpenFromFileFromDropAction extends CreateAction {
    	private File file;
    	private CreateAction action;

    	public OpenFromFileFromDropAction() {
    		super("OpenFromFileFromDropAction", null);
    		action = null;
    	}
	
    	public void setFile(File file) {
    		this.file = file;
    	}
	
    	/**
    	 * Looks up the registered create actions of the given class. It returns true only when
    	 * exactly one exists and its access checker is absent or passes. The found action is kept
    	 * in the action field, which create casts right after a true result; the field stays null
    	 * when none or several are found.
    	 */
    	@SuppressWarnings("unchecked")
		private boolean isActionAvailable(Class<? extends CreateAction> createActionClass) {
    		boolean retVal = false;
    		action = null;
		
    		List temp = FrameWork.getInstance().findCreateActions(createActionClass);
		
    		if (temp != null && temp.size() == 1) {
    			action = (CreateAction) temp.get(0);
			
    			AccessChecker ch = action.getAccessChecker();		
    			retVal = ch == null || ch.check();
    		}
	
    		return retVal;
    	}
	
    	/**
    	 * Routes the file by its lower-cased path suffix, testing the branches in order. The
    	 * suffix test comes first in each condition, so isActionAvailable runs only when a suffix
    	 * matches. If the matching handler is unavailable, the later branches are tried, and with
    	 * none taken the unsupported-file error is shown. For example, Brake.PRJ becomes brake.prj
    	 * and goes to the project open path.
    	 */
    	public void create() {
    		try {
    			// Locale.ENGLISH keeps the lower-casing independent of the user's locale, so an
    			// upper-case suffix such as .PRJ still matches.
    			String extension = file.getAbsolutePath().toLowerCase(Locale.ENGLISH);
			
    			boolean isSupportedWithCurrentLicense = false;
    			if (extension.endsWith(".prj") ||
    				extension.endsWith(".project") ||
    				extension.endsWith(".eprz") ||
    				extension.endsWith(".prz") ||
    				extension.endsWith(".mpz") ||
    				extension.endsWith(".empz")) {
    				
    				// These suffixes use the enclosing action's open, so they go through its
    				// resource and unsaved-change checks.
    				OpenFromFileCreateAction.this.open(file);
    				isSupportedWithCurrentLicense = true;
    			}
    			else if ((extension.endsWith("." + ESRAFileTypes.EMC_V2.getExtension()) 
    					|| extension.endsWith("." + ESRAFileTypes.EMD.getExtension())
    					|| extension.endsWith("." + ESRAFileTypes.XMC.getExtension())
    					|| extension.endsWith("." + ESRAFileTypes.XMD.getExtension())
    					|| extension.endsWith("." + ESRAFileTypes.GTM.getExtension())
    					|| extension.endsWith("." + ESRAFileTypes.MMC.getExtension())
    					|| extension.endsWith("." + ESRAFileTypes.MMD.getExtension())) && isActionAvailable(MeasurementOpenAction.class)) {
				
    				isSupportedWithCurrentLicense = true;
    				((MeasurementOpenAction) action).openFile(file);				
    			}
    			else if ((extension.endsWith("."
					+ ESRAFileTypes.XDL.getExtension()) || extension.endsWith("." + ESRAFileTypes.DLG.getExtension()) || extension.endsWith("." + ESRAFileTypes.EDLG.getExtension()))
					&& isActionAvailable(OpenDlgAction.class)) {
				
    				isSupportedWithCurrentLicense = true;
    				((OpenDlgAction) action).openFile(file);
    			}
    			else if ((extension.endsWith("." + ESRAFileTypes.DCC.getExtension()) || extension.endsWith("." + ESRAFileTypes.EDC.getExtension())) && isActionAvailable(OpenDlgConfigurationAction.class)) {
				
    				isSupportedWithCurrentLicense = true;
    				((OpenDlgConfigurationAction) action).openFile(file);
    			}				
    			else if (extension.endsWith("." + ESRAFileTypes.XDC.getExtension()) && isActionAvailable(OpenDlgConfigurationAction.class)) {
				
    				isSupportedWithCurrentLicense = true;
    				((OpenDlgConfigurationAction) action).openFile(file);
    			}
    			else if (extension.endsWith(".ehl") && isActionAvailable(OpenEventsLog.class)) {
        			isSupportedWithCurrentLicense = true;
        			((OpenEventsLog) action).openFile(file);
        		}
    			
    			// This flag is set only when a branch handled the file. It stays false for unknown
    			// suffixes and for known suffixes whose handler action was unavailable.
    			if (!isSupportedWithCurrentLicense) {
    				showFileOpenError(KBResourceBundle.getBundle(
                            "com/dradara/esra/winst/WinstResourceBundle").getString("<File_name>_is_an_unsupported_file.", new Object[] { file.getName() }));
    			} 
    		}
    		finally {
    			// Because the file is cleared in finally, each drop must call setFile again before
    			// create runs.
    			file = null;
    		}
    	}
    }
}
