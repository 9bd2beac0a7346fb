/*
 * Keeps a read-only table with one row per critical error and a status line below it, filled from
 * ICriticalErrorListener callbacks. Every change to the table, the label and the owner's actions
 * is queued with SwingUtilities.invokeLater, so it runs on the event thread in calling order
 * whatever thread reports. Read and clear scans disable the owner's refresh and clear actions
 * until their stop callback. Rows carry the node as an Integer in column 0, which the clear
 * callback relies on to remove them.
 */
package com.dradara.esra.winst.criticalerror;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.options.IFontObserver;
import com.dradara.esra.service.criticalerrors.CriticalErrorContainer;
import com.dradara.esra.service.criticalerrors.ICriticalErrorListener;
import com.dradara.util.KBResourceBundle;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the critical errors read from the boards, one row per error, and the progress of the
 * read and clear scans. While a scan runs the refresh and clear actions are disabled.
 */
public class CriticalErrorPanel extends JPanel implements ICriticalErrorListener, IFontObserver {

	private static final long serialVersionUID = 1L;
	private static final String BUNDLE = "com/dradara/esra/winst/criticalerror/CriticalErrorResourceBundle";

	private final CriticalErrorCreateAction owner;
	private final DefaultTableModel model;
	private final JTable table;
	private final JLabel statusLabel = new JLabel(" ");

	public CriticalErrorPanel(CriticalErrorCreateAction owner) {
		super(new BorderLayout());
		this.owner = owner;
		// Column 0 holds an Integer node, Error_code holds text and Time holds formatted text.
		model = new DefaultTableModel(new String[] { text("Node"), text("Board"), text("Error_code"), text("Time") }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table = new JTable(model);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(statusLabel, BorderLayout.SOUTH);
	}

	private static String text(String key) {
		return KBResourceBundle.getBundle(BUNDLE).getString(key);
	}

	private void status(final String text) {
		// Queued on the event thread, so calls from any thread keep their order.
		SwingUtilities.invokeLater(() -> statusLabel.setText(text));
	}

	private void setScanning(final boolean scanning) {
		SwingUtilities.invokeLater(() -> {
			// Both actions are toggled together, so no refresh or clear can start while a scan
			// runs.
			owner.refreshAction.setEnabled(!scanning);
			owner.clearAction.setEnabled(!scanning);
		});
	}

	/** A new read replaces the rows shown. */
	@Override
	public void startRead() {
		// The rows are emptied before the new errors arrive; invokeLater runs tasks in order, so
		// later addRow calls come after this.
		SwingUtilities.invokeLater(() -> model.setRowCount(0));
		setScanning(true);
		status(text("Reading_critical_errors"));
	}

	@Override
	public void stopRead() {
		setScanning(false);
		status(" ");
	}

	@Override
	public void startClear() {
		setScanning(true);
		status(text("Clearing_critical_errors"));
	}

	@Override
	public void stopClear() {
		setScanning(false);
		status(" ");
	}

	@Override
	public void startChecking(int node, boolean read) {
		// The node number is appended, e.g. the reading text followed by " 3" for node 3.
		status(text(read ? "Reading_critical_errors" : "Clearing_critical_errors") + " " + node);
	}

	/**
	 * One row per error; a board without errors gets one row saying so.
	 */
	@Override
	public void setCriticalError(final int node, final CriticalErrorContainer container) {
		// A fresh format on each call, because SimpleDateFormat is not thread-safe and must not be
		// shared.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SwingUtilities.invokeLater(() -> {
			if (container.getErrors().isEmpty()) {
				model.addRow(new Object[] { Integer.valueOf(node), container.getBoard(), text("No_critical_error"), "" });
			}
			for (CriticalErrorContainer.CriticalError error : container.getErrors()) {
				// The code is printed as four hex digits, 26 giving "0x001A"; the timestamp in
				// seconds is multiplied by 1000L, as a long so it cannot overflow, for Date.
				model.addRow(new Object[] { Integer.valueOf(node), container.getBoard(), String.format("0x%04X", error.getCode()),
						format.format(new Date(error.getTimeStamp() * 1000L)) });
			}
		});
	}

	@Override
	public void setError(final int node, final String board, final Exception e) {
		// An exception without a message is shown by its simple class name.
		SwingUtilities.invokeLater(() -> model.addRow(new Object[] { Integer.valueOf(node), board,
				e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage(), "" }));
	}

	@Override
	public void clearNodeStart(int node) {
		status(text("Clearing_critical_errors") + " " + node);
	}

	/** The rows of the cleared board are removed. */
	@Override
	public void notifyClearSuccefully(final int node, String board) {
		SwingUtilities.invokeLater(() -> {
			// Walking backwards keeps the rows not yet visited at their index when one is removed;
			// every row of the node goes, whatever its board.
			for (int row = model.getRowCount() - 1; row >= 0; row--) {
				if (Integer.valueOf(node).equals(model.getValueAt(row, 0))) {
					model.removeRow(row);
				}
			}
		});
		// Unlike the table, the status bar is set on the calling thread.
		FrameWork.getInstance().getStatusBar().setStatusText(text("Critical_errors_cleared") + " " + node);
	}

	@Override
	public void setSize(float newSize) {
		table.setFont(table.getFont().deriveFont(newSize));
		// Row height follows the font, e.g. size 12 gives 18 pixels.
		table.setRowHeight(Math.round(newSize * 1.5f));
	}
}
