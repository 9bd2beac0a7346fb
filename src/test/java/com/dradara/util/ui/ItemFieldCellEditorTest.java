/*
 * Checks that ItemFieldCellEditor writes an edited value back into a JTable's model: a one-cell
 * table starts at 500, a listener records each value the model reports, and the test types 750
 * into the editor panel's text field and ends the edit.
 */
package com.dradara.util.ui;

import static org.junit.Assert.assertEquals;

import com.dradara.util.type.ItemField;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class ItemFieldCellEditorTest {

    /** As in the parameter grid of the requests: a value typed into a cell reaches the table's model. */
    @Test
    public void theModelIsToldOfTheTypedValue() {
        DefaultTableModel model = new DefaultTableModel(new Object[][] { { new ItemField(new Long(500L), false) } }, new Object[] { "Value" });
        JTable table = new JTable(model);
        ItemFieldCellEditor editor = new ItemFieldCellEditor(new ItemFieldJPanel(table));
        table.getColumnModel().getColumn(0).setCellEditor(editor);
        final List<Object> told = new ArrayList<Object>();
        // The listener reads the cell back from the model, so it records the stored ItemField's
        // value after each change.
        model.addTableModelListener(e -> told.add(((ItemField) model.getValueAt(e.getFirstRow(), e.getColumn())).getValue()));

        // Starting the edit makes getCellEditor non-null for the stop below.
        table.editCellAt(0, 0);
        ((ItemFieldJPanel) editor.getEditorPanel()).valueJTextField.setText("750");
        table.getCellEditor().stopCellEditing();

        List<Object> expected = new ArrayList<Object>();
        expected.add(750L);
        // Passes only if exactly one change was reported and its value is a Long of 750.
        assertEquals(expected, told);
    }
}
