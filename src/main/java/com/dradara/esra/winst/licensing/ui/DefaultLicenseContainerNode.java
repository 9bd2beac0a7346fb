/*
 * Builds the tree node for a license container and makes a DefaultLicenseNode, carrying this
 * node's type and days left, for each DefaultLicense. Any other license kind is left to the base
 * class.
 */
package com.dradara.esra.winst.licensing.ui;

import com.dradara.esra.winst.licensing.DefaultLicense;
import com.dradara.licensing.License;
import com.dradara.licensing.LicenseContainer;
import com.dradara.licensing.ui.LicenseContainerNode;
import com.dradara.licensing.ui.LicenseNode;

/**
 * The DefaultLicenseContainerNode class.
 *
 */
public class DefaultLicenseContainerNode extends LicenseContainerNode {

	public DefaultLicenseContainerNode(int state, LicenseContainer licenseContainer) {
		super(state, licenseContainer);
	}

	/**
	 * Constructs a new instance.
	 *
	 * @param state The state of this license container node.
	 */
	public DefaultLicenseContainerNode(int state, long daysLeft, LicenseContainer licenseContainer) {
		super(state, daysLeft, licenseContainer);
	}
	
	@Override
	protected LicenseNode createLicenseNode(License license) {
		// The subclass test selects the node type; all other licenses fall through to
		// LicenseContainerNode's own factory.
		if (license instanceof DefaultLicense) {
			return new DefaultLicenseNode(getType(), getDaysLeft(), license);
		} else {
			return super.createLicenseNode(license);
		}
	}
	
}
