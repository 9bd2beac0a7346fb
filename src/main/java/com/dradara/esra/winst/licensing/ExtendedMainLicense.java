/*
 * Builds the license list for the main product plus its add-ons. getLicenses takes the list from
 * the superclass and appends one container for each type number in the set whose add-on getAddOn
 * finds.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.licensing.LicenseContainer;

import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

public class ExtendedMainLicense extends MainLicense {
	
	/**
	 * License type numbers whose add-on licenses are listed as well; type 1 is skipped.
	 */
	private HashSet<Integer> licenseTypes;
	
	public ExtendedMainLicense(HashSet<Integer> licenseTypes) {
		this.licenseTypes = licenseTypes;
	}


	@Override
	public Vector<LicenseContainer> getLicenses() {
		Vector<LicenseContainer> licences = super.getLicenses();
    	// HashSet iteration order is not defined, so the order of the appended add-ons can vary.
    	for (int type: licenseTypes) {
    		if (type == 1) {
    			continue;	
    		}
    		
    		com.dradara.licensing.LicenseItem license = getAddOn(type); 
    		if (license != null) {
    			// Types for which getAddOn returns null add nothing; each add-on found is wrapped
    			// with a null date.
    			licences.add(new com.dradara.licensing.LicenseContainer((com.dradara.licensing.License)license, (Date)null));
    		}    		    		
    		    	    
    	}
	    return licences;
	  }	
}
