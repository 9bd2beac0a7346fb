/*
 * Command-line validator for the two CSV sources of the board database. It checks that the
 * BoardList and Description files exist, carry the expected headers and share the version in the
 * first field of their first line. It then loads every translation into an STNDataBase and walks
 * each board row, checking its message keys against those translations. Every failure is raised as
 * an IOException that main catches, prints with the usage text, and ends with exit. Key checks
 * look up the JVM default language, which falls back to English inside STNDataBase.getTranslation.
 */
package com.dradara.esra.winst.retrofit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class RetrofitFileChecker {

	/**
	 * The Description header's first column must be exactly this, and every remaining column must
	 * be a language code.
	 */
	private static final String DESCRIPTION_ID_HEADER = "ID";
	/**
	 * The BoardList second line must match this text exactly. Columns 0 to 2 are match patterns,
	 * column 4 is the privileged key and column 5 is the customer key; column 3 is not read here.
	 */
	private static final String BOARD_LIST_HEADER = "STN;SerialNumber;HWRevision;condition when to check/show;KB_Classification;Customer_Classification";
	/**
	 * Language codes allowed as Description header columns, compared after trimming each column.
	 */
	private static final String[] LANGUAGES = new String[] {"en", "de", "es", "fr", "hu", "ja", "pl", "ru", "tr", "zh"};
	/**
	 * Names allowed for $-prefixed message arguments, compared after trimming and lowercasing;
	 * RetrofitManager.check substitutes the same three.
	 */
	private static final String[] TEMPLATE_VARIABLES = new String[] {"$hwrevision", "$stn", "$serialnumber"};

	public static void main(String[] args) {
		
		// printUsageAndExit calls System.exit(0), so none of the error paths ever return here.
		if (args.length != 2) {
			printUsageAndExit();
		}
		
		File stnFile = null;
		try {
			stnFile = new File(args[0]); 
		}
		catch (Throwable t) {
			System.out.println("Error: Invalid BoardList file");
			printUsageAndExit();
		}
		File translationFile = null;
		try {
			translationFile = new File(args[1]);
		}
		catch (Throwable t) {
			System.out.println("Error: Invalid Description file");
			printUsageAndExit();
		}
		
		if (stnFile == null || !stnFile.exists()) {
			System.out.println("Error: Missing BoardList file");
			printUsageAndExit();
		}
		
		if (translationFile == null || !translationFile.exists()) {
			System.out.println("Error: Missing Description file");
			printUsageAndExit();
		}

		try {
			BufferedReader br = new BufferedReader(new FileReader(stnFile));
			String line = br.readLine();
			// The version is the text before the first separator, so a first line "7;x" gives "7".
			String stnFileVersion = line.split(RetrofitManager.CSV_SEPARATOR)[0];
			line = br.readLine();
			if (line == null || !line.equals(BOARD_LIST_HEADER)) {
				throw new IOException("Invalid or missing header in BoardList: " + BOARD_LIST_HEADER);
			}
			br.close();
			
			
			br = new BufferedReader(new FileReader(translationFile));
			line = br.readLine();
			String translationFileVersion = line.split(RetrofitManager.CSV_SEPARATOR)[0];
			line = br.readLine();
			if (line == null) {
				throw new IOException("Missing header in Description");
			}
			// Only the individual columns are trimmed below, not this whole line.
			String[] descriptionHeader = line.split(";");
			if (!descriptionHeader[0].equals(DESCRIPTION_ID_HEADER)) {
				throw new IOException("Invalid header in Description, should be started with " + DESCRIPTION_ID_HEADER);
			}
			
			// Starts at 1 to skip the ID column; any code outside LANGUAGES, such as "it", rejects
			// the file.
			for (int i=1; i < descriptionHeader.length; i++) {
				final int index = i;
				if (!Stream.of(LANGUAGES).anyMatch(language -> language.equals(descriptionHeader[index].trim()))) {
					throw new IOException("Invalid language in header of Description file: " + descriptionHeader[i]);
				}
			}
			br.close();
			
			// The versions must be identical strings.
			if (!stnFileVersion.equals(translationFileVersion)) {
				throw new IOException("Version mismatch: BoardList: " + stnFileVersion + " != Description: " + translationFileVersion);
			}

			
			//create master db
			int lineNo = 3;
			STNDataBase dataBase = new STNDataBase(stnFileVersion);
			br = new BufferedReader(new FileReader(translationFile));
			line = br.readLine(); //version
			line = br.readLine(); // language texts
			if (line == null) {
				throw new IOException("Invalid description file!");
			}
			final String[] languages = line.trim().split(";");

			// Translations are loaded before the board list because the key checks below look them
			// up. Trailing empty translations are kept, so such a row passes the count check.
			while ((line = br.readLine()) != null) {
				// With header "ID;en;de", the row "K1;Hello" splits into 2 fields against 3 header
				// columns, and the error reports "2 != 1".
				String[] translation = line.split(";", -1);
				if (languages.length != translation.length) {
					throw new IOException("Invalid Description line " + lineNo + " (Langauges number does not match translations number " + (languages.length - 1) + " != " + (translation.length - 1) +")");
					}
				else {
					for (int i=1;i < languages.length; i++) {
						// Each text is stored under its header language and the key in column 0; a
						// repeated key overwrites the earlier text.
						dataBase.addTranslation(languages[i], translation[0], translation[i] );
					}
				}
				lineNo++;
			}
			br.close();

			//validate board list csv file
			lineNo = 3;
			br = new BufferedReader(new FileReader(stnFile));
			line = br.readLine(); //version
			line = br.readLine(); //header, not to use
			while ((line = br.readLine()) != null) {
				// This split drops trailing empty fields, so a row with an empty column 5 has five
				// or fewer elements and fails the next check.
				String[] record = line.trim().split(RetrofitManager.CSV_SEPARATOR);
				// Serial and revision may be empty, because RetrofitManager.compare treats an
				// empty pattern as matching anything.
				if (record.length <= 5 || record[0].trim().isEmpty() || record[4].trim().isEmpty()|| record[5].trim().isEmpty()) {
					throw new IOException("Invalid BoardList line: " + lineNo);
				}
				
				dataBase.addRecord(record[0].trim(), record[1].trim(), record[2].trim(), record[4].trim(), record[5].trim());
				
				final String privilegedMessageKey = record[4].trim();
				final String customerMessageKey = record[5].trim();
				
				// A key with "(" must also contain ")", since argument parsing takes the text
				// between them.
				if (privilegedMessageKey.contains("(") && !privilegedMessageKey.contains(")")) {
					throw new IOException("Invalid privileged key in line: " + lineNo);
				}
				
				if (customerMessageKey.contains("(") && !customerMessageKey.contains(")")) {
					throw new IOException("Invalid customer key in line: " + lineNo);
				}

				if (privilegedMessageKey.contains("(")) {
					validateMessageKey(dataBase, privilegedMessageKey, lineNo, true);
				}
				else {
					// A plain key gets no arguments, so its translation must not contain {0}; an
					// unknown key yields "" and passes.
					String translation = dataBase.getTranslation(Locale.getDefault().getLanguage(), privilegedMessageKey);
					if (translation.contains("{0}")) {
						throw new IOException("Invalid privileged key in line: " + lineNo);
					}
				}
				
				if (customerMessageKey.contains("(")) {
					validateMessageKey(dataBase, customerMessageKey, lineNo, false);
				}
				else {
					String translation = dataBase.getTranslation(Locale.getDefault().getLanguage(), customerMessageKey);
					if (translation.contains("{0}")) {
						throw new IOException("Invalid customer key in line: " + lineNo);
					}
				}				
				
				lineNo++;
			}
			
			br.close();

			System.out.println("Files are valid");
		} catch (IOException ex) {
			System.out.println("Invalid board configuration db file(s): " + ex.getMessage());
			printUsageAndExit();
		}
		

	}


	/**
	 * Checks a key of the form name(a,b). The name must have a non-empty translation whose
	 * placeholders run {0}, {1}, … in order. The number of comma-separated arguments must equal
	 * the number of placeholders, and any $-argument must be a known variable.
	 */
	private static void validateMessageKey(STNDataBase dataBase, String messageKey, int lineNo, boolean isPrivileged) throws IOException {
		String translation = dataBase.getTranslation(Locale.getDefault().getLanguage(), messageKey.substring(0, messageKey.indexOf('(')));
		
		if (translation.isEmpty()) {
			throw new IOException("Translation not found for key: " + messageKey.substring(0, messageKey.indexOf('(')) );
		}
		
		// Counts every single-digit placeholder, in any order.
		Pattern p = Pattern.compile("\\{\\d\\}");
		Matcher m = p.matcher(translation);
		
		int numOfTemplatesByRegex = 0;
		while (m.find()) {
			numOfTemplatesByRegex++;
		}
		
		
		//count { substring
		int numOfTemplates = 0;
		// Finds {0}, then {1} after it, and so on, stopping at the first missing number. For "{1}
		// {0}" the regex count is 2 but this count is 1, because {1} is not found after {0}, so
		// the key is rejected.
		int actPos = 0;
		while (actPos != -1) {
			actPos = translation.indexOf("{"+numOfTemplates+"}", actPos);
			if (actPos != -1) {
				numOfTemplates++;
				// 3 is the length of a single-digit placeholder such as {0}.
				actPos+=3; //skip {?}
			}
		}		
		
		if (numOfTemplatesByRegex == numOfTemplates) {
			if (translation.isEmpty()) {
				throw new IOException("Invalid " + (isPrivileged ? "privileged" : "customer") + " key in line: " + lineNo);
			}

			
			// Takes the arguments between the first "(" and the first ")" and splits them on
			// commas without trimming: "Msg($stn, 7)" gives "$stn" and " 7".
			String[] data = messageKey.substring(messageKey.indexOf('(') + 1, messageKey.indexOf(')')).split(",");
			if (data.length == numOfTemplates) {
				for (String template : data) {
					// Only arguments starting with $ are checked; other values are literal text
					// that RetrofitManager.check inserts unchanged.
					if (template.startsWith("$")) {
						if (!Stream.of(TEMPLATE_VARIABLES).anyMatch(variable -> variable.equals(template.trim().toLowerCase()))) {
							throw new IOException("Invalid template in line " + lineNo + ": " + template);
						}
					}
				}
			}
			else {
				throw new IOException("Number of data does not match " + (isPrivileged ? "privileged" : "customer") + " templates in line " + lineNo);					
			}
		}
		else {
			throw new IOException("Invalid {.} usage for " + (isPrivileged ? "privileged" : "customer") + " translation in BoardListline " + lineNo);				
		}
	}

	/**
	 * Prints usage and ends the JVM with status 0, including after every error message.
	 */
	private static void printUsageAndExit() {
		System.out.println();
		System.out.println("Board configuration db file checker");
		System.out.println();
		System.out.println("Usage: checkRetrofitDB.bat BoardList_file_path Description_file_path");
		System.exit(0);
	}
	

}
