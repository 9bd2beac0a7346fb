/*
 * Singleton that holds the board configuration database in memory and answers lookups for one
 * board. update copies a given db file over the local data-directory copy when forced or when its
 * version string is greater. open then decrypts that local file, unzips its BoardList and
 * Description entries and rebuilds the STNDataBase. check returns the message of the first
 * matching record with its arguments substituted. download fetches the online file to a temp file,
 * following redirects, and Settings keeps the next-check and last-update times.
 */
package com.dradara.esra.winst.retrofit;

import com.dradara.crypto.Encryption;
import com.dradara.esra.service.retrofit.IRetrofitManager;
import com.dradara.esra.service.retrofit.RetrofitCheckResult;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.Settings;
import com.dradara.util.io.KBByteArrayInputStream;
import com.dradara.util.io.KBByteArrayOutputStream;
import com.dradara.util.io.TempFile;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class RetrofitManager implements IRetrofitManager {
	/**
	 * readVersion accepts a file only if the second header field equals this marker; the first
	 * field is the version.
	 */
	static final String DB_HEADER_MARKER = "RetfrofitDB";
	/**
	 * Removed from lowercased STN values in both stored records and lookups, so an input of
	 * "STN123" is compared as "123".
	 */
	static final String STN_PREFIX = "stn";
	static final String CSV_SEPARATOR = ";";
	static final String DB_FILE_NAME = "Retrofit.db";
	static final String BOARD_LIST_FILE_NAME = "BoardList.csv";
	static final String DESCRIPTION_FILE_NAME = "Description.csv";
	/**
	 * The three variables below are matched by the switch in check and are replaced by the
	 * caller's original input.
	 */
	static final String HWREVISION_VARIABLE = "$hwrevision";
	static final String SERIALNUMBER_VARIABLE = "$serialnumber";
	static final String STN_VARIABLE = "$stn";

	
	/**
	 * Returned by getVersion while no database is open.
	 */
	public static final String EMPTY_VERSION = "-";
	private static final Settings SETTINGS = new Settings(false);
	/** The online database, set by the system property "winst.retrofit.url". */
	private String retrofitDbUrl = System.getProperty("winst.retrofit.url", "http://localhost:8642/" + DB_FILE_NAME);
	/**
	 * The local copy that update writes and open reads.
	 */
	private final String dbFilePath = WinstContext.getDataDirectory() + File.separator + DB_FILE_NAME;

	private static final int BUFFER_SIZE = 4096;
	
	/**
	 * Null until open succeeds and reset to null when open fails; check then returns an empty
	 * result.
	 */
	private STNDataBase dataBase;
	/**
	 * Read from settings in the constructor, with the epoch as the default, and refreshed after
	 * each successful update.
	 */
	private long lastUpdateTime = 0;

	public static final String KEY_AUTO_UPDATE = "auto.retrofit.update";
	
	private static final String KEY_NEXT_CHECK = "auto.retrofit.nextCheck";
	private static final String KEY_LAST_UPDATE = "auto.retrofit.last.update";
	
	/**
	 * Created eagerly when the class loads, so settings are read at that moment.
	 */
	private static final RetrofitManager INSTANCE  = new RetrofitManager();

	private RetrofitManager() {
		lastUpdateTime = SETTINGS.getUserAndMachineSpecificValue(KEY_LAST_UPDATE, new Date(0)).getTime();
	}

	/**
	 * Singleton instance getter,
	 * @return {@link RetrofitManager} instance
	 */
	public static RetrofitManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Opens & initializes database
	 * @throws IOException in case of any error 
	 */
	public void open() throws IOException {
		try {
			// The header is validated before decryption, so a wrong marker aborts before any
			// contents are read.
			String version = readVersion(dbFilePath);
			dataBase = new STNDataBase(version);
			
			KBByteArrayOutputStream kbos;
			try (FileInputStream fis = new FileInputStream(dbFilePath)) {
				kbos = new KBByteArrayOutputStream();
				// The whole file is decrypted into memory, and that buffer is then read as a zip
				// archive.
				Encryption.decrypt(fis, kbos);
			}

			ZipInputStream zis = new ZipInputStream(new KBByteArrayInputStream(kbos.getBuffer()));
			ZipEntry entry;
			BufferedOutputStream dest;
			// Each entry is buffered completely, then parsed only if its name is one of the two
			// CSV names; other entries are ignored.
			while ((entry = zis.getNextEntry()) != null) {
				int count;
				byte data[] = new byte[BUFFER_SIZE];
				KBByteArrayOutputStream os = new KBByteArrayOutputStream();
				dest = new BufferedOutputStream(os, BUFFER_SIZE);
				while ((count = zis.read(data, 0, BUFFER_SIZE)) != -1) {
					dest.write(data, 0, count);
				}
				dest.flush();
				dest.close();

				if (entry.getName().equals(BOARD_LIST_FILE_NAME)) {
					BufferedReader br = new BufferedReader(new InputStreamReader(new KBByteArrayInputStream(os.getBuffer())));
					String line = br.readLine(); //version, skipped
					line = br.readLine(); // column names, skipped
					while ((line = br.readLine()) != null) {
						String[] record = line.trim().split(CSV_SEPARATOR);
						// Unlike the checker, open skips malformed board rows instead of failing.
						if (record.length > 5 && !record[0].trim().isEmpty() && !record[4].trim().isEmpty()&& !record[5].trim().isEmpty()) {
							//privilged message key = 4, customer= 5
							dataBase.addRecord(record[0].trim(), record[1].trim(), record[2].trim(), record[4].trim(), record[5].trim());
						}
					}
				}
				else if (entry.getName().equals(DESCRIPTION_FILE_NAME)) {
					BufferedReader br = new BufferedReader(new InputStreamReader(new KBByteArrayInputStream(os.getBuffer())));
					String line = br.readLine(); //version - skip
					line = br.readLine(); // language texts
					if (line == null) {
						throw new IOException("Invalid description file!");
					}
					final String[] languages = line.trim().split(CSV_SEPARATOR);

					while ((line = br.readLine()) != null) {
						// There is no column-count check here: a row shorter than the header
						// throws an index error, which the catch below turns into a failed open.
						String[] translation = line.split(CSV_SEPARATOR, -1);
						for (int i=1;i < languages.length; i++) {
							dataBase.addTranslation(languages[i], translation[0], translation[i] );
						}
					}
				}
			}
		} catch (Throwable t) {
			// Any Throwable leaves no database loaded, so getVersion returns "-", and the cause's
			// message is rethrown as an IOException.
			dataBase = null;
			throw new IOException("Cannot open database: " + t.getMessage());
		}
	}
	
	/**
	 * Reads database version from the header of the database file.
	 * @param filePath database file path
	 * @return string containing database version
	 * @throws IOException in case of any error 
	 */
	public String readVersion(final String filePath) throws IOException {
		// At least two header fields are required, and the second must be the marker.
		String[] header = Encryption.readHeader(filePath);
		if (header.length > 1) {
			if (DB_HEADER_MARKER.equals(header[1])) {
				return header[0];
			}
			else {
				throw new IOException("Invalid database file.");
			}
		}
		else {
			throw new IOException("Invalid database file header.");
		}
	}

	@Override
	public RetrofitCheckResult check(String stn, String serial, String hwRev, boolean privilegedUser) {
		
		RetrofitCheckResult result = new RetrofitCheckResult();
		
		// Returns an empty result when nothing is open or no records were loaded.
		if (dataBase == null || dataBase.getRecords().isEmpty()) {
			return result;
		}
		
		DBRecord dbResult = null;
		
		// Null inputs become empty strings, which match only empty patterns or patterns made
		// entirely of %.
		if (stn == null) {
			stn = "";
		}
		if (serial == null) {
			serial = "";
		}
		if (hwRev == null) {
			hwRev = "";
		}
		
		// Normalized the same way as in addRecord; serial and revision are lowercased but not
		// trimmed.
		final String stnLower = stn.toLowerCase(Locale.ENGLISH).replace(STN_PREFIX, "").trim();
		final String serialLower = serial.toLowerCase(Locale.ENGLISH);
		final String hwRevLower = hwRev.toLowerCase(Locale.ENGLISH);
		
		// The first matching record wins, so the order of rows in BoardList sets the priority.
		for (DBRecord record : dataBase.getRecords()) {
			if (compare(stnLower, record.getStn()) && compare(serialLower, record.getSerialNumber()) && compare(hwRevLower, record.getHwRevision())) {
				dbResult = record;
				break;
			}
		}
		
		if (dbResult != null) {
			String messageData = privilegedUser ? dbResult.getPrivilegedMessageKey() : dbResult.getCustomerMessageKey();
			// A key without parentheses is returned as the text itself, with no translation
			// lookup.
			String resultText = messageData;

			
			if (messageData.contains("(") && messageData.contains(")")) {
				// The name before "(" is looked up in the default-locale language, with English as
				// the fallback.
				resultText = dataBase.getTranslation(Locale.getDefault().getLanguage(), messageData.substring(0, messageData.indexOf('(')));
				if (resultText != null) {
					String[] data = messageData.substring(messageData.indexOf('(') + 1, messageData.indexOf(')')).split(",");
				
					for (int i=0;i < data.length;i++) {
						String element = data[i];
						// Each argument is compared lowercased and untrimmed, and a matching
						// variable is replaced by the caller's original value, so stn "STN42"
						// stays "STN42".
						switch (element.toLowerCase()) {
							case STN_VARIABLE:
								element = stn;
							break;

							case SERIALNUMBER_VARIABLE:
								element = serial;
							break;

							case HWREVISION_VARIABLE:
								element = hwRev;
							break;
						}
						// For example, translation "Board {0} rev {1}" with key
						// "Msg($stn,$hwrevision)", stn "STN42" and hwRev "B" gives "Board STN42
						// rev B".
						resultText = resultText.replace("{" + i + "}", element);
					}
				}
			}
			result.setText(resultText);
		}
		
		return result;
	}


	/**
	 * Downloads Retrofit database
	 * @return temporary database file path
	 * @throws IOException on any network issues
	 */
	public String download() throws IOException {
		InputStream is = null;
		FileOutputStream fous = null;
		// The temp file is created before connecting; its path is returned so the caller can pass
		// it to update.
		File tempFile = TempFile.createTempFile("Retrofit", ".db");
		try {
			HttpURLConnection urlConn = openFollowingRedirects(retrofitDbUrl);
			// create an input stream to download the file
			is = urlConn.getInputStream();
			fous = new FileOutputStream(tempFile);
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			while ((len = is.read(buffer)) > 0) {
				fous.write(buffer, 0, len);
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} finally {
				if (fous != null) {
					fous.close();
				}
			}
		}

		return tempFile.getPath();
	}

	
	/**
	 * Opens an URL, including redirections.
	 * 
	 * @param url the URL as a String
	 * @return URL connection
	 */
	private HttpURLConnection openFollowingRedirects(final String url) throws IOException {
		URL dest = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) dest.openConnection();
		// Automatic redirects are off; any 3xx code (300 to 399) is followed by recursing on the
		// Location header, for as many hops as the server sends.
		connection.setInstanceFollowRedirects(false);
		connection.setUseCaches(false);
		final int responseCode = connection.getResponseCode();
		if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
			return openFollowingRedirects(connection.getHeaderField("Location"));
		}
		return connection;
	}
	

	@Override
	public boolean update(String dbFileLocation, boolean forced) {
		boolean updated = false;
		try {
			
			// Versions are compared as strings, character by character. readVersion also validates
			// the new file's header and throws before anything is copied.
			if (forced || dataBase == null || dataBase.getVersion().compareTo(readVersion(dbFileLocation)) < 0) {
				Files.createDirectories(Paths.get(dbFilePath).getParent());
				// update does not reload the database, so open must be called afterwards to use
				// the new contents.
				Files.copy(Paths.get(dbFileLocation), Paths.get(dbFilePath), StandardCopyOption.REPLACE_EXISTING);
				updated = true;
				lastUpdateTime = System.currentTimeMillis();
				SETTINGS.setUserAndMachineSpecificValue(KEY_LAST_UPDATE, new Date(lastUpdateTime));
			}
			
		} catch (IOException ex) {
			 // The error is logged at level 16 and update returns false.
			 LogViewTransmitter.create().println(16, "Error while updating board configuration db: " + ex.getMessage());
		}
		
		return updated;
	}

	/**
	 * Sets online updater url
	 * @param retrofitDbUrl url of the online database file
	 */
	public void setRetrofitDbUrl(final String retrofitDbUrl) {
		this.retrofitDbUrl = retrofitDbUrl;
	}
	
	@Override
	public boolean isOnlineCheckNeeded() {
		
		final boolean checkNeeded;
		Date lastCheck = null;
		try {
			// The stored value is the next-check time; if none is stored or the read fails, a
			// check is due.
			lastCheck = SETTINGS.getUserAndMachineSpecificValue(KEY_NEXT_CHECK, (Date) null);
			checkNeeded = lastCheck == null || System.currentTimeMillis() >= lastCheck.getTime();
		} catch (Throwable e) {
			return true;
		}
		
		return checkNeeded;
	}

	@Override
	public boolean isOnlineCheckEnabled() {
		return SETTINGS.getUserAndMachineSpecificValue(RetrofitManager.KEY_AUTO_UPDATE, true);
	}

	@Override
	public void startUpOnlineCheckPerformed() {
		// Sets the next check to the last millisecond of today in local time, so
		// isOnlineCheckNeeded stays false until tomorrow.
		final Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		SETTINGS.setUserAndMachineSpecificValue(KEY_NEXT_CHECK, calendar.getTime());
	}

	// % matches any number of characters, . matches a single character
	private boolean compare(final String text, final String pattern) {
		
		// An empty pattern matches any input.
		if (pattern.isEmpty()) {
			return true;
		}
		
		boolean result = false;
		// Dots are replaced first, so the "(.)*" produced for % is not rewritten again. "12%"
		// matches "12" and "123", and "a.c" matches "abc". Other regex characters keep their regex
		// meaning.
		final String regExp = pattern.replace(".", "(.)").replace("%", "(.)*");
		try {
			// The whole text must match; an invalid expression is swallowed and counts as no
			// match.
			result = text.matches(regExp);
		} catch (Throwable t) {
		}
		return result;
	}
	
	@Override
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	
	@Override
	public String getVersion() {
		return dataBase != null ? dataBase.getVersion() : EMPTY_VERSION;
	}
	

}
