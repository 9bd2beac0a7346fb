package com.dradara.licensing;

/**
 * Interface for single entries of licenses. Showing/hiding is controlled by
 * <code>isActivated</code>, representing the checkbox value in the UI.
 */
public interface LicenseItem {

	/**
	 * This string will be used as part of the primary key in settings, together
	 * with the license key. Must allow distinguishing between all addons AND
	 * features!
	 * 
	 * @return String
	 */
	public String getSettingKey();

	/**
	 * Licenses can be shown in the UI by name, ressource bundle or not at all.
	 * 
	 * @return String
	 */
	public String getDisplayName();

	/**
	 * True if line is visible in license manager
	 * 
	 * @return boolean
	 */
	public boolean isActivated();

	/**
	 * Sets whether this license item is visible in license manager dialog
	 * 
	 * @param b
	 */
	public void setActivated(boolean b);
}
