/*
 * Dialog panel for managing the projects held by an MpzManager. The user can rename projects or
 * change their descriptions in the table, import project archives, export the selected project,
 * and delete it. Imports are added to the manager at once and recorded so that cancel can remove
 * them again. Deletions only leave the table and are recorded so that applyChanges can remove them
 * from the manager. The actionIsRunning flag is checked by every action and by OK and Cancel, so
 * none of them starts while an import, export or delete is in progress. Use showDialog to build
 * the panel, show it and save its layout.
 */
package com.dradara.esra.winst.project;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.esra.winst.ui.ProjectFileBrowserDialog;
import com.dradara.project.InvalidEncryptionVersionException;
import com.dradara.project.mpz.MpzManager;
import com.dradara.project.mpz.ProjectInfo;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.PleaseWaitDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;

public class ManageMpzPanel extends AbstractMpzPanel {
	/**
	 * Shared editor for the table's columns 0 and 2; see createProjectInfoTable.
	 */
	private ProjectInfoTableCellEditor tableCellEditor = new ProjectInfoTableCellEditor();
	/**
	 * Projects removed from the table but still held by the manager. applyChanges removes them
	 * from the manager; cancel leaves them there.
	 */
	private Vector<ProjectInfo> deletedProjectInfos = new Vector<ProjectInfo>();
	/**
	 * Projects that doImport has already added to the manager. cancel removes each one again to
	 * undo the import.
	 */
	private Vector<ProjectInfo> importedProjectInfos = new Vector<ProjectInfo>();
	/**
	 * True while an import, export or delete runs, and every entry point returns at once while it
	 * is set. doImport sets and clears it on a worker thread.
	 */
	private boolean actionIsRunning = false;
	private ProjectInfoTableModel tableModel;
	/**
	 * Set by import and delete, and by any name or description change that applyChanges finds.
	 * When true, applyChanges reports the change to ProjectChangeController.
	 */
	private boolean isModified = false;
	/**
	 * Only exportProject reads this, to decide whether to offer the plain project file filter.
	 */
	private boolean isDeveloper = false;

