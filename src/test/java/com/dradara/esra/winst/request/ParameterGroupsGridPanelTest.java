package com.dradara.esra.winst.request;

import static org.junit.Assert.assertEquals;

import com.dradara.util.ui.KBAbstractAction;

import java.awt.event.ActionEvent;

import org.junit.Test;

public class ParameterGroupsGridPanelTest {

    /** The request view adds no popup action to its grid: a look-up there finds nothing. */
    @Test
    public void popupLookUpsBeforeAnyPopupActionFindNothing() {
        ParameterGroupsGridPanel grid = new ParameterGroupsGridPanel("Requests");
        KBAbstractAction send = new KBAbstractAction("&Service.Request") {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        };
        assertEquals(0, grid.findPopupItems(send).size());
        assertEquals(0, grid.checkPopupActions(new KBAbstractAction[] { send }).length);
    }
}
