package com.dradara.esra.handlers.mpc;

import com.dradara.esra.actions.MediatorAbstractAction;
import com.dradara.esra.ui.mcp.main.ESRAMCPMainView;
import com.dradara.esra.winst.measurement.actions.SaveConfigurationWithFormatConversion;
import com.dradara.measurement.handlers.mpc.IMcpMainViewFactory;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.measurement.ui.mcp.main.IMCPMainView;

/**
 * Creates the main view of an ESRA measurement's configuration panel, with its add-to-project and
 * save actions bound to the panel.
 */
public class ESRAMcpMainViewFactory implements IMcpMainViewFactory {

    private final MediatorAbstractAction addToProject;
    private final SaveConfigurationWithFormatConversion save;

    public ESRAMcpMainViewFactory(MediatorAbstractAction addToProject, SaveConfigurationWithFormatConversion save) {
        this.addToProject = addToProject;
        this.save = save;
    }

    @Override
    public IMCPMainView createMcpMainView(MeasurementConfigurationPanelMediator mediator) {
        addToProject.setMediator(mediator);
        return new ESRAMCPMainView(mediator, addToProject, save);
    }
}
