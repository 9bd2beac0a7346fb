/*
 * Supplies the eye-button column of the signal view's group table, acting as both cell renderer
 * and cell editor with one button for each role. Clicking the editor button ends the edit and asks
 * the view's signal panel to hide the selected group; the column holds no value of its own.
 */
package com.dradara.esra.winst.signal;

import com.dradara.util.KBResourceBundle;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Hide colum with eye buttons.
 */
class HideRenderer extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

    /**
     * Button used for editing.
     */
    private JButton showButton;
    /**
     * Button used for rendering.
     */
    private JButton rendererHideButton;

    /**
     * Eye icon.
     */
    private static final Icon eyeIcon = new ImageIcon(
            HideRenderer.class.getResource("/com/dradara/brick/graphics/toolbarButtons/eye.gif"));

    /**
     * Resource bundle of the WINST project.
     */
    private final KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");

    /**
     * Set in the constructor; the click handler reaches the signal panel through it.
     */
    private SignalViewBase view;

    /**
     * Constructor, creates tyhe buttons.
     * @param viewe the view to use
     */
    public HideRenderer(SignalViewBase viewe) {
        showButton = createButton(eyeIcon);
        view = viewe;
        rendererHideButton = createButton(eyeIcon);

        showButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Editing is stopped before the group is hidden, so the table is no longer in edit
                // mode for that row.
                stopCellEditing();
                HideRenderer.this.view.getSignalPanel().hideSelectedGroup();

            }
        });

    }

    @Override
    public Object getCellEditorValue() {

        // The column carries no data, so the editor returns null on commit.
        return null;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        if (isSelected) {
            rendererHideButton.setBackground(table.getSelectionBackground());
        } else {
            rendererHideButton.setBackground(table.getSelectionForeground());
        }

        
        // The same button instance is returned for every row; only its background changes per
        // call.
        return rendererHideButton;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        showButton.setIcon(eyeIcon);
        rendererHideButton.setIcon(eyeIcon);
        if (isSelected) {
            showButton.setBackground(table.getSelectionForeground());
        } else {
            showButton.setBackground(table.getSelectionBackground());
        }


        return showButton;
    }

    /**
     * Build a button.
     * @param icon icon to add
     * @return new button
     */
    private JButton createButton(Icon icon) {
        // Flat icon button with no border, no filled content area and no focus ring. It is opaque
        // so the background set per cell is painted, and both buttons share the
        // "Hide_custom_group" tooltip.
        JButton button = new JButton(icon);
        button.setToolTipText(bundle.getString("Hide_custom_group"));
        button.setBorder(null);
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setDefaultCapable(false);
        button.setOpaque(true);
        button.setBorderPainted(false);
        return button;
    }

}