	/**
	 * Only the name and description columns are made editable. The first row is selected when
	 * there is one, so export and delete have a target. Closing the window goes through cancel, so
	 * imported projects are rolled back just as with the Cancel button.
	 */
	public ManageMpzPanel(MpzManager mpzManager, JDialog parent, boolean isDeveloper) {
		super(mpzManager, parent);

		this.isDeveloper = isDeveloper;

		Vector<Integer> editableColumns = new Vector<Integer>();
		editableColumns.add(new Integer(NAME_COLUMN_INDEX));
		editableColumns.add(new Integer(DESCRIPTION_COLUMN_INDEX));
		tableModel = new ProjectInfoTableModel(mpzManager.getMpzInfo(),
				editableColumns);

		projectInfosTable.setModel(tableModel);
		if (projectInfosTable.getRowCount() > 0) {
			projectInfosTable.setRowSelectionInterval(0, 0);
		}

		parent.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});

		parent.setTitle(KBResourceBundle.getBundle(
				"com/dradara/esra/winst/project/ProjectResourceBundle")
				.getString("Multiple_Project_manager"));
	}

	@Override
	protected void onEnterPressed() {
		applyChanges();
	}

	@Override
	protected void onEscapePressed() {
		cancel();
	}

	/**
	 * Commits the session. It first removes every deleted project from the manager, ignoring an
	 * IOException so that the rest are still removed. It then copies each row's name and
	 * description back into its ProjectInfo, hides the dialog, and reports a change if anything
	 * was modified.
	 */
	private void applyChanges() {
		if (actionIsRunning) {
			return;
		}

		for (int i = 0; i < deletedProjectInfos.size(); i++) {
			try {
				mpzManager.removeProject(deletedProjectInfos.get(i));
			} catch (IOException e) {
			}
		}

		for (int i = 0; i < tableModel.getRowCount(); i++) {
			ProjectInfo p = ((ProjectInfo) tableModel.getValueAt(i, PROJET_INFO_COLUMN_INDEX));
			// The name comparison ignores case. Renaming "Alpha" to "ALPHA" is written back but
			// does not by itself set isModified.
			isModified = isModified || !compare(p.getName(), tableModel.getValueAt(i, NAME_COLUMN_INDEX).toString());
			p.setName(tableModel.getValueAt(i, NAME_COLUMN_INDEX).toString());
			isModified = isModified || !compare(p.getDescription(), tableModel.getValueAt(i, DESCRIPTION_COLUMN_INDEX).toString());
			p.setDescription(tableModel.getValueAt(i, DESCRIPTION_COLUMN_INDEX).toString());
		}
		parent.setVisible(false);
		if (isModified) {
			ProjectChangeController.getInstance().add("com/dradara/esra/winst/project/ProjectResourceBundle",
									"Multiple_project_has_been_modified");
		}
	}

	/**
	 * True when both are null, or both are non-null and equal ignoring case. One null and one
	 * non-null counts as different.
	 */
	private boolean compare(String first, String second) {
		return ( (first == null && second == null) || (
			 first != null && second != null &&
			 first.equalsIgnoreCase(second)));
	}

	/**
	 * Undoes imports by removing them from the manager. Deletions need no undo because they were
	 * never applied to the manager, and renames in the table are never copied into the ProjectInfo
	 * objects.
	 */
	private void cancel() {
		if (actionIsRunning) {
			return;
		}

		for (int i = 0; i < importedProjectInfos.size(); i++) {
			try {
				mpzManager.removeProject(importedProjectInfos.get(i));
			} catch (IOException e) {
			}
		}
		parent.setVisible(false);
	}

	/**
	 * On the event dispatch thread, the import runs on a new thread so the wait dialog and the
	 * manager's addProject do not block the event thread. Otherwise it runs on the calling thread.
	 */
	private void importProject() {
		if (actionIsRunning) {
			return;
		}

		if (SwingUtilities.isEventDispatchThread()) {
			new Thread("doImportThred") {
				public void run() {
					doImport();
				}
			}.start();
		} else {
			doImport();
		}
	}

	private void doImport() {
		PleaseWaitDialog plswDialog = null;
		try {
			// Stays true until the finally block, including while the file chooser is open.
			actionIsRunning = true;

			ProjectFileBrowserDialog dlg = new ProjectFileBrowserDialog(parent,
					true);

			dlg.title = KBResourceBundle
					.getBundle(
							"com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Import...");
			dlg.addFilter(
					KBResourceBundle
							.getBundle(
									"com/dradara/esra/winst/WinstResourceBundle")
							.getString("Zipped_project_files"),
					new String[] { "prz" });
			dlg.addFilter(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/WinstResourceBundle")
					.getString("Encrypted_zipped_project_files"),
					new String[] { "eprz" });
			dlg.addFilter(
					KBResourceBundle.getBundle(
							"com/dradara/esra/winst/WinstResourceBundle")
							.getString("All_projects"), new String[] { "prz",
							"eprz" });

			// The chooser offers the three filters added above, with 2 passed as the default
			// filter index.
			File file = dlg.showDialogForFile(2);
			if (file != null) {
				plswDialog = new PleaseWaitDialog(
						parent,
						KBResourceBundle
								.getBundle(
										"com/dradara/esra/winst/project/ProjectResourceBundle")
								.getString("Importing_title"));
				plswDialog
						.setMessage(KBResourceBundle
								.getBundle(
										"com/dradara/esra/winst/project/ProjectResourceBundle")
								.getString("Please_wait_message"));
				plswDialog.display();
				// The project is added to the manager right away and remembered in
				// importedProjectInfos so that cancel can remove it. The table row is added later,
				// on the event thread.
				final ProjectInfo p = mpzManager.addProject(file);
				importedProjectInfos.add(p);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						tableModel.addProjectInfo(p);
					}
				});
				isModified = true;
			}
		} catch (InvalidEncryptionVersionException ex) {
			// Each failure type shows the same error dialog and returns. The finally block still
			// hides the wait dialog, refreshes the buttons and clears actionIsRunning.
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Error"), KBResourceBundle.getBundle(
					"com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Cannot_import_the_project_file"), parent, ex);
			return;
		} catch (IOException e) {
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Error"), KBResourceBundle.getBundle(
					"com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Cannot_import_the_project_file"), parent, e);
			return;
		} catch (IllegalBlockSizeException e) {
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Error"), KBResourceBundle.getBundle(
					"com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Cannot_import_the_project_file"), parent, e);
			return;
		} catch (BadPaddingException e) {
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Error"), KBResourceBundle.getBundle(
					"com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Cannot_import_the_project_file"), parent, e);
			return;
		} finally {
			// The wait dialog exists only if a file was chosen.
			if (plswDialog != null) {
				plswDialog.setVisible(false);
				plswDialog.dispose();
				plswDialog = null;
			}
			// The button update and repaint are posted to the event thread because this block may
			// run in the import thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateButtonStates();
					projectInfosTable.revalidate();
					repaint();
				}
			});
			actionIsRunning = false;
		}
	}

	/**
	 * Exports the project in the selected row and does nothing if no row is selected. The formats
	 * offered depend on isDeveloper and on whether the project has a 3GEN board; the encrypted
	 * format is offered in every case.
	 */
	private void exportProject() {
		if (actionIsRunning) {
			return;
		}

		actionIsRunning = true;
		try {
			int selectedRow = projectInfosTable.getSelectedRow();
			if (selectedRow < 0
					|| selectedRow >= projectInfosTable.getRowCount()) {
				return;
			}
			ProjectInfo p = (ProjectInfo) tableModel.getValueAt(selectedRow, PROJET_INFO_COLUMN_INDEX);

			ProjectFileBrowserDialog dlg = new ProjectFileBrowserDialog(parent,
					false, false);

			dlg.title = KBResourceBundle
					.getBundle(
							"com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Export...");

			// Counts the filters added before the encrypted one. It is 2 for a developer exporting
			// a project without a 3GEN board, 1 when only one optional filter is added, and 0 when
			// neither is.
			int defaultFilterIndex = 0;

			if (isDeveloper) {
				dlg.addFilter(KBResourceBundle.getBundle(
						"com/dradara/esra/winst/WinstResourceBundle")
						.getString("Project_Files"),
						new String[] { "project" });
				defaultFilterIndex++;
			}

			if (!p.has3GENBoard()) {
				dlg.addFilter(KBResourceBundle.getBundle(
						"com/dradara/esra/winst/WinstResourceBundle")
						.getString("Zipped_project_files"), new String[] {
						"prz"});
				defaultFilterIndex++;
			}

			dlg.addFilter(
					KBResourceBundle
							.getBundle(
									"com/dradara/esra/winst/WinstResourceBundle")
							.getString("Encrypted_zipped_project_files"),
					new String[] { "eprz" });

			// Proposes the project's current file name inside the last directory the chooser used.
			// For example, a last path of /data/proj/old.prz and a file named a.prz give
			// /data/proj/a.prz.
			if (p.getFilePath() != null) {
				String name = new File(p.getFilePath()).getName();
				if (name != null) {
					String lastValidPath = dlg.getLastValidPath();
					dlg.setInitialPath(getDirectoryOf(lastValidPath) + name);
				}
			}

			File file = dlg.showDialogForFile(defaultFilterIndex);
			if (file != null) {
				// A path ending in "project" matches the developer filter's extension and goes to
				// exportIntoProject; any other chosen file goes to export.
				if (file.getPath().endsWith("project")) {
					ProjectState.getInstance().getManager().exportIntoProject(p,
							file);
				} else {
					ProjectState.getInstance().getManager().export(p, file);
				}
			}
		} catch (IOException e) {
			// Each failure type shows the same export error message.
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Error"), KBResourceBundle.getBundle(
					"com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Cannot_export_the_project_file"), parent, e);
		} catch (IllegalBlockSizeException e) {
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Error"), KBResourceBundle.getBundle(
					"com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Cannot_export_the_project_file"), parent, e);
		} catch (BadPaddingException e) {
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Error"), KBResourceBundle.getBundle(
					"com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Cannot_export_the_project_file"), parent, e);
		} catch (InvalidEncryptionVersionException e) {
			KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Error"), KBResourceBundle.getBundle(
					"com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Cannot_export_the_project_file"), parent, e);
		} finally {
			// Also runs on the early return when no row is selected, so the flag is always
			// cleared.
			actionIsRunning = false;
		}
	}

	/**
	 * Removes the selected project from the table only and queues it in deletedProjectInfos. The
	 * manager keeps the project until applyChanges.
	 */
	private void deleteProject() {
		if (actionIsRunning) {
			return;
		}

		actionIsRunning = true;
		try {
			int selectedRow = projectInfosTable.getSelectedRow();

			if (selectedRow < 0
					|| selectedRow >= projectInfosTable.getRowCount()) {
				return;
			}

			ProjectInfo p = (ProjectInfo) tableModel.getValueAt(selectedRow, PROJET_INFO_COLUMN_INDEX);

			tableModel.removeProjectInfo(p);
			deletedProjectInfos.add(p);

			// Selects the row above the deleted one, clamped to 0. Deleting row 3 selects row 2;
			// deleting row 0 selects row 0, which now holds the former row 1.
			projectInfosTable.getSelectionModel().setSelectionInterval(
					Math.max(0, selectedRow - 1),
					Math.max(0, selectedRow - 1));
			projectInfosTable.revalidate();
			updateButtonStates();
			isModified = true;
		} finally {
			actionIsRunning = false;
		}
	}

	/**
	 * Columns 0 and 2 use the shared editor that colours empty text. Every other column keeps the
	 * table's default editor.
	 */
	@Override
	protected ProjectInfoTable createProjectInfoTable() {
		return new ProjectInfoTable() {
			public TableCellEditor getCellEditor(int row,
					int column) {
				if (column == 0 || column == 2) {
					return tableCellEditor;
				} else {
					return super.getCellEditor(row, column);
				}
			}
		};
	}

	/**
	 * Builds two groups: import, export and delete on the left, and OK and Cancel on the right. OK
	 * applies the changes; Cancel rolls back imports.
	 */
	@Override
	protected JPanel createButtonPanel(JDialog parent) {
		JPanel panel = new JPanel();

		JButton okButton = new JButton(KBResourceBundle.getBundle(
				"com/dradara/esra/winst/project/ProjectResourceBundle")
				.getString("OK_button_text"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyChanges();
			}
		});

		JButton cancelButton = new JButton(KBResourceBundle.getBundle(
				"com/dradara/esra/winst/project/ProjectResourceBundle")
				.getString("Cancel_button_text"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});

		JButton importButton = new JButton(ResolutionHandler
				.resizeIcon(new ImageIcon(getClass().getResource(
						"/toolbarButtonGraphics/general/Import16.gif"))));
		importButton.setText(KBResourceBundle.getBundle(
				"com/dradara/esra/winst/project/ProjectResourceBundle")
				.getString("Import_button_text"));
		importButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				importProject();
			}
		});

		JButton exportButton = new JButton(ResolutionHandler
				.resizeIcon(new ImageIcon(getClass().getResource(
						"/toolbarButtonGraphics/general/Export16.gif"))));
		exportButton.setText(KBResourceBundle.getBundle(
				"com/dradara/esra/winst/project/ProjectResourceBundle")
				.getString("Export_button_text"));
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportProject();
			}
		});

		JButton deleteButton = new JButton(ResolutionHandler
				.resizeIcon(new ImageIcon(getClass().getResource(
						"/toolbarButtonGraphics/general/Delete16.gif"))));
		deleteButton.setText(KBResourceBundle.getBundle(
				"com/dradara/esra/winst/project/ProjectResourceBundle")
				.getString("Delete_button_text"));
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteProject();
			}
		});

		// Only export and delete act on a selected row, so only they are registered as selection
		// dependent.
		selectionDependentButtons.add(deleteButton);
		selectionDependentButtons.add(exportButton);

		JPanel exitPanel = new JPanel();
		exitPanel.setLayout(new GridBagLayout());

		// One constraints object is reused for both inner panels. gridy stays 0, and only gridx,
		// anchor and insets change between buttons.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;

		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(5, 5, 5, 5);
		exitPanel.add(okButton, constraints);
		constraints.gridx = 1;
		constraints.insets = new Insets(5, 5, 5, 0);
		exitPanel.add(cancelButton, constraints);

		JPanel managePanel = new JPanel();
		managePanel.setLayout(new GridBagLayout());

		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = 0;
		constraints.insets = new Insets(5, 0, 5, 5);
		managePanel.add(importButton, constraints);
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.gridx = 1;
		managePanel.add(exportButton, constraints);
		constraints.gridx = 2;
		managePanel.add(deleteButton, constraints);

		// Fresh constraints with weights of 1 let the two groups share the extra width, keeping
		// the manage buttons at the left and OK and Cancel at the right.
		constraints = new GridBagConstraints();
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.WEST;
		panel.setLayout(new GridBagLayout());
		constraints.gridx = 0;
		constraints.gridy = 0;
		panel.add(managePanel, constraints);
		constraints.anchor = GridBagConstraints.EAST;
		constraints.gridx = 1;
		panel.add(exitPanel, constraints);

		return panel;
	}

	/**
	 * Returns the part of the path up to and including the last File.separator. It returns the
	 * whole path when there is no separator and an empty string for null. With "/" as the
	 * separator, /data/proj/old.prz gives /data/proj/.
	 */
	private String getDirectoryOf(String path) {
		return path != null ? path.lastIndexOf(File.separator) < 0 ? path
				: path.substring(0, path.lastIndexOf(File.separator) + 1) : "";
	}

	/**
	 * Text-field editor that turns the field's background light red while its text is blank after
	 * trimming, and restores the original colour otherwise. It only changes the colour and does
	 * not reject the value.
	 */
	private class ProjectInfoTableCellEditor extends DefaultCellEditor {
		private Color defaultBackground;
		private Color emptyBackGround = new Color(255, 125, 125);

		public ProjectInfoTableCellEditor() {
			super(new JTextField());
			// Captured before any edit so that the original colour can be restored.
			defaultBackground = ((JTextField) getComponent()).getBackground();

			((JTextField) getComponent()).getDocument().addDocumentListener(
					new DocumentListener() {
						public void changedUpdate(DocumentEvent e) {
							update();
						}

						public void insertUpdate(DocumentEvent e) {
							update();
						}

						public void removeUpdate(DocumentEvent e) {
							update();
						}

						private void update() {
							((JTextField) getComponent()).setBackground(
									(((JTextField) getComponent()).getText()
											.trim().length() == 0) ? emptyBackGround
											: defaultBackground);
						}
					});
		}
	}

	/**
	 * Builds a new dialog from the framework and shows the panel in it.
	 */
	static void showDialog(MpzManager mpzManager, boolean isDeveloper) {
		showDialog(FrameWork.getInstance().createDialog(true), mpzManager,
				isDeveloper);
	}

	/**
	 * Lays out and sizes the dialog, centres it over the main frame when there is one, and then
	 * shows it. saveLayout runs once setVisible returns, which for a modal dialog is after it has
	 * closed.
	 */
	static void showDialog(JDialog parent, MpzManager mpzManager,
			boolean isDeveloper) {
		ManageMpzPanel panel = new ManageMpzPanel(mpzManager, parent,
				isDeveloper);
		panel.restoreLayout();
		parent.getContentPane().add(panel);
		parent.pack();
		if (FrameWork.getInstance().getFrameWindow() != null) {
			parent.setLocationRelativeTo(FrameWork.getInstance()
					.getFrameWindow());
		}
		parent.setVisible(true);
		panel.saveLayout();
	}
}
