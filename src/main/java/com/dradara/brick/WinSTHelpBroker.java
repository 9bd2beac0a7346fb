/*
 * Adds nothing to DefaultHelpBroker; the constructor only passes the helpset on to it.
 */
package com.dradara.brick;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;

/**
 * Help broker of WinST; the help service sets how it finds the help of the focused
 * component.
 */
public class WinSTHelpBroker extends DefaultHelpBroker {

	public WinSTHelpBroker(HelpSet helpSet) {
		super(helpSet);
	}
}
