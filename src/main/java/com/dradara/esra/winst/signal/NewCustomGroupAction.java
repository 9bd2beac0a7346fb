/*
 * Creates a new custom signal group from the signals picked in the view's selector dialog and adds
 * it to the signal panel with a table display. Project change tracking is suspended during the
 * dialog. Cancelling, or declining the service-mode confirmation, restores it, while success
 * resumes it and records one change.
 */
package com.dradara.esra.winst.signal;

import com.dradara.data.BoardSignalGroup;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.util.MlsString;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.ResolutionHandler;
import com.dradara.util.visualization.VisualControlView;
import com.dradara.util.visualization.VisualSignal;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class NewCustomGroupAction extends KBAbstractAction {

    private SignalViewBase view;
    private int counter = 1;

    public NewCustomGroupAction(SignalViewBase view) {
        super(0, WinstContext.getApplication().getCurrentAction().getActionCategory() + ".DefaultAction", true,
                "");
        putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(
                this.getClass().getResource("/toolbarButtonGraphics/general/Preferences16.gif"))));
        putValue(javax.swing.Action.SHORT_DESCRIPTION, WinstContext.getBundle().getString("Create_new_custom_group"));
        int mnemonicKeyCode = javax.swing.KeyStroke
                .getKeyStroke(WinstContext.getBundle().getString("Create_new_custom_group.Mnemonic")).getKeyCode();
        // The mnemonic is the key code of the key stroke named in the bundle entry.
        putValue(Action.MNEMONIC_KEY, new Integer(mnemonicKeyCode));
        this.view = view;

    }

    @Override
    public synchronized void actionPerformed(ActionEvent evt) {
        // The name prefix depends on the view's mode and is followed by the current custom group
        // count. For example, a count of 2 in IO channel mode gives "IOCustomGroup2", with 1
        // passed as the third constructor argument.
        String bsgName = "PDCustomGroup";
        if(view.isIOChannelMode()){
            bsgName = "IOCustomGroup";
        }
        int usedCustomGroup = view.getCustomGroupCount();
        
        BoardSignalGroup customGroup = new BoardSignalGroup(new MlsString(null, bsgName + usedCustomGroup), true,
                usedCustomGroup -1, true);
        // Invalid current and force values are ignored for this view.
        VisualControlView customView = new VisualControlView() {

            public void onInvalidCurrentValue(VisualSignal visualSignal, double value) {
            }

            public void onInvalidForceValue(VisualSignal visualSignal, double value) {
            }

        };
        customView.setSizingMode(false);

        ProjectChangeController.getInstance().suspend();

        // The selector opens on the new group with nothing preselected.
        view.getSignalSelectorPanel().setCustomGroup(customGroup);
        view.getSignalSelectorPanel().setSelectedSignals(new ArrayList<>());
        if (view.getSignalSelectorPanel().showSelectorPanel() == JOptionPane.OK_OPTION) {
            // Declining the confirmation restores the change controller and leaves the group
            // unadded.
            if(!view.confirmServiceModeChange()){
                ProjectChangeController.getInstance().restore();
                return;
            }
            // Members are copied into a new Vector, so later edits to the selector's list do not
            // reach the group.
            customGroup.setMembers(new Vector<> (Collections.synchronizedList(view.getSignalSelectorPanel().getSelectedSignals())));
            view.createTable(customView, customGroup);
            view.getSignalPanel().insertGroup(customGroup, customView, true);

            // Signals are added to the table only when the view holds exactly one control and it
            // is a TableControl.
            if ((customView.getVisualControls() != null) && (customView.getVisualControls().size() == 1)
                    && (customView.getVisualControls().get(0) instanceof TableControl)) {
                view.addSignalsToTable(customView, (TableControl) customView.getVisualControls().get(0));
            }
            view.addCustomGroup(customGroup);
            // When the connect action is unchecked the view is restarted to pick up the group;
            // otherwise signal state is disabled instead.
            if (!view.getConnectAction().getChecked()) {
                view.stop();
                view.start();
            } else {
                view.getSignalPanel().disableSignalState();
            }
            ProjectChangeController.getInstance().resume();
            ProjectChangeController.getInstance().add("com/dradara/esra/winst/WinstResourceBundle",
                    "Change_custom_group_changed");
        } else {
            // The dialog was cancelled and nothing was added, so change tracking is simply
            // restored.
            ProjectChangeController.getInstance().restore();
        }
    }

}
