/*
 * Checks that AbstractSummaryTableModel notifies its listeners when updateData is given the very
 * list it already holds, after a row's state was replaced in place. The anonymous subclass fills
 * in the two abstract methods and shows the status text of a summary's board state in every
 * column. The value in column 2 therefore tells which state the model sees.
 */
package com.dradara.esra.winst.events.e_memory;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;

import javax.swing.table.TableColumnModel;

import org.junit.Test;

import com.dradara.data.Board;
import com.dradara.esra.winst.events.e_memory.boardstates.EventsDetected;
import com.dradara.esra.winst.events.e_memory.boardstates.Initial;

public class AbstractSummaryTableModelTest {

    @Test
    public void aStateChangedInPlaceIsShownAgain() {
        Board board = new Board(3, null);
        List<BoardSummary> summaries = Collections.singletonList(new BoardSummary(board, new Initial(), board));
        AbstractSummaryTableModel model = new AbstractSummaryTableModel(new String[] { "Board", "Node", "Status" }) {
            @Override
            public void configureColumns(TableColumnModel tcm) {
            }

            @Override
            public Object getValueAt(Object row, int col) {
                return ((BoardSummary) row).getBoardState().getStatusText();
            }
        };
        model.setData(summaries);
        // An array holds the count so the lambda can increment it.
        int[] updates = { 0 };
        model.addTableModelListener(e -> updates[0]++);

        // the view sets the state read on its own summary and passes the same list again
        summaries.get(0).setBoardState(new EventsDetected());
        model.updateData(summaries);
        // Exactly one change event fires, even though the list and its summary are the same
        // objects as before.
        assertEquals(1, updates[0]);
        // The model reads the summary's current state, now EventsDetected, through the row-based
        // getValueAt.
        assertEquals(new EventsDetected().getStatusText(), model.getValueAt(0, 2));
    }
}
