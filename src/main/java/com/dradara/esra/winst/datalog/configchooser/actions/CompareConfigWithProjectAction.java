/*
 * Menu action that compares the configuration selected in the chooser panel with the open project.
 * On trigger it closes the current data log dialog. On a progress-listener thread it then loads
 * the selection, builds HTML comparing the boards of its first project data source with the
 * project's boards, and shows that in a dialog. refresh recomputes the enabled state, and the
 * constructor calls it once.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.CheckerBuilder;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.winst.datalog.actions.DlgActionManager;
import com.dradara.esra.winst.datalog.configchooser.ui.ConfigurationChooserPanel;
import com.dradara.esra.winst.datalog.handler.DlgConfigurationFileUtils;
import com.dradara.esra.winst.WinstContext;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.graphics.GraphicUtils;
import com.dradara.util.progress.DefaultProgressListener;
import com.dradara.util.ui.KBErrorDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JDialog;

public class CompareConfigWithProjectAction extends CompareAction {
    private final KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/datalog/DlgEthernetResourceBundle");
    private final Component parent;

    private final ConfigurationChooserPanel ccPanel;

    private final ConfigurationComparer comparer = new ConfigurationComparer();

    public CompareConfigWithProjectAction(final Component parent, final ConfigurationChooserPanel ccPanel) {
        super(0, "");

        // The dialog parent is resolved once here and reused for every comparison dialog.
        this.parent = ShowProjectInfoFromConfigAction.resolveParent(parent);
        this.ccPanel = ccPanel;

        putValue(Action.NAME, bundle.getString("Compare_configuration_with_project"));

        refresh();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // With no selection nothing happens, and the current dialog stays open.
        if (getSelectedConfig(ccPanel) == null) {
            return;
        }
        DlgActionManager.getCurrentDialog().close();
        final DefaultProgressListener listener = new DefaultProgressListener(GraphicUtils.getWindow(e), "X");
        listener.startThread(new Thread() {
            @Override
            public void run() {
                try {
                    // This runs off the event thread, so the selection is read again when the
                    // thread starts.
                    final MeasurementConfigurationData configuration = DlgConfigurationFileUtils.loadConfiguration(ccPanel.getSelectedConfig(), listener)
                            .getMcd();
                    // A load that yields no measurement configuration data gets the same error
                    // text as a thrown exception.
                    if (configuration == null) {
                        KBErrorDialog.showMessageDialog(
                                bundle.getString("Error"), bundle.getString("Cannot_download_the_configuration"),
                                FrameWork.getInstance()
                                        .getFrameWindow());
                        return;
                    }

                    // Only the first ProjectDataSource is compared. If there is none, get(0)
                    // throws and the catch below reports it.
                    final String html = comparer.buildHtml(
                            configuration.getDataSources(ProjectDataSource.class).get(0)
                                    .getSvBoards(),
                            WinstContext.getProject().getBoards());
                    final JDialog dialog = comparer.createDialog(html,
                            parent);
                    comparer.showDialog(dialog);
                }

                catch (final Exception ex) {
                    // Every failure while loading or comparing ends in this one message on the
                    // main frame window.
                    KBErrorDialog.showMessageDialog(
                            bundle.getString("Error"), bundle.getString("Cannot_download_the_configuration"),
                            FrameWork.getInstance()
                                    .getFrameWindow());
                }
            }
        });

    }

    @Override
    public final void refresh() {
        // A null panel counts as usable, so only the check decides. With a panel, a null or empty
        // list disables the action.
        this.setEnabled(new CheckerBuilder().check() && (ccPanel == null ||
                (ccPanel.getConfigurations() != null && !ccPanel.getConfigurations().isEmpty())));
    }

}
