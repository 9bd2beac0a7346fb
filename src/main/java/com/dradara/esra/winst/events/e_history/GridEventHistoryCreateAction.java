/*
 * A Swing create action that opens the event history view and picks which of two EHL variants to
 * use from the project's BSW configurations. refresh, which activate also runs, maps base node
 * numbers to EHL types, enables the action only if some node qualifies, and configures the loader.
 * create gets access, settles the variant once, registers EhlLogic with the broadcaster, builds
 * the view and exit action, and starts a refresh thread. The static exitAction and accessRight are
 * shared by all instances; a non-null exitAction means the view is open, so clearExitAction must
 * run before another view can be created.
 */
package com.dradara.esra.winst.events.e_history;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.data.BSWConfig;
import com.dradara.data.EHLFeature;
import com.dradara.data.FMNLFeature;
import com.dradara.data.ProjectHwType;
import com.dradara.encrypted.AccessControlled;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.service.eventhistory.EhlLogic;
import com.dradara.esra.service.eventhistory.EventHistoryEHLService;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.events.e_memory.EventMemoryCreateAction;
import com.dradara.esra.winst.systeminfo.SystemInformationRecorder;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ResolutionHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Class to create an EventHistory in grid layout.
 */
public class GridEventHistoryCreateAction extends CreateAction implements IPlugInInformation, AccessControlled, ConnectionAware, ActivityAware {

    /**
     * Per-node EHL kinds: BSW2, BSW3 and FMNL lead to ehlType 2 and BSW1 to 1, while NOT_DEFINED
     * makes determineEhlType probe the nodes over the connection.
     */
    private enum EHL_TYPE {

        BSW1, BSW2, BSW3, FMNL, NOT_DEFINED;
    };
    /**
     * Base node numbers found by the last refresh; they are handed to the loader together with
     * ehlType.
     */
    private Vector<Integer> ehnode = null;
    // 0 = not yet determined, 1 and 2 = the EHL variants passed to EhlLogic
    protected int ehlType = 0;
    /**
     * When true, determineEhlType rescans the configurations; it becomes false after a successful
     * pass and true again on a CommunicationException or on any call to findBswEhlTypes.
     */
    private boolean recheckBSW = true;
    protected EventHistoryLoader ehProv = null;
    /**
     * Static, so every instance sees the same value; non-null while the view is shown, which makes
     * create bring the view to front instead of building another.
     */
    protected static ExitEventHistoryAction exitAction = null;
    private int esraLevel;
    private int dcuLevel;
    /**
     * Static and overwritten by whichever instance last ran its constructor or refresh; the
     * constructor chooses by isEsraProject, but refresh chooses by isEsraConnected, so the chosen
     * level can change after a refresh.
     */
    private static int accessRight;

    /**
     * Getter method for the EventHistory ExitAction.
     *
     * @return Current ExitEventHistoryAction instance, if EventHistory is shown, otherwise null.
     */
    public static ExitEventHistoryAction getExitAction() {
        return exitAction;
    }

