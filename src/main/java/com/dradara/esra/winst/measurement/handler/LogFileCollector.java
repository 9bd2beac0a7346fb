/*
 * Builds a map of named log streams for a report. It first pauses the SendReportTCHTransmitter
 * singleton, copies its content into the map and resumes it. It then reads the tail of the ".out"
 * and ".err" files at the WinST log base path, encrypts each tail and adds it under "System.out"
 * and "System.err". The tailBuffer field is overwritten by each read. If a file cannot be opened
 * or read, its IOException is caught and that entry is simply absent from the map.
 */
package com.dradara.esra.winst.measurement.handler;

import com.dradara.crypto.Encryption;
import com.dradara.esra.winst.WinST;
import com.dradara.util.chunkedzip.ChunkedZipOutputStream;
import com.dradara.util.io.KBByteArray;
import com.dradara.util.io.KBByteArrayInputStream;
import com.dradara.util.io.KBByteArrayOutputStream;
import com.dradara.util.sendreport.ILogCollector;
import com.dradara.util.sendreport.SendReportTCHTransmitter;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class LogFileCollector implements ILogCollector {

	/**
	 * Upper bound on the bytes taken from the end of each log file: 512 * 1024 = 524,288.
	 */
	private final static int MAX_TAIL_SIZE = 512*1024;
	private byte tailBuffer[];
	
	@Override
	public void gather(ChunkedZipOutputStream cz) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void suspend() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void resume() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Map<String, InputStream> getContent() {
		Map<String, InputStream> logs = new HashMap<String, InputStream>();
		
		// The transmitter is suspended only while its content is copied into logs, and it is
		// resumed right after.
		SendReportTCHTransmitter.getInstance().suspend();
		logs.putAll(SendReportTCHTransmitter.getInstance().getContent());
		SendReportTCHTransmitter.getInstance().resume();

		try (RandomAccessFile logFile = new RandomAccessFile(WinST.getLogFileBasePath() + ".out", "r")) {
			// Example: a 600,000-byte file seeks to 600,000 - 524,288 = 75,712 and reads the last
			// 524,288 bytes. A smaller file is read whole from offset 0, so the int cast in the
			// else branch cannot overflow.
			if(logFile.length() > MAX_TAIL_SIZE) {
				tailBuffer = new byte[MAX_TAIL_SIZE];
				logFile.seek(logFile.length() - MAX_TAIL_SIZE);
				logFile.read(tailBuffer, 0, MAX_TAIL_SIZE);
			} else {
				tailBuffer = new byte[(int) logFile.length()];
				logFile.read(tailBuffer);						
			}
			
			try (KBByteArrayInputStream is = new KBByteArrayInputStream(new KBByteArray(tailBuffer))) {
				KBByteArrayOutputStream out = new KBByteArrayOutputStream();
				// The stream stored in the map wraps the encrypted output buffer, so callers
				// receive ciphertext, not plain log text.
				Encryption.encrypt(is, out, "EsraMeasurement");
				logs.put("System.out", new KBByteArrayInputStream(out.getBuffer()));
			}				
		} catch (IOException ex) {
		}
		
		// Same tail-and-encrypt steps for the error log. A failure here leaves the "System.out"
		// entry already added in place.
		try(RandomAccessFile logFile = new RandomAccessFile(WinST.getLogFileBasePath() + ".err", "r")) {
			if(logFile.length() > MAX_TAIL_SIZE) {
				tailBuffer = new byte[MAX_TAIL_SIZE];
				logFile.seek(logFile.length() - MAX_TAIL_SIZE);
				logFile.read(tailBuffer, 0, MAX_TAIL_SIZE);
			} else {
				tailBuffer = new byte[(int) logFile.length()];
				logFile.read(tailBuffer);						
			}
			try (KBByteArrayInputStream is = new KBByteArrayInputStream(new KBByteArray(tailBuffer))) {
				KBByteArrayOutputStream out = new KBByteArrayOutputStream();
				Encryption.encrypt(is, out, "EsraMeasurement");
				logs.put("System.err", new KBByteArrayInputStream(out.getBuffer()));
			}				
		} catch (IOException ex) {
		}
		
		return logs;
	}	
}
