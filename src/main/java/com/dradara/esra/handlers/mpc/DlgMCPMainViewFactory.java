/*
 * Holds the upload, add-to-project and save actions of a data log panel. Each time a main view is
 * created, it binds the five mediator actions to that panel's mediator, then
 * ESRAMcpMainViewFactory lays them out with the save action. The view itself is a DlgMCPMainView
 * given the panel, the mediator and the exitOnClose flag fixed at construction.
 */
package com.dradara.esra.handlers.mpc;

import com.dradara.esra.actions.MediatorAbstractAction;
import com.dradara.esra.actions.dlg.DlgUploadAction;
import com.dradara.esra.ui.mcp.main.DlgMCPMainView;
import com.dradara.esra.winst.measurement.actions.SaveConfigurationWithFormatConversion;
import com.dradara.measurement.handlers.mpc.IMcpMainViewFactory;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.measurement.ui.mcp.main.IMCPMainView;

import javax.swing.JPanel;

/**
 * Creates the main view of a data log's configuration panel, with its four upload actions (new
 * and old format, each with and without activation), add to project and save, bound to the panel.
 */
public class DlgMCPMainViewFactory implements IMcpMainViewFactory {

    /**
     * In order: the two new-format uploads, the two old-format uploads, then add to project.
     * createPanel receives them in this order.
     */
    private final MediatorAbstractAction[] actions;
    private final SaveConfigurationWithFormatConversion save;
    private final boolean exitOnClose;

    /**
     * @param exitOnClose whether closing the panel also closes the data log
     */
    public DlgMCPMainViewFactory(DlgUploadAction uploadWithActivate, DlgUploadAction uploadWithoutActivate,
            DlgUploadAction uploadOldWithActivate, DlgUploadAction uploadOldWithoutActivate,
            MediatorAbstractAction addToProject, SaveConfigurationWithFormatConversion save, boolean exitOnClose) {
        this.actions = new MediatorAbstractAction[]{uploadWithActivate, uploadWithoutActivate, uploadOldWithActivate,
            uploadOldWithoutActivate, addToProject};
        this.save = save;
        this.exitOnClose = exitOnClose;
    }

    @Override
    public IMCPMainView createMcpMainView(MeasurementConfigurationPanelMediator mediator) {
        for (MediatorAbstractAction action : actions) {
            // The actions are shared, so creating a second view rebinds them to the newer
            // mediator.
            action.setMediator(mediator);
        }
        // The save action is passed on its own and is not bound to the mediator here.
        JPanel panel = ESRAMcpMainViewFactory.createPanel(mediator, save, actions);
        return new DlgMCPMainView(panel, mediator, exitOnClose);
    }
}