    /**
     * Constructor.
     *
     * @param esraLevel         The level of the event history for ESRA
     * @param dcuLevel          The level of event history for DCU
     * @param checker           The access checker of this action
     */
    public GridEventHistoryCreateAction(int esraLevel, int dcuLevel, AccessChecker checker) {
        // The menu path is joined from localized strings as
        // Service.Events.DefaultCreateActionGroup before the delegated constructor stores it.
        this(esraLevel, dcuLevel, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Service") + "." + KBResourceBundle.getBundle("com/dradara/esra/winst/criticalerror/CriticalErrorResourceBundle").getString("Events") + ".DefaultCreateActionGroup", checker);
        putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Event_History")); //$NON-NLS-1$
        putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/EventHistory16.gif")))); //$NON-NLS-1$
        String keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle").getString("grid_event_history_hotkey"); //$NON-NLS-1$ //$NON-NLS-2$
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));
        // Only the key code of the parsed keystroke text is kept as the mnemonic; any modifiers in
        // that text are dropped.
        int mnemonicKeyCode = KeyStroke.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("grid_event_history.Mnemonic")).getKeyCode();
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode)); //$NON-NLS-1$
        menuList.add(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Event_History.Category"));
        setHelpIDString("ser_eventhistory");  //$NON-NLS-1$        
        // Only this constructor creates the loader, so an instance built with the four-argument
        // constructor keeps ehProv null, which disable and deactivate check for.
        ehProv = new EventHistoryLoader();
    }

    public GridEventHistoryCreateAction(int esraLevel, int dcuLevel, String path, AccessChecker checker) {
        super(path, checker);
        this.esraLevel = esraLevel;
        this.dcuLevel = dcuLevel;
        accessRight = com.dradara.esra.winst.WinstContext.isEsraProject() ? esraLevel : dcuLevel;
    }

    public static int getAccessRight() {
        return accessRight;
    }

    @Override
    public void create() {
        // A non-null exitAction means a view already exists, so a second view is never created.
        if (exitAction == null) {
            boolean access;
            if (WinstContext.isOnline()) {
                // Online DCU_V3 hardware acquires resources keyed by AccessControlled, other
                // online hardware those tied to EventMemoryCreateAction, and offline only
                // conflicting actions are closed.
                if (WinstContext.getProject().getHardwareType().equals(ProjectHwType.DCU_V3_HW)) {
                    access = FrameWork.getInstance().acquireResources(this, AccessControlled.class);
                } else {
                    access = FrameWork.getInstance().acquireResources(this, EventMemoryCreateAction.class);
                }
            } else {
                access = FrameWork.getInstance().closeConflicts(this);
            }
            if (access) {
                // Must run before EhlLogic.getEhlLogic, because that call receives this.ehlType.
                determineEhlType();
                // Register EhlLogic for Broadcast
                EhlLogic.getEhlLogic(this.ehlType,
                        EventHistoryBroadcaster.getInstance(),
                        getAccessRight(),
                        ConnectionManager2.getInstance().getCurrentConnection(),
                        WinstContext.getProject()).setRunnable(true);

                // exit action
                exitAction = new ExitEventHistoryAction(this, getAccessRight());
                BaseEventHistoryView.createView(ehlType, getAccessRight());
                FrameWork.getInstance().registerExitAction(exitAction);
                EhlLogic.getEhlLogic().setRunnable(true);
                // The refresh runs on its own thread, so create returns without waiting for the
                // data to load.
                Thread t = new Thread() {

                    @Override
                    public void run() {
                        EhlLogic.getEhlLogic().refresh();
                    }
                };
                t.start();

                // Register EhlLogic for Broadcast
                EhlLogic.getEhlLogic(this.ehlType,
                        EventHistoryBroadcaster.getInstance(),
                        getAccessRight(),
                        ConnectionManager2.getInstance().getCurrentConnection(),
                        WinstContext.getProject()).setShowErrors(access);
            }
        } else {
            // The view is already open, so it is only raised.
            BaseEventHistoryView.getView(getAccessRight()).toFront();
        }
    }

    /** Clears the exit action*/
    public void clearExitAction() {
        exitAction = null;
    }

    @Override
    public void refresh() {
        // The level is chosen again on every refresh, because the connection state may have
        // changed since construction.
        accessRight = WinstContext.isEsraConnected() ? esraLevel : dcuLevel;
        if (checker.check()) {
            // An empty map means no configuration carries an EHL feature with a generation or an
            // FMNL feature, so the action is disabled with a cause.
            HashMap<Integer, EHL_TYPE> ehMap = findBswEhlTypes();
            ehnode = new Vector<>(ehMap.keySet());
            if (!ehnode.isEmpty()) {
                this.setEnabled(true);
                // ehlType may still be 0 here if create has not run yet.
                ehProv.configure(this.ehlType, ehnode);
            } else {
                checker.setCause(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Event_history_is_not_supported"));
                disable();
            }
        } else {
            // Resetting to 0 makes the next create work out the variant again.
            this.ehlType = 0;
            disable();
        }
        updateTooltip();
    }

    private void disable() {
        setEnabled(false);
        if (ehProv != null) {
            ehProv.unregister();
        }

    }

    @Override
    public void deactivate() {
        if (ehProv != null) {
            SystemInformationRecorder.getInstance().removeProvider(ehProv);
        }
    }

    @Override
    public void activate() {
        refresh();
    }

    /**
     * For each non-null configuration, an EHL feature with a generation maps the node by
     * generation name, compared without regard to case, and an FMNL feature then overwrites that
     * node's entry. When two configurations share a base node number, the later one wins. For
     * example, node 5 with BSW2GEN, EHL and FMNL ends up as FMNL.
     */
    private HashMap<Integer, EHL_TYPE> findBswEhlTypes() {
        HashMap<Integer, EHL_TYPE> ret = new HashMap<Integer, EHL_TYPE>();
        String foundedBswType = "";
        // Each scan re-arms rechecking; determineEhlType clears it again only after it has settled
        // a type.
        recheckBSW = true;

        Vector<BSWConfig> bswCfg = WinstContext.getProject().getBSWConfigs();
        for (int i = 0; i < bswCfg.size(); i++) {
            BSWConfig bsw = bswCfg.elementAt(i);
            if (bsw != null) {
                if (bsw.getGeneration() != null && bsw.getFeature(EHLFeature.class) != null) {
                    if ("BSW1GEN".equalsIgnoreCase(bsw.getGeneration().name())) {
                        ret.put(bsw.getBaseNodeNumber(), EHL_TYPE.BSW1);
                    } else if ("BSW2GEN".equalsIgnoreCase(bsw.getGeneration().name())) {
                        ret.put(bsw.getBaseNodeNumber(), EHL_TYPE.BSW2);
                    } else if ("BSW3GEN".equalsIgnoreCase(bsw.getGeneration().name())) {
                        ret.put(bsw.getBaseNodeNumber(), EHL_TYPE.BSW3);
                    } else {
                        ret.put(bsw.getBaseNodeNumber(), EHL_TYPE.NOT_DEFINED);
                    }
                }
                FMNLFeature fmnlf = bsw.getFeature(FMNLFeature.class);
                if (fmnlf != null) {
                    ret.put(bsw.getBaseNodeNumber(), EHL_TYPE.FMNL);
                }
            }
        }
        return ret;
    }

    @Override
    public String getName() {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Event_History");
    }

    @Override
    public String getVersion() {
        return "1.0.0 Beta";
    }

    @Override
    public String getDescription() {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Reads_Event_History");
    }

    @Override
    public Date getCreationDate() {
        try {
            // A fixed creation date, parsed in the default time zone.
            return (new SimpleDateFormat("MM/dd/yyyy")).parse("11/21/2000");
        } catch (ParseException e) {
            return null;
        }
    }

    private void determineEhlType() {
        // The variant is decided once and kept until refresh resets ehlType to 0.
        if (this.ehlType == 0) {
            try {
                if (recheckBSW) {//unterscheidung bsw anderer version
                    HashMap<Integer, EHL_TYPE> ehlNodes = findBswEhlTypes();

                    EHL_TYPE type = EHL_TYPE.NOT_DEFINED;
                    //loop over the hashmap and save the type
                    for (Map.Entry<Integer, EHL_TYPE> entry : ehlNodes.entrySet()) {
                        // A BSW2, BSW3 or FMNL entry ends the loop, and a BSW1 entry is kept while
                        // the loop goes on. Since all three break types give 2, the unordered
                        // HashMap iteration does not change the result. For example, {3: BSW1, 7:
                        // BSW3} gives 2, and {3: BSW1, 4: NOT_DEFINED} gives 1.
                        if (entry.getValue() == EHL_TYPE.BSW2 || entry.getValue() == EHL_TYPE.BSW3 || entry.getValue() == EHL_TYPE.FMNL) {
                            type = entry.getValue();
                            break;
                        }
                        if (entry.getValue() == EHL_TYPE.BSW1) {
                            type = entry.getValue();
                        }
                    }

                    switch (type) {
                        case BSW1:
                            this.ehlType = 1;
                            break;
                        case BSW2:
                        case BSW3:
                        case FMNL:
                            this.ehlType = 2;
                            break;
                        // Reached only when no node is BSW1, BSW2, BSW3 or FMNL, including an
                        // empty map. The default is 1, and each node is then asked whether it
                        // supports the BSW2 generation service; the first node that does sets 2,
                        // and a node that times out is skipped.
                        default:
                            this.ehlType = 1; //default
                            Iterator iterator = ehlNodes.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<Integer, EHL_TYPE> entry = (Map.Entry<Integer, EHL_TYPE>) iterator.next();
                                try {
                                    if (com.dradara.esra.service.eventhistory.EventHistoryEHLService.isBSW2GENEHLServiceSupported(entry.getKey(), ConnectionManager2.getInstance().getTchConnection())) {
                                        this.ehlType = 2;
                                        break;
                                    }
                                } catch (TimeoutException t) {
                                }
                            }
                            break;
                    }
                    // Reached only if probing finished without a CommunicationException, so later
                    // calls keep the type without scanning again.
                    recheckBSW = false;
                }
            } catch (CommunicationException cE) {
                // A communication failure falls back to variant 2 and leaves rechecking on,
                // although ehlType is no longer 0, so determineEhlType will not run again until
                // refresh resets it.
                recheckBSW = true;
                this.ehlType = 2; //default
            }

        }
    }
}
