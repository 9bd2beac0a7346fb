/*
 * Menu action that starts node number selection with the fixed node number variant. Ethernet
 * devices get an error dialog. For other devices it acquires the ConnectionAware resources and
 * opens a NodeNumberSelectionPanel. The panel's action calls
 * NodeNumberConfigurator.configureNodeNumber(true), and the panel runs it on a separate thread
 * when the dialog window opens.
 */
package com.dradara.esra.winst.nodenumberselection;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.ethernet.EthernetDevice;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class FixedCreateAction extends CreateAction implements ConnectionAware {

    public FixedCreateAction(AccessChecker checker) {
        // The group key is "<Service>.<NodeNumberSelection>.group" from localized bundle strings,
        // so it matches the group key of BackplaneCreateAction.
        super(0, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Service") + "."
                + KBResourceBundle.getBundle("com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle").getString("NodeNumberSelection") + ".group", false, checker);

        this.putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle").getString("FixedNodeNumber"));
        this.putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/FixedNodeNumberSelection16.gif"))));

        // The menu path is the localized Service and NodeNumberSelection pair, shared with
        // BackplaneCreateAction so both appear in the same submenu.
        this.menuList.add(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Service") + "."
                + KBResourceBundle.getBundle("com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle").getString("NodeNumberSelection"));

        setHelpIDString("ser_nodenumberselection");
    }

    @Override
    public void create() {
        // The Ethernet check comes first, so no framework resources are acquired when selection
        // cannot run.
        if (!(EsraComm.get().getDevice() instanceof EthernetDevice)) {
            // When resource acquisition fails, the action does nothing further.
            if (FrameWork.getInstance().acquireResources(this, ConnectionAware.class)) {

                NodeNumberSelectionPanel panel = new NodeNumberSelectionPanel(FrameWork.getInstance().createDialog(true), new AbstractAction() {

                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        try {
                            // Unlike BackplaneCreateAction, which uses configureNodeNumberAlt,
                            // this calls configureNodeNumber. It runs on the panel's runner
                            // thread.
                            new NodeNumberConfigurator().configureNodeNumber(true);
                        } catch (CommunicationException ex) {
                        }
                    }
                });
                panel.showDialog();
            }
        } else {
            KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle").getString("Device_error"), KBResourceBundle.getBundle("com/dradara/esra/winst/nodenumberselection/NodeNumberSelectionResourceBundle").getString("Node_number_selection_is_not_supported_via_Ethernet_connection"),
            FrameWork.getInstance().getFrameWindow());
        }
    }
}
