/*
 * Reads, writes and validates a unit's parameter record by sending terminal messages to a node
 * over a TCH connection. Reading sends one request and decodes fixed-width fields from the reply.
 * Writing first forces the unit into test mode, then packs the same layout into a 56-value message
 * and checks the status value at index 0 of the reply. Each field width is one more than the
 * longest value validate accepts. Validation is a separate call; write does not invoke it.
 */
package com.dradara.esra.service.i3hu;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DisconnectedException;
import com.dradara.esra.service.AliveRequestBCLServiceWrapper;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.StringConvert;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class I3HUParameterHandler {
	
	private final KBResourceBundle bundle = KBResourceBundle
	.getBundle("com/dradara/esra/service/i3hu/I3HUParameterDataResourceBundle");
	
	private static final String DATE_PATTERN = "yyyy-MM-dd";
	/**
	 * Accepts 1 to 18 letters, digits, '/', '-' or ':'. The serial pattern below allows up to 14
	 * of the same characters.
	 */
	private static final String PART_NUM_REGEX = "^[0-9a-zA-Z\\/\\-\\:]{1,18}$";
	private static final String SERIAL_NUM_REGEX = "^[0-9a-zA-Z\\/\\-\\:]{1,14}$";
	private static final int START_OFFSET = 1; //skip success/failure value
	/**
	 * The shared layout adds up to 19 + 15 + 11 + 11 = 56, which is WRITE_DATA_LENGTH. A read
	 * reply puts the status value in front, giving MIN_READ_LENGTH of 57.
	 */
	private static final int PART_NUMBER_LENGTH = 19;
	private static final int SERIAL_NUMBER_LENGTH = 15;
	private static final int DATE_LENGTH = 11;
	private static final int WRITE_DATA_LENGTH = 56;
	private static final int MIN_READ_LENGTH = 57;

	private final AbstractTCHConnection connection;

	public I3HUParameterHandler(AbstractTCHConnection connection) {
		this.connection = connection;
	}

	/**
	 * Any missing, empty or non-zero-status reply raises the exception with no message and error
	 * code 0.
	 */
	public I3HUParameterData readI3HUParameterData(short nodeNumber) throws CommunicationException, I3HUParameterDataException {
		TerminalMessage response = connection.sendTCHMessage(new TerminalMessage(nodeNumber, 
				(short) 0x04, (short) 0xe6), true);

		if (response == null || response.getData() == null
				|| response.getData().length <= 0
				|| response.getData()[0] != 0) {
			throw new I3HUParameterDataException();
		} else {
			return parseReadResponse(response.getData());
		}
	}

	/**
	 * Test mode must be reached before anything is sent; if it is not, I3HUTestModeException
	 * propagates and no write request goes out.
	 */
	public void writeI3HUParameterData(short nodeNumber, I3HUParameterData i3HUParameterData)
			throws CommunicationException, I3HUParameterDataException, I3HUTestModeException {
		setTestMode(nodeNumber);
		short[] data = new short[WRITE_DATA_LENGTH];
		int offset = 0;
		// Fields sit back to back at offsets 0, 19, 34 and 45, so the last date fills values 45 to
		// 55.
		StringConvert.putString(i3HUParameterData.getPartNumber(), data, offset, PART_NUMBER_LENGTH);
		offset += PART_NUMBER_LENGTH;
		StringConvert.putString(i3HUParameterData.getSerialNumber(), data, offset, SERIAL_NUMBER_LENGTH);
		offset += SERIAL_NUMBER_LENGTH;
		StringConvert.putString(i3HUParameterData.getDateOfProduction(), data, offset, DATE_LENGTH);
		offset += DATE_LENGTH;
		StringConvert.putString(i3HUParameterData.getDateOfLastOverhaul(), data, offset, DATE_LENGTH);
		TerminalMessage response = connection.sendTCHMessage(new TerminalMessage(nodeNumber,
				(short) 0x04, (short) 0xe7, data), true);
		data = response.getData();
		if (data == null || data.length == 0) {
			throw new I3HUParameterDataException(
					bundle.getString("Invalid_response"));
		}

		// A non-zero status becomes the error code, and any values after it are decoded as the
		// message. A reply holding only the status gives an empty message.
		if (data[0] != 0) {
			String u8AsciiValue = "";
			if (data.length > START_OFFSET) {
				u8AsciiValue = StringConvert.getString(data, START_OFFSET,
						data.length - START_OFFSET);
			}

			throw new I3HUParameterDataException(data[0], u8AsciiValue);
		}
	}

	/**
	 * Fields start at positions 1, 20, 35 and 46, and anything from position 57 on becomes the
	 * status text. For example, a 60-value reply yields a 3-value status, while exactly 57 values
	 * yields a null status. Shorter replies throw.
	 */
	protected I3HUParameterData parseReadResponse(short[] response) 
			throws I3HUParameterDataException {
		I3HUParameterData ret = null;
		if (response.length >= MIN_READ_LENGTH) {
			int pos = START_OFFSET;
			String partNumber = StringConvert.getString(response, pos, PART_NUMBER_LENGTH);
			pos+=PART_NUMBER_LENGTH;
			String serialNumber = StringConvert.getString(response, pos, SERIAL_NUMBER_LENGTH);
			pos+=SERIAL_NUMBER_LENGTH;
			String dateOfProduction = StringConvert.getString(response, pos, DATE_LENGTH);
			pos+=DATE_LENGTH;
			String dateOfLastOverhaul = StringConvert.getString(response, pos, DATE_LENGTH);
			pos+=DATE_LENGTH;
			String strStatus = response.length > pos ? 
					StringConvert.getString(response, pos, response.length-pos) : null;
					
			ret = new I3HUParameterData(partNumber, serialNumber, dateOfProduction, dateOfLastOverhaul, strStatus);
		} else {
			throw new I3HUParameterDataException();
		}
		return ret;
	}

	/**
	 * Tries to activate test mode on the 3HU. Tries to communicate with the unit
	 * even if it's disconnected. Sends the test mode request and reads back the
	 * board state, up to three attempts, until the unit reports test mode.
	 * 
	 * @throws I3HUTestModeException if the unit did not transition to test mode.
	 */
	private void setTestMode(short nodeNumber) throws I3HUTestModeException {
		boolean testMode = false;
		for (int counter = 0; counter < 3 && !testMode; counter++) {
			try {
				AliveRequestBCLServiceWrapper bcl = new AliveRequestBCLServiceWrapper();
				// Sent with the flag false, unlike the read and write requests. The board state is
				// read back after a 500 ms pause.
				connection.sendTCHMessage(new TerminalMessage(nodeNumber,
						(short) 0, (short) 0x03), false);
				Thread.sleep(500);
				// Board state 1 counts as test mode and ends the loop.
				if (bcl.readBoardState(nodeNumber, connection) == 1) {
					testMode = true;
				}
			} catch (DisconnectedException e) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e2) { }
			} catch (CommunicationException e) {
			} catch (InterruptedException e) {
			}
		}
		if (!testMode) {
			throw new I3HUTestModeException();
		} 
	}

	/**
	 * Parses Date object from given dateStr.
	 * @param dateStr date value.
	 * @return Date object, or null if dateStr is not a valid date
	 */
	protected Date parseDate(String dateStr) {
		DateFormat format = new SimpleDateFormat(DATE_PATTERN);
		// Non-lenient parsing rejects an out-of-range day or month instead of rolling it over into
		// the next month or year.
		format.setLenient(false);
		Date retValue = null;
		// Requiring exactly 10 characters also rejects inputs that parse would otherwise accept,
		// such as values with trailing text or one-digit fields.
		if (dateStr != null && dateStr.length() == DATE_PATTERN.length()) {
			try {
				retValue = format.parse(dateStr);
			} catch (ParseException ignored) { /* Ignored */ };
		}
		return retValue;
	}

	/**
	 * Checks all four fields and collects every failure. Messages are joined with newlines, and
	 * substring(1) drops the leading one; strStatus is not checked.
	 */
	public void validate(I3HUParameterData i3HUParameterData) throws I3HUParameterDataException {
		StringBuilder builder = new StringBuilder();
		if (!Pattern.matches(PART_NUM_REGEX, 
				i3HUParameterData.getPartNumber())) {
			builder.append("\n" + bundle.getString("i3hu_part_no_error"));
		}
		if (!Pattern.matches(SERIAL_NUM_REGEX, 
				i3HUParameterData.getSerialNumber())) {
			builder.append("\n" + bundle.getString("i3hu_serial_no_error"));
		}
		if (parseDate(i3HUParameterData.getDateOfProduction()) == null) {
			builder.append("\n" + bundle.getString("i3hu_date_of_prod_error"));
		}
		if (parseDate(i3HUParameterData.getDateOfLastOverhaul()) == null) {
			builder.append("\n" + bundle.getString("i3hu_date_of_last_overhaul_error"));
		}
		if (builder.length() > 0) {
			throw new I3HUParameterDataException(builder.toString().substring(1));
		}
	}
}
