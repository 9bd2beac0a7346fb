package com.dradara.esra.winst.importhexfiles;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.ApplicationFeature;
import com.dradara.data.ApplicationFile;
import com.dradara.data.BSWConfig;
import com.dradara.data.Board;
import com.dradara.data.CatalogInfo;
import com.dradara.data.Project;
import com.dradara.data.Version;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.saveasproject.ProjectChangeController;
import com.dradara.project.importproject.ProjectImporter;
import com.dradara.project.importproject.data.BSWConfigImportDescriptor;
import com.dradara.util.DateConverter;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.KBErrorDialog;

import java.io.File;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * This is a util class for building data of SwConfigs and for sanity check.
 * 
 *
 */
public class ImportHexFilesView {

	/**
	 * Each constant is a column index into one row of the table built by buildSwConfigsData;
	 * COLUMN_COUNT must stay one above the highest index (12 + 1 = 13).
	 */
	public static final int COLUMN_BOARD_NAME = 0;
	public static final int UPDATE = 1;
	public static final int COLUMN_FILE_NAME = 2;
	public static final int COLUMN_SELECTED = 3;
	public static final int COLUMN_MAIN_BOARD = 4;
	public static final int COLUMN_NODE_NUMBER = 5;
	public static final int COLUMN_SETTINGS_KEY = 6;
	public static final int COLUMN_HEX_FILE_PATH = 7;
	public static final int COLUMN_STN_NUMBER = 8;
	public static final int COLUMN_VERSION = 9;
	public static final int COLUMN_CREATION_DATE = 10;
	public static final int COLUMN_FILE_TYPE = 11;
	public static final int APPLICATION = 12;
	
	public static final int COLUMN_COUNT = 13;
	
    private static Settings settings = new Settings("ImportHexFile");

	private final static KBResourceBundle resourceBundle = KBResourceBundle.getBundle(
			"com/dradara/esra/winst/WinstResourceBundle");	

	/**
	 * A helper class to collect the base node numbers of configurations that were selected
	 * for update but have no file assigned.
	 * 
	 *
	 */
	private static class NotAssignedCollection extends ArrayList<Integer> {
		
		/**
		 * The table is kept so that toString can turn stored node numbers into board names when
		 * the message is built.
		 */
		private Object[][] swConfigsData;
		
