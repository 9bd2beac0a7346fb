package com.dradara.dbc.configurationdata.datasource.dbc;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.encode.EncodeHelper;
import com.dradara.util.io.VirtualFile;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parses the BO_ message lines and SG_ signal lines of a DBC file up to its CM_ section, dropping
 * lines it cannot parse and reporting them through the listener.
 */
public class DBCReader {
	
	private static final String RESOURCEBUNDLE = "com/dradara/dbc/handlers/configurationdatahandlers/dbc/DBCDataSourceMLS";
	
	/**
	 * Accented letters are allowed in message and signal names. Both name checks build on this
	 * set.
	 */
	private static final String LETTERS = "A-Za-záÁéÉíÍóÓöÖõÕúÚüÜûÛäßÄ";
	private static final String CHANNEL_NAME_PATTERN = "[" + LETTERS + "_][0-9" + LETTERS + "_]*";
	private static final String SPACES = "\\s+";
	
	/**
	 * Statikus metódus a DBC fájl feldolgozásához. If valid, then the signals will set into the concrete DBCCanMessage objects!
	 * If we have a valid structure, then verify the unique IDs in the channels!
	 * @param dbcFile A feldolgozandó input.
	 * @param listener A validitás ellenőrzéséhez szükséges listener.
	 * @return A fájl alapján létrejövő üzenetek
	 * @throws IOException
	 */
	public static List<DBCCanMessage> readDBC(VirtualFile dbcFile, DBCListener listener) throws IOException {
		return readDBC(dbcFile.getInputStream(), listener);
	}
	
