/*
 * Tracks a background image and its bgc settings that travel with a zipped project, and pushes
 * them to the frame window. While a project opens, startOpening keeps a snapshot of the current
 * state and empties it, open collects either the config or other files, and opened matches the
 * config's image name against those files before applying the background. canceledOpening restores
 * the snapshot and drops files added since startOpening. save stores the image under a unique name
 * with a fresh background.bgc, then adds every remaining pending file. The shared instance
 * registers itself with the project file manager and the zipped-project opener when built.
 */
package com.dradara.esra.winst.bgpic;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.Project;
import com.dradara.esra.winst.openproject.ZippedProjectOpener;
import com.dradara.project.IFileManager;
import com.dradara.project.ProjectFileManager;
import com.dradara.util.io.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class BackgroundFileManager implements IFileManager {

	public static final String TYPE_KEY = "Type" ;
	public static final String FIT_TO = "fit to" ;
	public static final String TILE = "tile" ;
	public static final String CENTER = "center" ;

	/**
	 * Only image types; SUPPORTED_EXTENSIONS adds bgc, which open treats apart from images.
	 */
	public static final String[] IMAGE_EXTENSIONS = {"jpg","gif", "png"}  ;

	public static final String[] SUPPORTED_EXTENSIONS = {"jpg","gif", "png", "bgc"} ;

	/**
	 * The constructor assigns this too, so a direct new replaces the object getInstance returns.
	 */
	private static BackgroundFileManager instance = null ;

	private File currentFile = null ;
	private BackgroundConfig backgroundConfig= null;
	/**
	 * Snapshot taken by startOpening so canceledOpening can roll back; opened, saved and clear
	 * drop it again.
	 */
	private File previousFile = null ;
	private BackgroundConfig previousConfig= null;
	/**
	 * Files met during open that are not the config; the one claimed as the background image is
	 * removed in opened, the rest go back into the archive on save.
	 */
	private ArrayList<File> pendingFiles = new ArrayList<File>() ;
	/**
	 * Size of pendingFiles at startOpening; canceledOpening truncates the list back to it.
	 */
	private int previousPendingCount = 0 ;


	public BackgroundFileManager () {
		instance = this ;
		ProjectFileManager.get().addFileManager(this);
		ZippedProjectOpener.getInstance().addFileManagerListener(this) ;
	}

	/**
	 * Creates the instance on first use; the constructor itself stores it in instance.
	 */
	public static BackgroundFileManager getInstance() {
		if (instance == null) {
			instance = new BackgroundFileManager() ;
		}
		return instance ;
	}


	/* (non-Javadoc)
	 * @see com.dradara.project.IFileManager#canceledOpening()
	 */
	public void canceledOpening() {
		currentFile = previousFile ;
		backgroundConfig = previousConfig ;
		// Removes only files appended since startOpening; Math.min covers a list that clear
		// replaced with a shorter one meanwhile. For example, count 2 and size 5 removes indices 2
		// to 4.
		pendingFiles.subList(Math.min(previousPendingCount, pendingFiles.size()), pendingFiles.size()).clear() ;

		previousConfig = null ;
		previousFile = null ;
	}

	
	/* (non-Javadoc)
	 * @see com.dradara.project.IFileManager#clear()
	 */
	public void clear() {
		backgroundConfig = null ;
		currentFile = null ;
		pendingFiles = new ArrayList<File>();
		previousConfig = null ;
		previousFile = null ;
		// With the config now null, applyBackground sets the frame background to no image.
		applyBackground();
	}

	
	/* (non-Javadoc)
	 * @see com.dradara.project.IFileManager#getSupportedFiles()
	 */
	public String[] getSupportedFiles() {
		return SUPPORTED_EXTENSIONS ;
	}

	
	/* (non-Javadoc)
	 * @see com.dradara.project.IFileManager#open(com.dradara.util.io.VirtualFile)
	 */
	public void open(VirtualFile file) throws IOException {
		File f = new File (file.getPath()) ;
		// Paths that do not exist on disk are ignored.
		if (f != null && f.exists()) {
			// Any path ending in bgc becomes the config, replacing one read earlier in the same
			// opening; everything else waits in pendingFiles until opened.
			if (file.getPath().endsWith("bgc")) {
				backgroundConfig = new BackgroundConfig(f) ;
			} else {
				pendingFiles.add(f) ;
			} 
		}
	}

	
	/* (non-Javadoc)
	 * @see com.dradara.project.IFileManager#opened(com.dradara.data.Project)
	 */
	public void opened(Project project) {
		// The config is linked to its image by plain file name: the first pending file whose name
		// equals the config's image file name becomes currentFile.
		if (backgroundConfig != null) {
			String currentFileName = backgroundConfig.getImageFileName() ;
			
			for (Iterator<File> iter= pendingFiles.iterator() ; iter.hasNext() ; ) {
				File f = iter.next() ;
				if (f.getName().equals(currentFileName)) {
					currentFile = f ;
					backgroundConfig.setImageFile(currentFile) ;
					// Removing it keeps save from adding the image a second time as a pending
					// file; the break right after ends the loop before the iterator touches the
					// changed list.
					pendingFiles.remove(currentFile) ;
					break ;
				}
			}
		}
		
		// Opening is complete, so the rollback snapshot is dropped.
		previousConfig = null ;
		previousFile = null ;
		applyBackground();
		
	}

	
	/* (non-Javadoc)
	 * @see com.dradara.project.IFileManager#save(java.lang.String, com.dradara.data.Project, java.lang.String, com.dradara.project.ProjectFileManager)
	 */
	public void save(String zipPath, Project project, String comment,
			ProjectFileManager projectFileManager) throws IOException {
		// Default configs are not written. The image gets a unique archive name, the config
		// records that name, then a temp file named from background.bgc (made unique if taken)
		// receives the saved config.
		if (backgroundConfig != null && !backgroundConfig.isDefault()) {
			try {
				String uname = projectFileManager.createUniqueFileName(backgroundConfig.getImageName());
				backgroundConfig.setImage(uname, backgroundConfig.getImageFile());
				projectFileManager.addFileAs(uname, backgroundConfig.getImageFile()) ;
				String configName = projectFileManager.createUniqueFileName("background.bgc") ;
				File f = projectFileManager.createTempFile(configName) ;
				f.createNewFile() ;
				backgroundConfig.save(f) ;
				projectFileManager.addFileAs(configName, f) ;
			} catch (IOException e) {
				// Logged and rethrown so the caller still sees the failure.
				e.printStackTrace();
				throw e ;
			}
		}

		// Images not claimed by the config are written back under their own names.
		for (Iterator<File> iter= pendingFiles.iterator() ; iter.hasNext() ; ) {
			File f = iter.next() ;
			projectFileManager.addFileAs(f.getName(), f) ;
		}
	}

	
	// Display modes passed to the frame window: 1 = fit to, 2 = tile, 3 = center
	private void applyBackground() {
		// A default config, or a type matching none of the three constants, leaves the frame
		// background untouched; only a null config clears it, with a null image and mode 2.
		if (backgroundConfig != null) {
			if (!backgroundConfig.isDefault()) {
				if (FIT_TO.equalsIgnoreCase(this.backgroundConfig.getType())) {
					FrameWork.getInstance().getFrameWindow().setBackgroundImage(backgroundConfig.getImageFile(), 1, backgroundConfig.getBackgroundColor()) ;
				} else if (TILE.equalsIgnoreCase(this.backgroundConfig.getType())) {
					FrameWork.getInstance().getFrameWindow().setBackgroundImage(backgroundConfig.getImageFile(), 2, backgroundConfig.getBackgroundColor()) ;
				} else if (CENTER.equalsIgnoreCase(this.backgroundConfig.getType())) {
					FrameWork.getInstance().getFrameWindow().setBackgroundImage(backgroundConfig.getImageFile(), 3, backgroundConfig.getBackgroundColor()) ;
				} 
			}
		} else {
			FrameWork.getInstance().getFrameWindow().setBackgroundImage(null, 2) ;
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.dradara.project.IFileManager#saved()
	 */
	public void saved() {
		previousConfig = null ;
		previousFile = null ;
		if (backgroundConfig != null) {
			backgroundConfig.saved() ;
		}
	}

	
	/* (non-Javadoc)
	 * @see com.dradara.project.IFileManager#startOpening()
	 */
	public void startOpening() {
		// Snapshot before clearing so a cancelled open can restore it.
		previousFile = currentFile ;
		previousConfig = backgroundConfig ;
		previousPendingCount = pendingFiles.size() ;
		currentFile = null ;
		backgroundConfig = null ;
	}

	public void setCurrentFile(File currentFile) {
		this.currentFile = currentFile;
	}

	/**
	 * Never returns null: an empty config is created on demand and from then on is the state that
	 * save and applyBackground see.
	 */
	public BackgroundConfig getBackgroundConfig() {
		if (backgroundConfig == null) {
			backgroundConfig = new BackgroundConfig() ;
		} 
		return backgroundConfig;
	}

}
