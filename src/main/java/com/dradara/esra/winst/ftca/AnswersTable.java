/*
 * Shows a time-ordered log of sent and received terminal-channel messages in a Swing table with
 * spanned cells. Each add method funnels into addEntry, which stores the message in dataContainers
 * and, unless the received-only filter hides it, splits its payload into 16-byte rows inserted by
 * timestamp, merges the leading five columns of those rows and passes each row to
 * FtcaRecordingState. Clearing, removal by transmission id and switching the filter all empty the
 * model through rebuildTable and then replay dataContainers through addEntry. Renderers colour
 * each row by the message type held in the direction column. Column widths and the filter flag are
 * read from Settings at construction and written back by saveSettings.
 */
package com.dradara.esra.winst.ftca;

import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.multispantable.AttributiveCellTableModel;
import com.dradara.util.multispantable.CellSpan;
import com.dradara.util.multispantable.MultiSpanCellTable;
import com.dradara.util.type.ItemField;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Table for displaying received or sent data.
 * Data that does not fit into one row is spread over several rows whose leading cells are spanned.
 * The tabel can display all messages, send and received data, or only received data.
 *
 */
public class AnswersTable extends MultiSpanCellTable {

	/**
	 * Model column indexes. Column 0 holds the TransmissionId and column 1 holds the message type
	 * as a Long, which the renderers turn into a direction mark and a row colour.
	 */
	public static final int COLUMN_BLANK = 0;
	public static final int COLUMN_DIRECTION = 1;
	public static final int COLUMN_TIME = 2;
	public static final int COLUMN_NODE = 3;
	public static final int COLUMN_SERVICE = 4;
	public static final int COLUMN_HEX_DATA = 5;
	public static final int COLUMN_ASCII = 6;

	private static final String DIRECTION_INCOMING = ">";
	private static final String DIRECTION_OUTGOING = "<";
	/**
	 * Message type codes stored in DataContainer2.type and in the direction column of every row;
	 * only the two receive types stay visible when showAllData is false.
	 */
	private static final int TYPE_RECEIVE = 0x01;
	private static final int TYPE_RECEIVE_FAILED = 0x02;
	public static final int TYPE_SEND = 0x0B;
	private static final int TYPE_SEND_FAILED = 0x0C;

	private AnswerDefaultRenderer defaultRendererWithRightAlignment;
	/**
	 * Each renderer is a single shared instance used for every cell of its columns, so it is
	 * reconfigured on each call.
	 */
	private MonospacedCellRenderer monospacedCellRenderer = new MonospacedCellRenderer();
	private DirectionCellRenderer directionRenderer = new DirectionCellRenderer();
	private TimeCellRenderer timeCellRenderer = new TimeCellRenderer();
	/**
	 * Every message added through the public add methods, in arrival order, whether or not it is
	 * currently shown; the filter and removal methods rebuild the table from it, and only clear
	 * and removeMessagesById shrink it.
	 */
	private Vector dataContainers = new Vector();
	/**
	 * When false, addEntry puts only receive and receive-failure messages into the model;
	 * persisted under the AnswerTabel.showAllData key.
	 */
	private boolean showAllData = true;
	private Settings settings = new Settings();

	public AnswersTable() {
		super(createTableModel(), false);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setColumnWidthResizing(true);
		getTableHeader().setReorderingAllowed(false);
		defaultRendererWithRightAlignment = new AnswerDefaultRenderer(SwingConstants.RIGHT);
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		configureColumnWidths();
		// The default is a plain Object, so showAllData keeps its initial true unless a Boolean
		// was stored earlier by saveSettings.
		Object periodListEntry = settings.getUserAndMachineSpecificValue("AnswerTabel.showAllData", new Object());
		if (periodListEntry != null && periodListEntry instanceof Boolean) {
			showAllData = ((Boolean) periodListEntry).booleanValue();
		}
	}

	public boolean isShowAllData() {
		return showAllData;
	}

