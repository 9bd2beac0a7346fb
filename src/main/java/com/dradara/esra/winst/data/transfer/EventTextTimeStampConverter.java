/*
 * Writes event memory records as fixed-width rows joined by the inherited separator, under a
 * localized header row. The header is written while the inherited file field is still null. It
 * labels the code column "MMI_code" for ESRA hardware or no hardware, and "Diagnostic_code"
 * otherwise. There are three input kinds: a DataContainer holding EventMemoryData and/or an
 * EventHolder, EraseEventMemoryData, and EventMemoryBoardData. Any other type throws
 * IllegalArgumentException. The header, writeEventLine and the board row use the same column
 * widths: 25, 20, 47, then six columns of 20.
 */
package com.dradara.esra.winst.data.transfer;

import com.dradara.data.Data;
import com.dradara.data.IData;
import com.dradara.data.ProjectHwType;
import com.dradara.esra.data.DataContainer;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.data.BoardData;
import com.dradara.esra.winst.data.EraseEventMemoryData;
import com.dradara.esra.winst.data.EventHolder;
import com.dradara.esra.winst.data.EventMemoryBoardData;
import com.dradara.esra.winst.data.EventMemoryData;
import com.dradara.esra.winst.events.e_memory.boardstates.AbstractBoardState;
import com.dradara.util.KBResourceBundle;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventTextTimeStampConverter extends TextDataConverter
{
	public EventTextTimeStampConverter()
	{
		super();
		
		this.fileName = WinstContext.getInstance().getFileOptions().getEventFileName();
	}

	@Override
	public void convert(IData data) throws IllegalArgumentException
	{
		if (file == null)
		{
			String header = "";

			if (WinstContext.getHardwareType() == ProjectHwType.ESRA_HW)
			{
			} else if (WinstContext.getHardwareType() == ProjectHwType.NO_HW)
			{
			}
			// These widths must stay in step with writeEventLine and the board-state row, or the
			// columns will no longer line up.
			header = pad(KBResourceBundle.getBundle(
				"com/dradara/esra/winst/WinstResourceBundle").getString(
				"Time_Stamp"), 25)
				+ separator
				+ ((WinstContext.getHardwareType() == ProjectHwType.ESRA_HW || WinstContext.getHardwareType() == ProjectHwType.NO_HW)
					? pad(KBResourceBundle.getBundle(
						"com/dradara/esra/winst/WinstResourceBundle")
						.getString("MMI_code"), 20)
					: pad(KBResourceBundle.getBundle(
						"com/dradara/esra/winst/WinstResourceBundle")
						.getString("Diagnostic_code"), 20))
				+ separator
				+ pad(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/WinstResourceBundle")
					.getString("Name"), 47)
				+ separator
				+ pad(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/WinstResourceBundle")
					.getString("Board_Name"), 20)
				+ separator
				+ pad(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/WinstResourceBundle")
					.getString("Node_No"), 20)
				+ separator
				+ pad(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/WinstResourceBundle")
					.getString("State"), 20)
				+ separator
				+ pad(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/WinstResourceBundle")
					.getString("Counter"), 20)
				+ separator
				+ pad(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/WinstResourceBundle")
					.getString("Priority"), 20)
				+ separator
				+ pad(KBResourceBundle.getBundle(
					"com/dradara/esra/winst/WinstResourceBundle")
					.getString("Erase"), 20);

			writeLine(header);
		}
		// These are placeholders for columns no source fills: "-" for text, and -1 for node and
		// time. A time of -1 formats as 1969-12-31 23:59:59.999 in UTC.
		String code = "-";
		String name = "-";
		String boardName = "-";
		int nodeNumber = -1;
		String state = "-";
		String counter = "-";
		String priority = "-";
		String erasePerformed = " ";
		long timeStamp = -1;

		// A new formatter is built on each call, with millisecond precision and the configured
		// time zone.
		DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");
		
		dateFormat.setTimeZone(WinstContext.getInstance().getTimeSettings().getTimeZone());
		
		if (data instanceof DataContainer)
		{
			Data containerData;
			Object object;

			containerData = ((DataContainer) data).getData();
			object = ((DataContainer) data).getObject();

			if (containerData instanceof EventMemoryData)
			{
				// A String object is written verbatim as its own line, and nothing else is written
				// for that record.
				if (object instanceof String)
				{
					writeLine((String) object);
					return;
				}
				timeStamp = ((EventMemoryData) containerData).getTimeStamp().getTime();
				// A counter of -1 means no counter, so the column keeps "-".
				if (((EventMemoryData) containerData).getCounter() != -1)
					counter = ((EventMemoryData) containerData).getCounter() + "";
				// The state's attribute is a key into the resource bundle, and the localized text
				// becomes the State column.
				state = KBResourceBundle.getBundle(
					"com/dradara/esra/winst/WinstResourceBundle")
					.getString(((EventMemoryData) containerData).getState().getAttribute());
			}

			// The EventHolder supplies the descriptive columns. If the container does not hold
			// EventMemoryData, the time stays -1 and the state stays "-".
			if (object instanceof EventHolder)
			{
				EventHolder holder = (EventHolder) object;

				code = holder.getEventCode();
				priority = holder.getPriority();
				name = holder.getEventName();
				nodeNumber = holder.getNodeNumber();
				boardName = holder.getBoardName();
			}
			// A row whose localized state trims to "0" is dropped. The placeholder "-" still
			// produces a row.
			if (!state.trim().equalsIgnoreCase("0"))
			{
				writeEventLine(timeStamp, code, name, boardName, nodeNumber,
					state, counter, priority, erasePerformed, dateFormat);
			}
		} else
		{
			if (data instanceof EraseEventMemoryData)
			{
				// An erase row fills only time and node, sets the Erase column to "true", and
				// leaves every other column as a placeholder.
				EraseEventMemoryData indata = (EraseEventMemoryData) data;
				timeStamp = indata.getTimeStamp()
					.getTime();
				nodeNumber = indata.getNode();
				erasePerformed = "true";
				writeEventLine(timeStamp, code, name, boardName, nodeNumber,
					state, counter, priority, erasePerformed, dateFormat);
			} else if (data instanceof EventMemoryBoardData)
			{
				EventMemoryBoardData bData = (EventMemoryBoardData) data;
				BoardData board = bData.getBoard();
				AbstractBoardState status = bData.getBoardState();
				timeStamp = bData.getTimeStamp().getTime();
				// A board-state row leaves the code column blank and puts the status text in the
				// Name column. Its last four columns are empty.
				String event = pad(dateFormat.format(new java.util.Date(
					timeStamp)), 25)
					+ separator
					+ pad(" ", 20)
					+ separator
					+ pad(status.getStatusText(), 47)
					+ separator
					+ pad(board.getName(), 20)
					+ separator
					+ pad("" + board.getNodeNumber(), 20)
					+ separator
					+ pad("", 20)
					+ separator
					+ pad("", 20)
					+ separator
					+ pad("", 20)
					+ separator
					+ pad("", 20);
				writeLine(event);
			} else
				throw new IllegalArgumentException(
					data.getClass().getName()
						+ " is illegal argument type in method "
						+ "convert(IData) !");
		}
	}

	/**
	 * Builds and writes one event row. The int node number passed in is widened to long, and its
	 * text is the same.
	 */
	private void writeEventLine(long ts, String code, String name,
		String boardName, long nodeNumber, String state, String counter,
		String priority, String erasePerformed, DateFormat dateFormat)
	{
		String eventData = pad(dateFormat.format(new java.util.Date(ts)), 25)
			+ separator + pad(code, 20) + separator + pad(name, 47) + separator
			+ pad(boardName, 20) + separator + pad("" + nodeNumber, 20)
			+ separator + pad(state, 20) + separator + pad(counter, 20)
			+ separator + pad(priority, 20) + separator + pad(erasePerformed, 20);

		writeLine(eventData);
	}
}
