/*
 * Turns each HSPEvent into a multi-line text entry and writes it through the inherited writeLine.
 * The first line carries the node, event code, name, appeared or disappeared state, time and
 * cleared flag. Each environment value follows on its own indented line, and each of its named
 * states on a further-indented line. Input that is not an HSPEvent is ignored.
 */
package com.dradara.esra.winst.data.transfer;

import com.dradara.brick.framework.options.TimeFormatTransmitter;
import com.dradara.data.IData;
import com.dradara.esra.service.eventhistory.HSPEnvData;
import com.dradara.esra.service.eventhistory.HSPEvent;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.KBResourceBundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * The converter stores a series of <code>HSPEvent</code> objects into a text
 * file.
 * The classes HSPEvent/HSPEnvData are captured as strings having a similar
 * layout.
 */
public class EventHistoryTextTimeStampConverter extends TextDataConverter
{
	/**
	 * A timestamp equal to this constant, or to zero, counts as unknown and is replaced by the
	 * localized "DateUnknown" text.
	 */
	private static final long YEAR19980101 = 883612800000l;
	protected Vector historyLines = new Vector();
	/**
	 * This formatter is shared by every call, so its time zone only needs to be set once, in the
	 * constructor.
	 */
	protected SimpleDateFormat dateFormat = new SimpleDateFormat(
		TimeFormatTransmitter.DATE_TIME_FORMAT);

	public EventHistoryTextTimeStampConverter()
	{
		super();
		this.fileName = WinstContext.getInstance().getFileOptions().getEventHistoryFileName();
		
		// Without this the formatter would use the JVM default zone instead of the configured time
		// settings.
		this.dateFormat.setTimeZone(WinstContext.getInstance().getTimeSettings().getTimeZone());
	}

	@Override
	public void convert(IData data) throws IllegalArgumentException
	{
		String eventHistory = null;

		if (data instanceof HSPEvent)
		{
			HSPEvent temp = (HSPEvent) data;

			HSPEnvData[] envData = temp.getEnvData();
			String EnvDataLine = "";

			formatTimeStamp(System.currentTimeMillis());

			if (envData != null)
			{
				for (int i = 0; i < envData.length; i++)
				{
					// Each environment entry becomes "    name = value unit" followed by CRLF.
					EnvDataLine = EnvDataLine + "    "
						+ envData[i].getEnvDataName() + " = "
						+ envData[i].getEnvDataValue() + " "
						+ envData[i].getEnvDataUnit() + "\r\n";

					// States and state values are read in parallel by index, so the values array
					// must be at least as long as the states array.
					if (envData[i].getEnvDataStates() != null)
					{
						String[] envDataState = envData[i].getEnvDataStates();
						int[] envDataStateValue = envData[i].getEnvDataStatesValues();
						for (int j = 0; j < envDataState.length; j++)
						{
							EnvDataLine = EnvDataLine + "        "
								+ envDataState[j] + " = "
								+ envDataStateValue[j] + "\r\n";
						}
					}
				}
			}
			String time = "";
			if (!temp.getTimeStamp().equals(new Date(YEAR19980101))
				&& !temp.getTimeStamp().equals(new Date(0l)))
			{
				time = dateFormat.format(temp.getTimeStamp());
			} else
				time = KBResourceBundle.getBundle(
					"com/dradara/esra/winst/events/e_history/EventHistoryResourceBundle")
					.getString("DateUnknown");

			// The state bits decide the wording: 0x05 has bit 0 and bit 2 set, giving "appeared
			// ... marked as cleared", while 0x04 gives "disappeared ... marked as cleared".
			eventHistory = "[Node:" + temp.getNodeNumber() + "]"
				+ "[" + temp.getEventCode() + "] "
				+ temp.getEventName() + " event "
				+ ((temp.getEventState() & 0x01) == 1 ? "appeared" : "disappeared") + " on " + time
				+ " (Entry was"
				+ ((temp.getEventState() & 0x04) == 4 ? " marked as cleared"
					: " not cleared") + ".)\r\n" + EnvDataLine;

			// The whole entry, including its CRLF-separated environment lines, is written in a
			// single writeLine call.
			writeLine(eventHistory);
		}
	}
}
