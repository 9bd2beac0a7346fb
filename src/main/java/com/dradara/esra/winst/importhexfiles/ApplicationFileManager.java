/*
 * Handles the application and filter files stored inside a zipped project, as a lazily created
 * singleton that registers itself with the project file manager and the zipped project opener.
 * While a project is opened, open collects each supplied file by its bare name. opened then
 * matches those names against the files the project's applications refer to. startOpening,
 * canceledOpening and clear empty the collection, and save adds each application's current files
 * to the zip under their file names.
 */
package com.dradara.esra.winst.importhexfiles;

import com.dradara.data.ApplicationFeature;
import com.dradara.data.ApplicationFile;
import com.dradara.data.BSWConfig;
import com.dradara.data.FilterFile;
import com.dradara.data.Project;
import com.dradara.esra.winst.openproject.ZippedProjectOpener;
import com.dradara.project.IFileManager;
import com.dradara.project.ProjectFileManager;
import com.dradara.project.importproject.ProjectImporter;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.io.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the imported application (hex) files and filter files of the configurations in a zipped
 * project: saves each under its file name, as the project XML names it, and gives the files of an
 * opened project back to its applications.
 */
public class ApplicationFileManager implements IFileManager {

	private static ApplicationFileManager instance;

	/** The files of the project being opened, by file name. */
	private final Map<String, File> files = new HashMap<String, File>();

	private ApplicationFileManager() {
		ProjectFileManager.get().addFileManager(this);
		ZippedProjectOpener.getInstance().addFileManagerListener(this);
	}

	public static ApplicationFileManager getInstance() {
		// Lazy creation without locking; the constructor's registrations happen on the first call
		// only.
		if (instance == null) {
			instance = new ApplicationFileManager();
		}
		return instance;
	}

	@Override
	public String[] getSupportedFiles() {
		return new String[] { "hex", "s3b", "kcf", "flt", "xflt", "eflt" };
	}

	@Override
	public void startOpening() {
		files.clear();
	}

	@Override
	public void open(VirtualFile file) throws IOException {
		// Files are keyed by name alone, so when two files share a name in different folders, the
		// later one is kept.
		files.put(new File(file.getPath()).getName(), new File(file.getPath()));
	}

	@Override
	public void canceledOpening() {
		files.clear();
	}

	/**
	 * The applications of the project name their files; each takes the file of that name, and a
	 * name without a file is dropped.
	 */
	@Override
	public void opened(Project project) {
		for (BSWConfig config : project.getBSWConfigs()) {
			ApplicationFeature application = config.getApplicationFeature();
			if (application == null) {
				continue;
			}
			ApplicationFile appFile = application.getApplicationFile();
			FilterFile filterFile = application.getFilterFile();
			try {
				if (appFile != null) {
					// The reference is cleared first, so an application whose file is not in the
					// project, or cannot be read, ends with no application file.
					application.setApplicationFile(null);
					if (files.containsKey(appFile.getFileName())) {
						appFile.readApplicationFile(new VirtualFile(files.get(appFile.getFileName())), true);
						application.setApplicationFile(appFile);
					}
				}
				if (filterFile != null) {
					application.setFilterFile(null);
					// The stored path is matched by its last name part only. It is then replaced
					// by the extracted file's path before the filter file is imported again into
					// the configuration.
					if (filterFile.getFilePath() != null && files.containsKey(new File(filterFile.getFilePath()).getName())) {
						filterFile.setFilePath(files.get(new File(filterFile.getFilePath()).getName()).getPath());
						ProjectImporter.importFilterFile(config, filterFile, false);
					}
				}
			} catch (IOException e) {
				// An unreadable file is logged with the configuration's base node number, and the
				// loop goes on with the next configuration.
				LogViewTransmitter.create().println(2, "A file of the application of configuration " + config.getBaseNodeNumber()
						+ " cannot be read: " + e.getMessage());
			}
		}
	}

	@Override
	public void save(String zipPath, Project project, String comment, ProjectFileManager projectFileManager) throws IOException {
		for (BSWConfig config : project.getBSWConfigs()) {
			ApplicationFeature application = config.getApplicationFeature();
			if (application == null) {
				continue;
			}
			ApplicationFile appFile = application.getApplicationFile();
			// Application files are written from their input stream; those without one are left
			// out of the zip.
			if (appFile != null && appFile.getInputStream() != null) {
				projectFileManager.addFileAs(appFile.getFileName(), appFile.getInputStream(), false);
			}
			FilterFile filterFile = application.getFilterFile();
			// Filter files are copied from disk only when their path still names an existing
			// regular file.
			if (filterFile != null && filterFile.getFilePath() != null && new File(filterFile.getFilePath()).isFile()) {
				projectFileManager.addFileAs(new File(filterFile.getFilePath()).getName(), new File(filterFile.getFilePath()));
			}
		}
	}

	@Override
	public void saved() {
	}

	@Override
	public void clear() {
		files.clear();
	}
}
