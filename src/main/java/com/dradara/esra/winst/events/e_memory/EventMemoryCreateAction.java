package com.dradara.esra.winst.events.e_memory;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.data.ProjectHwType;
import com.dradara.encrypted.AccessControlled;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.service.eventhistory.FMNFilter;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.DisconnectedException;
import com.dradara.esra.service.fmnl.FMNLService;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.events.e_history.GridEventHistoryCreateAction;
import com.dradara.esra.winst.systeminfo.SystemInformationRecorder;
import com.dradara.licensing.LicenseManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class EventMemoryCreateAction extends CreateAction implements IPlugInInformation, AccessControlled, ConnectionAware, ActivityAware {

    /**
     * The exit action of the plugin.
     */
    private static ExitEventMemoryAction exitAction = null;

    private int esraLevel;

    private int dcuLevel;

    /**
     * Helper class to define a plug in specific exit action.
     */
    private class ExitEventMemoryAction extends ExitAction {

        /**
         * Construktor for the Exit Action that terminates the view within the plug in..
         */
        public ExitEventMemoryAction() {
            super(EventMemoryCreateAction.this, WinstContext.getResourceBundle().getString("Event_memory.Category") + ".ExitAction",
                    WinstContext.getResourceBundle().getString("Close"));
            // The resource value must parse as a KeyStroke; KeyStroke.getKeyStroke returns null
            // otherwise, and getKeyCode would throw.
            int mnemonicKeyCode = KeyStroke.getKeyStroke(WinstContext.getResourceBundle().getString("Close.Mnemonic")).getKeyCode();
            putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
        }

        /**
         * This method is invoked from the exiting plug in to terminate the view. It is called indirectly from the main framework by an
         * exit action an therefore does not need to close the conducted action.
         */
        protected void terminate() {
            // Acts only when both controller and view exist, so a repeated call does nothing. The
            // view and exit action are released before the controller is stopped, and the recorder
            // is detached from both the recording controller and the notifier.
            synchronized (lock) {
                if (controller != null && view != null) {
                    controller.closeAction();
                    view.closeView();
                    FrameWork.getInstance().unregisterExitAction(exitAction);
                    exitAction = null;
                    controller.stop(false);
                    controller = null;
                    view = null;

                    if (recordingView != null) {
                        DataRecordingController.getInstance().removeRecorder(recordingView);
                        EventMemoryNotifier.getInstance().removeListener(recordingView);
                        recordingView = null;
                    }
                }
            }
        }
    }

    /**
     * Viewer for the Events.
     */
    private EventMemoryView view = null;

    /**
     * Controller for the Events.
     */
    private EventMemoryController controller = null;

    /**
     * Define if the process is currently starting.
     */
    private boolean starting = false;

    private static int accessRight;

    private static int eventMemoryVersion;

    private EventMemoryDataRecorder recordingView = null;

    private EventMemoryRecorder provider = null;

    /**
     * Monitor for terminate.
     */
    private Object lock = new Object();

    /**
     * Constructor of the Create Action for the Events.
     */
    public EventMemoryCreateAction(int esraLevel, int dcuLevel, AccessChecker checker) {
        this(WinstContext.getResourceBundle().getString("Service") + "."
                + KBResourceBundle.getBundle("com/dradara/esra/winst/criticalerror/CriticalErrorResourceBundle").getString("Events")
                + ".DefaultCreateActionGroup", esraLevel, dcuLevel, checker);
    }

    /**
     * Constructor of the Create Action for the Events.
     *
     * @param actionCategory The action category of the Event memory View.
     */
    public EventMemoryCreateAction(String actionCategory, int esraLevel, int dcuLevel, AccessChecker checker) {
        super(actionCategory, checker);

        // Store the access rights
        this.esraLevel = esraLevel;
        this.dcuLevel = dcuLevel;
        // accessRight is static, so the most recently constructed or refreshed instance sets it
        // for all of them; refresh recomputes it when the ESRA mode changes.
        accessRight = WinstContext.isEsra() ? esraLevel : dcuLevel;

        // A definition for the action. Contains the action name to display in the menu or buttons, and also the icon to show.
        putValue(NAME, WinstContext.getResourceBundle().getString("Event_memory"));

        // The Icon in small size and a description of the action.
        putValue(SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource(
                "/com/dradara/brick/graphics/toolbarButtons/EventMemory16_0.gif"))));

        String keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString(
                "event_memory_hotkey");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));

        // This variable defines the mnemonic key to open the action.
        int mnemonicKeyCode = KeyStroke.getKeyStroke(WinstContext.getResourceBundle().getString("Event_memory.Mnemonic")).getKeyCode();
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));

        // Add the action to the Service menu.
        menuList.add(WinstContext.getResourceBundle().getString("Event_memory.Category"));

        // Links the manual content to plugins with help ID strings
        setHelpIDString("ser_eventmemory");

        // Initialize the recording system part
        provider = new EventMemoryRecorder();
    }

    /**
     * The access right the event memory was opened with.
     */
    public static int getLicenseLevel() {
        return accessRight;
    }

    /**
     * The interface version of the event memory service (FMN) that the unit reported when the event
     * memory was started, 0 when it did not tell.
     */
    public static int getEventMemoryVersion() {
        return eventMemoryVersion;
    }

    /**
     * Asks the unit the connection is attached to for the interface version of its event memory
     * service.
     */
    private static int readEventMemoryVersion() {
        AbstractConnection connection = ConnectionManager2.getInstance().getCurrentConnection();
        try {
            return connection instanceof AbstractTCHConnection
                    ? FMNLService.getIFID(connection.getNodeNumber(), (AbstractTCHConnection) connection) : 0;
        } catch (DisconnectedException e) {
            return 0;
        }
    }

    /**
     * Reads the license level, not the accessRight field.
     */
    public static int getAccessRight() {
        return LicenseManager.getInstance().getPluginLevel(14, WinstContext.getLicenseTarget());
    }

    /*
     * (non-Javadoc)
     * @see com.dradara.brick.framework.CreateAction#create()
     */
    public void create() {

        /**
         * Stores the access to the resources. If the access is completed we can make a startup for the event memory. Else we close all
         * running actions that have a conflict with the current action (e.g. when the actionGroup of the view has been changed.)
         */
        boolean access = false;

        // The view needs to be opened
        if (this.view != null) {
            // The view access coordinates the hardware. If the view is open the hardware is still claimed. We can simple make the view
            // active and leave the method.
            this.view.toFront();
        }

        else {
            // The view does not exists so we acquire the resources
            if (WinstContext.isConnected()) {
                // The resources to acquire depend on the hardware type.
                if (WinstContext.getProject().getHardwareType().equals(ProjectHwType.DCU_V3_HW)) {
                    // DCU V3 hardware claims resources against AccessControlled, other hardware
                    // against GridEventHistoryCreateAction. access stays false when the view is
                    // already open, so no second starter thread runs.
                    access = FrameWork.getInstance().acquireResources(this, AccessControlled.class);
                }
                else {
                    access = FrameWork.getInstance().acquireResources(this, GridEventHistoryCreateAction.class);
                }
            }
            else {
                // When offline, nothing is claimed; conflicting actions are only closed.
                access = FrameWork.getInstance().closeConflicts(this);
            }
        }

        // If the access grant was successful then we start the view and the service with its process..
        if (access) startThread();
    }

    /**
     * Starts the thread that does all the initialization and results in the panel being shown.
     */
    private void startThread() {
        new StarterThread().start();
    }

    /*
     * (non-Javadoc)
     * @see com.dradara.encrypted.ActivityAware#deactivate()
     */
    @Override
    public void deactivate() {
        // Detaches the recorder from system information; activate only refreshes.
        if (provider != null) SystemInformationRecorder.getInstance().removeProvider(provider);
    }

    /*
     * (non-Javadoc)
     * @see com.dradara.encrypted.ActivityAware#activate()
     */
    @Override
    public void activate() {
        refresh();
    }

    /*
     * (non-Javadoc)
     * @see com.dradara.brick.framework.CreateAction#refresh()
     */
    public void refresh() {
        accessRight = WinstContext.isEsra() ? this.esraLevel : this.dcuLevel;
        super.refresh();
        // refresh the data provider
        if (provider != null) provider.refresh();
    }

    /**
     * (non-Javadoc)
     * @see com.dradara.brick.framework.IPlugInInformation#getName()
     */
    public String getName() {
        return WinstContext.getResourceBundle().getString("Event_Memory");
    }

    /*
     * (non-Javadoc)
     * @see com.dradara.brick.framework.IPlugInInformation#getVersion()
     */
    public String getVersion() {
        return "1.0.0 Beta";
    }

    /*
     * (non-Javadoc)
     * @see com.dradara.brick.framework.IPlugInInformation#getDescription()
     */
    public String getDescription() {
        return WinstContext.getResourceBundle().getString("Reads_event_memory.");
    }

    /*
     * (non-Javadoc)
     * @see com.dradara.brick.framework.IPlugInInformation#getCreationDate()
     */
    public Date getCreationDate() {
        try {
            // The literal matches the pattern, so the null path is not reached.
            return (new SimpleDateFormat("MM/dd/yyyy")).parse("11/01/2000");
        } catch (ParseException e) {

        }
        return null;
    }

    /**
     * Helper class to start up the Event memory.
     */
    private class StarterThread extends Thread {
        /**
         * This method performs the initialization and opening of the event memory view.
         */
        public void run() {
            // Prevents a second start while one is running, for example from repeated create calls
            // before the view is set.
            if (!starting) {
                starting = true;
                setName("EventMemoryCreatorThread");

                /**
                 * Create the exit action at first. This needs to be performed before the view.
                 */
                if (EventMemoryCreateAction.exitAction == null) {
                    // Created before the view because EventMemoryView.open takes it.
                    EventMemoryCreateAction.exitAction = new ExitEventMemoryAction();
                }

                eventMemoryVersion = readEventMemoryVersion();

                if (controller == null) {
                    // An existing controller is reused; the static accessRight sets both the
                    // filter and the level.
                    controller = new EventMemoryController(new FMNFilter(accessRight), false, accessRight);
                }
                view = EventMemoryView.open(exitAction, controller, accessRight);

                // Registered only after the view is open.
                FrameWork.getInstance().registerExitAction(exitAction);

                if (recordingView == null) {
                    recordingView = new EventMemoryDataRecorder();
                }

                // Start the continuous reading.
                controller.startRawDataThread(true);

                // Reset so that a later create can start again after terminate.
                starting = false;
            }
        }
    }
}
