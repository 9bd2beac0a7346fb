/*
 * Renders and edits a table cell as a masked password field. It uses separate fields, so the
 * renderer used for painting never disturbs the field being edited. setEnabled greys out only the
 * rendered cells; the editor is always enabled.
 */
package com.dradara.esra.winst.licensing;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Shows and edits a password cell with masked characters.
 */
public class PasswordCell extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {

    private final JPasswordField field = new JPasswordField();

    private final JPasswordField rendererField = new JPasswordField();

    /**
     * @param enabled false shows the cell greyed out
     */
    public void setEnabled(boolean enabled) {
        rendererField.setEnabled(enabled);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        rendererField.setText(value == null ? "" : value.toString());
        return rendererField;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        field.setEnabled(true);
        field.setText(value == null ? "" : value.toString());
        return field;
    }

    @Override
    public Object getCellEditorValue() {
        // The edited characters are returned as a new String, which the table stores in its model.
        return new String(field.getPassword());
    }
}
