/*
 * Contract through which plug-ins reach the main window. Through it they add and remove actions in
 * menus and tool bars, register exit actions, create dialogs and desktop windows, and drive the
 * status text and progress bar.
 */
package com.dradara.brick.framework;

import com.dradara.esra.winst.data.transfer.LogPanelRecordingView;
import com.dradara.util.ui.KBAbstractAction;

import java.awt.Window;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JDialog;

/**
 * The main window as the plug-ins see it: its menus and tool bars, its windows and
 * its status bar.
 */
public interface IFrameWindow {

	/**
	 * IllegalArgumentException is unchecked, so listing it here does not force callers to catch
	 * it.
	 */
	void activateAction(KBAbstractAction action) throws IllegalArgumentException;

	void activateMenuAction(KBAbstractAction action) throws IllegalArgumentException;

	void activateToolBarAction(KBAbstractAction action) throws IllegalArgumentException;

	void activateMenuActions(KBAbstractAction[] actionArray) throws IllegalArgumentException;

	/**
	 * Takes an array of arrays, one inner array per action group.
	 */
	void activateActionGroups(KBAbstractAction[][] actionGroupArray) throws IllegalArgumentException;

	Vector deactivateAction(KBAbstractAction oldAction) throws IllegalArgumentException;

	Vector removeMenuAction(KBAbstractAction oldAction) throws IllegalArgumentException;

	void deactivateToolBarAction(KBAbstractAction oldAction);

	KBAbstractAction[] addActions(KBAbstractAction[] newAction) throws IllegalArgumentException;

	void addExitAction(ExitAction newAction);

	void removeExitAction(ExitAction action);

	void addCreateActions(Vector newCreateActionVector);

	JDialog createDialog(boolean modal);

	/**
	 * Unlike createDialog, the caller names the parent window of the new dialog.
	 */
	JDialog createChildDialog(boolean modal, Window parent);

	IPanelContainer createPanelContainer();

	IFrameWindow getFrameWindow();

	LogPanelRecordingView getLogPanelRecordingView();

	void setProjectName(String projectName);

	void setToolBarIcon(Icon toolBarIcon, String actionCategory, String tip);

	void setStatusText(String text);

	void showStatusText(String statusText, boolean timeout);

	void setProgressBarValue(int percent);

	void resetProgressBar();

	void hideProgressBar();
}
