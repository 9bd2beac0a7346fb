package com.dradara.brick.framework;

import com.dradara.brick.ST03AHelpService;
import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.statusbarcomponents.StatusBarManager;
import com.dradara.brick.framework.statusbarcomponents.StatusBarManagerProperty;
import com.dradara.data.CommHwType;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.HardwareTypeDependent;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.IConnectionStateListener;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.dcu.DcuConnection;
import com.dradara.esra.comm.dcuv3.DcuV3Connection;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.interfaces.CommunicationDeviceTransmitter;
import com.dradara.esra.comm.interfaces.ICommunicationDeviceTransmitter;
import com.dradara.esra.handlers.configurationdatahandlers.ESRAFileTypes;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.datalog.actions.OpenDlgAction;
import com.dradara.esra.winst.datalog.actions.OpenDlgConfigurationAction;
import com.dradara.esra.winst.measurement.actions.MeasurementOpenAction;
import com.dradara.esra.winst.openproject.ProjectOpener;
import com.dradara.esra.winst.projectmls.ProjectMlsManager;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.esra.winst.servicemode.ServiceModeCreateAction;
import com.dradara.licensing.AddOnDescriptor;
import com.dradara.licensing.LicenseManager;
import com.dradara.project.ProjectProperties;
import com.dradara.util.FinalizeTransmitter;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.Settings;
import com.dradara.util.ui.IActionDisplayer;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.UITransmitter;

import java.awt.Cursor;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * Singleton that owns the main window, the plug-in actions, the exit actions and the exclusive
 * resource reservations. It also reacts to device and connection state changes.
 */
public class FrameWork implements IExit, IConnectionStateListener, ICommunicationDeviceTransmitter, IActionDisplayer {

    protected String product;
    protected String productName;
    //All Exit Actions.
    protected Vector exitActions = new Vector();
    //All created actions.
    protected Vector createdActions;
    //All Create Actions which must have a refresh() method.
    protected Vector createActions = new Vector();
    protected SplashWindow splashWindow;
    protected LogViewTransmitter logView;
    protected FrameWindow frameWindow;
    //Save the instance of the FrameWork as a singleton, so that every created action
    //can access the unique instance of the framework.
    protected static FrameWork instance = null;

    /**
     * Resource interfaces currently reserved exclusively by some activity.
     */
    protected HashSet exclusiveResources = new HashSet();
    private boolean conflictPromptSuppressed = false;
    protected StatusBarManagerProperty statusBarManager = new StatusBarManagerProperty(true, true);

    /**
     * The framework will be created.
     * @param product String
     * @param productName String
     */
    protected FrameWork(String product, String productName, String productVersion) {
        // Set before anything else so that objects built during construction and init can reach
        // the framework through getInstance.
        instance = this;

        this.product = product;
        this.productName = productName;

        //Description of the generation and the type of the main program.
        FrameWorkProperties.setProduct(product);
        FrameWorkProperties.setProductName(productName);
        FrameWorkProperties.setProductVersion(productVersion);

        CommunicationDeviceTransmitter.get().addListener(this);

        // register for connection state changes
        AbstractConnection.addConnectionStateListener(this);

        // Doubles the tooltip display time, e.g. Swing's default 4000 ms becomes 8000 ms.
        ToolTipManager.sharedInstance().setDismissDelay(ToolTipManager.sharedInstance().getDismissDelay()*2);
    }

    /**
    *
    * @return boolean Whether the framework is ready to exit.
    */
   public boolean isReadyToExit() {
       return true;
   }

   public StatusBarManagerProperty getStatusBarManager() {
       return statusBarManager;
   }

   /**
     * All plug-ins to be loaded.
     */
    protected void loadPlugIns() {
        // Both fields start fresh on every call, since applyLanguage reloads the plug-ins.
        createdActions = new Vector();
        createActions = new Vector();
        Vector plugIns = LicenseManager.getInstance().getActivePlugins();
        // Local list gathering everything the plug-ins return; the loop below sorts it into the
        // two fields.
        Vector createActions = new Vector();

        for (int i = 0; i < plugIns.size(); i++) {
            // create() may return null (skipped), a Vector (its elements are added, one level
            // deep) or a single object.
            Object o = ((AddOnDescriptor) plugIns.get(i)).create();
            if (o != null) {
                if (o instanceof Vector) {
                    createActions.addAll((Vector) o);
                } else {
                    createActions.add(o);
                }
            }
        }
        for (int i = 0; i < createActions.size(); i++) {
            Object o = createActions.get(i);
            // Every returned object lands in createdActions. Only CreateActions also go to
            // createActions and get a first refresh.
            this.createdActions.addElement(o);
            if (o instanceof CreateAction) {
                this.createActions.addElement(o);
                ((CreateAction) o).refresh();
            }
        }
    }

    /**
     * Called once from init, before the plug-ins load; subclasses may return their own window.
     */
    protected FrameWindow createFrameWindow() {
        return new FrameWindow();
    }

    /**
     * The initialization will be made.
     */

