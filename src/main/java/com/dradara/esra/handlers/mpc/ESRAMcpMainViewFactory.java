/*
 * Builds the main view of the configuration panel from the mediator's own resource and tab views,
 * so the mediator must already provide both when createMcpMainView is called. The two actions are
 * held by the factory and shared by every view it makes. Each call rebinds the add-to-project
 * action to the new mediator, while each save button's listener captures the mediator of its own
 * panel.
 */
package com.dradara.esra.handlers.mpc;

import com.dradara.esra.actions.MediatorAbstractAction;
import com.dradara.esra.ui.mcp.main.ESRAMCPMainView;
import com.dradara.esra.winst.measurement.actions.SaveConfigurationWithFormatConversion;
import com.dradara.measurement.handlers.mpc.IMcpMainViewFactory;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.measurement.ui.mcp.main.IMCPMainView;
import com.dradara.util.KBResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Creates the main view of an ESRA measurement's configuration panel: the channel tree beside
 * the tabs, and below them the actions, add to project and save, bound to the panel.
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
        // Bound before the panel is built, so the button made from this action acts on this
        // panel's mediator. The field is shared, so after a second call the action works on the
        // newest mediator.
        addToProject.setMediator(mediator);
        JPanel panel = createPanel(mediator, save, addToProject);
        return new ESRAMCPMainView(panel, mediator, false);
    }

    /** The panel: the resource panel left of the tabs, the actions and save below. */
    static JPanel createPanel(final MeasurementConfigurationPanelMediator mediator, final SaveConfigurationWithFormatConversion save,
            Action... actions) {
        JPanel panel = new JPanel(new BorderLayout());
        // Both views are cast to Component, so a mediator whose views are not Swing components
        // fails here with a ClassCastException; the resource tree sits on the left and the tabs on
        // the right.
        panel.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, (Component) mediator.getResourcePanelView(),
                (Component) mediator.getTabsView()), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (Action action : actions) {
            buttons.add(new JButton(action));
        }
        // Save is not passed in as an Action: its doAction takes the mediator, which the listener
        // below captures, and its label comes from the package's resource bundle.
        JButton saveButton = new JButton(KBResourceBundle.getBundle("com/dradara/esra/handlers/mpc/MpcResourceBundle").getString("Save"));
        saveButton.addActionListener(e -> save.doAction(mediator, false));
        // Added after the given actions, so in a right-aligned FlowLayout the save button is
        // always the last one.
        buttons.add(saveButton);
        panel.add(buttons, BorderLayout.SOUTH);
        return panel;
    }
}
