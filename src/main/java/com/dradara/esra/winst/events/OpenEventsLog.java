/*
 * Menu action that lets the user pick an event history log and opens it in a new
 * EventHistoryWindow, passing on the access right given at construction. A failed load closes the
 * new window again and is reported in an error dialog.
 */
package com.dradara.esra.winst.events;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.events.e_history.EventHistoryWindow;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Menu action that opens a saved event history log (".ehl") in a window of its own.
 */
public class OpenEventsLog extends CreateAction {

	private static final String BUNDLE = "com/dradara/esra/winst/WinstResourceBundle";

	private final int accessRight;

	public OpenEventsLog(int accessRight, AccessChecker checker) {
		// The group path is built from three resource strings joined by dots, placing the action
		// under the Service and Event_History texts.
		super(WinstContext.getResourceBundle().getString("Service") + "."
				+ KBResourceBundle.getBundle(BUNDLE).getString("Event_History") + ".DefaultCreateActionGroup", checker);
		this.accessRight = accessRight;
		putValue(NAME, KBResourceBundle.getBundle(BUNDLE).getString("Open_event_history_log"));
	}

	@Override
	public void create() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter(KBResourceBundle.getBundle(BUNDLE).getString("Event_History"), "ehl"));
		// Nothing happens when the dialog is cancelled. The extension filter only narrows what is
		// listed, so other files can still be chosen.
		if (chooser.showOpenDialog(FrameWork.getInstance().getFrameWindow()) == JFileChooser.APPROVE_OPTION) {
			openFile(chooser.getSelectedFile());
		}
	}

	/**
	 * Shows the entries of the file in a new event history window.
	 */
	public void openFile(File file) {
		// The window is created before reading, so on failure it is closed again rather than left
		// open and empty.
		EventHistoryWindow window = new EventHistoryWindow(this, accessRight);
		try {
			window.loadEventsFromFile(file.getPath());
		} catch (IOException e) {
			window.close();
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(BUNDLE).getString("Event_History"), e.getMessage(),
					FrameWork.getInstance().getFrameWindow());
		}
	}
}
