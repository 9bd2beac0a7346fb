/*
 * A Windows menu entry that rearranges all frames of the main desktop in one layout type, fixed at
 * construction. The desktop is looked up through the FrameWork singleton each time the entry is
 * chosen.
 */
package com.dradara.brick.framework;

import com.dradara.esra.winst.WinstContext;
import com.dradara.util.ui.KBAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Entry of the Windows menu that arranges the frames of the desktop.
 */
public class WindowsSorting extends KBAbstractAction {

	private final int type;

	/**
	 * @param type MDIDesktopPane.TILED, HORIZONTAL, VERTICAL or CASCADE
	 */
	public WindowsSorting(String name, int type) {
		super(0, WinstContext.getResourceBundle().getString("Windows") + ".SortingGroup", false, name);
		this.type = type;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The type is passed on to arrange unchanged; its meaning is decided there.
		FrameWork.getInstance().getFrameWindow().desktopPane.arrange(type);
	}
}
