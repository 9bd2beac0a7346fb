package com.dradara.esra.handlers.mpc;

import com.dradara.esra.actions.MediatorAbstractAction;
import com.dradara.esra.ui.mcp.main.ESRAMCPMainView;
import com.dradara.esra.winst.measurement.actions.SaveConfigurationWithFormatConversion;
import com.dradara.measurement.handlers.mpc.IMcpMainViewFactory;
import com.dradara.measurement.property.MeasurementProperties;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.measurement.ui.mcp.main.IMCPListener;
import com.dradara.measurement.ui.mcp.main.IMCPMainView;
import com.dradara.measurement.ui.mcp.main.MCPMain;
import com.dradara.util.KBResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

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
        addToProject.setMediator(mediator);
        JPanel panel = createPanel(mediator, save, addToProject);
        return new MainView(panel, new Window(panel, mediator, false));
    }

    /** The panel: the resource panel left of the tabs, the actions and save below. */
    static JPanel createPanel(final MeasurementConfigurationPanelMediator mediator, final SaveConfigurationWithFormatConversion save,
            Action... actions) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, (Component) mediator.getResourcePanelView(),
                (Component) mediator.getTabsView()), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (Action action : actions) {
            buttons.add(new JButton(action));
        }
        JButton saveButton = new JButton(KBResourceBundle.getBundle("com/dradara/esra/handlers/mpc/MpcResourceBundle").getString("Save"));
        saveButton.addActionListener(e -> save.doAction(mediator, false));
        buttons.add(saveButton);
        panel.add(buttons, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * The window of the panel. Closing it tells the close listeners, and also that the
     * measurement closes when the panel ends its session.
     */
    static class Window {

        private final JPanel panel;
        private final MeasurementConfigurationPanelMediator mediator;
        private final boolean exitOnClose;
        private final List<IMCPListener> listeners = new ArrayList<IMCPListener>();

        Window(JPanel panel, MeasurementConfigurationPanelMediator mediator, boolean exitOnClose) {
            this.panel = panel;
            this.mediator = mediator;
            this.exitOnClose = exitOnClose;
        }

        void show(MeasurementProperties properties, boolean editable) {
            ((Component) mediator.getTabsView()).setEnabled(editable);
            final JDialog dialog = new JDialog();
            dialog.setTitle(mediator.getMeasurementContainer().getMcd().getName());
            dialog.setContentPane(panel);
            dialog.setMinimumSize(MCPMain.WINDOW_MINIMUM_SIZE);
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    for (IMCPListener listener : new ArrayList<IMCPListener>(listeners)) {
                        listener.closeView();
                        if (exitOnClose) {
                            listener.closeMeasurement();
                        }
                    }
                }
            });
            dialog.pack();
            dialog.setVisible(true);
        }

        void register(IMCPListener listener) {
            listeners.add(listener);
        }

        void showWarning(String message, String title) {
            JOptionPane.showMessageDialog(panel, message, title, JOptionPane.WARNING_MESSAGE);
        }
    }

    private static class MainView extends ESRAMCPMainView implements IMCPMainView {

        private final JPanel panel;
        private final Window window;

        MainView(JPanel panel, Window window) {
            super(panel);
            this.panel = panel;
            this.window = window;
        }

        @Override
        public void show(MeasurementProperties properties, boolean editable) {
            window.show(properties, editable);
        }

        @Override
        public JPanel getPanel() {
            return panel;
        }

        @Override
        public void registerCloseListener(IMCPListener listener) {
            window.register(listener);
        }

        @Override
        public void showWarning(String message, String title) {
            window.showWarning(message, title);
        }
    }
}
