/*
 * Import panel for data set files that behaves exactly as the hex file import panel, built from
 * the same action and parent dialog.
 */
package com.dradara.esra.winst.importhexfiles;

import javax.swing.JDialog;

/**
 * The import panel for the data set files of HCM boards: the hex file import panel.
 */
public class ImportDataSetFilesPanel extends ImportHexFilesPanel {

	/**
	 * @param dataSets true for the data set files of HCM boards
	 */
	public ImportDataSetFilesPanel(ImportHexFilesCreateAction action, JDialog parent, boolean dataSets) {
		super(action, parent);
	}
}
