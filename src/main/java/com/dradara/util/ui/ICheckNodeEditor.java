package com.dradara.util.ui;

import javax.swing.JCheckBox;

/**
 * Editor of check nodes that makes the check box it shows.
 */
public interface ICheckNodeEditor {

	JCheckBox createCheckBox();
}
