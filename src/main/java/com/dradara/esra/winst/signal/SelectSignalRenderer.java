/*
 * Supplies the edit-button column of the signal view's group table, acting as renderer and editor
 * with one button per role. Clicking the editor button opens the signal selector on the selected
 * custom group, preloaded with its members. On OK, a new name and a changed member set are applied
 * to the group and to a copy made by the view. Change tracking is suspended meanwhile, then either
 * resumed with one recorded change or restored, depending on whether anything changed.
 */
package com.dradara.esra.winst.signal;

import com.dradara.data.BoardSignal;
import com.dradara.data.BoardSignalGroup;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.MlsString;
import com.dradara.util.visualization.VisualControlView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Select signal column with edit buttons.
 */
class SelectSignalRenderer extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

    /**
     * Button used for editing.
     */
    private JButton selectSiganlButton;
    /**
     * Button used for rendering.
     */
    private JButton rendererSSButton;

    /**
     * Icon for the button.
     */
    private static final Icon editIcon = new ImageIcon(
            SelectSignalRenderer.class.getResource("/toolbarButtonGraphics/general/Preferences16.gif"));

    /**
     * Resource bundle of the WINST project.
     */
    private final KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");

    /**
     * Constructor. Creates the buttons.
     * @param view the view to use
     */
    public SelectSignalRenderer(final SignalViewBase view) {
        // Separate buttons for editing and painting, both built by createButton with the edit icon
        // and the "Edit" tooltip.
        selectSiganlButton = createButton(editIcon);

        rendererSSButton = createButton(editIcon);

        selectSiganlButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // selectSignals always runs on the Swing event thread: directly when already
                // there, otherwise queued with invokeLater.
                if (SwingUtilities.isEventDispatchThread()) {
                    selectSignals(view);
                } else {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            selectSignals(view);
                        }
                    });
                }

            }
        });

    }

    /**
     * Assumes the selected group is a BoardSignalGroup. changes becomes true on a rename or on a
     * confirmed member change, and either one restarts or disables the view and records one
     * change; a rename with identical members still counts.
     */
    private void selectSignals(final SignalViewBase view) {
        boolean changes = false;

        stopCellEditing();
        ProjectChangeController.getInstance().suspend();
        BoardSignalGroup customGroup = (BoardSignalGroup) view.getSignalPanel().getSelectedGroup();
        // The old name is kept so a rename in the dialog can be detected after it closes.
        String customGroupName = customGroup.getName();
        // Copy made by the view before the dialog; it receives the new name and members alongside
        // the live group.
        BoardSignalGroup projectCustomGroup = view.copyGroup(customGroup);
        VisualControlView currentView = view.getSignalPanel().getActiveView();
        Vector<BoardSignal> currentGroupSignalList = customGroup.getMembers();
        // The current members are the dialog's preselection and the basis of the change test
        // below.
        view.getSignalSelectorPanel().setSelectedSignals(currentGroupSignalList);
        view.getSignalSelectorPanel().setCustomGroup(customGroup);
        if (view.getSignalSelectorPanel().showSelectorPanel() == JOptionPane.OK_OPTION) {
            if(!customGroupName.equals(view.getSignalSelectorPanel().getCustomGroup().getName())){
                changes = true;
                // Only the copy gets the new name here; the right-hand panel is cleared with null.
                projectCustomGroup.setName(new MlsString(null, view.getSignalSelectorPanel().getCustomGroup().getName()));
                view.getSignalPanel().updateRightComponent(null);
            }
            // Members count as changed when an old signal is missing or the sizes differ, and
            // order is ignored. E.g. {A,B} to {A,C} is changed; {A,B} to {B,A} is not. Declining
            // the service-mode change keeps the old members; a rename is still recorded below.
            if((!(view.getSignalSelectorPanel().getSelectedSignals().containsAll(currentGroupSignalList)) || (view.getSignalSelectorPanel().getSelectedSignals().size() != currentGroupSignalList.size()))
                    && view.confirmServiceModeChange()){
                // The live group gets a fresh Vector of the selected signals, then its table is
                // refilled when the active view holds exactly one TableControl.
                customGroup.setMembers(new Vector<> (Collections.synchronizedList(view.getSignalSelectorPanel().getSelectedSignals())));
                if ((currentView.getVisualControls() != null) && (currentView.getVisualControls().size() == 1)
                        && (currentView.getVisualControls().get(0) instanceof TableControl)) {
                    view.addSignalsToTable(currentView, (TableControl) currentView.getVisualControls().get(0));
                }
    
                // The copy is updated only when copyGroup returned one.
                if (projectCustomGroup != null) {
                    projectCustomGroup.setMembers(new Vector<> (Collections.synchronizedList(view.getSignalSelectorPanel().getSelectedSignals())));
                }
                changes = true;
                
            }
        }
        // With the connect action unchecked the view is restarted; otherwise the signal state is
        // disabled.
        if(changes){
            if (!view.getConnectAction().getChecked()) {
                view.stop();
                view.start();
            }else{
                view.getSignalPanel().disableSignalState();
            }
            ProjectChangeController.getInstance().resume();
            ProjectChangeController.getInstance().add("com/dradara/esra/winst/WinstResourceBundle", "Change_custom_group_changed");
        }else{
            // Nothing changed or the dialog was cancelled, so change tracking is restored.
            ProjectChangeController.getInstance().restore();
        }

    }

    @Override
    public Object getCellEditorValue() {

        // The column holds no value, so null is returned on commit.
        return null;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        if (isSelected) {
            rendererSSButton.setBackground(table.getSelectionBackground());
        } else {
            rendererSSButton.setBackground(table.getSelectionForeground());
        }

        // One button instance serves every row; only its background changes per call.
        return rendererSSButton;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        if (isSelected) {
            selectSiganlButton.setBackground(table.getSelectionForeground());
        } else {
            selectSiganlButton.setBackground(table.getSelectionBackground());
        }

        return selectSiganlButton;
    }

    /**
     * Build a button.
     * @param icon icon to use
     * @return new JButton
     */
    private JButton createButton(Icon icon) {
        // Flat opaque icon button without border, filled content area or focus ring, so the
        // per-cell background shows.
        JButton button = new JButton(icon);
        button.setToolTipText(bundle.getString("Edit"));
        button.setBorder(null);
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setDefaultCapable(false);
        button.setOpaque(true);
        button.setBorderPainted(false);
        return button;
    }

}