		public NotAssignedCollection(Object[][] swConfigsData) {
			this.swConfigsData = swConfigsData;
		}
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(" - ");
			for (Integer node:this) {
				if (sb.length() > 0)
					sb.append(", ");
				sb.append(describeNodes(node, swConfigsData));
			}
			return sb.toString();
		}		
	}
	
	/**
	 * This method creates meta data of all SwConfigs of the current project.
	 * 
	 * @return {@code Object[][]} descriptor array with SwConfig data
	 */
	public static Object[][] buildSwConfigsData() {
		
		Project project = WinstContext.getProject();
		
		// A copy, since the rows are made by taking the boards out of it.
		Vector<Board> boards = new Vector<Board>(project.getBoards());
		// Boards are ordered by node number, so the table lists configurations in ascending node
		// order.
		Collections.sort(boards, /* A custom comparator to sort the list of all boards. */
				new Comparator() {
					public int compareByNodeNumber(Board b1, Board b2) {

						return (new Integer(b1.getNodeNumber())).compareTo(new Integer(b2.getNodeNumber()));
					}
					@Override
					public int compare(Object o1, Object o2) {
						return compareByNodeNumber((Board)o1, (Board)o2);
					}
				});
		
		// One row per board: a configuration's main board and each of its child boards get a row
		// of their own.
		Object[][] swConfigsData = new Object[boards.size()][COLUMN_COUNT];
		
		int nLine = 0;
		// Boards are consumed from the front; child boards are also removed in the inner loop so
		// they never get a second row.
		while (boards.size() > 0) {
			Board board = boards.remove(0);
			
			// A row starts unselected and becomes selected only when its configuration has an
			// application feature.
			swConfigsData[nLine][COLUMN_SELECTED] = Boolean.FALSE;
			// add board to configs table
			// set the board name and node number for the first line in a configuration.
			// Note, for multi boards this will be node number of the main board.
			if (board.getNodeNumber() >= 0)
				swConfigsData[nLine][COLUMN_BOARD_NAME] = board.getName() + " - " + board.getNodeNumber();
			else
				swConfigsData[nLine][COLUMN_BOARD_NAME] = board.getName();

			// default the flag to update the board (will be changed if applicable) 
			swConfigsData[nLine][UPDATE] = false;
			swConfigsData[nLine][COLUMN_FILE_NAME] = "-";
			swConfigsData[nLine][COLUMN_FILE_TYPE] = null;
			swConfigsData[nLine][COLUMN_MAIN_BOARD] = true;
			// -1 marks a board without a software configuration; describeNodes matches on this
			// column, so all such rows share it.
			swConfigsData[nLine][COLUMN_NODE_NUMBER] = -1;
			swConfigsData[nLine][COLUMN_HEX_FILE_PATH] = "";
			
			// get software configurations
			if (board.hasBSWConfig()) {
				BSWConfig swConfig = board.getBSWConfig(); 
				int nodeNumber = swConfig.getBaseNodeNumber();
				swConfigsData[nLine][COLUMN_NODE_NUMBER] = nodeNumber;
				
				// if there is an application already, show name and edit flag
				ApplicationFeature applicationFeature = swConfig.getApplicationFeature();
				if (applicationFeature != null) {
					ApplicationFile app = applicationFeature.getApplicationFile();
					if (app != null && app.getContent() != null) {

						Version version = applicationFeature.getVersion();
						Date versionDate = version.getDate();

						swConfigsData[nLine][COLUMN_FILE_TYPE] = app.getType();
						swConfigsData[nLine][COLUMN_FILE_NAME] = app.getName();
						
						// The key is catalog name + STN + node number, e.g. "Cat" + "4711" + 5
						// gives "Cat47115"; importHexFiles writes the same concatenation, so both
						// must stay in step.
						swConfigsData[nLine][COLUMN_SETTINGS_KEY] = 
								(String) settings.getMachineSpecificValue(				
												buildSettingsKey(project, nodeNumber), 
												(Object)null);  // last path, stored in user settings
						swConfigsData[nLine][COLUMN_STN_NUMBER] = applicationFeature.getCatalogInfo().getSTNNumber();
						swConfigsData[nLine][COLUMN_VERSION] = version.getVersionNumber();
						swConfigsData[nLine][COLUMN_CREATION_DATE] = 
									versionDate!= null ? DateConverter.Date2uiDateFormat(versionDate) : "";
						swConfigsData[nLine][APPLICATION] = app;
						// Must run after the STN, version and date cells are set, since
						// fillAppFileFields reads them from this row.
						if (app.getType() == ApplicationFile.AppFileType.Binary_S_Record) {
							fillAppFileFields(app, swConfigsData, nLine);
						}
					} 
					// Selected even when the application file is missing or has no content.
					swConfigsData[nLine][COLUMN_SELECTED] = Boolean.TRUE;
				}
				
				// check if software configuration has child boards
				List<Board> boardsWithSwConfig = swConfig.getBoards();  // all boards, including main board
				// The list holds the main board too; removing it leaves only the child rows to
				// add.
				boardsWithSwConfig.remove(board); // remove main board
				int nMainLine = nLine;
				while (boardsWithSwConfig.size() > 0) {
					board = boardsWithSwConfig.remove(0);
					boards.remove(board);

					++nLine;
					
					// Child rows mirror the main row so the configuration reads as one unit; the
					// hex file path is not copied.
					swConfigsData[nLine][COLUMN_SELECTED] = swConfigsData[nMainLine][COLUMN_SELECTED];
					swConfigsData[nLine][COLUMN_BOARD_NAME] = board.getName() + " - " + board.getBoardID(); 
					swConfigsData[nLine][UPDATE] = swConfigsData[nMainLine][UPDATE];
					swConfigsData[nLine][COLUMN_NODE_NUMBER] = swConfigsData[nMainLine][COLUMN_NODE_NUMBER];
					swConfigsData[nLine][COLUMN_FILE_NAME] = swConfigsData[nMainLine][COLUMN_FILE_NAME];
					swConfigsData[nLine][COLUMN_MAIN_BOARD] = false;
					swConfigsData[nLine][COLUMN_SETTINGS_KEY] = swConfigsData[nMainLine][COLUMN_SETTINGS_KEY];
					swConfigsData[nLine][COLUMN_FILE_TYPE] = swConfigsData[nMainLine][COLUMN_FILE_TYPE];
					swConfigsData[nLine][COLUMN_STN_NUMBER] = swConfigsData[nMainLine][COLUMN_STN_NUMBER];
					swConfigsData[nLine][COLUMN_VERSION] = swConfigsData[nMainLine][COLUMN_VERSION];
					swConfigsData[nLine][COLUMN_CREATION_DATE] = swConfigsData[nMainLine][COLUMN_CREATION_DATE];
					swConfigsData[nLine][APPLICATION] = swConfigsData[nMainLine][APPLICATION];
				}
			} 
			
			++nLine;
		}
		
		return swConfigsData;
	}

	/**
	 * Copies STN, version and creation date from a table row onto the application file; a null
	 * date cell leaves the file's date as it was.
	 */
	public static void fillAppFileFields(ApplicationFile app, Object[][] swConfigsData, int nLine) {
		app.setStnNumber((String)swConfigsData[nLine][COLUMN_STN_NUMBER]);
		if (swConfigsData[nLine][COLUMN_CREATION_DATE] != null) {
			DateFormat uiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				app.setCreationDate(uiDateFormat.parse((String)swConfigsData[nLine][COLUMN_CREATION_DATE]));
			} catch (ParseException e) {
				// should not happen
			}
		}
		app.setVersion((String)swConfigsData[nLine][COLUMN_VERSION]);
	}
	
	/**
	 * Collect the board names of all lines with the same base node number.
	 * 
	 * @param bswConfigId - the base node number (BSWConfig Id = node number)
	 * @param swConfigsData - the array where data is stored
	 * @return {@code String} a descriptor of all lines with the passed base node number 
	 */
	private static String describeNodes(Integer bswConfigId, Object[][] swConfigsData) {
		
		// Joins the board names of every row with this node number, e.g. "Main - 5, Child - 2";
		// returns "" when no row matches.
		StringBuilder result = new StringBuilder();
		
		// all lines with the same BSWConfigId belong to the same device
		for (Object[] lineData:swConfigsData) {
			// Objects.equals tolerates empty cells and compares the boxed Integer by value.
			if (Objects.equals(lineData[COLUMN_NODE_NUMBER], bswConfigId)) {
				if (result.length() != 0)
					result.append(", ");
				result.append((String)lineData[COLUMN_BOARD_NAME]);
			}
		}
		
		return result.toString();
	}
	
	/**
	 * Try to import the selected HEX files.
	 * If any exception occurs, shows up an error dialog box with details. 
	 * @param model - {@code TableModel} to edit
	 * @param swConfigsData - {@code Object[][]} the view model (the data table)
	 * @return {@code boolean} {@code true} if the operation was successfully completed
	 * @throws Exception
	 */
	public static boolean tryImportHexFiles(TableModel model, Object[][] swConfigsData) throws Exception {
		boolean ret = false;
		
		// Returns false after showing the error; showError itself throws when no frame window
		// exists, so this method can still throw.
		try {
			importHexFiles(model, swConfigsData);
			ret = true;
		} catch (Exception e) {
			showError(e.getMessage());
		}
		
		return ret;
	}

	/**
	 * The main method to parse the {@link TableModel} and {@code swConfigsData} to create applications.
	 * 
	 * @param model - {@code TableModel} to edit
	 * @param swConfigsData - {@code Object[][]} the view model (the data table)
	 * @throws Exception
	 */
	public static void importHexFiles(TableModel model, Object[][] swConfigsData) throws Exception {
		Project project = WinstContext.getProject();
		
		// check for existence
		HashMap<Integer, String> notFound = new HashMap<Integer, String>();
		NotAssignedCollection  notAssigned = new ImportHexFilesView.NotAssignedCollection(swConfigsData);
		String hexFilePath;
		Integer bswBaseNodeNumber;
		// Model rows and swConfigsData rows must correspond one to one: the update flag comes from
		// the model, the path from the array.
		for (int nLine = 0; nLine < model.getRowCount(); nLine++) {
			Object updateFlag = model.getValueAt(nLine, UPDATE);
			hexFilePath = (String)swConfigsData[nLine][COLUMN_HEX_FILE_PATH];
			if (updateFlag != null && updateFlag instanceof Boolean &&
					((Boolean)updateFlag).booleanValue() == true) {

				// Keyed by node number, so a second missing file for the same configuration
				// replaces the first in the message.
				bswBaseNodeNumber = (Integer)swConfigsData[nLine][COLUMN_NODE_NUMBER];

				/* If the user has checked a configuration to be updated but did not assign a file.
				 */
				if (hexFilePath != null && hexFilePath.length() != 0 && !hexFilePath.equals("-")) {
					File hexFile = new File(hexFilePath);
					if (!hexFile.isFile())
						notFound.put(bswBaseNodeNumber, hexFilePath);
				} else
					notAssigned.add(bswBaseNodeNumber);
			}
		}
		
		// All files are checked before any import starts, so a missing file cancels the whole run
		// and nothing is imported.
		if (!notFound.isEmpty() || !notAssigned.isEmpty()) {
			// throw exception, nothing will be created, exit
			StringBuilder message = new StringBuilder(resourceBundle.getString("Hex_file_importing_cancelled"))
				.append(":\n");
			final String notFoundBundleString = resourceBundle.getString("The_HEX_file_\"<id>\"_was_not_found.");
			for (Map.Entry<Integer, String> entry:notFound.entrySet()) {
				// describe the nodes and hex file here
				Integer id = entry.getKey();
				message.append(" - ").append(describeNodes(id, swConfigsData))
					.append(" : ").append(MessageFormat.format(notFoundBundleString, entry.getValue())).append("\n");
			}
			
			if (!notAssigned.isEmpty()) {
				message
					.append(notAssigned.toString())
					.append(" : ")
					.append(resourceBundle.getString("No_HEX_file_was_assigned.")).append("\n");
			}
				
			// The message lists every problem at once, one line per configuration.
			throw new Exception(message.toString());
		} else
			for (int nLine = 0; nLine < model.getRowCount(); nLine++) {
				Object updateFlag = model.getValueAt(nLine, UPDATE);
				hexFilePath = (String)swConfigsData[nLine][COLUMN_HEX_FILE_PATH];
				if (updateFlag != null && updateFlag instanceof Boolean &&
						((Boolean)updateFlag).booleanValue() == true && hexFilePath != null &&
						hexFilePath.length() != 0 && !hexFilePath.equals("-")) {
					bswBaseNodeNumber = (Integer)swConfigsData[nLine][COLUMN_NODE_NUMBER];
					// Rows whose node number has no configuration in the project are skipped
					// without notice.
					BSWConfig bswConfig = project.getBSWConfigByBaseNodeNumber(bswBaseNodeNumber);
					if (bswConfig != null) {
						BSWConfigImportDescriptor bswID = new BSWConfigImportDescriptor();
						bswID.setBSWConfigId(BigInteger.valueOf(bswBaseNodeNumber.intValue()));
						bswID.setApplication((ApplicationFile)swConfigsData[nLine][APPLICATION]);
						ProjectImporter.importBSWConfig(bswConfig, bswID, false);
						
						// The log entry and the remembered path are written only when a change
						// controller exists.
						if (ProjectChangeController.getInstance() != null) {
							// Add a log entry for this action
							ProjectChangeController.getInstance().addMessage(
									"com/dradara/esra/winst/WinstResourceBundle", 
									"Hex_file_loaded_into_<nodeNumber>_software_configuration.", 
									new Object[]{bswBaseNodeNumber});
							// Save the current file path in Settings
							settings.setMachineSpecificValue(
									project.getCatalogInfo().getName()
										+ project.getCatalogInfo().getSTNNumber()
										+ bswBaseNodeNumber.toString(),
									hexFilePath);
						}
					}
				}
				
			}
	}

	/**
	 * Prompts the user with a custom exception message.
	 * 
	 * @param message - the text to display to the user (an error message or exception message).
	 * @throws Exception
	 */
	private static void showError(String message) throws Exception {
		// Without a frame window the message is rethrown instead of shown.
		if (FrameWork.getInstance() != null && FrameWork.getInstance().getFrameWindow() != null)
			KBErrorDialog.showMessageDialog(
					ImportHexFilesView.resourceBundle.getString("Error_Importing_HEX_files"), 
					message, 
					FrameWork.getInstance().getFrameWindow(),
					false);
		else throw new Exception(message);
	}

	/**
	 * Concatenate identifying properties of the project and the node number to build an unique 
	 * key for this configuration.
	 * 
	 * @param project - the current {@link Project}
	 * @param nodeNumber - the node number used to identify the communication nodes within the project
	 * @return the {@code String} key
	 */
	private static String buildSettingsKey(Project project, int nodeNumber) {
		CatalogInfo ci = project.getCatalogInfo();
		return ci.getName().concat(ci.getSTNNumber()).concat(Integer.toString(nodeNumber));
	}
	
}
