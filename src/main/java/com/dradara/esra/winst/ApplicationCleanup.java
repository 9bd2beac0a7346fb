/*
 * Handles program start and end. `handleArguments` either hands the command line to a converter
 * and exits, or turns it into system properties that name the files to open. `install` registers a
 * shutdown hook that calls `cleanUp`. `cleanUp` saves the settings and deletes the run's temporary
 * folder, at most once per run, whether it is reached through the hook or called directly.
 */
package com.dradara.esra.winst;

import com.dradara.esra.winst.commandline.Converters;
import com.dradara.util.Settings;
import com.dradara.util.io.TempFile;

import java.io.File;

/**
 * Reads the command line of WinST and cleans up when the program ends: the settings
 * are saved and the temporary folder of the run is deleted.
 * <p>
 * Command line: <code>-project FILE</code>, <code>-measurement FILE</code>,
 * <code>-datalog FILE</code>; a single file without option is a project.
 */
public class ApplicationCleanup {

	/**
	 * Guarded by the class lock through the synchronized `cleanUp`; once set it is never cleared.
	 */
	private static boolean cleanedUp = false;

	/**
	 * Runs a command-line converter and ends the program when the first argument names one.
	 * Else sets the system properties open.project, open.measurementFile and
	 * open.datalogFile from the command line; an unknown option, or an option without
	 * file, is reported on the error output and ignored.
	 */
	public static void handleArguments(String[] args) {
		// When a converter takes the arguments the program stops here with status 0, and no
		// property is set.
		if (Converters.handleArguments(args)) {
			System.exit(0);
		}
		for (int i = 0; i < args.length; i++) {
			String property;
			// Options are matched ignoring case, so "-PROJECT" works too.
			if ("-project".equalsIgnoreCase(args[i])) {
				property = "open.project";
			} else if ("-measurement".equalsIgnoreCase(args[i])) {
				property = "open.measurementFile";
			} else if ("-datalog".equalsIgnoreCase(args[i])) {
				property = "open.datalogFile";
			} else if (!args[i].startsWith("-")) {
				System.setProperty("open.project", args[i]);
				continue;
			} else {
				System.err.println("Unknown option ignored: " + args[i]);
				continue;
			}
			// An option as the last argument stops the parsing, so nothing after it is read.
			if (i + 1 >= args.length) {
				System.err.println("Missing file after " + args[i]);
				break;
			}
			// The pre-increment consumes the file name, so it is not parsed again as an option.
			// With "-datalog x -y", x is the data log and "-y" is reported as unknown. A file name
			// after an option is taken even when it starts with "-".
			System.setProperty(property, args[++i]);
		}
	}

	/**
	 * Lets the clean up run when the program ends.
	 */
	public static void install() {
		Runtime.getRuntime().addShutdownHook(new Thread("ApplicationCleanup") {
			@Override
			public void run() {
				// The hook runs on normal exit and on `System.exit`, including the exit after a
				// converter.
				cleanUp();
			}
		});
	}

	/**
	 * Saves the settings and deletes the temporary folder of the run; later calls do
	 * nothing.
	 */
	public static synchronized void cleanUp() {
		// The flag lets the hook and a direct call both invoke this method while the work runs
		// only once.
		if (cleanedUp) {
			return;
		}
		cleanedUp = true;
		// Settings are saved before the folder is deleted, so a failure while deleting does not
		// lose them.
		Settings.save();
		File temp = new File(TempFile.getTempDir());
		// The folder is not deleted when it is the system temporary folder itself, so that
		// folder's other content stays.
		if (!temp.getAbsoluteFile().equals(new File(System.getProperty("java.io.tmpdir")).getAbsoluteFile())) {
			delete(temp);
		}
	}

	/**
	 * Deletes depth first, because `File.delete` fails on a directory that still has entries.
	 * `listFiles` returns null for a plain file or an unreadable folder, which ends the recursion.
	 * The boolean result of `delete` is not checked, so entries that cannot be removed simply
	 * remain.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
