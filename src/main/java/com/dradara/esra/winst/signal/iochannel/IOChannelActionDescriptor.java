/*
 * Supplies the menu metadata for the "I/O Channels" action as fixed strings. The category and
 * group path come from a resource bundle loaded by path, the name comes from the bundle
 * WinstContext provides, and the last two getters return fixed classpath image paths.
 */
package com.dradara.esra.winst.signal.iochannel;

import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.signal.ItemInfo;
import com.dradara.util.KBResourceBundle;

/**
 * 
 * Description object for an "I/O Channels" action. 
 * 
 *
 */
public class IOChannelActionDescriptor implements ItemInfo {

	/**
	 * @see com.dradara.esra.winst.signal.ItemInfo#getActionCategory()
	 */
	@Override
	public String getActionCategory() {
		// The bundle is looked up by its path on every call, and the category key must exist in
		// it.
		return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("I/O_Channels.Category");
	}

	/**
	 * @see com.dradara.esra.winst.signal.ItemInfo#getPath()
	 */
	@Override
	public String getPath() {
		// The localized "Service" string is joined with a fixed suffix, so the resulting group
		// path changes with the bundle's value for that key.
		return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Service") + ".DefaultCreateActionGroup"; 
	}

	/**
	 * @see com.dradara.esra.winst.signal.ItemInfo#getName()
	 */
	@Override
	public String getName() {
		// Unlike the other getters, this one uses WinstContext's bundle rather than loading one by
		// path.
		return WinstContext.getResourceBundle().getString("I/O_Channels");
	}

	/**
	 * @see com.dradara.esra.winst.signal.ItemInfo#getDescription()
	 */
	@Override
	public String getDescription() {
		return "/com/dradara/brick/graphics/toolbarButtons/IOChannels16_0.gif";
	}

	/**
	 * @see com.dradara.esra.winst.signal.ItemInfo#getTooltip()
	 */
	@Override
	public String getTooltip() {
		return "/com/dradara/brick/graphics/toolbarButtons/IOChannels16_1.gif";
	}
	
}
