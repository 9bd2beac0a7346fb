/*
 * A single check box serves as both renderer and editor. Each call sets the box's state from the
 * cell value and returns the same component.
 */
package com.dradara.esra.winst.licensing;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Shows and edits a boolean cell as a centred check box. A click ends the editing at once, so the
 * value reaches the table model.
 */
public class CheckBoxRendererEditor extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {

    private final JCheckBox checkBox = new JCheckBox();

    public CheckBoxRendererEditor() {
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        // stopCellEditing makes the table fetch getCellEditorValue and store it in the model.
        checkBox.addActionListener(e -> stopCellEditing());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Only Boolean.TRUE ticks the box; null or any other value shows it clear.
        checkBox.setSelected(Boolean.TRUE.equals(value));
        return checkBox;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        checkBox.setSelected(Boolean.TRUE.equals(value));
        return checkBox;
    }

    @Override
    public Object getCellEditorValue() {
        return Boolean.valueOf(checkBox.isSelected());
    }
}
