package com.dradara.licensing;

import java.util.Vector;

/**
 * Abstract base class for information encoded in a license.
 */
public abstract class LicenseModel {

    /**
     * @return a second name for the model of a license
     */
    public abstract String getName2();

    /**
     * @return a list of the licenses in a model.
     */
    public abstract Vector<LicenseContainer> getLicenses();

    /**
     * @param pIndex position in list of features
     * @return item at the given position
     */
    public abstract LicenseItem getFeature(int pIndex);
    
    /**
     * @param pIndex position in list of Add-ons
     * @return item at the given position
     */
    public abstract LicenseItem getAddOn(int pIndex);

}
