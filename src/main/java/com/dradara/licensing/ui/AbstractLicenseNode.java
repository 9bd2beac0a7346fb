package com.dradara.licensing.ui;

import com.dradara.util.ui.DefaultCheckNode;

import javax.swing.Icon;

/**
 * An item that can be either selected or not.
 */
public abstract class AbstractLicenseNode extends DefaultCheckNode {

	public static final int nodeTypeZero = 0;
	public static final int nodeTypeOne = 1;
	public static final int nodeTypeTwo = 2;
	public static final int nodeTypeThree = 3;
	
	protected int type = nodeTypeZero;
	/**
	 * Stays 0 when the one-argument constructor is used.
	 */
	protected long daysLeft = 0;
	protected boolean highlighted = false;
	
	public AbstractLicenseNode(int modelType) {
		// Any value outside 0..3 becomes type zero, for example 7 -> 0.
		this.type = validType(modelType);
	}

	public  AbstractLicenseNode(int modelType, long daysLeft) {
		this.type = validType(modelType);
		this.daysLeft = daysLeft;
	}
    
	/** Unknown types fall back to type zero. */
	private static int validType(int modelType) {
		switch (modelType) {
		case nodeTypeZero:
		case nodeTypeOne :
		case nodeTypeTwo :
		case nodeTypeThree :
			return modelType;
		default :
			return nodeTypeZero;
		}
	}
	
	/**
	 * @return is highlighted
	 */
	public boolean isHighlighted() {
		return this.highlighted;
	}
	/**
	 * @param highlighted should node be highlighted
	 */
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	
	/**
     * @return the node type
     */
	public int getType() {
		return this.type;
	}
	/**
	 * @return the number of days left
	 */
	public long getDaysLeft() {
		return this.daysLeft;
	}
	/**
	 * @return is the item enabled
	 */
	public boolean isEnabled() {
		// Types one and three are disabled; zero and two are enabled. isEditable uses the same
		// rule.
		return getType() != nodeTypeOne && getType() != nodeTypeThree;
	}
	
	/**
	 * Update model value for current state
	 */
	public void applyState() {
	    // nothing to do
	}
	
	/* (non-Javadoc)
	 * @see DefaultCheckNode#isEditable()
	 */
	@Override
	public boolean isEditable() {
		return getType() != nodeTypeOne && getType() != nodeTypeThree;
	}
	
	public Icon getIcon() {
		return null;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o instanceof AbstractLicenseNode) {
			// Compares only type and days left. Selection, highlight and the node's subclass are
			// ignored.
			isEqual = ((AbstractLicenseNode) o).getType() == getType() && ((AbstractLicenseNode) o).getDaysLeft() == getDaysLeft();
		} else {
			isEqual = false;
		}
		return isEqual;
	}
}
