/*
 * License tree node for the default license. It passes its state, days left and license to
 * LicenseNode unchanged and always reports itself as not editable.
 */
package com.dradara.esra.winst.licensing.ui;

import com.dradara.licensing.License;
import com.dradara.licensing.ui.LicenseNode;

/**
 * Node of the default license. The default license is always in force, so the node cannot be
 * switched off.
 */
public class DefaultLicenseNode extends LicenseNode {

    public DefaultLicenseNode(int state, long daysLeft, License license) {
        super(state, daysLeft, license);
    }

    @Override
    public boolean isEditable() {
        return false;
    }
}
