/*
 * Opens and manages a unit-information window for one unit. The constructor wraps a
 * DcuV3UnitInfoPanel in a framework panel container, registers the view as listener on the
 * DcuV3UnitInformationTransmitter, and adds a refresh action to the toolbar, the panel popup and
 * the framework; closeView hides the popup, disposes the window and removes the listener. The
 * transmitter delivers data through addUnitInformation(DcuV3Info), which shows it in the panel and
 * hands it to the data recording controller, while most other addUnitInformation callbacks do
 * nothing. startProgress and finishProgress open and close a please-wait dialog.
 */
package com.dradara.esra.winst.unitinfo;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.data.BoardState;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;
import com.dradara.esra.service.unitinfo.AbstractUnitInformationTransmitter;
import com.dradara.esra.service.unitinfo.DcuV3UnitInformationTransmitter;
import com.dradara.esra.service.unitinfo.IUnitInformationView;
import com.dradara.esra.service.unitinfo.data.ApplicationState;
import com.dradara.esra.service.unitinfo.data.DcuV3Info;
import com.dradara.esra.service.unitinfo.data.FirmwareState;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.util.IProgressView;
import com.dradara.util.IStatusView;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBAbstractAction;
import com.dradara.util.ui.PleaseWaitDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class DcuV3UnitInformationView implements IUnitInformationView, IUnitInfoWindow, IProgressView, IStatusView {

    /**
     * Supplies the access right for the panel and is what the refresh action asks to read again.
     */
    private UnitInfoReadTask infoSource;
    /**
     * Static, so every instance shares one panel and container; constructing a new view replaces
     * the ones an earlier view's closeView and addUnitInformation would use.
     */
    private static DcuV3UnitInfoPanel unitInfoPanel;
    private static IPanelContainer panelContainer;
    private UnitInfoRefreshAction refreshAction = null;
    private PleaseWaitDialog pleaseWaitDialog = null;

    public DcuV3UnitInformationView(
            final UnitInformationCreateAction.ExitUnitInformationAction exitAction,
            final UnitInfoReadTask infoSource) {
        this.infoSource = infoSource;

        // The create action's icon and name are reused for this window and its toolbar button.
        final UnitInformationCreateAction infoAction = FrameWork.getInstance().findFirstAction(UnitInformationCreateAction.class);
        final ImageIcon unitInformationIcon = (ImageIcon) infoAction.getValue(KBAbstractAction.SMALL_ICON);
        final String title = (String) infoAction.getValue(KBAbstractAction.NAME);

        // The read task's access right decides whether the panel shows its program-info text area.
        unitInfoPanel = new DcuV3UnitInfoPanel(infoSource.getAccessRight());

        panelContainer = FrameWork.getInstance().createPanelContainer();
        panelContainer.setExitAction(exitAction);
        WinSTHelpService.setHelpIDString((javax.swing.JComponent) panelContainer, "ser_bcuinformation");

        panelContainer.getContentPane().add(unitInfoPanel);
        panelContainer.setTitle(title);
        panelContainer.setFrameIcon(unitInformationIcon);


        // Register at transmitter for appearing new unit info
        final AbstractUnitInformationTransmitter tIT = DcuV3UnitInformationTransmitter.create();
        // From here on the transmitter can call addUnitInformation and clearUI on this view.
        tIT.addListener(DcuV3UnitInformationView.this);
        // Action type 0 and a category made of the main action's category plus ".DefaultAction";
        // the toolbar button below is bound to that category.
        refreshAction = new UnitInfoRefreshAction(0,
                WinstContext.getInstance().getMainAction().getActionCategory() + ".DefaultAction");
        FrameWork.getInstance().addToolBarButton(unitInformationIcon,
                refreshAction.getActionCategory(), title);
        // One action instance serves the panel's popup and the framework, so every trigger reaches
        // the same refresh path.
        unitInfoPanel.addPopupAction(refreshAction);
        FrameWork.getInstance().addAction(refreshAction);
        panelContainer.setVisible(true);
    }

    public void closeView() {
        FrameWork.getInstance().getActionItems(refreshAction);
        refreshAction = null;
        unitInfoPanel.hidePopupMenu();
        panelContainer.setVisible(false);
        panelContainer.dispose();

        // Unregister at the transmitter for appearing new unit info
        final AbstractUnitInformationTransmitter tIT = DcuV3UnitInformationTransmitter.create();
        // Removes the listener from the transmitter create() returns now; this undoes the
        // constructor's registration only if create() yields the same transmitter.
        tIT.removeListener(this);
    }

    public void toFront() {
        panelContainer.toFront();
    }

    /**
     * Board, firmware, application, position and parameter-file data are not shown by this view;
     * these callbacks return without effect.
     */
    public void addUnitInformation(int node, BoardState boardState) {
    }

    public void addUnitInformation(int node, FirmwareState firmwareState) {
    }

    public void addUnitInformation(int node, ApplicationState applicationState) {
    }

    public void addUnitInformation(int nodeNumber, PositionInfoDataContainer positionInfoData) {
    }

    public void startProgress() {
        // Each call makes a new dialog and overwrites the field, so finishProgress closes only the
        // latest one.
        pleaseWaitDialog = new PleaseWaitDialog(
                FrameWork.getInstance().getFrameWindow(),
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Please_wait"));
        pleaseWaitDialog.setMessage("Unit information is being retreived.");
        pleaseWaitDialog.setImage("/com/dradara/util/graphics/animations/progbar.gif");
        pleaseWaitDialog.display();
    }

    public void setProgressPercent(int newPercent) {
    }

    /**
     * The null check lets this run when no dialog is open, and clearing the field makes a second
     * call do nothing.
     */
    public void finishProgress() {
        if (pleaseWaitDialog != null) {
            pleaseWaitDialog.setVisible(false);
            pleaseWaitDialog.dispose();
            pleaseWaitDialog = null;
        }
    }

    public void addUnitInformation(int nodeNumber, ParameterFileServiceDataSet dataSetIDInfo) {
    }

    public void addUnitInformation(int node, List<ManufactureData> manufactData) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void addSlotCode(short node, Short slotCode) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void finishUnitInformation(int nodeNumber) {
    }

    class UnitInfoRefreshAction extends KBAbstractAction {

        /**
         * Because actionPerformed is synchronized, a call from another thread waits until the
         * running refresh ends, when the flag is false again; the flag therefore only turns away a
         * nested call made on the same thread during refresh.
         */
        private volatile boolean isRunning = false;
        private Icon targetInfoRefreshIcon = ResolutionHandler.resizeIcon(
                new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Refresh16.gif")));

        public UnitInfoRefreshAction(
                final int ActionType,
                final String ActionCategory) {
            super(ActionType, ActionCategory, true,
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Refresh"));
            putValue(SMALL_ICON, targetInfoRefreshIcon);
            putValue(SHORT_DESCRIPTION,
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Refresh"));
            // The bundle's mnemonic text must be a keystroke string KeyStroke can parse; otherwise
            // getKeyStroke returns null and getKeyCode throws.
            final int mnemonicKeyCode = KeyStroke.getKeyStroke(
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Refresh.Mnemonic")).getKeyCode();
            putValue(MNEMONIC_KEY, new Integer(mnemonicKeyCode));
        }

        /** This method handles actions.
         */
        public synchronized void actionPerformed(ActionEvent evt) {
            if (isRunning) {
                return;
            }
            isRunning = true;
            try {
                infoSource.refresh();
            } finally {
                // Reset in finally so a refresh that throws does not block later refreshes.
                isRunning = false;
            }

        }
    }

    /**
     * Entry point for new data from the transmitter: the panel is updated first, then the same
     * object is written by the recording controller.
     */
    public void addUnitInformation(DcuV3Info dcuV3Info) {

        unitInfoPanel.showUnitInfo(dcuV3Info);
        DataRecordingController.getInstance().writeData(dcuV3Info);
    }
    public void clearUI() {
        // Posting to the event queue means clearUIOnEventThread always finds itself on the event
        // thread and clears directly, after any events already queued.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                unitInfoPanel.clearUIOnEventThread();
            }
        });


    }

    /**
     * Status text goes to the framework-wide status view, not to this window.
     */
    public void setStatusText(String newText) {
        FrameWork.getInstance().getStatusView().setStatusText(newText);
    }
}