	/**
	 * Statikus metódus a DBC fájl feldolgozásához. If valid, then the signals will set into the concrete DBCCanMessage objects!
	 * If we have a valid structure, then verify the unique IDs in the channels!
	 * @param is A feldolgozandó input.
	 * @param listener A validitás ellenőrzéséhez szükséges listener.
	 * @return A fájl alapján létrejövő üzenetek
	 * @throws IOException
	 */
	public static List<DBCCanMessage> readDBC(InputStream is, DBCListener listener) throws IOException {
		String line;
		int lineNumber = 0;
		BufferedReader br = EncodeHelper.createBufferedReader(is);
		DBCCanMessage message = null;
		List<DBCCanMessage> dbcChannels = new ArrayList<DBCCanMessage>();
		
		try {
			while ((line = br.readLine()) != null) {
				lineNumber++;
				// Everything after the first CM_ line is ignored, including any later BO_ lines.
				// BO_ and CM_ must start at column 0, while SG_ lines may be indented.
				if (line.startsWith("CM_")) {
					/*
					 * Reading stops at the comments section
					 */
					break;
				} else if (line.startsWith("BO_")) {
					/*
					 * If read the message then set it as the current one and parse it
					 */
					try {
						message = parseMessage(line, lineNumber);
						dbcChannels.add(message);
					} catch (DBCException ex) {
						// Clearing the current message makes the SG_ lines of a rejected message
						// get reported as ignored instead of being attached to the previous
						// message.
						message = null;
						listener.addErrorMessage(ex.getMessage());
					}
					
				} else if (line.trim().startsWith("SG_") ) {
					
					if(message != null) {
						try {
							// The message length in bytes bounds the signal's bit range.
							Signal signal = parseSignal(line, lineNumber,  message.getLength());
							boolean signalWithSameNameFound = false;
							// When two signals share a name, the first one is kept and each later
							// duplicate is reported and skipped.
							for (Signal actSignal : message.getSignals()) {
								if(signal.getName().equals(actSignal.getName())) {
									listener.addErrorMessage(KBResourceBundle.getBundle(RESOURCEBUNDLE).getString("Ignoring_signal_as_another_signal_with_this_name_already_exists_for_this_CAN_ID", new Object[] { 
										message.getName() + "/" + signal.getName() }));
									signalWithSameNameFound = true;
									break;
								}
							}
							
							if (!signalWithSameNameFound)
								message.getSignals().add(signal);
							
						} catch (DBCException ex) {
							listener.addErrorMessage(ex.getMessage());
						}
					} else {
						/*
						 * If no message, then we cannot process the signal
						 */
						listener.addErrorMessage(KBResourceBundle.getBundle(RESOURCEBUNDLE).getString("Ignored_signal", new Object[]{line.trim()}));
					}
				}
			}
		} finally {
			// This runs even when reading fails, so messages without signals are still removed and
			// the reader is closed. The IOException from reading still propagates afterwards.
			try {
				Iterator<DBCCanMessage> it = dbcChannels.iterator();
				while (it.hasNext()) {
					DBCCanMessage dbcMessage = it.next();
					if ((dbcMessage != null) && (dbcMessage.getSignals().isEmpty())) {
						listener.addErrorMessage(KBResourceBundle.getBundle(RESOURCEBUNDLE).getString("Message_with_no_signals", new Object[]{dbcMessage.getName()}));
						it.remove();
					}
				}
				
				br.close();
			} catch (IOException e) {}
		}
		
		// Lines that fail to parse only add error messages. Validity is cleared here only when no
		// usable message remains.
		if (dbcChannels.isEmpty()) {
			listener.setValid(false);
			listener.setNotValidReason(KBResourceBundle.getBundle(RESOURCEBUNDLE).getString("DBC_file_is_empty"));
		}
		
		/*
		 * If we have a valid structure, then verify the unique IDs in the channels!
		 */
		if (listener.isValid()) {
			// The ID check runs only on an otherwise valid result and stops at the first repeated
			// ID.
			List<Integer> canIds = new ArrayList<Integer>();
			for (DBCCanMessage dbcMessage : dbcChannels) {
				if (canIds.contains(dbcMessage.getId())) {
					listener.setValid(false);
					listener.setNotValidReason(KBResourceBundle.getBundle(RESOURCEBUNDLE).getString("Can_ID_is_not_unique", new Object[]{dbcMessage.getId()}));
					break;
				} else {
					canIds.add(dbcMessage.getId());
				}
			}
		}
		
		return dbcChannels;
	}

	
	private static DBCCanMessage parseMessage(String messageLine, int lineNumber) throws DBCException {
		int id = 0;
		String name = null;
		int length = 0;
		
		// After normalising, "BO_ 100 Engine : 8 ECU" splits into "BO_", "100", "Engine:", "8",
		// "ECU". The fifth token is optional and is not used.
		messageLine = messageLine.replaceAll("\\t", " ");
		messageLine = messageLine.replaceAll(" +"," ");
		messageLine = messageLine.replaceAll(" :",":");
		
		String[] messageData =  messageLine.trim().split(SPACES);
	
		if (messageData.length == 4 || messageData.length == 5) {
			try {
				// The ID is read as an unsigned 32-bit decimal, so extended IDs with bit 31 set are
				// kept with their bit pattern and text above 4294967295 is rejected as an invalid ID.
				id = Integer.parseUnsignedInt(messageData[1]);
			} catch (NumberFormatException numberFormatException) {
				throw new DBCException(DBCException.DBCError.INVALID_CANID, lineNumber);
			}
			
			if (messageData[2].matches("^[" + LETTERS + "_][0-9" + LETTERS + "_]*?:$")) {
				name = messageData[2].replace(":", ""); //We have a valid message name
			} else { 
				throw new DBCException(DBCException.DBCError.INVALID_MESSAGE_NAME, lineNumber);
			}
			
			try {
				length = Integer.parseInt(messageData[3]);
				// The message length is in bytes, from 1 to 8.
				if (length < 1 || length > 8) {
					throw new DBCException(DBCException.DBCError.INVALID_MESSAGE_LENGTH, lineNumber);
				}
			} catch (NumberFormatException numberFormatException) {
				throw new DBCException(DBCException.DBCError.INVALID_MESSAGE_LENGTH, lineNumber);
			}
		} else {
			throw new DBCException(DBCException.DBCError.INVALID_MESSAGE, lineNumber);
		}
		
		return new DBCCanMessage(id, name, length, new ArrayList<Signal>());
	}
	
