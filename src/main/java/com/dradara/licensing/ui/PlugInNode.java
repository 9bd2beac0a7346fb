package com.dradara.licensing.ui;

import com.dradara.licensing.AddOnDescriptor;

/**
 *  Node for a plug-in, holding its AddOnDescriptor.
 */
public class PlugInNode extends AbstractLicenseNode {

    /**
     *  The add-on descriptor of the node.
     */
    protected AddOnDescriptor descriptor;

    /**
     *  Creates a node for the given add-on.
     * @param type The type of the node.
     * @param descriptor The add-on descriptor for the node.
     */
    public PlugInNode(int type, AddOnDescriptor descriptor) {
        super(type);
        this.descriptor = descriptor;
    }
    
    /**
     *  Creates a node for the given add-on and some days left until expiration.
     * @param type The type of the node.
     * @param daysLeft The number of days until the license expires.
     * @param descriptor The add-on descriptor for the node.
     */
    public PlugInNode(int type, long daysLeft, AddOnDescriptor descriptor) {
        super(type, daysLeft);
        this.descriptor = descriptor;
    }

    /**
     * Returns the text which corresponds to this node.
     * @return The displayed text.
     */
    @Override
    public String toString() {
        // Also the sort key LicenseNode uses when placing plug-ins.
        return descriptor.getDisplayName();
    }

    /**
    *  Returns the add-on descriptor of this node.
    * @return The AddOnDescriptor.
    */
    public AddOnDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Compares the plug-ins by setting key and ESRA and DCU levels.
     */
    @Override
	public boolean equals(Object o) {
		// Equal only when the inherited equals also holds and the setting key, ESRA level and DCU
		// level match; a non-PlugInNode argument is never equal.
		boolean isEqual = super.equals(o);
		if (isEqual && o instanceof PlugInNode) {
			if (((PlugInNode) o).getDescriptor().getSettingKey().equals(this.getDescriptor().getSettingKey())
					&& ((PlugInNode) o).getDescriptor().getEsraLevel() == this.getDescriptor().getEsraLevel()
					&& ((PlugInNode) o).getDescriptor().getDcuLevel() == this.getDescriptor().getDcuLevel()) {
				isEqual = true;
			} else {
				isEqual = false;
			}
		} else {
			isEqual = false;
		}
		return isEqual;
	}

    @Override
	public boolean isEditable() {
		// Plug-ins are never editable, so NodeRenderer always draws them as plain labels with
		// their own icon.
		return false;
	}
}
