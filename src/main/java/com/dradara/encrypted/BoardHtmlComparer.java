/*
 * Turns one SwiBoard into two parallel HTML tables, one from its project board and one from its
 * unit board, row by row in the order of ROWS. createCompareTables fills both value arrays first,
 * because table() renders each array against the other. Row labels and column titles come from a
 * resource bundle, looked up by key.
 */
package com.dradara.encrypted;

import com.dradara.esra.service.multiswi.data.SwiBoard;
import com.dradara.esra.service.ste.BCUInfo;
import com.dradara.util.KBResourceBundle;

/**
 * Builds the two HTML tables that compare a board as the project describes it with the board as
 * the unit reports it. Values that differ are shown in red.
 */
public final class BoardHtmlComparer {

    /**
     * These are bundle keys, and index i here is slot i in both value arrays, so adding a row
     * means filling its slot on each side.
     */
    private static final String[] ROWS = { "Node_number", "Name", "Hardware_revision", "Hardware_article", "Firmware", "Application", "Serial_number" };

    private BoardHtmlComparer() {
    }

    /**
     * @param in2Columns true when the tables stand side by side: the right table then leaves out
     *            the row names, which the left one shows
     * @return the table of the project board and the table of the unit board
     */
    public static String[] createCompareTables(SwiBoard board, boolean in2Columns) {
        String[] project = new String[ROWS.length];
        String[] unit = new String[ROWS.length];
        // The project side fills only the node number, name and hardware revision. Its other slots
        // stay null, show as "-" and are never marked.
        if (board.getProjectBoard() != null) {
            project[0] = String.valueOf(board.getProjectBoard().getNodeNumber());
            project[1] = board.getProjectBoard().getBoard().getName();
            project[2] = board.getProjectBoard().getHardwareRevision();
        }
        if (board.getUnitBoard() != null) {
            unit[0] = String.valueOf(board.getUnitBoard().getNodeNumber());
            unit[1] = board.getUnitBoard().getName();
            BCUInfo info = board.getUnitBoard().getBcuInfo();
            // Without BCU info, the unit side knows only its node number and name.
            if (info != null) {
                unit[2] = info.getHardwareRevision();
                unit[3] = info.getHardwareArticle();
                unit[4] = join(info.getFirmwareType(), info.getFirmwareVersion());
                unit[5] = join(info.getApplicationName(), info.getApplicationVersion());
                unit[6] = info.getSerialNumber();
            }
        }
        // The project table always has row labels, while the unit table has them only when
        // in2Columns is false, so stacked tables are both labelled.
        return new String[] { table("Project", project, unit, true), table("Unit", unit, project, !in2Columns) };
    }

    private static String join(String name, String version) {
        // Gives null when both parts are null, and table() then shows "-"; "FW" and "1.2" give "FW
        // 1.2", and a single non-null part is used alone.
        return name == null ? version : (version == null ? name : name + " " + version);
    }

    /**
     * A value is marked when the other side also has one and the two differ.
     */
    private static String table(String titleKey, String[] values, String[] other, boolean withRowNames) {
        // The bundle is fetched on every call, which means once for each table.
        KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/unitinfo/detailview/UnitInfoResourceBundle");
        StringBuilder html = new StringBuilder("<html><table><tr>");
        if (withRowNames) {
            html.append("<th></th>");
        }
        html.append("<th>").append(bundle.getString(titleKey)).append("</th></tr>");
        for (int i = 0; i < ROWS.length; i++) {
            html.append("<tr>");
            if (withRowNames) {
                html.append("<td>").append(bundle.getString(ROWS[i])).append("</td>");
            }
            // String.equals is exact, so "Rev A" against "rev A" is marked, and node numbers are
            // compared as their decimal text.
            boolean differs = values[i] != null && other[i] != null && !values[i].equals(other[i]);
            html.append(differs ? "<td><font color=\"red\">" : "<td>").append(values[i] == null ? "-" : values[i])
                    .append(differs ? "</font></td>" : "</td>").append("</tr>");
        }
        return html.append("</table></html>").toString();
    }
}
