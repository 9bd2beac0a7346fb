package com.dradara.licensing.ui;

import com.dradara.licensing.AddOnDescriptor;

/**
 * A class representing an add-on item in the tree allowing to modify its state
 */
public class AddOnNode extends AbstractLicenseNode {

	protected AddOnDescriptor addon = null;
	
    /**
     * Constructs a new instance
     */
    public AddOnNode(int type, AddOnDescriptor addon) {
        super(type);
        this.addon = addon;
        // The check state starts from the descriptor's activation; a null addon throws here.
        setSelected(addon.isActivated());
    }

    public AddOnNode(int type, long daysLeft, AddOnDescriptor addon) {
    	super(type, daysLeft);
    	this.addon = addon;
    	setSelected(addon.isActivated());  
    }

    /**
     * Writes the check state back; any state other than 1 deactivates the add-on.
     */
    @Override
    public void applyState() {
        // state 1 means selected
        addon.setActivated(getState() == 1);
    }
    
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return this.addon.getDisplayName();
	}

}