    protected void init() {
        logView = LogViewTransmitter.create();

        //Show the SplashWindow with the product name while the framework is loading.
        splashWindow = new SplashWindow(
                KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle").
                        getString("Loading_framework_..."),
                this.productName, WinstContext.getVersion());
        splashWindow.setVisible(true);

        // The window must exist before ProjectChangeController is bound to it; exit later asks the
        // same controller.
        frameWindow = createFrameWindow();
        ProjectChangeController.getOrCreate(frameWindow);

        splashWindow.setStatusText(KBResourceBundle.getBundle(
                "com/dradara/brick/BrickResourceBundle").getString("Initializing_plug-in_list_..."));
        //Register the service mode action.
        getInstance().addAction(ServiceModeCreateAction.getInstance());
        // Any Throwable here shows the critical error and ends the process with status 0 before
        // any plug-in loads.
        try {
            //Load the basic classes listed in BaseClasses.txt.
            loadBaseClasses();
        } catch (Throwable t) {
            KBErrorDialog.showMessageDialog(
                                    KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle").getString("Critical_Error"),
                                    KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle").getString("Corrupt_WinST_installation!_Some_dll_files_are_missing!_Please_reinstall_the_WinST_program!"),
                                    null,
                                    t);
            splashWindow.dispose();
            System.exit(0);
        }

        // Service mode is initialized after the base classes load and before the plug-ins.
        ServiceModeCreateAction.getInstance().initServiceMode();
        loadPlugIns();

        // Needs the list filled by loadPlugIns.
        frameWindow.installActions(createActions);
        addMainExitAction();

        splashWindow.dispose();
        // This action is never added to createActions, so refresh and language changes do not
        // reach it.
        CreateAction initCreateAction = new CreateAction("Init", null) {
            @Override
            public void create() {
                // For every open.* property below, values of length 0 or 1 count as absent.
                boolean openMeasurementFile = System.getProperty("open.measurementFile") != null
                        && System.getProperty("open.measurementFile").length() > 1;
                frameWindow.setVisible(true);
                // A project given at start wins. The last used project loads only when neither a
                // project nor a measurement file is given.
                if (System.getProperty("open.project") != null && System.getProperty("open.project").length() > 1) {
                    try {
                        ProjectOpener.getInstance().openProject(new File(System.getProperty("open.project").trim()));
                    } catch (final Exception e) {
                        // The error is shown later on the Swing event thread, after which the
                        // process ends with status -1.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                ProjectOpener.showOpenError(e);
                                System.exit(-1);
                            }
                        });
                    }
                } else if (!openMeasurementFile) {
                    WinstContext.loadLastUsedProjectVersion();
                }
                // Only the first MeasurementOpenAction found opens the file; nothing happens if no
                // plug-in supplies one.
                if (openMeasurementFile) {
                    List temp = findCreateActions(ActivityAware.class);
                    if (temp != null) {
                        for (int i = 0; i < temp.size(); i++) {
                            if (temp.get(i) instanceof MeasurementOpenAction) {
                                ((MeasurementOpenAction) temp.get(i)).openFile(new File(System.getProperty("open.measurementFile")));
                                break;
                            }
                        }
                    }
                }

