/*
 * Provides the toolbar-only service-mode selector as a singleton action whose button opens a popup
 * listing every ServiceMode. initServiceMode picks a startup mode from license levels, lets the
 * stored user and machine setting override it, and records it without touching connections.
 * Choosing another mode in the popup sets it in WinstContext, refreshes the framework and calls
 * refreshServiceMode. That call stores the mode, updates the icon and then, on the event thread,
 * relabels the UI and checks the open device connection against the new mode. The static Settings
 * object is created on first use by either initServiceMode or updateServiceMode.
 */
package com.dradara.esra.winst.servicemode;

import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.comm.SerialDevice;
import com.dradara.encrypted.BoardTypeChecker;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.directcan.NullDevice;
import com.dradara.esra.winst.ServiceMode;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.WinstContext;
import com.dradara.licensing.License;
import com.dradara.licensing.LicenseManager;
import com.dradara.project.ProjectProperties;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBComboButton;
import com.dradara.util.ui.KBCustomAction;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class ServiceModeCreateAction extends KBCustomAction {

    /**
     * Single shared instance, created lazily inside getInstance under lock.
     */
    private static ServiceModeCreateAction instance;
    
    /**
     * Created lazily; both initServiceMode and updateServiceMode check for null before reading or
     * writing the mode.
     */
    private static Settings settings = null;
    private static Object lock = new Object();

    /**
     * The action key joins two localized strings with ".ProjectActionGroup". The icon shows the
     * mode current at construction, and updateServiceMode replaces it whenever the mode is stored.
     */
    private ServiceModeCreateAction () {
        super (KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("File") + "."
                + KBResourceBundle.getBundle("com/dradara/esra/winst/project/ProjectResourceBundle").getString("MultipleProjects")
                + ".ProjectActionGroup");
        putValue(Action.SMALL_ICON, WinstContext.getServiceMode().getIcon());
        putValue(Action.SHORT_DESCRIPTION, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Service_mode"));
    }

    /**
     * Checks for null once outside the lock and again inside it, so concurrent first callers
     * create only one instance.
     */
    public static ServiceModeCreateAction getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) instance = new ServiceModeCreateAction();
            }
        }
        return instance;
    }

    /**
     * Shown on the toolbar only; isVisibleOnMenu returns false.
     */
    @Override
    public boolean isVisibleOnToolbar() {
        return true;
    }

    @Override
    public boolean isVisibleOnMenu() {
        return false;
    }

    /**
     * Builds the compact bordered combo button. setAction binds it to this action, so icon and
     * tooltip changes made through putValue show on the button.
     */
    @Override
    public JButton createButton() {
        SetServiceModeButton button = new SetServiceModeButton();
        button.setMargin(new Insets(1, 1, 1, 1));
        button.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
        button.setBorderPainted(true);

        button.setAction(this);

        return button;
    }

    /**
     * Left empty: the mode is changed through the items of the popup menu built by
     * SetServiceModeButton, not by this action.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

    }

    public void initServiceMode() {
        ServiceMode serviceMode;
        // Both levels are read for the same plugin id, once per license type. DCU wins only when
        // its level is strictly higher: ESRA 1 and DCU 2 give DCU, while 2 and 2 give ESRA.
        int levelEventMemoryESRA = LicenseManager.getInstance().getPluginLevel(14, License.LICENSE_TYPE.ESRA);
        int levelEventMemoryDCU = LicenseManager.getInstance().getPluginLevel(14, License.LICENSE_TYPE.DCU);
        
        // Equal license levels fall back to ESRA
        if (levelEventMemoryESRA < levelEventMemoryDCU) {
            serviceMode = ServiceMode.DCU;
        } else {
            serviceMode = ServiceMode.ESRA;
        }
        if (settings == null) {
            settings = new Settings (false);
        }
        // The license-based mode is passed along with the "ServiceMode" key, so a mode stored for
        // this user and machine takes the place of the computed one.
        serviceMode = (ServiceMode)settings.getUserAndMachineSpecificValue("ServiceMode", serviceMode);
        WinstContext.setServiceMode(serviceMode);
        // Passing false stores the mode and sets the icon but skips the GUI pass, so startup does
        // not close or reopen any connection.
        updateServiceMode(false);
    }

    /**
     * Used after a mode change from the popup; unlike initServiceMode it also applies the mode to
     * the language texts and the open connection.
     */
    public void refreshServiceMode() {
        updateServiceMode(true);
    }
    
    
    public void updateServiceMode(boolean applyInGUI) {
        ServiceMode serviceMode = WinstContext.getServiceMode();
        if (settings == null) {
            settings = new Settings (false);
        }
        // Writes the current mode every time, so the next initServiceMode starts from it.
        settings.setUserAndMachineSpecificValue("ServiceMode", serviceMode);
        getInstance().putValue(Action.SMALL_ICON, WinstContext.getServiceMode().getIcon());
        if (applyInGUI) {
            // The GUI pass is deferred to the Swing event thread, where exit actions and the rest
            // of the framework are relabeled before the connection is checked.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    FrameWork.getInstance().changeLanguageAll(FrameWork.getInstance().getExitActions(ExitAction.class));
                    FrameWork.getInstance().changeLanguage();
                    applyServiceMode(WinstContext.getServiceMode());
                }
            });
        }
    }

    /**
     * Does nothing when no real device is open (NullDevice). In DCU mode a serial CAN device is
     * closed, while non-serial CAN, ETHERNET_FORCE_MODE and ETHERNET_USB devices are reconnected.
     * A non-serial ETHERNET device stays open only if the board check accepts DCU, NO_BOARD or
     * DCU_X; other device types are left as they are. In ESRA mode any device stays open only if
     * the board check accepts ESRA, NO_BOARD or ESRA_X.
     */
    private void applyServiceMode(ServiceMode serviceMode) {
        
        AccessChecker checker = null;
        IDevice currentDevice = EsraComm.get().getDevice();
        if (currentDevice instanceof NullDevice) {
            return;
        }
        DEVICE_TYPE currentDeviceType = currentDevice.getDeviceType();
        
        switch(serviceMode) {
            
            case DCU:
                if (currentDevice instanceof SerialDevice) {
                    switch (currentDeviceType) {
                    case CAN:
                        ConnectionManager2.getInstance().closeConnection();
                        break;
                    }
                } else {
                    switch (currentDeviceType) {
                        case CAN:
                        case ETHERNET_FORCE_MODE:
                        case ETHERNET_USB:
                            ConnectionManager2.getInstance().reconnect();
                            break;
                        case ETHERNET:
                            checker = new BoardTypeChecker(new AbstractConnection.BOARD_TYPE[] { AbstractConnection.BOARD_TYPE.DCU, AbstractConnection.BOARD_TYPE.NO_BOARD, AbstractConnection.BOARD_TYPE.DCU_X });
                            if (!checker.check()) {
                                ConnectionManager2.getInstance().closeConnection();
                            }
                            break;
                    }
                }
                break;
                
            case ESRA:
                checker = new BoardTypeChecker(new AbstractConnection.BOARD_TYPE[] { AbstractConnection.BOARD_TYPE.ESRA, AbstractConnection.BOARD_TYPE.NO_BOARD, AbstractConnection.BOARD_TYPE.ESRA_X });
                if (!checker.check()) {
                    ConnectionManager2.getInstance().closeConnection();
                }
                break;
        }
        
    }

    /**
     * Combo button whose popup is rebuilt each time it is shown, so bold and enabled states
     * reflect the current mode and project.
     */
    private class SetServiceModeButton extends KBComboButton {

        public SetServiceModeButton() {
            super("");
        }

        protected void showMenu() {
            menu = buildMenu();
            menu.show(this, 0, getSize().height);
        }

        protected JPopupMenu buildMenu() {
            JPopupMenu pMenu = new JPopupMenu();
            JMenuItem menuItem = null;
            ServiceMode currentServiceMode = WinstContext.getServiceMode();
            for (ServiceMode sm : ServiceMode.values()) {
                menuItem = pMenu.add(new SetSeviceModeAction(sm));
                // The current mode is bold and stays enabled; any other mode can be picked only
                // while no project is open.
                if (sm.equals(currentServiceMode)) {
                    menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
                } else {
                    menuItem.setEnabled(WinstContext.getProject() == ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE);
                }
            }
            return pMenu;
        }
    }

    /**
     * Popup item for one mode; sm is fixed at construction and supplies the item's icon and text.
     */
    private class SetSeviceModeAction extends AbstractAction {

        private ServiceMode sm;

        public SetSeviceModeAction(ServiceMode sm) {
            this.sm = sm;
            putValue(Action.SMALL_ICON, sm.getIcon());
            putValue(Action.NAME, sm.toString());
        }

        public void actionPerformed(ActionEvent e) {
            // Picking the mode already active returns at once, so nothing is stored or reapplied.
            if (sm == WinstContext.getServiceMode()) {
                return;
            }
            WinstContext.setServiceMode(sm);
            // The framework refresh runs before refreshServiceMode, which then stores the mode and
            // schedules the GUI and connection pass.
            FrameWork.getInstance().refresh();
            
            refreshServiceMode();
        }
    }

}
