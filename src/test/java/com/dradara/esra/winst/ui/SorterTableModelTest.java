/*
 * Checks SorterTableModel's sorting by column, the mapping between model and view rows, removal by
 * model index, numeric ordering and the event fired after a sort.
 */
package com.dradara.esra.winst.ui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.junit.Test;

public class SorterTableModelTest {

	@Test
	public void rowsAreSortedByTheColumnAndRemovedInModelOrder() {
		SorterTableModel model = new SorterTableModel(new String[] { "Name", "Node" });
		model.addRow(new Object[] { "b", 2 });
		model.addRow(new Object[] { "a", 3 });
		model.addRow(new Object[] { "c", 1 });

		// Sorting by Node ascending gives c(1), b(2), a(3); model row 2 is c, which is now at view
		// row 0.
		model.sortRows(1, true);
		assertEquals("c", model.getValueAt(0, 0));
		assertEquals("a", model.getValueAt(2, 0));
		assertEquals(0, model.getViewIndex(2));

		// removeRow takes a model index: row 0 is b, which leaves a and c in model order, with c
		// still at view row 0.
		model.removeRow(0);
		assertEquals(2, model.getRowCount());
		assertEquals("a", model.getModelValueAt(0, 0));
		assertEquals(0, model.getViewIndex(1));
	}

	@Test
	public void numbersAreSortedAsNumbersAlsoBelowAnEmptyFirstRow() {
		SorterTableModel model = new SorterTableModel(new String[] { "Node" });
		model.addRow(new Object[] { null });
		model.addRow(new Object[] { 10L });
		model.addRow(new Object[] { 9L });
		model.addRow(new Object[] { 100L });

		// The null stays first, then 9, 10, 100; in string order 10 and 100 would come before 9.
		model.sortRows(0, true);
		assertEquals(9L, model.getValueAt(1, 0));
		assertEquals(10L, model.getValueAt(2, 0));
		assertEquals(100L, model.getValueAt(3, 0));
	}

	@Test
	public void sortingTellsTheTableThatAllRowsChanged() {
		SorterTableModel model = new SorterTableModel(new String[] { "Name" });
		model.addRow(new Object[] { "b" });
		model.addRow(new Object[] { "a" });
		List<TableModelEvent> events = new ArrayList<TableModelEvent>();
		model.addTableModelListener(events::add);

		model.sortRows(0, true);
		// There is exactly one UPDATE event, covering rows 0 to 1, which is every row of the
		// two-row model.
		assertEquals(1, events.size());
		assertEquals(TableModelEvent.UPDATE, events.get(0).getType());
		assertEquals(0, events.get(0).getFirstRow());
		assertEquals(1, events.get(0).getLastRow());
	}
}
