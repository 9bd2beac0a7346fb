/*
 * Checks that PositionInfoDataContainer stores values by POS_INFO_ID_TYPE, returns a stored null
 * as an empty string, and renders HTML history rows whose cells start with the node number and
 * follow the screen order of the fields.
 */
package com.dradara.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.dradara.data.PositionInfoDataContainer.POS_INFO_ID_TYPE;

public class PositionInfoDataContainerTest {

    @Test
    public void historyRowFollowsScreenOrder() {
        PositionInfoDataContainer p = new PositionInfoDataContainer();
        p.setNodeNumber(12);
        p.setData(POS_INFO_ID_TYPE.PROJECT_ID, "P7");
        p.setData(POS_INFO_ID_TYPE.TRAIN_NUMBER, "4711");
        p.setData(POS_INFO_ID_TYPE.CAR_TYPE, null);
        assertEquals("", p.getData(POS_INFO_ID_TYPE.CAR_TYPE));
        // Full row: node 12, train number 4711, six empty cells, then P7 last, so PROJECT_ID takes
        // the last field cell.
        assertEquals("<tr><td nowrap>12</td><td nowrap>4711</td>" + repeat(6) + "<td nowrap>P7</td></tr>",
                p.getFormattedHistoryDetails());
        // The HCM row is shorter: node, train number, four empty cells, and no project ID cell.
        assertEquals("<tr><td nowrap>12</td><td nowrap>4711</td>" + repeat(4) + "</tr>",
                p.getFormattedHistoryDetailsforHCMType());
    }

    @Test
    public void fieldsByScreenOrder() {
        // Screen position 4 maps to COMMUNICATION_SEGMENT, while 8 matches no field and gives
        // null.
        assertEquals(POS_INFO_ID_TYPE.COMMUNICATION_SEGMENT, POS_INFO_ID_TYPE.getByUIOrder(4));
        assertNull(POS_INFO_ID_TYPE.getByUIOrder(8));
    }

    /**
     * Builds n empty cells in the same markup the rows use.
     */
    private static String repeat(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append("<td nowrap></td>");
        }
        return sb.toString();
    }
}
