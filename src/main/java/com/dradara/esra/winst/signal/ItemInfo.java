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


}
