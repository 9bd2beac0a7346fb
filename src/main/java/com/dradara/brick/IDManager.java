/*
 * Links JavaHelp's context-sensitive lookup to the program: every component and event gets the hs
 * field of the ST03AHelpService given at construction as its helpset, and a button or menu item
 * whose action is a KBAbstractAction gets that action's help ID.
 */
package com.dradara.brick;

import com.dradara.util.ui.KBAbstractAction;

import java.awt.AWTEvent;

import javax.help.CSH;
import javax.help.HelpSet;
import javax.swing.AbstractButton;

/**
 * Finds the help of components: a button or menu item of a KBAbstractAction has the
 * help ID of its action; for other components the IDs set on them are used.
 */
public class IDManager implements CSH.Manager {

	private final ST03AHelpService service;

	public IDManager(ST03AHelpService service) {
		this.service = service;
	}

	@Override
	public HelpSet getHelpSet(Object comp, AWTEvent e) {
		return service.hs;
	}

	@Override
	public String getHelpIDString(Object comp, AWTEvent e) {
		// Any other component, and a button whose action is of another kind, gets null.
		if (comp instanceof AbstractButton && ((AbstractButton) comp).getAction() instanceof KBAbstractAction) {
			return ((KBAbstractAction) ((AbstractButton) comp).getAction()).getHelpIDString();
		}
		return null;
	}
}
