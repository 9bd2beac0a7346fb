/*
 * Fills a NodeInfoList for node 3 and checks that UnitInfoPanel's firmware table shows that node's
 * article, hardware revision and firmware name in their columns.
 */
package com.dradara.esra.winst.unitinfo;

import static org.junit.Assert.assertEquals;

import com.dradara.util.DateConverter;

import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class UnitInfoPanelTest {

    @Test
    public void firmwareOfANodeShowsTheBoardArticleAndRevisionThatComeWithIt() throws Exception {
        UnitInfoPanel panel = new UnitInfoPanel(new UnitInfoBroadcaster());
        NodeInfoList nodes = new NodeInfoList();
        nodes.setArticle(3, "STN 12345");
        nodes.setHardwareRevision(3, "1.0.0.0");
        nodes.setFirmwareName(3, "ESRA");
        nodes.setFirmwareDateText(3, DateConverter.Date2uiDateFormat(new Date(0)));
        panel.refreshFirmwareSection(nodes, 3);
        // The event thread runs queued tasks in order, so waiting for an empty task lets any table
        // update refreshFirmwareSection queued there finish before the table is read.
        SwingUtilities.invokeAndWait(() -> { });
        // The table is the view of the scroll pane that is the panel's first component.
        JTable table = (JTable) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
        assertEquals("STN 12345", table.getValueAt(0, UnitInfoPanel.COL_ARTICLE));
        assertEquals("1.0.0.0", table.getValueAt(0, UnitInfoPanel.COL_HW_REVISION));
        assertEquals("ESRA", table.getValueAt(0, UnitInfoPanel.COL_FIRMWARE));
    }
}
