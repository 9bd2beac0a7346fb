/*
 * Builds an HTML comparison of configuration boards against project boards, keyed by node number.
 * It then wraps the HTML in a read-only scrolling dialog and shows that dialog on the event
 * thread. Callers use buildHtml, createDialog and showDialog in that order. The class keeps no
 * state between calls.
 */
package com.dradara.esra.winst.datalog.configchooser.actions;

import com.dradara.esra.configurationdata.datasource.projectdatasource.Board;
import com.dradara.util.KBResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Compares the boards of a data log configuration with the boards of the open project, node by
 * node, and shows the result as an HTML table.
 */
public class ConfigurationComparer
{
    private static final String BUNDLE = "com/dradara/esra/winst/datalog/DlgEthernetResourceBundle";

    /**
     * Builds a table with a row for each node of either list: the board of the configuration, the
     * board of the project and whether both have the same name. Rows that differ are red.
     */
    public String buildHtml(List<Board> configurationBoards, List<com.dradara.data.Board> projectBoards)
    {
        // The TreeMap keeps rows sorted by node number. Each value holds the configuration name at
        // index 0 and the project name at index 1.
        TreeMap<Integer, String[]> rows = new TreeMap<Integer, String[]>();
        for (Board board : configurationBoards)
        {
            // If two configuration boards share a node, the later name overwrites the earlier one
            // in that row; the same holds for project boards.
            row(rows, board.getNodeNumber())[0] = board.getName();
        }
        for (com.dradara.data.Board board : projectBoards)
        {
            row(rows, board.getNodeNumber())[1] = board.getName();
        }
        KBResourceBundle bundle = KBResourceBundle.getBundle(BUNDLE);
        StringBuilder html = new StringBuilder("<html><body><table border=\"1\"><tr><th>Node</th><th>")
                .append(bundle.getString("Data_log_configuration")).append("</th><th>")
                .append(bundle.getString("Project")).append("</th></tr>");
        for (Integer node : rows.keySet())
        {
            String[] names = rows.get(node);
            // A row counts as equal only when the configuration name is non-null and equals the
            // project name, so a node present on one side only is red. For example, node 3 with A
            // and A gives a plain row. Node 4 with A and no project board shows A and - in red.
            boolean same = (names[0] != null) && names[0].equals(names[1]);
            html.append(same ? "<tr>" : "<tr style=\"color:red\">").append("<td>").append(node).append("</td><td>")
                    .append((names[0] != null) ? names[0] : "-").append("</td><td>")
                    .append((names[1] != null) ? names[1] : "-").append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    /**
     * Fetches the row of a node, creating an empty two-slot row on first use, so both loops can
     * fill either side in any order.
     */
    private static String[] row(TreeMap<Integer, String[]> rows, int node)
    {
        String[] row = rows.get(Integer.valueOf(node));
        if (row == null)
        {
            row = new String[2];
            rows.put(Integer.valueOf(node), row);
        }
        return row;
    }

    /**
     * Creates the dialog that shows the comparison, owned by the window of the parent.
     */
    public JDialog createDialog(String html, Component parent)
    {
        // The owner is the parent itself when it is a window, otherwise its enclosing window.
        JDialog dialog = new JDialog((parent instanceof Window) ? (Window)parent : SwingUtilities.getWindowAncestor(parent),
                KBResourceBundle.getBundle(BUNDLE).getString("Compare_configuration_with_project"));
        JEditorPane pane = new JEditorPane("text/html", html);
        pane.setEditable(false);
        JScrollPane scroll = new JScrollPane(pane);
        // Preferred size of 500 by 300 pixels, which pack uses, so a long table scrolls instead of
        // growing the dialog.
        scroll.setPreferredSize(new Dimension(500, 300));
        dialog.getContentPane().add(scroll, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        return dialog;
    }

    /**
     * Shows the dialog on the event dispatch thread.
     */
    public void showDialog(final JDialog dialog)
    {
        // Queued to the event thread, so it may be called from a background thread; it returns
        // before the dialog is visible.
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
    }
}
