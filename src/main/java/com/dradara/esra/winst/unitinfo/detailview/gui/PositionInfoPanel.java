/*
 * Shows one read-only HTML table of position information for the boards of a SwiBcu, with one
 * column per group of boards and one row per position field. The constructor builds the Swing
 * layout, sets the label font and the status label, then renders the table once through
 * buildInfoHtml. buildInfoHtml collects each board's container, merges boards with identical data
 * through mergeDuplicates, sorts the result and emits rows through rowHeader, nameCells and
 * valueCells. The table is built only at construction; later changes to the boards are not
 * reflected. Right-clicks on the panel or the table label open the supplied popup menu.
 */
package com.dradara.esra.winst.unitinfo.detailview.gui;

import com.dradara.brick.framework.options.FontTransmitter;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.data.PositionInfoDataContainer.POS_INFO_ID_TYPE;
import com.dradara.esra.service.multiswi.data.SwiBcu;
import com.dradara.esra.service.multiswi.data.SwiBoard;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBJPopupMenu;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PositionInfoPanel extends JPanel {

    private String tooltip;
    private SwiBcu bcu;

    /**
     * Fragments of the HTML rendered by the JLabel; every row is built by plain string
     * concatenation of these pieces.
     */
    private static final String HTML_BLOCK_STYLE = "style=\"display: block;width:100%\"";
    private static final String TABLE_STYLE = "style=\"width:100%; max-width:100%\"";
    private static final String highlightStyle = "style=\"background-color:FFE6E6\";";
    private static final String htmlStart = "<html><body>"
            +"<div " + HTML_BLOCK_STYLE + ">"
            + "<table "+ TABLE_STYLE+" border=\"1\">";
    private static final String tdStart = "<td width=\"100\">";
    private static final String tdHStart = "<td nowrap style=\"background-color:#D4D0C8\">"; // header
    /**
     * Variant of tdStart that valueCells swaps in when a row's values differ, giving those cells a
     * light red background.
     */
    private static final String tdStartHighlighted = "<td width=\"100\" " + highlightStyle + ">";
    private static final String tdEnd = "</td>";
    private static final String trStart = "<tr>";
    private static final String trEnd = "</tr>";
    private static final String htmlEnd = "</div></table></body></html>";

    private JLabel jLabelPositionInfo;
    private JLabel jLabelStatus;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;

    public PositionInfoPanel(SwiBcu bcu, String tooltip, KBJPopupMenu panelPopupMenu) {

        this.bcu = bcu;
        this.tooltip = tooltip;

        initComponents();
        // Keeps the panel's font family but takes its size from the application-wide font setting,
        // so it must run after initComponents has created the labels.
        setLabelFont(getFont().deriveFont((float) FontTransmitter.getCurrentFont().getSize()));

        // The status caption is shown only when no project is loaded; buildInfoHtml may hide it
        // again, and since it runs afterwards its choice wins.
        if (WinstContext.getProject() == null) {
            jLabelStatus.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/licensing/LicensingResourceBundle").getString("Position_information") + ":");
            jLabelStatus.setVisible(true);
        } else {
            jLabelStatus.setVisible(false);
        }
        jLabelPositionInfo.setText(buildInfoHtml(bcu));

        // right click opens the popup menu
        jPanel1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                // Equality, not a bit test, so a right-click with Shift or Ctrl held does not open
                // the menu; a null menu disables it.
                if (evt.getModifiers() == MouseEvent.BUTTON3_MASK && panelPopupMenu != null) {
                    panelPopupMenu.show(jPanel1, evt.getX(), evt.getY());
                }
            }
        });
        jLabelPositionInfo.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                if (evt.getModifiers() == MouseEvent.BUTTON3_MASK && panelPopupMenu != null) {
                    panelPopupMenu.show(jPanel1, evt.getX(), evt.getY());
                }
            }
        });
    }

    /**
     * Returns the complete HTML for the label; with no usable position data it returns a one-cell
     * table holding the localized "no information" text and hides the status label.
     */
    private String buildInfoHtml(SwiBcu bcu) {
        StringBuffer sb = new StringBuffer();
        ArrayList<PositionInfoDataContainer> posInfos = new ArrayList<PositionInfoDataContainer>();
        KBResourceBundle r = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle");

        sb.append(htmlStart);

        // collect all pis and build table
        List<SwiBoard> boardList = bcu.getSwiBoards();
        for (SwiBoard board : boardList) {
            // Boards without a unit board or without position data are skipped, so they never get
            // a column.
            if (board.getUnitBoard() != null && board.getUnitBoard().getPosInfo() != null) {
                PositionInfoDataContainer pInfo = board.getUnitBoard().getPosInfo();
                if (pInfo != null) {
                    // name is the board name (if any) followed by the node number
                    pInfo.setName((!board.getUnitBoard().getName().equals("") ? board.getUnitBoard().getName() + "-" : "") + board.getUnitBoard().getNodeNumber());
                    posInfos.add(pInfo);
                }
            }
        }

        // The list now holds newly built containers, one per distinct data set, whose names join
        // all boards sharing that data.
        posInfos = mergeDuplicates(posInfos);

        // sort nodes
        Collections.sort(posInfos, new Comparator() {
            public int compareNodes(PositionInfoDataContainer one, PositionInfoDataContainer other) {
                return Integer.compare(one.getNodeNumber(), other.getNodeNumber());
            }

            @Override
            public int compare(Object o, Object o1) {
                return compareNodes((PositionInfoDataContainer)o, (PositionInfoDataContainer)o1);
            }
        });

        // Rows are only built for a non-empty list because valueCells reads element 0.
        if (posInfos != null && !posInfos.isEmpty()) {

            sb.append(rowHeader(r.getString("Board")) + nameCells(posInfos) + trEnd);
            sb.append(rowHeader(r.getString("Train_Number")) + valueCells(posInfos, POS_INFO_ID_TYPE.TRAIN_NUMBER) + trEnd);
            sb.append(rowHeader(r.getString("Train_ID")) + valueCells(posInfos, POS_INFO_ID_TYPE.TRAIN_TYPE) + trEnd);
            sb.append(rowHeader(r.getString("Consist_ID")) + valueCells(posInfos, POS_INFO_ID_TYPE.CONSIST_TYPE) + trEnd);
            sb.append(rowHeader(r.getString("Car_ID")) + valueCells(posInfos, POS_INFO_ID_TYPE.CAR_TYPE) + tdEnd + trEnd);
            sb.append(rowHeader(r.getString("CAN_segment_ID")) + valueCells(posInfos, POS_INFO_ID_TYPE.COMMUNICATION_SEGMENT) + trEnd);
            sb.append(rowHeader(r.getString("Subsystem_type")) + valueCells(posInfos, POS_INFO_ID_TYPE.SUBSYSTEM_TYPE) + trEnd);
            sb.append(rowHeader(r.getString("Project_Name")) + valueCells(posInfos, POS_INFO_ID_TYPE.PROJECT_NAME) + trEnd);
            sb.append(rowHeader(r.getString("Project_ID")) + valueCells(posInfos, POS_INFO_ID_TYPE.PROJECT_ID) + trEnd);

        } else {
            // no position info
            jLabelStatus.setVisible(false);
            sb.append(trStart + tdStart + r.getString("No_position_info_available") + tdEnd + trEnd);
        }

        sb.append(htmlEnd);

        return sb.toString();
    }

    /**
     * Opens a row and adds its grey header cell; callers append the value cells and the closing
     * tr.
     */
    private String rowHeader(String rowName) {
        return trStart + tdHStart + rowName + tdEnd;
    }

    private String nameCells(List<PositionInfoDataContainer> posInfos) {

        String ret = "";

        for (PositionInfoDataContainer posInfo : posInfos) {
            ret += tdStart + posInfo.getName() + tdEnd;
        }
        return ret;
    }

    /**
     * Emits one cell per container with the value of the given field; if any value differs from
     * the first column's value, every cell of that row is highlighted, not just the differing one.
     * Example: values A, A, B set changeBkg and all three cells get tdStartHighlighted; A, A, A
     * leave the row plain. Null values compare equal through Objects.equals and print as "null".
     */
    private String valueCells(List<PositionInfoDataContainer> posInfos, POS_INFO_ID_TYPE type) {
        String ret = "";
        int size = posInfos.size();
        boolean changeBkg = false;
        PositionInfoDataContainer firstPosInfo = posInfos.get(0);
        for (PositionInfoDataContainer posInfo : posInfos) {
            // The first container is skipped by the equals check, and a single column can never be
            // highlighted.
            if (size > 1 && !firstPosInfo.equals(posInfo) && !Objects.equals(firstPosInfo.getData(type), posInfo.getData(type))) {
                changeBkg = true;
            }
            ret += tdStart + posInfo.getData(type) + tdEnd;
        }
        if (changeBkg) {
            // Rewrites every cell opening in this row at once after the loop, since highlighting
            // depends on all values.
            ret = ret.replace(tdStart, tdStartHighlighted);
        }
        return ret;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        jLabelStatus = new javax.swing.JLabel();
        jLabelPositionInfo = new javax.swing.JLabel();

        // The scroll pane fills the whole panel; inside it the status label sits on row 0 and the
        // HTML label fills row 1.
        setLayout(new java.awt.GridBagLayout());

        jScrollPane1.setBackground(new java.awt.Color(204, 204, 204));

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        jLabelStatus.setBackground(new java.awt.Color(255, 255, 255));
        jLabelStatus.setOpaque(true);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
        jPanel1.add(jLabelStatus, gridBagConstraints);

        jLabelPositionInfo.setBackground(javax.swing.UIManager.getDefaults().getColor("EditorPane.background"));
        jLabelPositionInfo.setToolTipText("");
        jLabelPositionInfo.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabelPositionInfo.setOpaque(true);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        jPanel1.add(jLabelPositionInfo, gridBagConstraints);

        jScrollPane1.setViewportView(jPanel1);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints);
    }//GEN-END:initComponents

    /**
     * Groups containers whose values for every POS_INFO_ID_TYPE match and returns one new
     * container per group, with the first member's data and all member names joined by ", ". For
     * example, "X-5" and "7" with identical data become one container named "X-5, 7". Empty or
     * null input gives an empty list; group order follows the HashMap, which is why the caller
     * sorts afterwards.
     */
    private ArrayList<PositionInfoDataContainer> mergeDuplicates(ArrayList<PositionInfoDataContainer> posInfos) {
        ArrayList<PositionInfoDataContainer> ret = new ArrayList<PositionInfoDataContainer>();

        if (posInfos != null && !posInfos.isEmpty()) {
            // at first group the posInfos in a hashmap

            HashMap<String, List<PositionInfoDataContainer>> keyToList = new HashMap<String, List<PositionInfoDataContainer>>();
            for (PositionInfoDataContainer pi: posInfos) {
                String key = "";
                // The key concatenates the values of all types in enum order, with the literal
                // "null" for missing values.
                for (POS_INFO_ID_TYPE type : POS_INFO_ID_TYPE.values()) {
                    // key is built from the posInfo content
                    String data = pi.getData(type);
                    if (data != null) {
                        key += data;
                    } else {
                        key += "null";
                    }
                }
                List<PositionInfoDataContainer> list = keyToList.get(key);
                if (list == null) {
                    // Creates the group list on first sight of a key and stores it in the same
                    // step.
                    keyToList.put(key, list = new ArrayList<PositionInfoDataContainer>());
                }
                list.add(pi);
            }
            
            // We sorted the unitboards into their lists. 
            // Now build new (merged) PositionInfoDataContainers for these. 
            
            for (List<PositionInfoDataContainer> list: keyToList.values()) {
                PositionInfoDataContainer firstPositionInfoDataContainer = list.get(0);
                String name = firstPositionInfoDataContainer.getName();
                for (int i = 1; i < list.size(); i++) {
                    name += ", " + list.get(i).getName();
                }
                PositionInfoDataContainer newpidc = new PositionInfoDataContainer();
                for (POS_INFO_ID_TYPE type : POS_INFO_ID_TYPE.values()) {
                    newpidc.setData(type, firstPositionInfoDataContainer.getData(type));
                }
                newpidc.setName(name);
                ret.add(newpidc);
            }
        }
        return ret;
    }

    public void setLabelFont(Font font) {
        // Guards against a call before initComponents has created the labels.
        if (jLabelStatus != null && jLabelPositionInfo != null) {
            jLabelStatus.setFont(font);
            jLabelPositionInfo.setFont(font);
        }
    }

}
