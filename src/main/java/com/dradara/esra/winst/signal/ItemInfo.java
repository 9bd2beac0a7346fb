package com.dradara.esra.winst.signal;

/**
 * Accessors for an item's category, path, name, description and tooltip.
 */
public interface ItemInfo {

	public abstract String getActionCategory();

	public abstract String getPath();

	public abstract String getName();

	public abstract String getDescription();

	public abstract String getTooltip();

	/**
	 * @return the classpath path of the item's icon, which getDescription gives
	 */
	public default String getIconPath() {
		return getDescription();
	}

	/**
	 * @return the classpath path of the item's hidden-state icon, which getTooltip gives
	 */
	public default String getHideIconPath() {
		return getTooltip();
	}
}
