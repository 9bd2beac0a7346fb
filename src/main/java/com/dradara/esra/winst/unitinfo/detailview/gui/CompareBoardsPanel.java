/*
 * Shows a board comparison as HTML text in two labels under a status line, all inside a scrollable
 * white panel. createCompareTables produces the text as two strings. A resize listener asks for it
 * again on every resize, passing true for two columns once the width reaches
 * minWidthForTwoColumns. updateBoard swaps that listener so later resizes use the new board. A
 * right-click on the inner panel opens the shared popup menu.
 */
package com.dradara.esra.winst.unitinfo.detailview.gui;

import com.dradara.brick.framework.options.FontTransmitter;
import com.dradara.encrypted.BoardHtmlComparer;
import com.dradara.esra.service.multiswi.data.SwiBoard;
import com.dradara.util.ui.KBJPopupMenu;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Panel comparing board data. It handles automatic column resizing.
 */
public class CompareBoardsPanel extends JPanel {
    /**
     * Taken from the board in the constructor and updateBoard, and returned by getNodeNumber.
     */
    private int nodeNumber;
    /**
     * Kept so updateBoard can remove it. Otherwise a listener for the previous board would keep
     * refilling the labels.
     */
    private ComponentAdapter componentListener;
    @SuppressWarnings("checkstyle:MagicNumber")
    private final int minWidthForTwoColumns = ResolutionHandler.calcSizeForResolution(680);

    private JLabel jLabelCompareLeftOrTop;
    private JLabel jLabelCompareRightOrBottom;
    private JLabel jLabelStatus;

    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;

    public CompareBoardsPanel(SwiBoard board, String tooltip, final KBJPopupMenu panelPopupMenu) {
        nodeNumber = board.getNodeNumber();
        // The labels must exist before applyFont, which does nothing while any of them is null.
        initComponents();

        // Keeps the panel font's family and style but takes the size from FontTransmitter's
        // current font; for example, a size 14 there gives 14-point labels.
        applyFont(getFont().deriveFont((float) FontTransmitter.getCurrentFont().getSize()));
        jPanel1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent evt) {
                // The modifiers must equal BUTTON3_MASK exactly, so a right-click with Shift held
                // adds SHIFT_MASK and does not open the menu.
                if (evt.getModifiers() == InputEvent.BUTTON3_MASK && panelPopupMenu != null) {
                    panelPopupMenu.show(jPanel1, evt.getX(), evt.getY());
                }
            }
        });

        jLabelStatus.setText(tooltip);
        // No text is set here; the comparison is first filled when a resize event reaches the
        // listener.
        installResizeListener(board);
    }

    private void installResizeListener(final SwiBoard board) {
        componentListener = new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Uses the board captured when this listener was made, not the one from a later
                // updateBoard.
                updateColumns(board);
            }
        };
        addComponentListener(componentListener);
    }

    private void updateColumns(SwiBoard board) {
        // If the scaled threshold is 680, a width of 600 gives false and 800 gives true.
        if (getWidth() < minWidthForTwoColumns)
            fillComparisonTable(board, false);
        else
            fillComparisonTable(board, true);
    }

    public void updateBoard(SwiBoard board, String tooltip) {
        // Removes the old listener before adding a new one, so only one listener, bound to the new
        // board, reacts to resizes.
        removeComponentListener(componentListener);
        installResizeListener(board);
        jLabelStatus.setText(tooltip);
        // Fills the labels right away, since the size may not change and no resize event would
        // follow.
        updateColumns(board);
        nodeNumber = board.getNodeNumber();
    }

    private void fillComparisonTable(SwiBoard board, boolean in2Columns) {
        // Element 0 goes to the left or top label and element 1 to the right or bottom label.
        String[] ret = BoardHtmlComparer.createCompareTables(board, in2Columns);
        jLabelCompareLeftOrTop.setText(ret[0]);
        jLabelCompareRightOrBottom.setText(ret[1]);
    }

    public int getNodeNumber() {
        return nodeNumber;
    }

    /**
     * Applies the given font to the status and compare labels.
     *
     * @param font the new font to be used in the panel
     */
    public void applyFont(Font font) {
        // only when all labels exist
        if (jLabelStatus != null && jLabelCompareLeftOrTop != null && jLabelCompareRightOrBottom != null) {
            jLabelStatus.setFont(font);
            jLabelCompareLeftOrTop.setFont(font);
            jLabelCompareRightOrBottom.setFont(font);
        }
    }

    @SuppressWarnings("checkstyle:MagicNumber")
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jPanel1 = new JPanel();
        jLabelStatus = new JLabel();
        jLabelCompareLeftOrTop = new JLabel();
        jLabelCompareRightOrBottom = new JLabel();
        jPanel2 = new JPanel();

        setLayout(new BorderLayout());

        // White background behind the status line and the compare tables.
        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setLayout(new GridBagLayout());

        jLabelStatus.setBackground(new Color(255, 255, 255));
        jLabelStatus.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelStatus.setVerticalAlignment(SwingConstants.TOP);
        jLabelStatus.setHorizontalTextPosition(SwingConstants.LEFT);
        jLabelStatus.setOpaque(true);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        // Status line spans columns 0 and 1 across the top, with a 10-pixel margin on the left,
        // top and right.
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        jPanel1.add(jLabelStatus, gridBagConstraints);

        jLabelCompareLeftOrTop.setBackground(UIManager.getDefaults().getColor("EditorPane.background"));
        jLabelCompareLeftOrTop.setVerticalAlignment(SwingConstants.TOP);
        jLabelCompareLeftOrTop.setOpaque(true);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        // Both compare labels have only weight 0.01 against 999 on the spacer, so almost all extra
        // width goes to column 2 and the tables stay at their preferred widths on the left.
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        jPanel1.add(jLabelCompareLeftOrTop, gridBagConstraints);

        jLabelCompareRightOrBottom.setBackground(UIManager.getDefaults().getColor("EditorPane.background"));
        jLabelCompareRightOrBottom.setVerticalAlignment(SwingConstants.TOP);
        jLabelCompareRightOrBottom.setOpaque(true);

        gridBagConstraints = new GridBagConstraints();
        // With gridx unset, this label is placed after the previous one in row 1, so it lands in
        // column 1.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        jPanel1.add(jLabelCompareRightOrBottom, gridBagConstraints);

        jPanel2.setBackground(UIManager.getDefaults().getColor("EditorPane.background"));

        gridBagConstraints = new GridBagConstraints();
        // Spacer in column 2, spanning two rows, that absorbs the leftover width and shows the
        // editor background.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 999.0;
        jPanel1.add(jPanel2, gridBagConstraints);

        // The whole content panel scrolls when the tables are larger than the view.
        jScrollPane1.setViewportView(jPanel1);

        add(jScrollPane1, BorderLayout.CENTER);
    }

}
