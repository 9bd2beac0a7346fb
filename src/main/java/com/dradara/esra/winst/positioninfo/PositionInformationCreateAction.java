/*
 * Reads position information from the project's position-info boards, lets the user edit it in a
 * dialog and writes it back, all on a worker thread started by the menu action. create() runs two
 * steps in order: a getter thread fills a board-to-data map, and only if the user confirms with OK
 * does a setter thread write one chosen value to every board. Both threads report to one shared
 * progress dialog, and the worker waits for each of them before reading its results. After a
 * failed write, each failed board is reset, with the board on the Ethernet connection's own node
 * reset last.
 */
package com.dradara.esra.winst.positioninfo;

import com.dradara.brick.framework.CreateAction;
import com.dradara.brick.framework.FrameWindow;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPlugInInformation;
import com.dradara.data.Board;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.encrypted.ActivityAware;
import com.dradara.encrypted.AccessChecker;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.IConnectionStateListener;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.bcl.BclService;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.DefaultProgressListener;
import com.dradara.util.progress.ProgressBarDialog;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.ui.ResolutionHandler;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Menu action to read and set the position information of the project boards.
 * 
 */
public class PositionInformationCreateAction extends CreateAction implements IPlugInInformation, ActivityAware,
		IConnectionStateListener {

	/**
	 * Monitor held for the whole of create(), so two runs never overlap; a second call waits until
	 * the first has finished.
	 */
	private final Object lock = new Object();
	/**
	 * Set at the start of create() and cleared by clearRunning() at its end, both while the lock
	 * is held.
	 */
	private boolean isRunning = false;

	/*
	 * constructor
	 */
	public PositionInformationCreateAction(int level, AccessChecker AccessChecker) {
		// The action group name is the localized "Service" text followed by a fixed suffix.
		super(0,
				WinstContext.getResourceBundle().getString("Service") + ".DefaultCreateActionGroup",
				false,
				AccessChecker);
		putValue("Name", WinstContext.getResourceBundle().getString("Position_information"));
		putValue("SmallIcon", ResolutionHandler.resizeIcon(new ImageIcon(this.getClass().getResource(
				"/com/dradara/brick/graphics/toolbarButtons/SetPositionInfo.gif"))));
		String keyStrokeString = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstHotKeyResourceBundle")
				.getString("set_position_information_hotkey");
		putValue("AcceleratorKey", KeyStroke.getKeyStroke(keyStrokeString));
		int mnemonicKeyCode = KeyStroke.getKeyStroke(
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
						"set_position_information.Mnemonic")).getKeyCode();
		putValue("MnemonicKey", new Integer(mnemonicKeyCode));
		setHelpIDString("ser_settingpositioninformation");

		// Registers with a static listener list on AbstractConnection, so this instance receives
		// connection state changes from then on.
		AbstractConnection.addConnectionStateListener(this);
	}

	/**
	 * The reading and setting wait for their threads and for the dialog, so they run on a thread of
	 * their own.
	 */
	@Override
	public void performAction(ActionEvent e) {
		// Each call starts a new thread, and overlap between runs is handled inside create().
		new Thread(this::create, "Position information").start();
	}

	/**
	 * Waits until the thread has done its work, whose results are read next.
	 */
	private static void join(Thread thread) {
		try {
			thread.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the calling code can still see it; join then returns
			// without waiting any longer.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Action function to read and set the position information of the project boards
	 */
	@Override
	public void create() {
		synchronized (lock) {
			if (isRunning)
				return;

			isRunning = true;

			/*
			 * get current boards to check and appropriate function on board
			 */
			List<Board> boards = WinstContext.getProject().getPositionInfoBoards();
			FrameWindow parent = FrameWork.getInstance().getFrameWindow();
			// One progress dialog is shared by the get and the set listeners and is closed by
			// finishProgress() once both steps are done.
			ProgressBarDialog dlgProgress = new ProgressBarDialog(parent);
			DefaultProgressListener getListener = new DefaultProgressListener(dlgProgress, //
					WinstContext.getResourceBundle().getString("Gathering_position_information"));
			DefaultProgressListener setListener = new DefaultProgressListener(dlgProgress, //
					WinstContext.getResourceBundle().getString("Setting_position_information"));

			// Reading uses only the TCH connection; writing below also needs the default
			// connection to find the node to reset last.
			PositionGetterThread gettingThread = new PositionGetterThread(boards, getListener, ConnectionManager2
					.getInstance().getTchConnection());
			getListener.startThread(gettingThread);
			join(gettingThread);
			// The results are only assigned at the end of PositionGetterThread.run, so they are
			// read once that run has completed.
			Map<Board, PositionInfoDataContainer> posInfos = gettingThread.getResults();

			// An empty map shows an error and skips the dialog and the write step.
			if (posInfos.isEmpty()) {
				KBErrorDialog.showMessageDialog(
						KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"),
						WinstContext.getResourceBundle().getString("The_Position_Info_cant_be_set"), parent);
			} else {
				final PositionInfoPanel positionInfoPanel = new PositionInfoPanel(parent, posInfos);
				positionInfoPanel.setTitle(WinstContext.getResourceBundle().getString("Position_information"));
				try {
					// Runs setVisible on the event thread and blocks this worker until it returns,
					// because the dialog result is read right after.
					SwingUtilities.invokeAndWait(new Runnable() {

						@Override
						public void run() {
							positionInfoPanel.setVisible(true);
						}
					});
				} catch (InterruptedException | InvocationTargetException e) {

				}

				// Cancel or close ends the run here without writing anything.
				if (positionInfoPanel.getDialogResult() == PositionInfoPanel.OK_RESULT) {
					PositionInfoDataContainer posInfo = positionInfoPanel.getResult();

					// The anonymous subclass makes setEnabled a no-op, so the enable and disable
					// calls in run() have no effect from this action.
					PositionSetterThread settingThread = new PositionSetterThread(boards, ConnectionManager2.getInstance()
							.getTchConnection(), ConnectionManager2.getInstance().getDefaultConnection(), posInfo, setListener) {

						@Override
						public void setEnabled(boolean enable) {
						}
					};
					setListener.startThread(settingThread);
					join(settingThread);

					// The message appears only when every board was written; after failures the
					// resets have already been sent and nothing more is shown.
					if (!settingThread.hasFailedBoards()) {
						KBJOptionPane
								.showMessageDialog(
										FrameWork.getInstance().getFrameWindow(),
										KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
												.getString("Position_information_is_not_available"),
										KBResourceBundle
												.getBundle("com/dradara/esra/winst/WinstResourceBundle")
												.getString("Position_information"),
										JOptionPane.INFORMATION_MESSAGE);
					}

				}
			}

			/*
			 * post handling
			 */
			dlgProgress.finishProgress();
			// Cleared while the lock is still held, so a waiting run sees the flag as false.
			clearRunning();
		}
	}

	/**
	 * @see com.dradara.brick.framework.IPlugInInformation#getVersion()
	 */
	@Override
	public String getVersion() {
		return "V1.00.00";
	} // getVersion()

	/**
	 * @see com.dradara.brick.framework.IPlugInInformation#getDescription()
	 */
	@Override
	public String getDescription() {
		return WinstContext.getResourceBundle().getString("Position_information");
	} // getDescription()

	/**
	 * @see com.dradara.brick.framework.IPlugInInformation#getCreationDate()
	 */
	@Override
	public Date getCreationDate() {
		Date date = null;
		try {
			date = new SimpleDateFormat("MM/dd/yyyy").parse("04/04/2011");
		} catch (ParseException e) {
			// do nothing
		}
		// Null if the fixed text cannot be parsed.
		return date;
	} // getCreationDate()

	/**
	 * @see com.dradara.brick.framework.IPlugInInformation#getName()
	 */
	@Override
	public String getName() {
		return WinstContext.getResourceBundle().getString("Position_information");
	} // getName()

	/**
	 * Function to clear running flag again
	 */
	void clearRunning() {
		isRunning = false;
	}

	/**
	 * Worker that fills results from BclService for the given boards and connection.
	 */
	public class PositionGetterThread extends Thread {

		private List<Board> boards;
		private DefaultProgressListener listener;
		/**
		 * Null until run() has finished, so getResults() must only be called after join.
		 */
		private Map<Board, PositionInfoDataContainer> results;
		private AbstractTCHConnection connection;

		public PositionGetterThread(List<Board> boards, DefaultProgressListener getListener,
				AbstractTCHConnection connection) {
			super("PosInfoGetterThread");
			this.boards = boards;
			this.listener = getListener;
			this.connection = connection;
		}

		@Override
		public void run() {
			// The progress scale grows with the board count at 2000 per board, for example 3
			// boards give 6000.
			listener.setPercent(0, 100, 2000 * boards.size());
			results = BclService.getPositionInfos(connection, boards);
			listener.finishProgress();
		}

		public Map<Board, PositionInfoDataContainer> getResults() {
			return results;
		}
	}

	/**
	 * Abstract only for setEnabled, which run() calls around the reset when the default connection
	 * is Ethernet.
	 */
	public abstract class PositionSetterThread extends Thread {

		private List<Board> boards;
		private DefaultProgressListener listener;
		private PositionInfoDataContainer posInfo;
		/**
		 * Null until run() sets it, and hasFailedBoards() handles that case.
		 */
		private List<Board> failedBoards = null;
		private AbstractTCHConnection connection;
		private AbstractConnection defaultConnection;

		public PositionSetterThread(List<Board> boards, AbstractTCHConnection connection,
				AbstractConnection defaultConnection, PositionInfoDataContainer posInfo,
				DefaultProgressListener setListener) {
			super("PosInfoSetterThread");
			this.boards = boards;
			this.posInfo = posInfo;
			this.listener = setListener;
			this.connection = connection;
			this.defaultConnection = defaultConnection;
		}

		@Override
		public void run() {
			// Writing is estimated at 4000 per board, twice the reading estimate, for example 3
			// boards give 12000.
			listener.setPercent(0, 100, 4000 * boards.size());
			failedBoards = BclService.setPositionInfo(connection, posInfo, boards);
			if (!failedBoards.isEmpty()) {
				if (defaultConnection instanceof EthernetConnection) {
					setEnabled(false);
				}
				try {
					// Waits 2000 ms before resetting. An interrupt only cuts the wait short, and
					// the resets are still sent.
					sleep(2000);
				} catch (InterruptedException e) {
					// Ignore
				}
				resetNodes(failedBoards);
				if (defaultConnection instanceof EthernetConnection) {
					setEnabled(false);
				}
			}
			listener.finishProgress();
		}

		public void resetNodes(List<Board> boards) {
			// -1 means "no connection node", so no board matches it unless the connection is
			// Ethernet.
			short connectionNode = -1;
			if (defaultConnection instanceof EthernetConnection) {
				connectionNode = ((EthernetConnection) defaultConnection).getNodeNumber();
			}
			boolean resetConnetionNode = false;
			// A board on the connection's node is deferred, so the resets for all other boards are
			// sent before that node is reset. Duplicate boards are reset once per entry, but the
			// connection node is reset at most once.
			for (Board board : boards) {
				short nodeNumber = (short) board.getNodeNumber();
				if (nodeNumber == connectionNode) {
					resetConnetionNode = true;
				} else {
					sendResetSequence((short) board.getNodeNumber());
				}
			}
			if (resetConnetionNode) {
				sendResetSequence(connectionNode);
			}
		}

		private void sendResetSequence(short nodeNumber) {
			try {
				// Five messages (node, 0, 1) are sent 200 ms apart, then one (node, 0, 0). A
				// failure prints the stack trace and stops the sequence for this node only;
				// resetNodes goes on with the next board.
				for (int i = 0; i < 5; i++) {
					TerminalMessage downloadTrigger = new TerminalMessage(nodeNumber, (short) 0, (short) 1);
					connection.sendTCHMessage(downloadTrigger, false);
					sleep(200);
				}
				TerminalMessage resetMessage = new TerminalMessage(nodeNumber, (short) 0, (short) 0);
				connection.sendTCHMessage(resetMessage, false);
			} catch (InterruptedException | CommunicationException ex) {
				ex.printStackTrace();
			}
		}

		public boolean hasFailedBoards() {
			// False both before run() and when every board was written.
			return failedBoards != null && !failedBoards.isEmpty();
		}

		public abstract void setEnabled(boolean enabled);
	}

}
