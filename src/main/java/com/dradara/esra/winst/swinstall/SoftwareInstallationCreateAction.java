package com.dradara.esra.winst.swinstall;

import com.dradara.encrypted.AccessChecker;

/**
 * Here the application specific software Installation plug-in implementation takes place.
 */
public class SoftwareInstallationCreateAction extends SoftwareInstallationWizardCreateAction
{
    /**
     * Plug-in own constructor.
     * 
     * @param category Should be refailed from the complete plug-in list.
     */
    public SoftwareInstallationCreateAction(int category, AccessChecker checker)
    {
        super(category, checker);
        // licenseType is static, so constructing this action overrides a license type set by an
        // advanced action.
        licenseType = BASIC_LICENSE_TYPE;
        // Same rule as the advanced action: category 3 or higher sets the shared static
        // advancedMode.
        advancedMode = (category >= 3);
    }
}
// KBGEN-END