                if (System.getProperty("open.datalogFile") != null && System.getProperty("open.datalogFile").length() > 1) {
                    List temp = findCreateActions(ActivityAware.class);
                    if (temp != null) {
                        String dlgFileName = System.getProperty("open.datalogFile");
                        // The extension picks configuration or datalog opening. The test is
                        // case-sensitive, and any other extension is ignored.
                        if (dlgFileName.endsWith(ESRAFileTypes.XDC.getExtension())
                                || dlgFileName.endsWith(ESRAFileTypes.DCC.getExtension())
                                || dlgFileName.endsWith(ESRAFileTypes.EDC.getExtension())
                                ) {
                            for (int i = 0; i < temp.size(); i++) {
                                if (temp.get(i) instanceof OpenDlgConfigurationAction) {
                                    ((OpenDlgConfigurationAction) temp.get(i)).openFile(new File(dlgFileName));
                                    break;
                                }
                            }
                        } else if (dlgFileName.endsWith(ESRAFileTypes.XDL.getExtension())
                                || dlgFileName.endsWith(ESRAFileTypes.EDLG.getExtension())
                                || dlgFileName.endsWith(ESRAFileTypes.DLG.getExtension())
                                ) {
                            for (int i = 0; i < temp.size(); i++) {
                                if (temp.get(i) instanceof OpenDlgAction) {
                                    ((OpenDlgAction) temp.get(i)).openFile(new File(dlgFileName));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        };
        // The window sorting entries are queued before a project opens: a project of the other
        // service mode rebuilds the menus, and entries queued after that rebuild came twice.
        getFrameWindow().addWindowSortingActions();
        initCreateAction.actionPerformed(null);
        // Background class loading starts last.
        getInstance().refresh();
        startBackgroundClassLoading();
    }

    /**
     * The framework will be opened and initialized.
     * @param product String
     * @param productName String
     */
    public static void launch(String product, String productName, String productVersion) {
        // Only the first call builds the framework; later calls are ignored. The help service is
        // set before init runs.
        if (instance == null) {
            instance = new FrameWork(product, productName, productVersion);

            WinSTHelpService.setHelpService(new ST03AHelpService());

            instance.init();
        }
    }

    /**
     * The right element (= instance) will be found from the created actions.
     * @param subClass Class
     * @return List
     */
    public List findCreatedActions(Class subClass) {
        List accessibleObjectList = new ArrayList();

        // Searches every object the plug-ins returned, not only CreateActions. It must not run
        // before loadPlugIns, since createdActions starts as null. When nothing matches, it
        // returns an empty list, never null.
        for (int i = 0; i < createdActions.size(); i++) {
            try {
                Object accessibleObject = createdActions.elementAt(i);

                if (subClass.isInstance(accessibleObject)) {
                    accessibleObjectList.add(accessibleObject);
                }
            } catch (Exception exc) {
                ; //Problem to find a list element
            }
        }
        return accessibleObjectList;
    }

    /**
     * The right element (= createAction) will be found.
     * @param createActionInterface Class The searched interface.
     * @return List The found CreateActions.
     */
    public <E> List<E> findCreateActions(Class<E> createActionInterface) {
        // Never returns null; matches keep plug-in order.
        List createActionsList = new ArrayList();

        for (int i = 0; i < createActions.size(); i++) {
            try {
                CreateAction createAction = (CreateAction) createActions.elementAt(i);

                if (createActionInterface.isInstance(createAction)) {
                    createActionsList.add(createAction);
                }
            } catch (Exception exc) {
                ; //Problem to find a list element
            }
        }
        return createActionsList;
    }

    /**
     * Return only the first 'create' action of the givven class.
     * @param createActionInterface Class The searched interface.
     * @return KBAbstractAction
     */
    public <E extends KBAbstractAction> E findFirstAction(Class<E> createActionInterface) {
        // Returns the first match in plug-in order, or null when none exists.
        for (int i = 0; i < createActions.size(); i++) {
            try {
                CreateAction createAction = (CreateAction) createActions.elementAt(i);

                if (!createActionInterface.isInstance(createAction)) {
                    continue;
                }
                return (E) createAction;
            } catch (Exception exc) {
                ; //Problem to find a list element
            }
        }
        return null;
    }

    /**
     * The framework will be completely to be refreshed.
     */
    public void refresh() {
        for (int i = 0; i < createActions.size(); i++) {
            CreateAction createAction = (CreateAction) createActions.elementAt(i);
            createAction.refresh();
        }

    }

    /**
     * New JDialog will be generated.
     * @param isModal boolean     If true , generates a modal Dialog
     * @return JDialog
     */
    public JDialog createDialog(boolean isModal) {
        JDialog newDialog = frameWindow.createDialog(isModal);

        return newDialog;
    }

    /**
     * New JDialog will be generated.
     * @param isModal boolean     If true , generates a modal Dialog
     * @param parent Window       Generates a Dialog dependent of parent
     * @return JDialog
     */
    public JDialog createDialog(boolean isModal, Window parent) {
        return frameWindow.createDialog(isModal, parent);
    }

    public IPanelContainer createPanelContainer() {
        IPanelContainer newWindow = frameWindow.createPanelContainer();

        return newWindow;
    }


    /**
     *  Return the FrameWork as a singleton.
     * @return FrameWork
     */
    public static FrameWork getInstance() {
        return instance;
    }

    /**
     * Return the FrameWindow.
     * @return FrameWindow
     */
    public FrameWindow getFrameWindow() {
        return frameWindow;
    }

    /**
     *  Register the new Window in the Windows menu.
     * @param window Window
     */
    public void registerWindow(Window window, String id) {
        // Calls made before init creates the window are ignored.
        if (frameWindow != null && frameWindow instanceof FrameWindow) {
            frameWindow.registerWindow(window, id);
        }
    }

    /**
     * Remove the Window in the Windows menu.
     * @param window Window
     */
    public void unregisterWindow(Window window, String id) {
        if(frameWindow != null && frameWindow instanceof FrameWindow){
          frameWindow.unregisterWindow(window, id);
        }
    }
    /**
     * Register the new internal Window in the Windows menu.
     * @param window Window
     */
    public void registerFrame(JInternalFrame window, String id) {
        if(frameWindow != null && frameWindow instanceof FrameWindow){
          frameWindow.registerFrame(window, id);
        }
    }

    /**
     * Return the class FrameWindow with the IFrameWindow interface.
     * @return IFrameWindow
     */
    public IFrameWindow getFrameWindowInterface() {
        return frameWindow;
    }

    /**
     * Puts Exit at the end of the File menu; it closes the program as the window's close button
     * does. The menus are rebuilt on a language change, so this is called again then.
     */
    private void addMainExitAction() {
        frameWindow.addExitAction(new ExitAction(null,
                WinstContext.getResourceBundle().getString("File") + ".ExitGroup",
                KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle").getString("Exit")) {
            @Override
            protected void terminate() {
            }

            @Override
            public void exit() {
                FrameWork.getInstance().exit();
            }
        });
    }

    /**
     * Exit the application if the project and all ExitActions allow it.
     */
    public void exit() {
        // An exception from the project check is printed and exit goes on; only a false answer
        // stops it.
        try {
            if(! ProjectChangeController.getOrCreate(frameWindow).confirmExit()){
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If any exit action refuses, nothing is closed and the program keeps running.
        if (exitAll(getExitActions(ExitAction.class))) {
            // Each shutdown step is guarded on its own, so a failure does not skip the later ones.
            try {
                frameWindow.exit();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            try {
                Settings.save();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            try {
                FinalizeTransmitter.get().finalize(); // Last possibility of finalizing. e.g. closing file descriptors
                
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Output streams are closed here, so nothing can be printed after this point.
            System.out.close();
            System.err.close();
            System.gc();
            System.exit(0);
        }

    }

    /**
     * @return the main window
     */
    public FrameWindow getMainFrame() {
        return frameWindow;
    }

    /**
     * @return the status bar of the main window
     */
    public StatusBarManager getStatusBar() {
        return StatusBarManager.getInstance();
    }

    public StatusBarManager getProgressBar() {
        return StatusBarManager.getInstance();
    }

    public StatusBarManager getStatusDisplay() {
        return StatusBarManager.getInstance();
    }

    /**
     * @return the main window, which shows the status text and progress
     */
    public IFrameWindow getStatusView() {
        return frameWindow;
    }

    public IFrameWindow getStatusWindow() {
        return frameWindow;
    }

    /**
     * Takes the action's items off the menus and tool bars.
     * @return the removed menu items
     */
    public Vector getActionItems(KBAbstractAction action) {
        return frameWindow.deactivateAction(action);
    }

    /**
     * Shows the action's menu item and tool bar button anew with its current state.
     */
    public void refreshActionState(KBAbstractAction action) {
        frameWindow.updateAction(action);
    }

    public boolean acquireLock(CreateAction createAction, Class... resources) {
        return acquireResources(createAction, resources);
    }

    public void releaseLocks(Class... resources) {
        releaseResources(resources);
    }

    public void addExitAction(ExitAction action) {
        registerExitAction(action);
    }

    public void removeExitAction(ExitAction action) {
        unregisterExitAction(action);
    }

    public void openProject(String PRJName) {
        frameWindow.openProject(PRJName);
    }

    /**
     *Register ExitAction and visualize.
     * @param newAction ExitAction New ExitAction to register.
     */
    @Override
    public void registerExitAction(ExitAction newAction) {
        registerExitAction(newAction, true);
    }

    /**
     *Regist ExitAction and make visible or not.
     * @param newAction ExitAction New ExitAction to register
     * @param isVisibleOnMenu boolean If True, is registered in the toolBar,
     *  otherwise not.
     */
    public void registerExitAction(ExitAction newAction, boolean isVisibleOnMenu) {
        // Registration order matters. exitAll and changeLanguageAll walk the matching actions
        // backwards, so the last registered action is handled first.
        exitActions.addElement(newAction);
        if (isVisibleOnMenu) {
            frameWindow.addToolBarAction(newAction);
        }
    }

    /**
     *Remove and visualize a ExitAction.
     * @param action ExitAction Specified ExitAction to be removed.
     */
    @Override
    public void unregisterExitAction(ExitAction action) {
        unregisterExitAction(action, true);
    }

    /**
     * Cancel and visualize a ExitAction.
     * @param action ExitAction Specified ExitAction to be terminated.
     * @param isVisibleOnMenu boolean If True, is removed from the menu. ( if necessary)
     */
    public void unregisterExitAction(ExitAction action, boolean isVisibleOnMenu) {
        if (isVisibleOnMenu) {
            frameWindow.removeToolBarAction(action);
        }
        // The toolbar entry is removed before the action leaves the list.
        exitActions.remove(action);
    }

    /**
     * All to be register in the components are searched exitActions.
     * @param exitActionInterface Class
     * @return Vector Return all to be found ExitActions.
     */
    @Override
    public Vector getExitActions(Class exitActionInterface) {
        Vector actionVector = new Vector();
        ExitAction currentExitAction;

        for (int i = 0; i < this.exitActions.size(); i++) {
            currentExitAction = (ExitAction) exitActions.elementAt(i);
            // Matches when the ExitAction or its CreateAction is of the type; the result keeps
            // registration order.
            if (exitActionInterface.isInstance(currentExitAction) ||
                    exitActionInterface.isInstance(currentExitAction.getCreateAction())) {
                actionVector.addElement(currentExitAction);
            }
        }
        return actionVector;
    }

    /**
     * Close all  ExitAction with exit(). The exit () method is thereby
     * run through in the opposite direction to the registration sense.
     * @param actionVector Vector If specific ExitActions can close only, then here become.
     * @return boolean True: all can be closed. False: It cannot be closed at least one of them.
     */
    @Override
    public boolean exitAll(Vector actionVector) {
        ExitAction currentAction;
        boolean returnValue = true;

        //First check if each of the given ExitActions can be closed at all.
        for (int i = actionVector.size() - 1; i >= 0 && returnValue; i--) {
            try {
                currentAction = (ExitAction) actionVector.elementAt(i);
                if (! currentAction.canExit()) {
                    returnValue = false;
                }
            } catch (Exception exc) {
                logView.println(2, "The " + i +
                                ". element of the actionVector is illegal!");
            }
        }
        //To close if all ExitActions can be closed.
        for (int i = actionVector.size() - 1; i >= 0 && returnValue; i--) {
            try {
                currentAction = (ExitAction) actionVector.elementAt(i);
                currentAction.exit();
            } catch (Exception exc) {
                logView.println(2, "The " + i +
                                ". element of the actionVector is illegal!");
            }
        }
        return returnValue;
    }

    /**
     * Calls the changeLanguage() method of the given ExitActions in the
     * opposite direction to the registration sense.
     * @param actionVector Vector
     */
    public boolean changeLanguageAll(Vector actionVector) {
        ExitAction currentAction;
        boolean returnValue = true;

        //First check if each of the given ExitActions can be closed at all.
        for (int i = actionVector.size() - 1; i >= 0 && returnValue; i--) {
            try {
                currentAction = (ExitAction) actionVector.elementAt(i);
                if (!currentAction.canExit()) {
                    returnValue = false;
                }
            } catch (Exception exc) {
                logView.println(2, "The " + i + ". element of the actionVector is illegal!");
                returnValue = false;
                break;
            }
        }
        //Now the changeLanguage() method of each activity can be run.
        for (int i = actionVector.size() - 1; i >= 0 && returnValue; i--) {
            try {
                currentAction = (ExitAction) actionVector.elementAt(i);
                currentAction.changeLanguage();
            } catch (Exception exc) {
                logView.println(2, "The " + i +
                                ". element of the actionVector is illegal!");
                returnValue = false;
                break;
            }
        }

        return returnValue;
    }

    /**
     *Change language and adapt all the components.
     */
    public void changeLanguage() {
        Thread changeLanguageThread = new Thread("Framework:changeLanguage") {
            @Override
            public void run() {
                applyLanguage();
            }
        };
        // The Thread object is used only as a Runnable. It is never started, and applyLanguage
        // runs on the Swing event thread.
        SwingUtilities.invokeLater(changeLanguageThread);
    }

	protected void applyLanguage() throws IllegalArgumentException {

		// Set cursor to indicate activity
		frameWindow.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		// Handle each current action
		for (int i = 0; i < createActions.size(); i++) {
			// Each action is prepared and its menu entry re-registered before the plug-ins reload;
			// its toolbar button goes, since the reloaded actions bring their own.
			KBAbstractAction action = (KBAbstractAction) createActions.get(i);
			
			if(action instanceof CreateAction) {
			    ((CreateAction)action).prepareLanguageChange();
			}
			
			frameWindow.registerMenuAction(action);
			frameWindow.deactivateToolBarAction(action);
		}

		ProjectMlsManager.getInstance().changeLanguage();
		
		// Load plugins
		loadPlugIns();

		WinSTHelpService.initialize();

        // Inform frameWindow about new locale
        frameWindow.setLocale(Locale.getDefault());
        JComponent.setDefaultLocale(Locale.getDefault());

        frameWindow.updateActions(createActions);
        addMainExitAction();

		// Row height is 16 by default and 22 when the default locale's language is Chinese ("zh").
		int rowHeight = 16;
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
			rowHeight = 22;
		}

		UITransmitter.get().setRowHeight(rowHeight);

		// Adjust actions
		if (createActions != null) {
			for (int i = 0; i < createActions.size(); i++) {
				KBAbstractAction action = (KBAbstractAction) createActions.get(i);
				if(action instanceof CreateAction) {
				    ((CreateAction)action).finishLanguageChange();
				}
			}
		}
	}

    /**
     * Insert the action both menu and toolbar.
     * @param action KBAbstractAction
     * @throws IllegalArgumentException
     */
    @Override
    public void addAction(KBAbstractAction action) throws IllegalArgumentException {
        frameWindow.addAction(action);
    }

    /**
     * Hide the action both menu and toolbar.
     * @param action KBAbstractAction
     * @throws IllegalArgumentException
     */
    public void removeAction(KBAbstractAction action) throws IllegalArgumentException {
        frameWindow.removeAction(action);
    }

    /**
     * Update the menuItem and toolbarButton.
     * @param action KBAbstractAction
     * @throws IllegalArgumentException
     */
    public void updateAction(KBAbstractAction action) throws IllegalArgumentException {
        frameWindow.updateAction(action);
    }

    /**
     * Set Actions on the MenuBar.
     * @param actionArray KBAbstractAction[]
     * @throws IllegalArgumentException
     */
    @Override
    public void setMenuBarActions(KBAbstractAction[] actionArray) throws IllegalArgumentException {
        frameWindow.setMenuBarActions(actionArray);
    }

    /**
     * Does nothing in this framework.
     * @param actionArray KBAbstractAction[][]
     * @throws IllegalArgumentException
     */
    @Override
    public void setActionGroups(KBAbstractAction[][] actionArray) throws IllegalArgumentException {
    }

    /**
     * Set Actions on the MenuBar, if possibly with a specific menu.
     * @param action KBAbstractAction
     * @throws IllegalArgumentException
     * @return Vector
     */
    @Override
    public Vector registerMenuAction(KBAbstractAction action) throws IllegalArgumentException {
        return frameWindow.registerMenuAction(action);
    }

    /**
     * Export Actions from the MenuBar, if possibly with a specific menu.
     * @param action KBAbstractAction
     * @throws IllegalArgumentException
     * @return Vector
     */
    public Vector unregisterMenuAction(KBAbstractAction action) throws IllegalArgumentException {
        return frameWindow.unregisterMenuAction(action);
    }

    /**
     * To adapt the action to the registered IActionDisplayer.
     * @param action KBAbstractAction
     */
    public void adaptAction(KBAbstractAction action) {
        frameWindow.adaptAction(action);
    }

    /**
     * Always returns null in this framework.
     * @param actionArray KBAbstractAction[]
     * @throws IllegalArgumentException
     * @return KBAbstractAction[]
     */
    @Override
    public KBAbstractAction[] setActionCopies(KBAbstractAction[] actionArray) throws
            IllegalArgumentException {
        return null;
    }

    /**
     * @param createAction CreateAction
     * @return String
     */
    private String getActionName(CreateAction createAction) {
        String returnString;

        // Prefers the plug-in name, then the create-action name, and falls back to the action
        // category.
        if (createAction instanceof IPlugInInformation) {
            returnString = ((IPlugInInformation) createAction).getName();
        } else if (createAction instanceof ICreateActionName) {
            returnString = ((ICreateActionName) createAction).getName();
        } else {
            returnString = createAction.getActionCategory();
        }

        // Each name ends in a newline so the conflict list shows one service per line, e.g. "    -
        // Name\n".
        returnString += "\n";
        return returnString;
    }


    //--------------------------------------------------------------------//
    // handle service usage conflicts
    
    /**
     * @param resource Class
     * @return Vector
     */
    //--------------------------------------------------------------------//
    protected Vector findExitActions (Class resource) {
        Vector users = new Vector();
        for (Enumeration e=exitActions.elements(); e.hasMoreElements(); ) {
            ExitAction ea = (ExitAction) e.nextElement();
            // Matches on the CreateAction only, unlike getExitActions, which also tests the
            // ExitAction itself.
            if (resource.isInstance(ea.getCreateAction())) {
                users.add(ea);
            }
        }
        return users;
    }
    
    
    /**
     * @param resource Class
     * @return ExitAction
     */
    //--------------------------------------------------------------------//
    protected ExitAction findOwner (Class resource) {
        // Returns null when the resource is not reserved. With no user left, the stale reservation
        // is dropped and null is returned. With several users, the first registered one counts as
        // owner.
        if (!exclusiveResources.contains(resource))
            return null;
        
        Vector eas = findExitActions(resource);
        switch (eas.size()) {
            case 0:
                logView.println(2, "No owner found. -> Probably a service did not released an exclusively used resource ("+resource.getName()+") when it was terminated.");
                releaseResources(new Class[] {resource});
                break;
            case 1:
                //Normal case -> an activity is using the requested resource
                return (ExitAction)eas.elementAt(0);
            default:
                logView.println(2, "More than one services uses the resource "+resource.getName()+" when it is shoould be used exclusively.");
                return (ExitAction)eas.elementAt(0);
        }
        return null;
    }
    
    
    /**
     * @param createAction CreateAction
     * @return Class[]
     */
    //--------------------------------------------------------------------//
    protected Class[] getRequiredResources (KBAbstractAction createAction) {
        Package resourcePackage = ActivityAware.class.getPackage();
        Vector vresources = new Vector();
        for (Class current = createAction.getClass(); current != null; current = current.getSuperclass()) {
            Class[] ifs = current.getInterfaces();
            for (int i=0; i<ifs.length; i++) {
                // Only interfaces declared directly on the class or a superclass, and living in
                // ActivityAware's package, count. Their super-interfaces are not followed, and one
                // declared at two levels appears twice. E.g. a class implementing ActivityAware
                // whose superclass implements HardwareTypeDependent yields [ActivityAware,
                // HardwareTypeDependent].
                if (ifs[i].getPackage().equals(resourcePackage)) {
                    vresources.add(ifs[i]);
                }
            }
        }
        Class[] resources = new Class[vresources.size()];
        for (int i=0; i<resources.length; i++) {
            resources[i] = (Class) vresources.elementAt(i);
        }
        return resources;
    }
    
    
    /**
     * @param conflicts String
     * @return boolean
     */
    //--------------------------------------------------------------------//
    protected boolean confirmConflictClosure (String conflicts) {
        // Only a return of 0, the YES option, confirms; any other result counts as declined.
        return 0 == KBJOptionPane.showConfirmDialog(frameWindow,
            KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle").getString("The_started_service_cannot_collaborate_with_the_following_running_services_<conflicts>_.To_start_the_requested_service_I_have_to_close_the_above_mentioned_services._Do_you_want_to_continue_and_close_the_listed_services?",new Object[] {conflicts}),
            KBResourceBundle.getBundle("com/dradara/brick/BrickResourceBundle").getString("User_intervention_required"),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE
            
        );
    }

    
    /**
     * Loads the classes listed in BaseClasses.txt.
     */
    //--------------------------------------------------------------------//
    protected void loadBaseClasses () {
        String fileName = "";
        BufferedReader classesFile = null;
        try {
            fileName = this.getClass().getResource("/com/dradara/BaseClasses.txt").getFile();
            // Drops the leading slash of the URL path, e.g. "/C:/app/BaseClasses.txt" becomes
            // "C:/app/BaseClasses.txt".
            fileName = fileName.substring(1);
            
       } catch (Exception exc) {
           // A missing resource skips preloading silently.
           return;
       }

        try {
            classesFile = new BufferedReader(new FileReader(fileName));
            String className;
            // Expects one fully qualified class name per line. Each is loaded and initialized
            // through the system class loader.
            while ((className = classesFile.readLine()) != null) {
                try {
                    // Only Exceptions are skipped per line. An Error thrown while loading or
                    // initializing a class leaves this method and reaches the Throwable handler in
                    // init, which shows the critical error dialog and ends the program.
                    Class.forName(className, true, ClassLoader.getSystemClassLoader());
                } catch (Exception exc) {
                    ;
                }
            }
            classesFile.close();
        } catch (Exception exc) {
            ;
        } finally {
            try {
                if(classesFile != null) {
                    classesFile.close();
                }
            } catch (IOException e) {
                // do nothing
            }
        }
    }
    //--------------------------------------------------------------------//


    //--------------------------------------------------------------------//
    //                          exported API                              //
    //--------------------------------------------------------------------//
    
    /**
     * @param resources Class[]
     */
    //--------------------------------------------------------------------//
    public void releaseResources (Class... resources) {
        for (int i=0; i<resources.length; i++) {
            exclusiveResources.remove(resources[i]);
        }
    }
    
    
    /**
     * @param resources Class[]
     * @return boolean
     */
    //--------------------------------------------------------------------//
    public boolean closeConflicts (Class... resources) {
        String conflicts = "";
        HashSet toClose = new HashSet();
        for (int i=0; i<resources.length; i++) {
            ExitAction ea = findOwner(resources[i]);
            if (ea != null) {
                CreateAction ca = ea.getCreateAction();
                conflicts += "    - " + getActionName(ca);
                toClose.add(ea);
            }
        }

        // When no reserved resource has an owner, there is nothing to close and no prompt. Unlike
        // acquireResources, nothing is reserved here.
        if (toClose.isEmpty())
            return true;

        if (conflictPromptSuppressed)
            return false;
        
        if (!confirmConflictClosure(conflicts))
            return false;

        // Owners are exited directly, without canExit, and their reservations are not released
        // here.
        for (Iterator it = toClose.iterator(); it.hasNext(); ) {
            ((ExitAction)it.next()).exit();
        }

        return true;
    }
    
    
    /**
     * @param createAction CreateAction
     * @return boolean
     */
    //--------------------------------------------------------------------//
    public boolean closeConflicts (KBAbstractAction createAction) {
        return closeConflicts(getRequiredResources(createAction));
    }

    /**
     * @param action an action whose resources are the interfaces it implements, as for
     *               closeConflicts
     * @return the exit action of the activity that holds one of the action's resources
     *         exclusively, null when none does
     */
    public ExitAction findOwner (KBAbstractAction action) {
        Class[] resources = getRequiredResources(action);
        for (int i = 0; i < resources.length; i++) {
            ExitAction owner = findOwner(resources[i]);
            if (owner != null) {
                return owner;
            }
        }
        return null;
    }
    
    
    /**
     * @param createAction CreateAction
     * @param neededExclusiveResources Class[]
     * @return boolean
     */
    //--------------------------------------------------------------------//
    public boolean acquireResources (CreateAction createAction, Class... neededExclusiveResources) {
        // check all resources of the given createAction for occupied resources ...
        HashSet neededNonExclusive = new HashSet();
        // The action's own resources, minus those requested exclusively, conflict only if
        // something has reserved them exclusively. A null createAction skips this and checks only
        // the exclusive requests.
        if (createAction!=null) {
            Class[] neededResources = getRequiredResources(createAction);
            for (int i=0; i<neededResources.length; i++) {
                neededNonExclusive.add(neededResources[i]);
            }

            for (int i=0; i<neededExclusiveResources.length; i++) {
                neededNonExclusive.remove(neededExclusiveResources[i]);
            }
        }
        String conflicts = "";
        HashSet toClose = new HashSet();
        for (Iterator it = neededNonExclusive.iterator(); it.hasNext(); ) {
            Class resource = (Class) it.next();
            if (exclusiveResources.contains(resource)) {
                // resource is already in use
                ExitAction ea = findOwner(resource);
                if (ea != null && !toClose.contains(ea)) {
                    conflicts += "    - " + getActionName(ea.getCreateAction());
                    toClose.add(ea);
                }
            }
        }
        if (neededExclusiveResources != null) {
            for (int i=0; i<neededExclusiveResources.length; i++) {
                // Each exclusive resource conflicts with every current user, reserved or not. So a
                // second exclusive request for the same resource closes the first user after
                // confirmation.
                Vector resources = findExitActions(neededExclusiveResources[i]);
                for (Enumeration e=resources.elements(); e.hasMoreElements(); ) {
                    ExitAction ea = (ExitAction) e.nextElement();
                    if (!toClose.contains(ea)) {
                        conflicts += "    - " + getActionName(ea.getCreateAction());
                        toClose.add(ea);
                    }
                }
            }
        }
        
        // With conflicts present, the result is false if prompts are suppressed or the user
        // declines, and nothing is closed or reserved. Otherwise the conflicting activities are
        // exited without a canExit check.
        if (!toClose.isEmpty()) {
            if (conflictPromptSuppressed)
                return false;

            if (!confirmConflictClosure(conflicts))
                return false;

            for (Iterator it = toClose.iterator(); it.hasNext(); ) {
                ((ExitAction)it.next()).exit();
            }
            
        }
        // Reservation happens only after conflicts are cleared. It lasts until releaseResources,
        // or until findOwner finds no user left.
        if (neededExclusiveResources != null) {
            // reserve the exclusive resources
            for (int i=0; i<neededExclusiveResources.length; i++) {
                exclusiveResources.add(neededExclusiveResources[i]);
            }
        }
        return true;
    }
    
    
    //--------------------------------------------------------------------//
    public void suppressConflictPrompts () {
        // While set, any conflict makes closeConflicts and acquireResources return false without
        // asking or closing anything.
        conflictPromptSuppressed = true;
    }
    
    
    //--------------------------------------------------------------------//
    public void enableConflictPrompts () {
        conflictPromptSuppressed = false;
    }
    
    
    /**
     * @param toolBarIcon Icon
     * @param actionCategory String
     * @param toolTip String
     */
    //--------------------------------------------------------------------//
    public void addToolBarButton (Icon toolBarIcon, String actionCategory, String toolTip) {
        frameWindow.setToolBarIcon(toolBarIcon, actionCategory, toolTip);
    }

    /**
     * @param title String
     * @param message String
     */
    //--------------------------------------------------------------------//
    public void showErrorDialog (String title, String message) {
        final String msg = message;
        final String tle = title;
        // The dialog is parented to the main window.
        KBErrorDialog.showMessageDialog(tle, msg, getFrameWindow());
    }

    /**
     * @param device Idevice
     */
    //--------------------------------------------------------------------//
    public void setDevice(IDevice device) {
        // Any device change refreshes every create action; the device itself is not used.
        refresh();
    }


    /**
     * Starts as NO_HW, so the first connection is never treated as a change that closes services.
     */
    private CommHwType connectedHwType = CommHwType.NO_HW;

	/**
	 * Function gets called when the connection state changed.
	 * 
	 * @param newState The new state of the connection.
	 * @param connection The connection object that changed the state.
	 */
    public void stateChanged(int newState, AbstractConnection connection) {
        // Only state 0 is handled; all other states are ignored.
        if (0 == newState) {
            // get new hw type
            CommHwType newConnectedHwType = CommHwType.ESRA_HW;
            // Ethernet maps to DCU_TCH_HW only for a DCU board. Otherwise it stays ESRA_HW, like
            // any unlisted connection type. DcuV3Connection is tested before DcuConnection, so it
            // wins if a connection is both.
            if (connection instanceof EthernetConnection) {
                EthernetConnection ecn = (EthernetConnection) connection;
                if (ecn.getBoardType() == AbstractConnection.BOARD_TYPE.DCU) newConnectedHwType = CommHwType.DCU_TCH_HW;
            } else if (connection instanceof DcuV3Connection) {
                newConnectedHwType = CommHwType.DCU_V3_HW;
            } else if (connection instanceof DcuConnection) {
                newConnectedHwType = CommHwType.DCU_TCH_HW;
            }

            if (connectedHwType != newConnectedHwType) {
                
                // close the dependent services if hw type was changed
                if(WinstContext.getProject() == ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE) {
                    // Hardware-dependent services are closed only while no project is open, and
                    // only on a change away from a real hardware type. The first connection after
                    // NO_HW closes nothing.
                    if (connectedHwType != CommHwType.NO_HW ) {
                        exitAll(getExitActions(HardwareTypeDependent.class));
                    }
                }
                // This is updated even if exitAll was vetoed, so a refused close is not asked
                // again until the type changes once more.
                connectedHwType = newConnectedHwType;
            }
        }
    }
    
    /**
     * Load all classes listed in AllClasses.txt in a background thread.
     */
    protected void startBackgroundClassLoading() {
        // Started after the main window is up.
        new LoadAllClassesInBackground().start();
    }
    
    /**
     * Thread that loads and initializes every class named in AllClasses.txt, one name per line,
     * the same way loadBaseClasses does.
     */
    private class LoadAllClassesInBackground extends Thread {
    	
    	public LoadAllClassesInBackground() {
            super("LoadAllClassesInBackground");
    	}
    	
        @Override
        public void run() {
            try {
                String fileName = "";
                BufferedReader classesFile = null;
                try {
                    fileName = this.getClass().getResource("/com/dradara/AllClasses.txt").getFile();
                    fileName = fileName.substring(1);
                } catch (Exception exc) {
                    return;
                }
        
                try {
                    classesFile = new BufferedReader(new FileReader(fileName));
                    String className;
                    while ((className = classesFile.readLine()) != null) {
                        try {
                            // As in loadBaseClasses, only Exceptions are skipped per line. An
                            // Error leaves run and ends this thread.
                            Class.forName(className, true, ClassLoader.getSystemClassLoader());
                        } catch (Exception exc) {
                            ;
                        }
                    }
                    classesFile.close();
                } catch (Exception exc) {
                    ;
                } finally {
                    try {
                        if(classesFile != null) {
                            classesFile.close();
                        }
                    } catch (IOException e) {
                        // do nothing
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
//EOF
