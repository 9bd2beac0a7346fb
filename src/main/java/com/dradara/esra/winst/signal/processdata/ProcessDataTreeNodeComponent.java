package com.dradara.esra.winst.signal.processdata;

import com.dradara.data.Board;
import com.dradara.data.BoardSignal;
import com.dradara.data.DisplayFormat;
import com.dradara.data.ExpressionFormat;
import com.dradara.data.NetVarAccess;
import com.dradara.data.Permission;
import com.dradara.data.ProcessData;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.CheckTreeNodeComponent;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A custom Component arrange CheckBox, Forcability Icon, Name, Unit and Description
 *
 * ProcessData Tree configuration for each signal.
 */
public class ProcessDataTreeNodeComponent extends CheckTreeNodeComponent {
    /**
     * Holds exactly one child at a time, either labelIcon or labelIconEmpty, which setIcon swaps;
     * the panel itself stays in the layout.
     */
    protected JPanel iconPanel;
    protected  JLabel labelIcon;
    protected  JLabel labelIconEmpty;
    protected  JLabel labelUnit;
    protected  JLabel labelDescription;
    // Preferred width of unformatted label-texts will be stored in this map in order to adjust width of underlying table.
    HashMap preferredWidthMap;
    protected JLabel labelForcableHeader;
    protected JLabel labelCheckBoxHeader;
    protected JLabel labelSignalHeader;
    protected JLabel labelUnitHeader;
    protected JLabel labelDescriptionHeader;
    /**
     * Added to every stored width when a cell is sized, e.g. a stored width of 80 gives a cell 90
     * pixels wide.
     */
    static final int WIDTH_PADDING = 10;
    /**
     * Keys into preferredWidthMap. Each key must map to an Integer before updateRow or
     * updatePreferredWidths runs, or the unboxing fails.
     */
    static final String PREFERRED_WIDTH_LABEL = "preferredWidthLabel";                                      //NON-NLS
    static final String PREFERRED_WIDTH_LABEL_UNIT = "preferredWidthLabelUnit";                             //NON-NLS
    static final String PREFERRED_WIDTH_LABEL_DESCRIPTION = "preferredWidthLabelDescription";               //NON-NLS

