/*
 * Shows a dialog that lists the projects held in one multi-project container and lets the user
 * open one, cancel, or probe the bus for live nodes to highlight matching projects.
 * showProjectDialog builds the panel, shows its dialog and, after that call returns, hands back
 * whatever project the Open thread stored in the project field. Opening runs on a worker thread
 * through openProject, which saves unsaved changes of the current project, loads the chosen entry
 * and records the container and entry in ProjectState. The check runs on another thread and fills
 * preferredProjectInfos, which the cell renderer turns into icons in the first column.
 */
package com.dradara.esra.winst.project;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Project;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.AliveRequestBCLServiceWrapper;
import com.dradara.esra.service.IAllAliveListener;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.openproject.ProjectOpener;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.openproject.WarningHandler;
import com.dradara.project.IProcessListener;
import com.dradara.project.IProjectOpenListener;
import com.dradara.project.InvalidEncryptionVersionException;
import com.dradara.project.ProjectFileManager;
import com.dradara.project.ProjectProperties;
import com.dradara.project.mpz.MpzManager;
import com.dradara.project.mpz.ProjectInfo;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.ProgressBarDialog;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.OpenProjectPleaseWaitDialog;
import com.dradara.util.ui.PleaseWaitDialog;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class OpenMpzPanel extends AbstractMpzPanel{

    /**
     * Values for returnValue; RESULT_OPEN is also the starting value, so only cancel() ever sets
     * RESULT_CANCEL.
     */
    public final static int RESULT_OPEN = 1;
    public final static int RESULT_CANCEL = 2;
    /**
     * Holds one row per container entry; checkBcuNodes and the renderer read each row's
     * ProjectInfo from column PROJET_INFO_COLUMN_INDEX.
     */
    private ProjectInfoTableModel tableModel;

    private int returnValue = RESULT_OPEN;
    /**
     * Written by the Open thread on success and read by showProjectDialog once the dialog is
     * hidden; stays null after a cancel or a failed open.
     */
    private Project project = null;

    /**
     * Has no field initializer, so a value assigned from createButtonPanel while the superclass
     * constructor runs is kept.
     */
    private JButton openButton;

    /**
     * Projects that checkBcuNodes judged to match the answering nodes; each check replaces the
     * vector, and PreferredProjectInfoRenderer reads it when painting.
     */
    private Vector<ProjectInfo> preferredProjectInfos = new Vector<ProjectInfo>();

    private OpenMpzPanel(JDialog parent, MpzManager manager) {
        super(manager, parent);

        tableModel = new ProjectInfoTableModel(mpzManager.getMpzInfo(),null);
        // Only columns whose class is String use this renderer, so only they can get the
        // preferred-project icons.
        projectInfosTable.setDefaultRenderer(String.class, new PreferredProjectInfoRenderer());

        projectInfosTable.setModel(tableModel);
        projectInfosTable.setRowHeight(ResolutionHandler.calcSizeForResolution(projectInfosTable.getRowHeight()));

        // Preselects the first row so Open or Enter works without a click; an empty container
        // leaves nothing selected.
        if (projectInfosTable.getRowCount() > 0){
            projectInfosTable.setRowSelectionInterval(0, 0);
        }

        // Closing the window counts as Cancel, so returnValue becomes RESULT_CANCEL.
        parent.addWindowListener (new WindowAdapter () {
            @Override
            public void windowClosing (WindowEvent e) {
                cancel();
            }
        });

        // With no rows Open stays disabled, and open() then falls through to cancel(), so Enter on
        // an empty list just closes the dialog.
        openButton.setEnabled(projectInfosTable.getModel().getRowCount() > 0);
		parent.setTitle(KBResourceBundle.getBundle("com/dradara/esra/winst/project/ProjectResourceBundle")
				.getString("Multiple_Project_wizard"));
    }

    /**
     * Builds the bottom bar with Check on the left and Open plus Cancel on the right; both halves
     * get weightx 1, so extra width becomes a gap between them. The dialog is passed on so the
     * check thread can show its error over it.
     */
    @Override
    protected JPanel createButtonPanel(final JDialog parent) {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        openButton = new JButton(KBResourceBundle.getBundle("com/dradara/esra/winst/project/ProjectResourceBundle")
                .getString("Open_button_text"));
        openButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                open();
            }
        });

        openButton.setToolTipText(null);
        JButton cancelButton = new JButton(KBResourceBundle.getBundle("com/dradara/esra/winst/project/ProjectResourceBundle")
                .getString("Cancel_button_text"));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        cancelButton.setToolTipText(null);

        JButton checkButton = new JButton(KBResourceBundle.getBundle("com/dradara/esra/winst/project/ProjectResourceBundle")
                .getString("Check_button_text"));
        checkButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				startBcuCheck(parent);
			}
		});
        checkButton.setToolTipText(null);

        JPanel exitPanel = new JPanel();
        exitPanel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.EAST;

        constraints.insets = new Insets(5,5,5,5);

        exitPanel.add(openButton,constraints);
        constraints.gridx = 1;
        constraints.insets = new Insets(5,5,5,0);
        exitPanel.add(cancelButton,constraints);

        JPanel managePanel = new JPanel();
        managePanel.setLayout(new GridBagLayout());
        // The same constraints object is reused, so gridy stays 0 and only anchor, gridx and
        // insets are set again here.
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.insets = new Insets(5,0,5,5);
        managePanel.add(checkButton,constraints);

        // Fresh constraints for the outer panel, so the inner panels' insets do not carry over.
        constraints = new GridBagConstraints();
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.anchor = GridBagConstraints.WEST;

        panel.setLayout(new GridBagLayout());
        constraints.gridx = 0;
        constraints.gridy= 0;
        panel.add(managePanel,constraints);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.gridx = 1;
        panel.add(exitPanel,constraints);
        return panel;
    }

    @Override
    protected void onEnterPressed() {
        open();
    }

    @Override
    protected void onEscapePressed() {
        cancel();
    }

    /**
     * Loads on a thread named "Open" so the event thread stays free to paint the wait and progress
     * dialogs. On failure the error is shown and the dialog shown again so another entry can be
     * picked; on success the dialog is hidden and disposed before showProjectDialog reads project.
     */
    private void open() {
        if (openButton.isEnabled()) {
            Thread openTread = new Thread("Open") {
                @Override
                public void run() {
                    try {
                        // Two separate reporters, each with its own progress dialog, act as the
                        // open listener and the save listener.
                        project = openProject(mpzManager, getSelectedProjectInfo(),
                                new ProgressReporter(), new ProgressReporter());
                    } catch (Exception ex) {
                        ProjectOpener.showOpenError(ex);
                        parent.setVisible(true);
                        return;
                    }

                    ProjectOpener.ensureProjectInfo();
                    returnValue = RESULT_OPEN;
                    parent.setVisible(false);
                    parent.dispose();
                    parent = null;
                }
            };
            openTread.start();
        } else
            cancel();
    }

    /**
     * Makes the entry described by info, inside the container held by manager, the current
     * project. Save and open errors propagate to the caller; in that case the frame refresh at the
     * end is skipped.
     */
    public static Project openProject(MpzManager manager, ProjectInfo info,
            IProjectOpenListener listener, IProcessListener pListener) throws IOException, Exception {
        // Unsaved changes of the entry open now are written back to its own file before it is
        // replaced; with no current entry or no project nothing is saved.
        if (ProjectState.getInstance().getCurrentInfo() != null &&
            WinstContext.getProject() != null) {
            if (ProjectChangeController.getInstance().hasChanges()) {
                ProjectFileManager.get().save(
                        new File(ProjectState.getInstance().getCurrentInfo().getFilePath()),
                        ProjectProperties.getProject(),
                        pListener, ProjectProperties.getProject().getProjectType());
            }
        }

        WarningHandler.destroy();

        Project project = null;
        PleaseWaitDialog pleaseWaitDialog = null;

        try {
            pleaseWaitDialog = new OpenProjectPleaseWaitDialog(
                    FrameWork.getInstance().getFrameWindow());
            pleaseWaitDialog.display();

            // see if we have encryption
            project = ProjectFileManager.get().open(
                    new File(info.getFilePath()), listener);
            // The container path sets the type: a path ending in "empz", such as "plant.empz",
            // gives ENCRYPTED_MULTIPLE_PROJECT, while "plant.mpz" gives MULTIPLE_PROJECT; the test
            // is case-sensitive.
            Project.ProjectType type = (manager.getFilePath().endsWith("empz")) ?
                    Project.ProjectType.ENCRYPTED_MULTIPLE_PROJECT : Project.ProjectType.MULTIPLE_PROJECT;
            project.setProjectType(type);

            // ProjectState changes only after the file opened, so if that open throws, the
            // previous entry stays current for the save check above.
            ProjectState.getInstance().setManager(manager);
            ProjectState.getInstance().setCurrentInfo(info);
            ProjectOpener.prepareProjectLoad();
            ProjectOpener.setupLoadedProject(project, new File(manager.getFilePath()));

            ProjectEventBroadcaster.getInstance().fireProjectOpened(project);
        } finally {
            if (pleaseWaitDialog != null) {
                pleaseWaitDialog.setVisible(false);
                pleaseWaitDialog.dispose();
                pleaseWaitDialog = null;
            }
        }
        FrameWork.getInstance().refresh();
        return project;
    }

    /**
     * Hides without disposing; project is not touched, so a first-time cancel makes
     * showProjectDialog return null.
     */
    private void cancel() {
        returnValue = RESULT_CANCEL;
        parent.setVisible(false);
    }

    /**
     * Runs the probe off the event thread, since the alive requests and the ticker's sleeps would
     * otherwise block the UI.
     */
    private void startBcuCheck(final JDialog parent) {
		Thread thread = new Thread("Check BCU") {
			@Override
			public void run() {
				checkBcuNodes(parent);
			}
		};

		thread.start();
	}

	/**
	 * Node numbers found in exactly one project are probed first, because an answer from one of
	 * them points at a single project; only when none exist or none answer are the shared numbers
	 * probed. Each row then scores how many of its nodes answered, and rows with the top score
	 * that account for every answering node become preferred.
	 */
	private void checkBcuNodes(final JDialog parent) {
		final ProgressReporter progress = new ProgressReporter();
		StepTicker progressSteps = null;

		try {
			progress.start(KBResourceBundle.getBundle("com/dradara/esra/winst/project/ProjectResourceBundle")
					.getString("Check_BCU..."));
			progress.setStepCount(100);

			preferredProjectInfos = new Vector<ProjectInfo>();

			Vector<Integer> nodeNumbersV = new Vector<Integer>();
			Vector<Integer> uniqueNodeNumbers = new Vector<Integer>();

			// Node numbers index this array directly, so they must lie in 0..29.
			int nodeNumberCounter[] = new int[30];

			for (int i = 0; i < nodeNumberCounter.length; i++) {
				nodeNumberCounter[i] = 0;
			}

			for (int i = 0; i < tableModel.getRowCount(); i++) {
				ProjectInfo info = (ProjectInfo) tableModel.getValueAt(i, PROJET_INFO_COLUMN_INDEX);

				for (Integer nodeNumber : info.getNodeNumbers()) {
					nodeNumberCounter[nodeNumber]++;

					if (!nodeNumbersV.contains(nodeNumber)) {
						nodeNumbersV.add(nodeNumber);
					}
				}
			}

			// Example: project A with nodes {1,2} and B with {2,3} give counts 1, 2 and 1, so 1
			// and 3 become unique and nodeNumbersV keeps only the shared node 2.
			for (int i = 0; i < nodeNumberCounter.length; i++) {
				if (nodeNumberCounter[i] == 1) {
					Integer ni = new Integer(i);

					uniqueNodeNumbers.add(ni);
					nodeNumbersV.remove(ni);
				}
			}

			progress.set(5);

			Vector<Integer> foundNodeNumbers = null;

			// The unique probe moves the bar from 5 towards 35.
			if (uniqueNodeNumbers.size() > 0) {
				foundNodeNumbers = findAliveNodes(uniqueNodeNumbers, progress,
						5, 30);
			}

			// Offset 35 plus range 90 can run the ticker past 100, which ProgressReporter.set caps
			// at 100 percent.
			if ((foundNodeNumbers == null) || (foundNodeNumbers.size() == 0)) {
				foundNodeNumbers = findAliveNodes(nodeNumbersV, progress, 35, 90);
			}

			int projectInfoCounter[] = new int[tableModel.getRowCount()];
			boolean additionalBoard[] = new boolean[tableModel.getRowCount()];

			List<Integer> availableAllNodes = new ArrayList<Integer>();

			for (int i = 0; i < projectInfoCounter.length; i++) {
				projectInfoCounter[i] = 0;
			}

			int max = 0;
			int counter = 0;

			for (int i = 0; i < tableModel.getRowCount(); i++) {
				ProjectInfo info = (ProjectInfo) tableModel.getValueAt(i, PROJET_INFO_COLUMN_INDEX);
				counter = 0;

				for (Integer nodeNumber : info.getNodeNumbers()) {
					// The int is autoboxed to Integer, so contains compares by value.
					if (foundNodeNumbers.contains(nodeNumber.intValue())) {
						counter++;
					}
				}

				projectInfoCounter[i] = counter;

				// A row is fully available when all its nodes answered and no other node answered,
				// because the answering count equals the row's matches.
				if ((info.getNodeNumbers().size() == projectInfoCounter[i]) &&
						(foundNodeNumbers.size() == counter)) {
					availableAllNodes.add(i);
				}

				// Set when some answering node is not in this row, which rules the row out as
				// preferred.
				additionalBoard[i] = foundNodeNumbers.size() > counter;
				max = Math.max(max, counter);
			}

			// Example with A {1,2} and B {2,3}: if only node 1 answers, A scores 1 with no extra
			// board, B scores 0 with one, no row is fully available, and the fallback loop makes A
			// the single preferred project. If 1 and 3 answer, both score 1 but each has an extra
			// board, so none is preferred; with max 0 nothing is.
			if (max != 0) {
				for (Integer i : availableAllNodes) {
					if ((i > -1) && (projectInfoCounter[i] == max) && !additionalBoard[i]) {
	                    preferredProjectInfos.add((ProjectInfo) tableModel.getValueAt(i, PROJET_INFO_COLUMN_INDEX));
	                }
				}

				// Fallback when no row matches the answering set exactly: rows with the top score
				// and no foreign node still count, even if some of their own nodes stayed silent.
				if (availableAllNodes.isEmpty()) {
					for (int i = 0; i < tableModel.getRowCount(); i++) {
						if ((projectInfoCounter[i] == max) && !additionalBoard[i]) {
	                        preferredProjectInfos.add((ProjectInfo) tableModel.getValueAt(i, PROJET_INFO_COLUMN_INDEX));
	                    }
					}
				}
			}
		} catch (CommunicationException ce) {
			KBErrorDialog.showMessageDialog(
					KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
					KBResourceBundle.getBundle("com/dradara/esra/winst/project/ProjectResourceBundle")
							.getString("Cannot_read_BCU_informatio" +
							"n."), parent, ce);
		} finally {
			if (progressSteps != null) {
				progressSteps.stopTicker();
				progressSteps = null;
			}

			progress.set(100);
			progress.finish();

			// Posted to the event thread so the table renders again with the new preferred list.
			SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						projectInfosTable.updateUI();
					}
				});
		}
	}

	/**
	 * Probes the given node numbers and returns those that reported an accepted board state;
	 * meanwhile a StepTicker moves the shared bar from progessOffset up to progessOffset plus
	 * progessRange.
	 */
	private Vector<Integer> findAliveNodes(Vector<Integer> preferredNodeNumbers,
		ProgressReporter progress, int progessOffset, int progessRange)
		throws CommunicationException {
		StepTicker progressSteps = null;

		final Vector<Integer> foundNodeNumbers = new Vector<Integer>();

		try {
			int[] nodeNumbers = new int[preferredNodeNumbers.size()];

			for (int i = 0; i < preferredNodeNumbers.size(); i++) {
				nodeNumbers[i] = preferredNodeNumbers.get(i);
			}

			progressSteps = new StepTicker(progress, progessRange, progessOffset);
			progressSteps.start();

			AliveRequestBCLServiceWrapper aliveService = 
				new AliveRequestBCLServiceWrapper();

			aliveService.startAllAlive(new IAllAliveListener() {
					public void nodeChecked(int nodeNo, int boardState, String board) {
						// board states that count as a reachable node
						switch (boardState) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 5:
							foundNodeNumbers.add(new Integer(nodeNo));

							break;
						// Any other board state, 4 for example, leaves the node out of the result.
						default:

							// do nothing
							break;
						}
					}
				}, nodeNumbers, ConnectionManager2.getInstance().getTchConnection());
			aliveService.stopAllAlive();

			progressSteps.stopTicker();
			progressSteps = null;
		} finally {
			if (progressSteps != null) {
				progressSteps.stopTicker();
				progressSteps = null;
			}
		}

		return foundNodeNumbers;
	}

    public int getReturnValue() {
        return returnValue;
    }




    /**
     * Reads the container file and shows the selection dialog for it; returns the opened project
     * or null after a cancel, and errors from reading the container reach the caller.
     */
    public static Project openFile(File file) throws IOException, IllegalBlockSizeException,
                                                BadPaddingException, InvalidEncryptionVersionException {
        MpzManager manager = MpzManager.open(file.getPath(), null);
        return showProjectDialog(FrameWork.getInstance().createDialog(true), manager);
    }


    static Project openManager(MpzManager mpzManager) {
        return showProjectDialog(FrameWork.getInstance().createDialog(true), mpzManager);
    }

    /**
     * project is read right after setVisible returns, so an opened project comes back only if that
     * call waits until Open or Cancel hides the dialog; the stored layout is restored before
     * showing and saved afterwards.
     */
    static Project showProjectDialog(JDialog parent, MpzManager mpzManager) {
        OpenMpzPanel panel = new OpenMpzPanel(parent, mpzManager);
        panel.restoreLayout();
        parent.getContentPane().add(panel);
        parent.pack();
        if(FrameWork.getInstance().getFrameWindow() != null)
            parent.setLocationRelativeTo(FrameWork.getInstance().getFrameWindow());
        parent.setVisible(true);
        panel.saveLayout();

        return panel.project;
    }

    /**
     * Feeds a ProgressBarDialog owned by the panel's dialog, keeping progress as currentStep out
     * of totalSteps and showing it as a percent capped at 100.
     */
    private class ProgressReporter implements IProcessListener, IProjectOpenListener {

        private int totalSteps = 100;
        private int currentStep = 0;
        private ProgressBarDialog dialog;

        public ProgressReporter() {
            dialog = new ProgressBarDialog(parent);
        }

        @Override
        public void finish() {
            dialog.finishProgress();
        }

        public void next(){
            currentStep++;
            set();
        }

        @Override
        public void setStep(int step) {
            // Adds step to the current position instead of replacing it.
            currentStep+=step;
            set();
        }

        /**
         * Jumps to an absolute position: with totalSteps 100, 35 shows 35 percent and 125 is
         * capped at 100.
         */
        public void set(int value) {
                currentStep = value;
                dialog.setPercent((int)Math.min(Math.round((double)value/(double)totalSteps*100),100));
        }

        private void set(){
            dialog.setPercent((int)Math.min(Math.round((double)currentStep/(double)totalSteps*100),100));
        }

        @Override
        public void setStepCount(int steps) {
            // Also resets the position to zero, so later setStep calls count from the start.
            currentStep = 0;
            totalSteps = steps;
        }

        @Override
        public void start() {
            start(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Open_from_file..."));
        }

        public void start(String title) {
            // The user cannot close the progress dialog; it ends only through finish.
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            dialog.setTitle(title);
            dialog.startProgress();
        }

    }

    /**
     * In the first column shows a Retry icon when the row is one of several preferred projects, a
     * Connected icon when it is the only one and an empty icon otherwise; other columns get no
     * icon.
     */
    class PreferredProjectInfoRenderer extends ProjectInfoCellRenderer {

		PreferredProjectInfoRenderer() {
            super();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            Component comp = super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);
            // The ProjectInfo is read from the model using the row index the table passes in.
            ProjectInfo info = (ProjectInfo)tableModel.getValueAt(row, PROJET_INFO_COLUMN_INDEX);
            if (column == 0) {
                if (preferredProjectInfos.contains(info)) {
                    if (preferredProjectInfos.size() > 1) {
                        ((JLabel)comp).setIcon(ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Retry16.gif"))));
                    } else {
                        ((JLabel)comp).setIcon(ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Connected16.gif"))));
                    }
                } else {
                    ((JLabel)comp).setIcon( ResolutionHandler.resizeIcon(new ImageIcon(getClass().getResource("/com/dradara/brick/graphics/toolbarButtons/Empty16.gif"))));
                }
            } else {
                ((JLabel)comp).setIcon(null);
            }

            return comp;
        }
    }
    
    /**
	 * Ticks in a fixed period a specific count of updates
	 */
	private class StepTicker extends Thread {
		ProgressReporter progressReporter;
		int steps;
		int offset = 0;
		boolean isRunning = true;

		StepTicker(ProgressReporter progress, int steps, int offset) {
			progressReporter = progress;
			this.steps = steps;
			this.offset = offset;
		}

		/**
		 * Moves the bar in up to 60 ticks of 100 ms, about six seconds, each adding steps/60; with
		 * steps 30 and offset 5 a tick adds 0.5 and the bar ends at 35. After stopTicker the loop
		 * sets nothing more and exits.
		 */
		@Override
		public void run() {
			long endCounter = 0;

			double oneSteps = steps / 60.0;
			double counter = 0.0;

			while (isRunning && (endCounter < 60)) {

				// max. 60 runs in 6s;
				try {
					sleep(100);
				} catch (InterruptedException e) {
					// An interrupt only cuts the sleep short; the loop goes on.
					;
				}

				if (isRunning) {
					counter += oneSteps;
					progressReporter.set((int) (offset + java.lang.Math.round(
							counter)));
					endCounter++;
				}

			}
		}

		/**
		 * Does not interrupt the sleep, so the thread ends within about one 100 ms tick.
		 */
		public void stopTicker() {
			isRunning = false;
		}
	}

    /**
     * Standalone launcher: opens a fixed container file, prints the load time and container info,
     * then shows the panel in a plain dialog that exits the JVM when closed.
     */
    public static void main(String args[]) {
        try {
            long startTime = System.currentTimeMillis();

            System.setProperty("systemxsd.dir", "K:\\DSW\\ST03A\\V2\\lib");
            MpzManager manager = MpzManager.open("C:\\development\\mpz\\test_saved.mpz", null);

            System.out.println("opening: " + (System.currentTimeMillis() - startTime));
            System.out.println("MPZ Information");
            System.out.println(manager.getMpzInfo());

            JDialog dialog = new JDialog();
            dialog.getContentPane().add(new OpenMpzPanel(dialog,manager));

            dialog.pack();
            dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            });
            dialog.setVisible(true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
