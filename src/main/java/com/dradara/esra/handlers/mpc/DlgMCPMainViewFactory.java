package com.dradara.esra.handlers.mpc;

import com.dradara.esra.actions.MediatorAbstractAction;
import com.dradara.esra.actions.dlg.DlgUploadAction;
import com.dradara.esra.ui.mcp.main.DlgMCPMainView;
import com.dradara.esra.winst.measurement.actions.SaveConfigurationWithFormatConversion;
import com.dradara.measurement.handlers.mpc.IMcpMainViewFactory;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.measurement.ui.mcp.main.IMCPMainView;

/**
 * Creates the main view of a data log's configuration panel, with its four upload actions (new
 * and old format, each with and without activation), its add-to-project and save actions bound
 * to the panel.
 */
public class DlgMCPMainViewFactory implements IMcpMainViewFactory {

    private final DlgUploadAction[] uploads;
    private final MediatorAbstractAction addToProject;
    private final SaveConfigurationWithFormatConversion save;
    private final boolean exitOnClose;

    /**
     * @param exitOnClose whether closing the panel ends the data log session
     */
    public DlgMCPMainViewFactory(DlgUploadAction uploadWithActivate, DlgUploadAction uploadWithoutActivate,
            DlgUploadAction uploadOldWithActivate, DlgUploadAction uploadOldWithoutActivate,
            MediatorAbstractAction addToProject, SaveConfigurationWithFormatConversion save, boolean exitOnClose) {
        this.uploads = new DlgUploadAction[]{uploadWithActivate, uploadWithoutActivate, uploadOldWithActivate, uploadOldWithoutActivate};
        this.addToProject = addToProject;
        this.save = save;
        this.exitOnClose = exitOnClose;
    }

    @Override
    public IMCPMainView createMcpMainView(MeasurementConfigurationPanelMediator mediator) {
        for (DlgUploadAction upload : uploads) {
            upload.setMediator(mediator);
        }
        addToProject.setMediator(mediator);
        return new DlgMCPMainView(mediator, uploads[0], uploads[1], uploads[2], uploads[3], addToProject, save, exitOnClose);
    }
}