    /**
     * Creates the component with its icon, cell and header labels.
     */
    public ProcessDataTreeNodeComponent() {
        setOpaque(false);

        iconPanel = new JPanel();
        iconPanel.setOpaque(false);
        iconPanel.setBackground(backgroundColor);
        iconPanel.setForeground(foregroundColor);

        labelIcon = new JLabel();
        labelIcon.setOpaque(false);
        labelIcon.setBackground(backgroundColor);
        labelIcon.setForeground(foregroundColor);
        labelIcon.setIcon(ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Hammer16.gif"))));

        labelIconEmpty = new JLabel();
        labelIconEmpty.setOpaque(false);
        labelIconEmpty.setBackground(backgroundColor);
        labelIconEmpty.setForeground(foregroundColor);
        // Sized like the hammer icon so the forcability column keeps the same width whether or not
        // a signal is forcable.
        labelIconEmpty.setPreferredSize(labelIcon.getPreferredSize());
        labelIconEmpty.setMaximumSize(labelIcon.getMaximumSize());

        labelUnit = new JLabel();
        labelDescription = new JLabel();

        labelUnit.setOpaque(true);
        labelDescription.setOpaque(true);

        this.setLayout(new GridBagLayout());

        labelCheckBoxHeader = new JLabel();
        labelForcableHeader = new JLabel();
        // Matches the icon width so the header cell lines up with the icon column below it.
        labelForcableHeader.setPreferredSize(labelIcon.getPreferredSize());
        labelSignalHeader = new JLabel(KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Signal"));
        labelUnitHeader = new JLabel(KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Unit"));
        labelDescriptionHeader = new JLabel(KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Description"));

        labelForcableHeader.setOpaque(true);
        labelCheckBoxHeader.setOpaque(true);
        labelSignalHeader.setOpaque(true);
        labelUnitHeader.setOpaque(true);
        labelDescriptionHeader.setOpaque(true);

        labelCheckBoxHeader.setBackground(Color.LIGHT_GRAY);
        labelForcableHeader.setBackground(Color.LIGHT_GRAY);
        labelSignalHeader.setBackground(Color.LIGHT_GRAY);
        labelUnitHeader.setBackground(Color.LIGHT_GRAY);
        labelDescriptionHeader.setBackground(Color.LIGHT_GRAY);
    }

    /**
     * Updates the row according to the user object a tree element is assigned with.
     *
     * @param userObject The user object a tree element is assigned with.
     * @param leaf Indicates if the tree element is a leaf.
     * @param headerRow Indicates if the tree element should be rendered as header for all
     *                  tree nodes which are held in superior tree nodes.
     */
    protected void updateRow(Object userObject, boolean leaf, boolean headerRow) {
        // The same component is refilled for every row, so the cells of the previous row must be
        // dropped before the layout adds them again.
        removeAll();

        // Only a leaf BoardSignal gets the multi-column layout. A non-leaf BoardSignal falls
        // through to the plain row and is shown with toString.
        if ( userObject instanceof BoardSignal && leaf ) {
            // TreeNode describes a signal.
            BoardSignal sig = (BoardSignal) userObject;

            // Determine forcability according to permission.
            Permission perm = ( (ProcessData) sig.getSignal()).getPermission();
            // The signal must be a ProcessData, or the cast fails. The hammer icon is shown only
            // when write permission is granted for the level from
            // ProcessDataCreateAction.getLevel().
            boolean forcable = perm.isWritePermissionGranted(ProcessDataCreateAction.getLevel());

            // Set label in cell of row-header for signal
            label.setText(((BoardSignal)userObject).getSignal().getName());
            // preferredWidthMap must already be set by updatePreferredWidths. The width comes from
            // the shared map and the height from the name label, so all rows get equal column
            // widths.
            Dimension dim = new Dimension(((Integer)preferredWidthMap.get(PREFERRED_WIDTH_LABEL)).intValue() +
                                          WIDTH_PADDING, label.getPreferredSize().height);
            label.setPreferredSize(dim);
            label.setMaximumSize(dim);

            // Set label in unit-cell of all rows.
            DisplayFormat df = ((BoardSignal)userObject).getSignal().getVariable().getDisplayFormat();
            // A unit is shown only for an ExpressionFormat with a physical view and a non-empty
            // unit. Any other format, or an empty unit, shows the placeholder text.
            if (df != null && df instanceof ExpressionFormat &&
                ((ExpressionFormat)df).getPhysicalView() != null &&
                ! (((ExpressionFormat)df).getPhysicalView().getUnit().equals(""))) {

                labelUnit.setText(((ExpressionFormat)df).getPhysicalView().getUnit());
            }
            else {
                labelUnit.setText(getUnitNotAvailableText());
            }
            // The height is taken from the name label on purpose, so the unit cell is as tall as
            // the name cell.
            dim = new Dimension(((Integer)preferredWidthMap.get(PREFERRED_WIDTH_LABEL_UNIT)).intValue() +
                                          WIDTH_PADDING, label.getPreferredSize().height);
            labelUnit.setPreferredSize(dim);
            labelUnit.setMaximumSize(dim);

            // Set label for description.
            String description = ((ProcessData)((BoardSignal)userObject).getSignal()).getDescription();
            // A null or empty description shows the placeholder instead, so the cell never renders
            // blank.
            if (description != null && ! description.equals("")) {
                labelDescription.setText(((ProcessData)((BoardSignal)userObject).getSignal()).getDescription());
            }
            else {
                labelDescription.setText(getDescriptionNotAvailableText());
            }
            dim = new Dimension(((Integer)preferredWidthMap.get(PREFERRED_WIDTH_LABEL_DESCRIPTION)).intValue() +
                    WIDTH_PADDING, label.getPreferredSize().height);
            labelDescription.setPreferredSize(dim);
            labelDescription.setMaximumSize(dim);

            // Set layout for rows with all cells for exact one signal
            if (headerRow) {
                // A header row puts the column titles in grid row 0 and this signal's cells in row
                // 1.
                layoutHeaderRow();
            } else {
                layoutSignalRow();
            }

            // Runs after the layout because iconPanel is already placed and only its contents
            // change.
            setIcon(forcable);
        }
        else {
            // TreeNode describes the board.
            // Place this information in the row-header of a single tree-row.
            label = new JLabel();
            label.setOpaque(true);
            if (userObject instanceof NetVarAccess) {
                // The "NetVar_<X>" text is filled in with the net variable ID.
                label.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("NetVar_<X>", new Object[] { Integer.valueOf(((NetVarAccess)userObject).getNetVarID()) }));
            }
            else if (userObject instanceof Board) {
                // For example, a board named "X" with node number 3 is shown as "X - 3".
                label.setText(((Board)userObject).getName() + " - " + ((Board)userObject).getNodeNumber());
            }
            else {
                label.setText(userObject.toString());
            }

            // nodes covering a full row instead of single cells
            layoutPlainRow();
        }
    }

    /**
     * Holds values for the preferred width of some string values which are used for the rendering of the
     * table header as well as for rendering signal names, units and descriptions.
     * @param labelWidthMap Some values which have to be stored for adjusting the table header.
     */
    protected void updatePreferredWidths(HashMap labelWidthMap) {
        // The caller's map is kept by reference. The puts below widen its entries in place, so the
        // caller sees the adjusted widths.
        preferredWidthMap = labelWidthMap;
        // Create corresponding label in order to calculate the size of the text.
        JLabel dummyLabel = new JLabel();

        // Check size of text for signal header
        dummyLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Signal"));
        // A width is only ever raised, never lowered, to fit the header text. For example, a
        // stored 40 with a 55-pixel header becomes 55, so the column title is never cut off.
        if (dummyLabel.getPreferredSize().width >
            ((Integer)preferredWidthMap.get(PREFERRED_WIDTH_LABEL)).intValue()) {

            preferredWidthMap.put(
                PREFERRED_WIDTH_LABEL,
                (Integer.valueOf(dummyLabel.getPreferredSize().width)));
        }

        // Check size of text for unit header
        dummyLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Unit"));
        if (dummyLabel.getPreferredSize().width >
            ((Integer)preferredWidthMap.get(PREFERRED_WIDTH_LABEL_UNIT)).intValue()) {

            preferredWidthMap.put(
                PREFERRED_WIDTH_LABEL_UNIT,
                (Integer.valueOf(dummyLabel.getPreferredSize().width)));
        }

        // Check size of text for description header
        dummyLabel.setText(KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Description"));
        if (dummyLabel.getPreferredSize().width >
                ((Integer)preferredWidthMap.get(PREFERRED_WIDTH_LABEL_DESCRIPTION)).intValue()) {

            preferredWidthMap.put(
                    PREFERRED_WIDTH_LABEL_DESCRIPTION,
                    (Integer.valueOf(dummyLabel.getPreferredSize().width)));
        }
    }

    /**
     * Returns a translated string to indicate that a unit for a column is not available.
     * @return A translated string to indicate that a unit for a column is not available.
     */
    protected static String getUnitNotAvailableText()
    {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Unit_not_available");
    }

    /**
     * Returns a translated string to indicate that a description for a column is not available.
     * @return A translated string to indicate that a description for a column is not available.
     */
    protected static String getDescriptionNotAvailableText()
    {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/signal/SignalProperties").getString("Description_not_available");
    }

    /**
     * Sets the layout for the single row.
     */
    protected void layoutPlainRow() {
        // Cell for: CheckBox
        // Icons from os-dependent (checkbox)
        GridBagConstraints g = new GridBagConstraints();
        // A plain row has two cells: the checkbox in column 0 and the label in column 1.
        g.gridx = 0;
        g.gridy = 0;
        g.fill = GridBagConstraints.BOTH;
        g.weightx = 1.0;
        g.weighty = 1.0;
        this.add((Component) checkbox, g);

        // Some space before label
        label.setBorder(emptyBorder);

        // Cell for: signal name
        g = new GridBagConstraints();
        g.gridx = 1;
        g.gridy = 0;
        g.fill = GridBagConstraints.BOTH;
        g.weightx = 1.0;
        g.weighty = 1.0;
        this.add((Component) label, g);
    }

    /**
     * Sets the layout for the single rows which hold the cells for all signal information,
     * namely the signal name, the unit and the description.
     * Additonal columns with the check-box and an icon which illustrates whether signal is 'forcable'.
     */
    protected void layoutSignalRow() {
        // Cell for: CheckBox
        // Icons from os-dependent (checkbox)
        GridBagConstraints g = new GridBagConstraints();
        // The column order 0–4 (checkbox, icon, name, unit, description) must match the header
        // order in layoutHeaderRow, or titles and cells drift apart.
        g.gridx = 0;
        g.gridy = 0;
        g.fill = GridBagConstraints.BOTH;
        g.weightx = 1.0;
        g.weighty = 1.0;
        this.add((Component) checkbox, g);

        // Cell for: Icon for 'forcability'
        g = new GridBagConstraints();
        g.gridx = 1;
        g.gridy = 0;
        g.fill = GridBagConstraints.BOTH;
        g.weightx = 1.0;
        g.weighty = 1.0;
        this.add((Component) iconPanel, g);

        // Cell for: signal name
        g = new GridBagConstraints();
        g.gridx = 2;
        g.gridy = 0;
        g.fill = GridBagConstraints.BOTH;
        g.weightx = 1.0;
        g.weighty = 1.0;
        this.add((Component) label, g);

        // Cell for: Unit
        g = new GridBagConstraints();
        g.gridx = 3;
        g.gridy = 0;
        g.fill = GridBagConstraints.BOTH;
        g.weightx = 1.0;
        g.weighty = 1.0;
        this.add((Component) labelUnit, g);

        // Cell for: Description
        g = new GridBagConstraints();
        g.gridx = 4;
        g.gridy = 0;
        g.fill = GridBagConstraints.BOTH;
        g.weightx = 1.0;
        g.weighty = 1.0;
        this.add((Component) labelDescription, g);
    }

    /**
     * Sets the icon indicating whether signal is forcable.
     * @param mapped Indicates whether the signal is forcable.
     */
    void setIcon(boolean mapped) {
        // The previous icon is removed first, or both labels would pile up in the panel after a
        // few repaints.
        iconPanel.removeAll();

        if (mapped) {
            iconPanel.add(labelIcon);
        }
        else {
            iconPanel.add(labelIconEmpty);
        }
    }

    /**
     * Sets the layout for the rows which hold the cells for the header information of
     * all signals, followed by the cells of the signal itself.
     * Additonal columns with the check-box and an icon which illustrates whether signal is 'forcable'.
     */
    void layoutHeaderRow() {
        // Header titles go in grid row 0 and the signal cells in the row after.
        int lineIndex = 0;

        // Labels fpr header (i.e. column labels) of table
        JLabel[] labelList
            = new JLabel[]
                        {
                            labelCheckBoxHeader,
                            labelForcableHeader,
                            labelSignalHeader,
                            labelUnitHeader,
                            labelDescriptionHeader
                        };

        for (int i = 0; i < labelList.length; i++) {
            // Cell for
            GridBagConstraints g = new GridBagConstraints();
            // gridx equals the array index, so each title sits above the cell with the same column
            // number.
            g.gridx = i;
            g.gridy = lineIndex;
            g.fill = GridBagConstraints.BOTH;
            g.weightx = 1.0;
            g.weighty = 1.0;

            // Changing font to bold
            JLabel headerLabel = labelList[i];
            Font tmpFont = headerLabel.getFont();
            // The new font is built from the label's current name and size, so repeated calls keep
            // the label bold without changing its size.
            headerLabel.setFont(new Font(tmpFont.getFontName(), Font.BOLD, tmpFont.getSize()));

            this.add(headerLabel, g);
        }

        lineIndex++;

        // Cell for: CheckBox
        // Icons from os-dependent (checkbox)
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = lineIndex;
        g.fill = GridBagConstraints.BOTH;
        g.weightx = 1.0;
        g.weighty = 1.0;
        this.add((Component) checkbox, g);

        // Cell for: Icon for 'forcability'
        g = new GridBagConstraints();
        g.gridx = 1;
        g.gridy = lineIndex;
        g.fill = GridBagConstraints.BOTH;
        g.weightx = 1.0;
        g.weighty = 1.0;
        this.add((Component) iconPanel, g);

        // Cell for: signal name
        g = new GridBagConstraints();
        g.gridx = 2;
        g.gridy = lineIndex;
        g.fill = GridBagConstraints.BOTH;
        g.weightx = 1.0;
        g.weighty = 1.0;
        this.add((Component) label, g);

        // Cell for: Unit
        g = new GridBagConstraints();
        g.gridx = 3;
        g.gridy = lineIndex;
        g.fill = GridBagConstraints.BOTH;
        g.weightx = 1.0;
        g.weighty = 1.0;
        this.add((Component) labelUnit, g);

        // Cell for: Description
        g = new GridBagConstraints();
        g.gridx = 4;
        g.gridy = lineIndex;
        g.fill = GridBagConstraints.BOTH;
        g.weightx = 1.0;
        g.weighty = 1.0;
        this.add((Component) labelDescription, g);
    }
}
