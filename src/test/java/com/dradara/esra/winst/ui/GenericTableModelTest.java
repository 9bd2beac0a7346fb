/*
 * Checks that GenericTableModel.insertItemSorted places a Long by its numeric value in a list that
 * is sorted ascending and starts with null.
 */
package com.dradara.esra.winst.ui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class GenericTableModelTest {

	@Test
	public void aNumberIsInsertedInNumberOrderAlsoBelowAnEmptyFirstRow() {
		GenericTableModel<Long> model = new GenericTableModel<Long>(new String[] { "Node" }) {
			@Override
			public Object getColumnValue(Long o, int col) {
				return o;
			}
		};
		model.setItems(new ArrayList<Long>(Arrays.asList(null, 9L, 100L)));
		model.setSortState(0, true);

		// 10 lands at sorted index 2, after 9 and before 100, with the null at index 0; string
		// order would have put "10" before "9".
		model.insertItemSorted(10L);
		assertEquals(Long.valueOf(9L), model.getSortedItem(1));
		assertEquals(Long.valueOf(10L), model.getSortedItem(2));
		assertEquals(Long.valueOf(100L), model.getSortedItem(3));
	}
}
