/*
 * Opens a dialog for importing hex files into the open project, as a menu action. create() asks
 * for activity and connection resources and builds the dialog only once. Projects with the HCM2
 * feature get an ImportDataSetFilesPanel with a fixed size; other projects get an
 * ImportHexFilesPanel with a saved size. The dialog's location and size are kept per user and
 * machine through one Settings object. saveAndCloseDialog writes them back, disposes the dialog
 * and clears the field, so the next create() builds it again.
 */
package com.dradara.esra.winst.importhexfiles;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.ICreateActionName;
import com.dradara.data.Project;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.esra.winst.WinstContext;
import com.dradara.project.ProjectProperties;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class ImportHexFilesCreateAction extends CreateAction implements ICreateActionName, ConnectionAware, ActivityAware {
	/**
	 * Only the panel that matches the project's HCM2 flag is set on each build; the other keeps
	 * whatever an earlier build left.
	 */
	public ImportHexFilesPanel importHexFilesPanel;
	public ImportDataSetFilesPanel importHCMHexFilesPanel;
	/**
	 * Holds the location and size entries that create reads and saveAndCloseDialog writes.
	 */
	private Settings settings = new Settings("ImportHexFilesPanel");

	/**
	 * Dialog which is displayed.
	 */
	private JDialog importHexFilesDialog;

	/**
	 * ImportHexFilesCreateAction constructor.
	 */
	public ImportHexFilesCreateAction(int esraLevel, int dcuLevel, AccessChecker checker) {
		super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("File") + "."
				+ KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import")
				+ ".ProjectActionGroup", checker);
		putValue(Action.NAME, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import_Hex_Files"));
		putValue(Action.SMALL_ICON, ResolutionHandler.resizeIcon(new ImageIcon(
				getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/ImportHEX16.gif"))));
		String keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle")
				.getString("import_hexfiles_hotkey");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyStrokeString));
		final KeyStroke keyStroke = KeyStroke
				.getKeyStroke(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("import_hexfiles.Mnemonic"));
		int keyCode = keyStroke.getKeyCode();
		putValue(Action.MNEMONIC_KEY, new Integer(keyCode));

		menuList.add(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import_Hex_Files"));
		setHelpIDString("pro_applicationfileimport");

		if (WinstContext.getProject() == ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE) {
			// ESRA mode uses esraLevel, otherwise dcuLevel. With no project open, esraLevel 4
			// disables the action in ESRA mode, while 3 leaves it enabled.
			int requiredLevel = WinstContext.isEsra() ? esraLevel : dcuLevel;
			if (requiredLevel >= 4) {
				setEnabled(false);
			}
		}
	}

	/**
	 * Action method.
	 */
	@Override
	public void create() {
		final String panelContainerTitle = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import_Hex_Files");

		// If the resources cannot be acquired, nothing is shown.
		if (FrameWork.getInstance().acquireResources(this, ActivityAware.class, ConnectionAware.class)) {

			if (importHexFilesDialog == null) {

				importHexFilesDialog = FrameWork.getInstance().createDialog(true);

				WinSTHelpService.setHelpIDString(importHexFilesDialog, "pro_applicationfileimport");

				importHexFilesDialog.setTitle(panelContainerTitle);
				importHexFilesDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				// Packing first gives the dialog a real size, so it can be centered on the main
				// frame; that centered point is the fallback for the saved location.
				importHexFilesDialog.pack();
				importHexFilesDialog.setLocationRelativeTo(FrameWork.getInstance().getMainFrame());

				Point p = importHexFilesDialog.getLocation();
				Dimension d = importHexFilesDialog.getSize();
				// A saved location overrides the centered one.
				p = settings.getUserAndMachineSpecificValue("location", p);

				Project currentProject = WinstContext.getProject();
				currentProject.getBoards();
				if (currentProject.hasHCM2Feature()) {
					// HCM2 dialogs ignore any saved size. 510 by 525, scaled for the screen
					// resolution, is both the minimum and the size that is set.
					d = new Dimension(ResolutionHandler.calcSizeForResolution(510),
							ResolutionHandler.calcSizeForResolution(525));
					importHexFilesDialog.setMinimumSize(d);

					importHCMHexFilesPanel = new ImportDataSetFilesPanel(this, importHexFilesDialog, true);
					importHexFilesDialog.getContentPane().add(importHCMHexFilesPanel);
				} else {
					importHexFilesPanel = new ImportHexFilesPanel(this, importHexFilesDialog);
					importHexFilesDialog.getContentPane().add(importHexFilesPanel);

					// The saved size is applied here, and the packed preferred size becomes the
					// minimum, so the dialog cannot shrink below its layout.
					d = settings.getUserAndMachineSpecificValue("size", d);
					importHexFilesDialog.setMinimumSize(importHexFilesDialog.getPreferredSize());
				}
				importHexFilesDialog.setLocation(p);
				importHexFilesDialog.setSize(d);

				importHexFilesDialog.setVisible(true);
			} else {
				// A dialog that still exists is shown again with its old panel, even if the open
				// project changed in between.
				importHexFilesDialog.setVisible(true);
				importHexFilesDialog.toFront();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.dradara.brick.framework.ICreateActionName#getName()
	 */
	@Override
	public String getName() {
		return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Import_Hex_Files");
	}

	/**
	 * Save the location and size of the dialog and close it.
	 */
	public void saveAndCloseDialog() {
		// The size is saved for both panels, but only the non-HCM2 build reads it back.
		settings.setUserAndMachineSpecificValue("location", importHexFilesDialog.getLocation());
		settings.setUserAndMachineSpecificValue("size", importHexFilesDialog.getSize());
		importHexFilesDialog.setVisible(false);
		importHexFilesDialog.dispose();
		// Clearing the field makes the next create build a fresh dialog and panel.
		importHexFilesDialog = null;
	}

	@Override
	public boolean isVisibleOnToolbar() {
		return false;
	}
}
