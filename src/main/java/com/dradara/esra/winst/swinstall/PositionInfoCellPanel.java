/*
 * Builds a table cell that shows a node number in a label on the left and a "Position" button on
 * the right, and carries a BclService handed in by its creator. The constructor creates the child
 * components first, then stores the service and writes the number into the label. Callers reach
 * the button and service through getters, and applyTableColors repaints the panel and both
 * children in the row's colours.
 */
package com.dradara.esra.winst.swinstall;

import com.dradara.esra.service.bcl.BclService;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

public class PositionInfoCellPanel extends JPanel
{
	private BclService positionInfo;

	/**
	 * Creates a new form PositionInfoCellPanel
	 * 
	 * @param nodeNumber
	 */
	public PositionInfoCellPanel( int nodeNumber, BclService posInfo )
	{
		// Must run before setNodeNumberText, because nodeNumberLabel stays null until
		// initComponents creates it.
		initComponents();
		positionInfo = posInfo;

		setNodeNumberText( String.valueOf( nodeNumber ) );
	}

	public void setNodeNumberText( String node )
	{
		nodeNumberLabel.setText( node );
	}

	public String getNodeNumberText()
	{
		return nodeNumberLabel.getText();
	}

	public JButton getPositionButton()
	{
		return posInfoButton;
	}

	public BclService getPositionInfo()
	{
		return positionInfo;
	}

	/**
	 * Chooses the table's selection colours when isSelected is true, otherwise its normal colours,
	 * and gives the same foreground and background to the panel, the button and the label so the
	 * whole cell matches its row.
	 */
	public void applyTableColors( JTable aTable, boolean isSelected )
	{
		if (isSelected)
		{
			setForeground( aTable.getSelectionForeground() );
			setBackground( aTable.getSelectionBackground() );

			posInfoButton.setForeground( aTable.getSelectionForeground() );
			posInfoButton.setBackground( aTable.getSelectionBackground() );

			nodeNumberLabel.setForeground( aTable.getSelectionForeground() );
			nodeNumberLabel.setBackground( aTable.getSelectionBackground() );
		}
		else
		{
			setForeground( aTable.getForeground() );
			setBackground( aTable.getBackground() );

			posInfoButton.setForeground( aTable.getForeground() );
			posInfoButton.setBackground( aTable.getBackground() );

			nodeNumberLabel.setForeground( aTable.getForeground() );
			nodeNumberLabel.setBackground( aTable.getBackground() );
		}
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        posInfoButton = new javax.swing.JButton();
        nodeNumberLabel = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        // Looks up the "Position" key in the resource bundle; if the key or bundle is absent,
        // ResourceBundle throws MissingResourceException and the panel is never built.
        posInfoButton.setText(java.util.ResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Position"));
        posInfoButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        // The button fills only vertically and is anchored EAST, so it keeps its preferred width
        // at the right edge.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
        add(posInfoButton, gridBagConstraints);

        nodeNumberLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        nodeNumberLabel.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        // A JLabel is transparent by default, so this is needed for the background set in
        // applyTableColors to be painted.
        nodeNumberLabel.setOpaque(true);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        // Against the button's weightx of 1.0, a weight of 100.0 gives the label about 100/101 of
        // any spare width.
        gridBagConstraints.weightx = 100.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 10);
        add(nodeNumberLabel, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents


	// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel nodeNumberLabel;
    private javax.swing.JButton posInfoButton;
    // End of variables declaration//GEN-END:variables

}
