/*
 * Base for license objects that carry a LICENSE_TYPE, an activation flag that decides visibility
 * and use, and a real-registration flag, with subclasses supplying the plugins they grant.
 * LicenseContainer reads the activation flag to pick which items contribute plugins.
 * LicenseKeyParser copies the main license's type into features whose isInheritingType returns
 * true by calling setLicenseType.
 */
package com.dradara.licensing;

import java.util.Vector;

/**
 * Base class for licenses that can be resolved to plugins or features.
 * Additionally this class defines the license type field, which is either
 * "ESRA", "DCU" or "ALL".
 */
public abstract class License implements ResolvableLicense {

	/** Defines visibility in addon dialog */
	protected boolean activated = true;
	/**
	 * Defaults to true; within this class it is only read and written through its getter and
	 * setter.
	 */
	private boolean realRegistration = true;

	public enum LICENSE_TYPE {
		ESRA, DCU, ALL
	}
	/**
	 * The sole constructor always overwrites this initial value with its argument, which may be
	 * null.
	 */
	protected LICENSE_TYPE licenseType = LICENSE_TYPE.ESRA;

	public License(LICENSE_TYPE type) {
		licenseType = type;
	}

	/**
	 * Returns all plugins associated with this license object
	 * 
	 * @return Vector<AddOnDescriptor>
	 */
	public abstract Vector<AddOnDescriptor> getPlugins();

	/**
	 * Returns the number of plugin-licenses which are associated with this
	 * license object. Is not necessarily the same as <code>getPlugins().size()</code>
	 * (multiplicity).
	 * 
	 * @return int
	 */
	public abstract int getPluginCount();

	/**
	 * Always false here; subclasses override it to mark trial licenses.
	 */
	public boolean isTrial() {
		return false;
	}

	/**
	 * True if line is visible in license manager
	 * 
	 * @return boolean
	 */
	public boolean isActivated() {
		return activated;
	}

	/**
	 * Sets whether this license item is visible in license manager dialog
	 * 
	 * @param isActivated
	 */
	public void setActivated(boolean isActivated) {
		this.activated = isActivated;
	}

	public boolean getRealRegistration() {
		return realRegistration;
	}

	public void setRealRegistration(boolean isRealRegistration) {
		realRegistration = isRealRegistration;
	}

	public LICENSE_TYPE getLicenseType() {
		return licenseType;
	}

	/**
	 * Returns true, if this plugin should derive it's license type from the
	 * containing plugin. Usually not, which is why we place an implementation
	 * here.
	 * 
	 * @return boolean
	 */
	public boolean isInheritingType() {
		return false;
	}

	/**
	 * Will only be called for a plugin inheriting it's license type from a
	 * container
	 * 
	 * @param lType
	 *            LICENSE_TYPE
	 */
	public void setLicenseType(LICENSE_TYPE lType) {
		// Called by LicenseKeyParser after construction, so the type can differ from the one
		// passed to the constructor.
		licenseType = lType;
	}
}