	private static Signal parseSignal(String signalLine, int lineNumber, int nvSize) throws DBCException {
		// Token positions are fixed: "SG_", name, ":", format, "(factor,offset)", "[min|max]",
		// "unit". Tokens after the unit are ignored.
		String[] signalData =  signalLine.trim().split(SPACES);

		if (signalData.length < 7) {
			throw new DBCException(DBCException.DBCError.INVALID_SIGNAL, lineNumber);
		}
		
		String name = signalData[1];
		if (!name.matches(CHANNEL_NAME_PATTERN)) {
			throw new DBCException(DBCException.DBCError.INVALID_SIGNAL_NAME, lineNumber);
		}
		
		String format = signalData[3];
		// The start bit must be 0-63 and the length 1-64. "@1" means Intel byte order, "@0"
		// Motorola, and "-" marks a signed signal.
		if (!format.matches("^([0-9]|[1-5][0-9]|6[0-3])\\|([1-9]|[1-5][0-9]|6[0-4])@[0-1][+-]$")) {
			throw new DBCException(DBCException.DBCError.INVALID_SIGNAL_FORMAT, lineNumber);
		}

		short startBit = Short.parseShort(format.substring(0,format.indexOf('|')));
		short length = Short.parseShort(format.substring(format.indexOf('|') + 1, format.indexOf('@')));
		boolean isIntelFormat = format.charAt(format.indexOf('@')+1) == '1';

		if(isIntelFormat) {
			// With an 8-byte message, start 56 with length 8 fits (56+8=64), while length 9 fails.
			if(startBit > (nvSize * 8) - 1) {
				throw new DBCException(DBCException.DBCError.INVALID_SIGNAL_START_BIT, lineNumber);
			} else if(startBit + length > nvSize * 8 ){
				throw new DBCException(DBCException.DBCError.INVALID_SIGNAL_SIZE, lineNumber);
			}
		} else {
			// This mirrors the bit position inside its byte: byte*8 + (7 - bit%8). Start 7 maps to
			// 0, start 0 to 7, and start 15 to 8.
			int convertedStartBit = (startBit / 8) * 8 - (startBit - ((startBit / 8) * 8) - 7); 
			
			if(convertedStartBit > (nvSize * 8) - 1) {
				throw new DBCException(DBCException.DBCError.INVALID_SIGNAL_START_BIT, lineNumber);
			} else if(convertedStartBit + length > nvSize * 8 ){
				throw new DBCException(DBCException.DBCError.INVALID_SIGNAL_SIZE, lineNumber);
			}
		}
		
		boolean isSigned = format.charAt(format.indexOf('@')+2) == '-';
		double factor = 0.0d;
		double offset = 0.0d;
		// "(0.5,-40)" gives factor 0.5 and offset -40. The token must not contain spaces.
		String[] transformationData = signalData[4].trim().replace("(", "").replace(")", "").split(",");
		
		if (signalData[4].startsWith("(") && signalData[4].endsWith(")") && transformationData.length == 2) {
			try {
				factor = Double.parseDouble(transformationData[0]);
				offset = Double.parseDouble(transformationData[1]);
			} catch (NumberFormatException numberFormatException) {
				throw new DBCException(DBCException.DBCError.INVALID_SIGNAL_TRANSFORMATION, lineNumber);
			}
		} else {
			throw new DBCException(DBCException.DBCError.INVALID_SIGNAL_TRANSFORMATION, lineNumber);
		}
		
		double min = 0.0d;
		double max = 0.0d;
		String[] minMaxData = signalData[5].trim().replace("[", "").replace("]", "").split("\\|");
		if (signalData[5].startsWith("[") && signalData[5].endsWith("]") && minMaxData.length == 2) {
			try {
				min = Double.parseDouble(minMaxData[0]);
				max = Double.parseDouble(minMaxData[1]);
			} catch (NumberFormatException numberFormatException) {
				throw new DBCException(DBCException.DBCError.INVALID_SIGNAL_RANGE, lineNumber);
			}
		} else {
			throw new DBCException(DBCException.DBCError.INVALID_SIGNAL_RANGE, lineNumber);
		}
		// Only the first whitespace-separated token is taken as the unit, so "\"\"" yields an
		// empty unit.
		String unit = signalData[6].replaceAll("\"", "");//Replace char " in unit field with nothing
		
		Signal signal = new Signal(name, startBit, length, isIntelFormat, isSigned, factor, offset, min, max, unit);
		
		return signal;
	}
	
	public static void main(String[] args) throws IOException, DBCException {
		InputStream is = new FileInputStream("d:\\Hotline\\20180508\\xProGps_nano_v4.3.dbc");
		DBCListener listener = new DBCListener();
		System.out.println(DBCReader.readDBC(is, listener));
		System.out.println(listener.isValid());
		System.out.println(!listener.isValid() ? listener.getNotValidReason() : "Valid");
	}
	
}
