/*
 * Menu action that opens the single fault management window, in online or offline mode, and builds
 * all of its parts the first time it is opened. create asks the framework to close conflicting
 * windows, then openWindow asks for a file in offline mode and either brings the existing
 * container to the front or builds a new one. Building the window connects to the device service,
 * creates a JAXB context for FMNLData, wires FMNLBusinessLogic to FMNLMainPanel in both directions
 * and registers an FMNLExitAction. Frame size and position are read from SETTINGS, and the exit
 * action writes them back when it closes the window.
 */
package com.dradara.esra.winst.fmnl.controll;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.fmnl.FMNLServiceFactory;
import com.dradara.esra.service.fmnl.IFMNLService;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.fmnl.data.FMNLData;
import com.dradara.esra.winst.fmnl.data.LogDataFactory;
import com.dradara.esra.winst.fmnl.gui.FMNLMainPanel;
import com.dradara.esra.winst.fmnl.gui.FMNLPanelContainer;
import com.dradara.esra.winst.fmnl.gui.WindowHelper;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Dimension;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * <code>FMNLCreateAction</code> is the starting point of the fault management
 * application.
 */
public class FMNLCreateAction extends CreateAction implements IPlugInInformation, ConnectionAware {

    /**
     * Constant for the key of the frame size.
     */
    public static final String FRAME_SIZE = "FrameSize";
    /**
     * Constant for the key of the frame position.
     */
     public static final String FRAME_POSITION = "FramePosition";
     /**
      * Shared with FMNLExitAction, which saves the frame size and position under FRAME_SIZE and
      * FRAME_POSITION when it ends.
      */
     public static final Settings SETTINGS = new Settings("FMNL");
     private final KBResourceBundle fmnlBundle = KBResourceBundle.getBundle("com/dradara/esra/winst/fmnl/FMNLResourceBundle");
    private final KBResourceBundle bundle = WinstContext.getResourceBundle();
    private final Mode mode;
    /**
     * The file chosen in offline mode; it is kept until clearFile resets it, so reopening reuses
     * it without asking again.
     */
    private File file;
    /**
     * Constructor with default menu category
     * 'Service.Events.FaultManagement.DefaultCreateActionGroup'.
     *
     * @param initialRight
     * @param checker
     * @param mode
     * @param container
     */
    public FMNLCreateAction(final int initialRight, final AccessChecker checker, final Mode mode, final IPanelContainer container) {
        // The menu category is three localized words joined by dots and ending in
        // ".DefaultCreateActionGroup".
        this(WinstContext.getResourceBundle().getString("Service") + "."
                + KBResourceBundle.getBundle("com/dradara/esra/winst/criticalerror/CriticalErrorResourceBundle").getString("Events") + "."
                + WinstContext.getResourceBundle().getString("Fault_Management") + ".DefaultCreateActionGroup", initialRight, checker, mode, container);
    }

    /**
     * Constructor with any custom menu category.
     *
     * @param menuCategory
     * @param initialRight
     * @param checker
     * @param mode
     * @param container
     */
    public FMNLCreateAction(final String menuCategory, final int initialRight, final AccessChecker checker, final Mode mode, final IPanelContainer container) {
        super(menuCategory, checker);
        this.mode = mode;
        putValue(Action.NAME, getActionName());
        // Mode decides the icon, the name and the title: offline shows an "Open" action and online
        // a "New" one.
        putValue(Action.SMALL_ICON, createIcon(mode));
        putValue(Action.SHORT_DESCRIPTION, WinstContext.getResourceBundle().getString("Fault_Management") + " - " + getActionName());
        // add to the menulist
        menuList.add(this.bundle.getString("Fault_Management.Category"));
        // set the help id
        setHelpIDString("ser_faultmanagement");
    }

    @Override
    public void create() {
        // The window is opened only if the framework reports that any conflicting windows were
        // closed.
        if (FrameWork.getInstance().closeConflicts(this)) {
            openWindow();
        }
    }

    private void openWindow() {
        // In offline mode a file has to be chosen first; cancelling the chooser opens no window.
        if(mode == Mode.OFFLINE && file == null) {
            file = WindowHelper.chooseFile(true);
            if(file == null) {
                return;
            }
        }
        IPanelContainer container = FMNLPanelContainer.getContainer();
        // Only one container exists at a time; it is built only when none is registered yet.
        if (container == null) {
            container = createPanelContainer();
        }
        container.toFront();
    }

    @Override
    public void stateChanged(int newState, AbstractConnection c) {
        super.stateChanged(newState, c);
    }