	/**
	 * Builds an empty model with seven localized headers; the first two are blank, and the time
	 * header carries the seconds unit, matching the value addEntry derives from milliseconds.
	 */
	public static AttributiveCellTableModel createTableModel() {
		return new AttributiveCellTableModel(
			new Object[0][0],
			new Object[] {
				" ",
				" ",
				KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle") 
					.getString("Time")+ 
					" [" + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("s") + "]",
				KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Node"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Service"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Hex_Data"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Description"),});
	}

	/**
	 * Fixes the blank and direction columns at 20 pixels, sets minimum widths for time, node and
	 * service, and sets preferred widths for the hex and description columns from Settings
	 * (defaults 360 and 300), never below the column's current preferred width. rebuildTable calls
	 * this again after swapping the model.
	 */
	private void configureColumnWidths() {
		setModel(getModel());

		int width = 20;
		getColumnModel().getColumn(COLUMN_BLANK).setPreferredWidth(width);
		getColumnModel().getColumn(COLUMN_BLANK).setMinWidth(width);

		getColumnModel().getColumn(COLUMN_DIRECTION).setPreferredWidth(width);
		getColumnModel().getColumn(COLUMN_DIRECTION).setMinWidth(width);

		width = Math.max(80, getColumnModel().getColumn(COLUMN_TIME).getPreferredWidth());
		getColumnModel().getColumn(COLUMN_TIME).setMinWidth(width);

		width = Math.max(40, getColumnModel().getColumn(COLUMN_NODE).getPreferredWidth());
		getColumnModel().getColumn(COLUMN_NODE).setMinWidth(width);

		width = Math.max(40, getColumnModel().getColumn(COLUMN_SERVICE).getPreferredWidth());
		getColumnModel().getColumn(COLUMN_SERVICE).setMinWidth(width);

		int widthFromSettings = settings.getUserAndMachineSpecificValue("AnswerTabel.hexDataWidth", 360);
		width = Math.max(widthFromSettings, getColumnModel().getColumn(COLUMN_HEX_DATA).getPreferredWidth());
		getColumnModel().getColumn(COLUMN_HEX_DATA).setPreferredWidth(width);

		widthFromSettings = settings.getUserAndMachineSpecificValue("AnswerTabel.asciiWidth", 300);
		width = Math.max(widthFromSettings, getColumnModel().getColumn(COLUMN_ASCII).getPreferredWidth());
		getColumnModel().getColumn(COLUMN_ASCII).setPreferredWidth(width);
	}

	/**
	 * Stores the current actual widths of the hex and description columns and the filter flag
	 * under the same keys the constructor and configureColumnWidths read, so the layout survives a
	 * restart.
	 */
	public void saveSettings() {
		settings.setUserAndMachineSpecificValue("AnswerTabel.hexDataWidth", getColumnModel().getColumn(COLUMN_HEX_DATA).getWidth());
		settings.setUserAndMachineSpecificValue("AnswerTabel.asciiWidth", getColumnModel().getColumn(COLUMN_ASCII).getWidth());
		settings.setUserAndMachineSpecificValue("AnswerTabel.showAllData", new Boolean(showAllData));
	}

	/**
	 * Adds a data set representing a send request.
	 */
	public synchronized void addSentMessage(long timestamp, TransmissionId id, int node, int service, short[] request,
		String description) {
		// A non-null description replaces the ASCII rendering of request in the last column of
		// every row of this entry.
		addEntry(TYPE_SEND, timestamp, id, node, service, request, description, true);
	}

	/**
	 * Add a data set representing a received ack/nack.
	 */
	public synchronized void addReceivedMessage(long timestamp, TransmissionId id, int node, int service, short[] data) {
		// No description is passed, so the last column shows the ASCII form of data.
		addEntry(TYPE_RECEIVE, timestamp, id, node, service, data, null, true);
	}

	/**
	 * Adds a data set representing a failed send.
	 */
	public synchronized void addSendFailure(long timestamp, TransmissionId id, int node, int service, Exception e) {
		// A TimeoutException yields the localized timeout prefix plus its message; any other
		// exception yields the failed-to-send prefix, with the message appended only when e is not
		// null. The entry carries no data, so it takes one row with an empty hex cell.
		String errorMessage;
		if (e != null && e instanceof TimeoutException) {
			errorMessage = KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Timeout:") + " " + e.getMessage();
		}
		else {
			errorMessage = KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Failedtosend:") + (e == null ? "" : " " + e.getMessage());
		}
		addEntry(TYPE_SEND_FAILED, timestamp, id, node, service, null, errorMessage, true);
	}

	/**
	 * Adds a data set representing a failed receive.
	 */
	public synchronized void addReceiveFailure(long timestamp, TransmissionId id, int node, int service, Exception e) {
		// Same message rules as addSendFailure but with the failed-to-receive prefix; the entry is
		// one row and stays visible in received-only mode.
		String errorMessage;
		if (e != null && e instanceof TimeoutException) {
			errorMessage = KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Timeout:") + " " + e.getMessage();
		}
		else {
			errorMessage = KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("Failedtoreceive:") + (e == null ? "" : " " + e.getMessage());
		}
		addEntry(TYPE_RECEIVE_FAILED, timestamp, id, node, service, null, errorMessage, true);
	}

	public synchronized void removeMessagesById(TransmissionId id) {
		// The model is emptied first; the two loops then prune dataContainers and replay the
		// survivors into the fresh model.
		if (id == null) return;
		rebuildTable();

		//Remove all entries with given request id
		for (int i = dataContainers.size() - 1; i >= 0; --i) {
			DataContainer2 dataContainer = (DataContainer2) dataContainers.get(i);
			if (id.getId() == dataContainer.requestId.getId()) {
				dataContainers.remove(i);
			}
		}
		
		//Restore all entries without given request id
		for (int i = 0; i < dataContainers.size(); i++) {
			DataContainer2 dataContainer = (DataContainer2) dataContainers.get(i);
			addEntry(dataContainer.type, dataContainer.timestamp, dataContainer.requestId, dataContainer.node, dataContainer.service,
				dataContainer.data, dataContainer.description, false);
		}
	}

	/**
	 * Clears all old entries from the table.
	 */
	public synchronized void clear() {
		// The model is emptied before the stored messages are dropped; after this no filter switch
		// can bring the old entries back.
		rebuildTable();
		dataContainers.clear();
	}

	/**
	 * Replaces the model with a fresh empty one while keeping the existing column model and the
	 * widths the user set. Widths are captured first and restored last because setModel and
	 * configureColumnWidths can change them. Callers replay dataContainers afterwards.
	 */
	private void rebuildTable() {
		TableColumnModel cModel = getColumnModel();
		int[] columnSizes = new int[getColumnCount()];
		for (int i = 0; i < columnSizes.length; ++i) {
			columnSizes[i] = cModel.getColumn(i).getWidth();
		}
		setModel(createTableModel());
		setColumnModel(cModel);
		configureColumnWidths();
		for (int i = 0; i < columnSizes.length; ++i) {
			cModel.getColumn(i).setWidth(columnSizes[i]);
		}
	}

	/**
	 * Adds a entry to the table. In case the data has a size larger than can bee displayed in one row, it is splitted
	 * into several rows.
	 */
	private void addEntry(int type, long timestamp, TransmissionId id, int node, int service, short[] data,
		String description, boolean addToDataContainer) {
		// Replays from the filter and removal methods pass false, so dataContainers keeps one
		// container per added message.
		if (addToDataContainer) {
			dataContainers.add(new DataContainer2(timestamp, type, id, node, service, data, description));
		}

		// Hidden sent messages are still stored above, so showAllMessages can show them later.
		if (showAllData || type == TYPE_RECEIVE_FAILED || type == TYPE_RECEIVE) {
			// Number of 16-byte rows, rounded up, with a minimum of one. Example: 40 bytes gives
			// 40/16 = 2 plus 1 for the remainder of 8, so 3 rows covering bytes 0-15, 16-31 and
			// 32-39; null or an empty array gives a single row.
			int circle = Math.max(1, data == null ? 1 : data.length / 16 + (data.length % 16 == 0 ? 0 : 1));

			//Split the data into rows
			getModel().getRowCount();
			// Timestamps arrive in milliseconds and are shown in seconds, so 1500 becomes 1.5.
			double ts = timestamp / 1000.0;
			// All rows of one entry go into consecutive positions from this index, which keeps a
			// multi-row entry together.
			int rowToInsert = findInsertRow(ts);
			for (int i = 0; i < circle; ++i) {
				// Every row repeats id, type, time, node and service, so findInsertRow and the
				// renderers can read them from any row of an entry.
				insertTableRow(
					rowToInsert + i,
					id,
					new Long(type),
					new Double(ts),
					new Long(node),
					new Long(service),
					data == null ? "" : hexText(data, i * 16, i * 16 + 16),
					description == null ? asciiText(data, i * 16, i * 16 + 16) : description);
				
				//Pass the row on to the data recording
				Vector v = new Vector();
				// The recorded direction is outgoing only for TYPE_SEND; the other three types are
				// recorded as incoming.
				v.add(type == TYPE_SEND ? DIRECTION_OUTGOING : DIRECTION_INCOMING);
				v.add(Double.toString(ts));
				v.add(Integer.toString(node));
				v.add(Integer.toString(service));
				v.add(data == null ? "" : hexText(data, i * 16, i * 16 + 16));
				v.add(description == null ? asciiText(data, i * 16, i * 16 + 16) : description);
				FtcaRecordingState.getInstance().writeRecord(v);
			}

			//Mark the new cells as related so that they are painted the same.
			if (circle > 1) {
				// Only columns 0 to 4 are merged, so the id, direction, time, node and service
				// cells span the whole entry while each row keeps its own hex and description
				// cells.
				int[] rowToCombine = new int[circle];
				for (int i = 0; i < circle; ++i) {
					rowToCombine[i] = rowToInsert + i;
				}
				((CellSpan) ((AttributiveCellTableModel) getModel()).getCellAttribute()).mergeCells(rowToCombine, new int[] { COLUMN_BLANK });
				((CellSpan) ((AttributiveCellTableModel) getModel()).getCellAttribute()).mergeCells(rowToCombine, new int[] { COLUMN_DIRECTION });
				((CellSpan) ((AttributiveCellTableModel) getModel()).getCellAttribute()).mergeCells(rowToCombine, new int[] { COLUMN_TIME });
				((CellSpan) ((AttributiveCellTableModel) getModel()).getCellAttribute()).mergeCells(rowToCombine, new int[] { COLUMN_NODE });
				((CellSpan) ((AttributiveCellTableModel) getModel()).getCellAttribute()).mergeCells(rowToCombine, new int[] { COLUMN_SERVICE });
			}
		}
	}

	private void insertTableRow(int row, TransmissionId id, Long type, Double ts, Long node, Long service, String data,
		String desription) {
		// Appends when the index is at or past the end; otherwise inserts there and shifts later
		// rows down.
		if (row >= getRowCount()) {
			((DefaultTableModel) getModel()).addRow(new Object[] { id, type, ts, node, service, data, desription });
		}
		else {
			((DefaultTableModel) getModel()).insertRow(row, new Object[] { id, type, ts, node, service, data,
				desription });
		}
	}

	/**
	 * Scans upward from the last row for the first row whose time is not later than timestamp and
	 * returns the index after it, so equal times go after existing rows. If every row is later, or
	 * the table is empty, row stays -1 and 0 is returned. Example: rows 0-2 at 0.0 and rows 3-5 at
	 * 0.1 with timestamp 0.05 stop at row 2 and return 3.
	 */
	private int findInsertRow(double timestamp) {
		int row = -1;
		for (int i = getRowCount() - 1; i >= 0 && row == -1; --i) {
			double t = ((Double) getValueAt(i, COLUMN_TIME)).doubleValue();
			if (timestamp >= t) {
				row = i + 1;
			}
		}
		return Math.max(0, row);
	}

	/**
	 * Modifies the content of the table so that only received messages are displayed.
	 */
	public void showReceivedOnly() {
		// The flag is set before replaying so that addEntry filters too; the type check below
		// already skips sent entries.
		showAllData = false;
		rebuildTable();
		for (int i = 0; i < dataContainers.size(); i++) {
			DataContainer2 dataContainer = (DataContainer2) dataContainers.get(i);
			if (dataContainer.type == TYPE_RECEIVE_FAILED || dataContainer.type == TYPE_RECEIVE) {
				addEntry(dataContainer.type, dataContainer.timestamp, dataContainer.requestId, dataContainer.node,
					dataContainer.service, dataContainer.data, dataContainer.description, false);
			}
		}
	}

	/**
	 * Modifies the content of the table so that all sent and received messages are displayed.
	 */
	public void showAllMessages() {
		// Replays every stored message in arrival order; findInsertRow puts them back into time
		// order.
		showAllData = true;
		rebuildTable();
		for (int i = 0; i < dataContainers.size(); i++) {
			DataContainer2 dataContainer = (DataContainer2) dataContainers.get(i);
			addEntry(dataContainer.type, dataContainer.timestamp, dataContainer.requestId, dataContainer.node,
				dataContainer.service, dataContainer.data, dataContainer.description, false);
		}
	}

	/**
	 * Builds the description text for bytes from to to-1: values 32 to 127 become their character
	 * and all others the middle dot, with three spaces after every eighth byte except the last.
	 * The first row (from 0) is prefixed with the localized ASCII label, later rows with a run of
	 * spaces one longer than the label. With null data only the prefix remains.
	 */
	private String asciiText(short[] data, int from, int to) {
		String hexData = "";
		if (data != null) {
			char[] mDot = { (char) 183 }; // middle dot for non-printable values
			String middleDot = new String(mDot);
			int counter = 0;
			// Clamps the range to the array, so a range running past the end yields only the
			// remaining bytes.
			int min = Math.max(0, Math.min(from, data.length - 1));
			int max = Math.min(to, data.length);
			for (int i = min; i < max; ++i) {
				counter++;
				if (data[i] >= ' ' && data[i] <= 127) {
					hexData = hexData + new String(new byte[] { (byte) data[i] });
				}
				else {
					hexData = hexData + middleDot;
				}
				if (counter % 8 == 0 && i < max - 1) {
					hexData = hexData + "   ";
				}
				else {
					hexData = hexData + "";
				}
			}
		}
		String preText = "";
		if (from == 0) {
			preText = KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("ASCII:");			
		}
		else {
			preText = new String("                                                  ").substring(0, KBResourceBundle.getBundle("com/dradara/esra/winst/ftca/FTCAResourceBundle").getString("ASCII:").length() + 1);
		}

		return preText + " " + hexData.trim();
	}

	/**
	 * Formats bytes from to to-1 as two-digit uppercase hex, separated by one space and by three
	 * spaces after every eighth byte. Only the low 8 bits are used: 255 gives FF, and 4 becomes
	 * 000004 after padding, cut to 04.
	 */
	private String hexText(short[] data, int from, int to) {
		String hexData = "";
		if (data != null) {
			int counter = 0;
			int min = Math.max(0, Math.min(from, data.length - 1));
			int max = Math.min(to, data.length);
			for (int i = min; i < max; ++i) {
				counter++;
				String temp = "00000" + Long.toString(data[i] & 0xFF, 16);
				hexData = hexData + temp.substring(temp.length() - 2);
				if (counter % 8 == 0 && i < max - 1) {
					hexData = hexData + "   ";
				}
				else {
					hexData = hexData + " ";
				}
			}
		}
		return hexData.trim().toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Demo method to view the table
	 */
	@SuppressWarnings("unused")
	private void addSampleRows() {
		((DefaultTableModel) getModel()).addRow(new Object[] { new TransmissionId(1), new ItemField(DIRECTION_OUTGOING, false), new Double(20.0), new ItemField(new Long(20), false),
			new ItemField("04 00", false), new ItemField("MB04A", false), });
		((DefaultTableModel) getModel()).addRow(new Object[] { new TransmissionId(2), new ItemField(DIRECTION_INCOMING, false), new Double(20.0), new ItemField(new Long(20), false),
			new ItemField("04 00", false), new ItemField("MB04A", false), });

		((CellSpan) ((AttributiveCellTableModel) getModel()).getCellAttribute()).mergeCells(new int[] { 0, 1 }, new int[] { 0 });
		((CellSpan) ((AttributiveCellTableModel) getModel()).getCellAttribute()).mergeCells(new int[] { 0, 1 }, new int[] { 1 });
		((CellSpan) ((AttributiveCellTableModel) getModel()).getCellAttribute()).mergeCells(new int[] { 0, 1 }, new int[] { 2 });
		((CellSpan) ((AttributiveCellTableModel) getModel()).getCellAttribute()).mergeCells(new int[] { 0, 1 }, new int[] { 3 });
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int col) {
		// Chooses the renderer by column alone: direction and time get their own renderers, hex
		// and description share the monospaced one, and the id, node and service columns use the
		// right-aligned default.
		TableCellRenderer renderer = null;
		switch (col) {
			case COLUMN_DIRECTION:
				renderer = directionRenderer;
				break;
			case COLUMN_TIME:
				renderer = timeCellRenderer;
				break;
			case COLUMN_HEX_DATA:
			case COLUMN_ASCII:
				renderer = monospacedCellRenderer;
				break;
			default:
				renderer = defaultRendererWithRightAlignment;
				break;
		}
		return renderer;
	}

	/**
	 * All cells are not editable by the user.
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false; 
	}

	/**
	 * Colors the row background depending on the message type.
	 */
	private class AnswerDefaultRenderer extends DefaultTableCellRenderer {

		/**
		 * Mean of the default item background and the sending colour, computed in the constructor
		 * and used for received rows.
		 */
		private Color avarageColor = Color.white;
		private Color errorBackground = new Color(255, 125, 125);

		public AnswerDefaultRenderer(int alignment) {
			super();
			setHorizontalAlignment(alignment);
			avarageColor = new Color((DefaultItemFieldCellRenderer.DEFAULT_BACKGROUND.getRed() + TerminalChannelsTable.SENDING_COLOR.getRed()) / 2, (DefaultItemFieldCellRenderer.DEFAULT_BACKGROUND.getGreen() + TerminalChannelsTable.SENDING_COLOR.getGreen()) / 2, (DefaultItemFieldCellRenderer.DEFAULT_BACKGROUND.getBlue() + TerminalChannelsTable.SENDING_COLOR.getBlue()) / 2);
			setOpaque(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int col) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			// Resetting the background on every call stops a colour from carrying over to the next
			// cell painted by the shared component. Sent rows keep this near-white, receive rows
			// get avarageColor and both failure types get errorBackground, judged by the type in
			// the direction column of the same row.
			comp.setBackground(new Color(255, 255, 254));
			Object o = table.getValueAt(row, COLUMN_DIRECTION);
			if (o != null && o instanceof Long) {
				long type = ((Long) o).longValue();
				if (type == TYPE_RECEIVE) comp.setBackground(avarageColor);
				else if (type == TYPE_RECEIVE_FAILED || type == TYPE_SEND_FAILED) comp.setBackground(errorBackground);
			}
			return comp;
		}
	}

	/**
	 * Renders the transmission direction.
	 */
	private class DirectionCellRenderer extends AnswerDefaultRenderer {

		public DirectionCellRenderer() {
			super(SwingConstants.RIGHT);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int col) {
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			// Replaces the numeric type with a direction mark: the two receive types show the
			// incoming mark and any other Long shows the outgoing one.
			if (col == COLUMN_DIRECTION) {
				if (value != null && value instanceof Long) {
					long type = ((Long) value).longValue();
					if (type != TYPE_RECEIVE && type != TYPE_RECEIVE_FAILED) {
						setText(DIRECTION_OUTGOING);
					}
					else {
						setText(DIRECTION_INCOMING);
					}
				}
			}
			return c;
		}
	}

	/**
	 * Renders Strings using a monospaced font.
	 */
	private class MonospacedCellRenderer extends AnswerDefaultRenderer {

		/**
		 * Initialized after the super constructor runs, so getFont() returns the label's inherited
		 * font and only the family changes.
		 */
		private Font font = new Font("Monospaced", getFont().getStyle(), getFont().getSize());

		public MonospacedCellRenderer() {
			super(SwingConstants.LEFT);
			setFont(font);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int col) {
			// The font is set again on each call because DefaultTableCellRenderer resets it from
			// the table while rendering.
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			((JLabel) comp).setFont(font);
			return comp;
		}
	}

	/**
	 * Renders the timestamp using a fixed precision format.
	 */
	private class TimeCellRenderer extends AnswerDefaultRenderer {

		/**
		 * Shows seconds with exactly three decimals; for example, 0.1 becomes 0.100 and 12.3456
		 * becomes 12.346.
		 */
		private Format format = new DecimalFormat("#########0.000");

		public TimeCellRenderer() {
			super(SwingConstants.RIGHT);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int col) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			((JLabel) comp).setText(format.format(value));
			return comp;
		}
	}

	/**
	 * Holds the arguments of one add call so the table can be rebuilt from them; the data array is
	 * kept by reference.
	 */
	private class DataContainer2 {

		DataContainer2(long timestamp, int type, TransmissionId id, int node, int service, short[] data,
			String description) {
			requestId = id;
			this.node = node;
			this.service = service;
			this.data = data;
			this.type = type;
			this.timestamp = timestamp;
			this.description = description;
		}

		TransmissionId requestId;
		int node;
		int service;
		short[] data;
		int type;
		long timestamp;
		String description;
	}

	/**
	 * Main method for viewing the table for unit test usages.
	 * @param args
	 */
	public static void main(String[] args) {
		// Builds a demo dialog from four 40-byte messages of 3 rows each, added out of time order
		// (0, 100, 50, 60 ms), so they appear sorted as 0, 50, 60, 100. The sent messages pass an
		// empty but non-null description, so their last column shows no ASCII text.
		try {
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
			JDialog d = new JDialog();
			JScrollPane pane = new JScrollPane();
			AnswersTable table = new AnswersTable();
			table.addSentMessage(0, new TransmissionId(0), 0, 0, new short[] { 0, 1, 2, 255, 4, 5, 6, 7, 8, 9, 0, 1, 2,
				3, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, "");
			table.addReceivedMessage(100, new TransmissionId(0), 0, 0, new short[] { 0, 1, 2, 255, 4, 5, 6, 7, 8, 9, 0,
				1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
			table.addSentMessage(50, new TransmissionId(0), 0, 0, new short[] { 0, 1, 2, 255, 4, 5, 6, 7, 8, 9, 0, 1, 2,
				3, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, "");
			table.addReceivedMessage(60, new TransmissionId(0), 0, 0, new short[] { 0, 1, 2, 255, 4, 5, 6, 7, 8, 9, 0, 1,
				2, 3, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
			pane.setViewportView(table);
			pane.setPreferredSize(new Dimension(800, 100));
			d.getContentPane().add(pane);
			d.pack();
			d.addWindowListener(new WindowAdapter() {

				@Override
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			});
			d.setVisible(true);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
