/*
 * Declares a tree cell editor for check nodes that also makes the check box it displays.
 */
package com.dradara.util.ui;

import javax.swing.JCheckBox;
import javax.swing.tree.TreeCellEditor;

/**
 * Editor of check nodes that makes the check box it shows.
 */
public interface ICheckNodeEditor extends TreeCellEditor {

	JCheckBox createCheckBox();
}
