package com.dradara.esra.winst.swinstall;

import com.dradara.encrypted.AccessChecker;

/**
 * Here the application specific software Installation plug-in implementation takes place.
 */
public class SoftwareInstallationAdvancedCreateAction extends SoftwareInstallationWizardCreateAction
{
    /**
     * Plug-in own constructor.
     * 
     * @param category Should be refailed from the complete plug-in list.
     */
    public SoftwareInstallationAdvancedCreateAction(int category, AccessChecker checker)
    {
        super(category, checker);
        // licenseType is static, so the most recently constructed action decides it for every
        // instance and for getLicenseType().
        licenseType = ADVANCED_LICENSE_TYPE;
        // Categories 3 and above switch on the static advancedMode shared by all actions.
        advancedMode = (category >= 3);
    }
}
// KBGEN-END