    @Override
    public void refresh() {
        // With no access checker the action is always enabled.
        setEnabled(getChecker() == null ? true: getChecker().check());
        updateTooltip();
    }

    @Override
    public String getName() {
        return bundle.getString("Fault_Management");
    }

    @Override
    public String getVersion() {
        return "1.0.0 Beta";
    }

    @Override
    public String getDescription() {
        return bundle.getString("Fault_Management");
    }

    @Override
    public Date getCreationDate() {
        try {
            return new SimpleDateFormat("MM/dd/yyyy").parse("12/09/2014");
        } catch (ParseException e) {
        }
        return null;
    }

    public static ImageIcon createIcon(final Mode mode) {
        return mode.equals(Mode.OFFLINE) ? ResolutionHandler.resizeIcon(new javax.swing.ImageIcon(FMNLCreateAction.class.getResource("/com/dradara/brick/graphics/toolbarButtons/fmnl_open.gif")))
                : ResolutionHandler.resizeIcon(new javax.swing.ImageIcon(FMNLCreateAction.class.getResource("/com/dradara/brick/graphics/toolbarButtons/fmnl_new.gif")));
    }

    private String getActionName() {
        return mode.equals(Mode.OFFLINE) ? fmnlBundle.getString("Open") : fmnlBundle.getString("New");
    }

    private IPanelContainer createPanelContainer() {
        IPanelContainer newContainer = FMNLPanelContainer.initContainer(mode);
        newContainer.setTitle(getTitle());
        // Set the icon
        newContainer.setFrameIcon(createIcon(mode));

        new LogDataFactory();
        // Stays null if the ethernet connection fails, and the business logic is then created
        // without a service.
        IFMNLService service = null;
        try {
            EthernetConnection connection = ConnectionManager2.getInstance().getEthernetConnection();
            service = FMNLServiceFactory.getService(connection.getNodeNumber(), connection);
        } catch (CommunicationException e) {
            // only report the missing connection in online mode
            if (mode == Mode.ONLINE) {
                // In offline mode a connection failure is ignored, because opening files does not
                // need the device.
                WindowHelper.showErrorDialog("Communication_error", e.getMessage(), e);
            }
        }

        ILogDataFilterSupplier filterSupplier = new LogDataFilterSupplier();
        Class[] classes = {FMNLData.class};
        JAXBContext jaxbContext = null;
        try {
            // Context creation is serialized on the JAXBContext class monitor against other code
            // that locks the same monitor.
            synchronized (JAXBContext.class) {
                jaxbContext = JAXBContext.newInstance(classes);
            }
            
        } catch (JAXBException ex) {
            // After a failure the context stays null and is still passed to the business logic.
            WindowHelper.showErrorDialog("FMNL_context_error", ex.getMessage(), ex);
        }
        FMNLBusinessLogic bl = new FMNLBusinessLogic(mode, service, filterSupplier, jaxbContext);

        FMNLMainPanel panel = new FMNLMainPanel(bl);
        // The business logic calls into the view for every action, so the panel has to be set as
        // its view before a file is opened below.
        bl.setView(panel);

        ExitAction exitAction = new FMNLExitAction(this, panel);
        newContainer.getContentPane().add(panel);
        newContainer.setExitAction(exitAction);
        FrameWork.getInstance().registerExitAction(exitAction, false);
        FrameWork.getInstance().refresh();
        if(mode == Mode.OFFLINE && file != null) {
            // Runs after the panel and its exit action are wired, so the opened data is shown in
            // the new window.
            panel.openFile(file);
        }

        WinSTHelpService.setHelpIDString(panel, "ser_faultmanagement");

        // The minimum size comes from the laid-out content pane; the default size is 800 by 550
        // scaled for the screen resolution, and the default location is the container's current
        // one.
        newContainer.setVisible(true);
        newContainer.setMinimumSize(newContainer.getContentPane().getMinimumSize());
        newContainer.setSize(SETTINGS.getUserAndMachineSpecificValue(
                FRAME_SIZE, new Dimension(
                        ResolutionHandler.calcSizeForResolution(800),
                        ResolutionHandler.calcSizeForResolution(550))));
        newContainer.setLocation(SETTINGS.getUserAndMachineSpecificValue(
                FRAME_POSITION, newContainer.getLocation()));

        return newContainer;
    }

    private String getTitle() {
        return mode.equals(Mode.OFFLINE) ? fmnlBundle.getString("OFFLINE_Title") : fmnlBundle.getString("ONLINE_Title");
    }

    /**
     * Called by FMNLExitAction when the window closes, so the next offline open asks for a file
     * again.
     */
    void clearFile() {
        file = null;
    }
}
