/*
 * Access check that allows an action only when the panel container's current mode is unset or
 * equals the mode given at construction. When the check fails, getCause supplies a localized
 * reason from the FMNL bundle.
 */
package com.dradara.esra.winst.fmnl.controll;

import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.fmnl.gui.FMNLPanelContainer;
import com.dradara.util.KBResourceBundle;

public class StartableModeChecker extends AccessChecker {

    private final Mode requiredMode;

    private final KBResourceBundle fmnlBundle;

    public StartableModeChecker(Mode checkedMode) {
        requiredMode = checkedMode;
        fmnlBundle = KBResourceBundle.getBundle("com/dradara/esra/winst/fmnl/FMNLResourceBundle");
    }

    @Override
    public boolean check() {
        if (FMNLPanelContainer.getMode() == null) {
            return true;
        }
        return requiredMode.equals(FMNLPanelContainer.getMode());
    }

    @Override
    public String getCause() {
        return fmnlBundle.getString("This_service_cannot_collaborate");
    }

}
