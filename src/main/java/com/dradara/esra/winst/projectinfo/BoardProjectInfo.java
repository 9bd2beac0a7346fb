/*
 * Lays out the board view of the project information table: one row per board with hardware
 * columns (rack, board name, node number, position, article, initial level), application columns,
 * and, when the constructor flag is set, five data set columns. getHeaderNames and buildBoardRow
 * fill arrays indexed by the same column constants, so a header and its cell always share an
 * index. The create...Group methods then gather those same indices from a
 * GroupableTableColumnModel into titled header groups. buildBoardRow hands the raw row to the
 * caller's list and returns a display copy.
 */
package com.dradara.esra.winst.projectinfo;

import com.dradara.data.ApplicationFeature;
import com.dradara.data.Board;
import com.dradara.data.CatalogInfo;
import com.dradara.data.Version;
import com.dradara.esra.service.hcm.HCMTypeInfo;
import com.dradara.util.DateConverter;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ColumnGroup;
import com.dradara.util.ui.GroupableTableColumnModel;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

/** Board project settings view
 */
public class BoardProjectInfo extends ProjectInfoColumns {
	/**
	 * Column indices shared by headers, row cells and column groups. Index 2 is not listed here
	 * because the node number column is held in the inherited nodeNumberColumn, which the
	 * constructor sets.
	 */
	private static final int COLUMN_RACK          =  0;
	private static final int COLUMN_BOARD_NAME    =  1;
	private static final int COLUMN_POSITION      =  3;
	private static final int COLUMN_ARTICLE       =  4;
	private static final int COLUMN_INITIAL_LEVEL =  5;
    private static final int COLUMN_APP_NAME      =  6;
	private static final int COLUMN_APP_ARTICLE   =  7;
	private static final int COLUMN_VERSION       =  8;
	private static final int COLUMN_APP_DATE      =  9;
	private static final int COLUMN_DESCRIPTION   = 10;

    /**
     * Data set columns 11 to 15 exist only when the constructor was given true. Otherwise
     * columnCount is 11 and these indices lie outside every header and row array.
     */
    private static final int COLUMN_DATASET_NAME = 11;
    private static final int COLUMN_DATASET_ARTICLE = 12;
    private static final int COLUMN_DATASET_VERSION = 13;
    private static final int COLUMN_DATASET_DATE = 14;
    private static final int COLUMN_DATASET_DESCRIPTION = 15;

    private final boolean hasDataSet;

    /**
     * @param aHasDataSet whether the data set columns are shown
     */
    public BoardProjectInfo(boolean aHasDataSet) {
        // 16 is the eleven base columns (0 to 10) plus the five data set columns.
        nodeNumberColumn = 2;
        columnCount = aHasDataSet ? 16 : 11;
        hasDataSet = aHasDataSet;
    }

    /** {@inheritDoc} */
	@Override
	public String[] getHeaderNames(){
		String[] projectPropertyHeader = new String[columnCount];
		
		// Article heads both the board article and the application article column, and Name,
		// Description, Version_number and Creation_date repeat under the data set group. Only the
		// column groups tell these columns apart.
		projectPropertyHeader[COLUMN_RACK] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Rack");				
		projectPropertyHeader[COLUMN_BOARD_NAME] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Board_name");			
		projectPropertyHeader[COLUMN_ARTICLE] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Article");				
		projectPropertyHeader[nodeNumberColumn] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Node_number");			
		projectPropertyHeader[COLUMN_POSITION] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Position");					
		projectPropertyHeader[COLUMN_APP_NAME] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Name");
		projectPropertyHeader[COLUMN_APP_ARTICLE] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Article");
		projectPropertyHeader[COLUMN_DESCRIPTION] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Description");
		projectPropertyHeader[COLUMN_VERSION] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Version_number");
		projectPropertyHeader[COLUMN_APP_DATE] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Creation_date");
		projectPropertyHeader[COLUMN_INITIAL_LEVEL] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Initial_level");
        if (hasDataSet) {
            projectPropertyHeader[COLUMN_DATASET_NAME] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Name");
            projectPropertyHeader[COLUMN_DATASET_ARTICLE] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Article");
            projectPropertyHeader[COLUMN_DATASET_DESCRIPTION] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Description");
            projectPropertyHeader[COLUMN_DATASET_VERSION] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Version_number");
            projectPropertyHeader[COLUMN_DATASET_DATE] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Creation_date");
        }
		return projectPropertyHeader;
	}

	/** {@inheritDoc} */
	@Override
	public int getStnColumnIndex(){
		return COLUMN_RACK;
	}
		
	/** {@inheritDoc} */	
	@Override
	public int getSelectedPositionColumn(){
		return COLUMN_POSITION;
	}	

	/** {@inheritDoc} */
	@Override
	public Vector<String> buildBoardRow(Board board, List myList) {
		// Cells that are never assigned stay null, for example the position when the rack has no
		// backplane.
		String[] myField = new String[columnCount];
		Vector projectInfo = new Vector();		
		
		// A null board hardware segment, rack or catalog info ends here as a NullPointerException
		// and shows " - ". Rack name and STN number go on two lines; the returned vector flattens
		// them, while myList keeps the newline.
		try{
			CatalogInfo ci = board.getHardwareSegment().getRack().getCatalogInfo();
			myField[COLUMN_RACK] = ci.getName() +"\n"+ ci.getSTNNumber();
		}catch(NullPointerException nullException){
			myField[COLUMN_RACK] = " - ";
		}
		if (board.getHardwareSegment() != null && board.getHardwareSegment().getRack() != null 
				&& board.getHardwareSegment().getRack().getBackPlane() != null){
			int poz = board.getHardwareSegment().getRack().getBackPlane().getPosition(board);
			String sPoz = "";
			// A negative backplane position, such as -1, is shown as "-".
			if (poz < 0){
				sPoz = "-";
			}else{
				sPoz = "" + poz;
			}
			myField[COLUMN_POSITION] = sPoz;
		}
						
		myField[COLUMN_BOARD_NAME] = board.getName();
		myField[COLUMN_ARTICLE] = " - ";
		// A null or blank STN number keeps " - ". The STN check ignores case, so "stn 123" is kept
		// as is while "123 456" becomes "STN 123 456".
		if (board.getCatalogInfo().getSTNNumber() != null && board.getCatalogInfo().getSTNNumber().trim().length() > 0){
			if (0 <= board.getCatalogInfo().getSTNNumber().toUpperCase(Locale.ENGLISH).indexOf("STN")){
				myField[COLUMN_ARTICLE] = board.getCatalogInfo().getSTNNumber();	
			}else{
				myField[COLUMN_ARTICLE] =  "STN " + board.getCatalogInfo().getSTNNumber();
			}	
		}	
		
		// Only node numbers 0 to 29 are shown; for example -1 or 30 show " - ".
		if(board.getNodeNumber() >= 0 && board.getNodeNumber() < 30)
		{
			myField[nodeNumberColumn] = Integer.toString(board.getNodeNumber());
		}
		else
		{
			myField[nodeNumberColumn] = " - ";
		}
		String level = board.getInitialLevel();
		myField[COLUMN_INITIAL_LEVEL] = level.equals("") ? " - " : level;
		// Preset because the application branch below overwrites it and the else branch does not
		// set it.
		myField[COLUMN_APP_ARTICLE] = " - ";
		// Application columns are read from the ApplicationFeature only when the BSW configuration
		// has that feature. A missing version number or date each fall back to " - " on their own.
		if (board.hasBSWConfig() && board.getBSWConfig().getFeature("ApplicationFeature") != null) {
			ApplicationFeature applicationFeature = board.getBSWConfig().getApplicationFeature();
			CatalogInfo catalogInfo = applicationFeature.getCatalogInfo();
			Version version = applicationFeature.getVersion();
			myField[COLUMN_APP_NAME] = applicationFeature.getApplicationName();
			myField[COLUMN_APP_ARTICLE] = catalogInfo.getSTNNumber();
			myField[COLUMN_DESCRIPTION] = catalogInfo.getDescription();
			if (version.getVersionNumber() == null) {
				myField[COLUMN_VERSION] = " - ";
			} else {
				myField[COLUMN_VERSION] = version.getVersionNumber();
			}
			if (version.getDate() == null) {
				myField[COLUMN_APP_DATE] = " - ";
			} else {
				myField[COLUMN_APP_DATE] = DateConverter.Date2uiDateFormat(version.getDate());
			}
		} else {
            myField[COLUMN_APP_NAME] = " - ";
			myField[COLUMN_DESCRIPTION] = " - ";
			myField[COLUMN_VERSION] = " - ";
			myField[COLUMN_APP_DATE] = " - ";
		}

        // Data set cells are written only when hasDataSet is true. With a type info, each missing
        // catalog info or version field shows " - "; without one, all five do.
        HCMTypeInfo dataSetType = HCMTypeInfo.createHCMTypeInfo(board);
        if (hasDataSet && null != dataSetType) {
            CatalogInfo catalogInfo = dataSetType.getDatasetCatalogInfo();
            Version version = dataSetType.getDatasetVersion();
            myField[COLUMN_DATASET_NAME] = catalogInfo != null ? catalogInfo.getName() : " - ";
            myField[COLUMN_DATASET_ARTICLE] = catalogInfo != null ? catalogInfo.getSTNNumber() : " - ";
            myField[COLUMN_DATASET_DESCRIPTION] = catalogInfo != null ? catalogInfo.getDescription() : " - ";
            myField[COLUMN_DATASET_VERSION] = version != null && version.getVersionNumber() != null ? version.getVersionNumber() : " - ";
            myField[COLUMN_DATASET_DATE] = version != null && version.getDate() != null ? DateConverter.Date2uiDateFormat(version.getDate()) : " - ";
        }
        else if (hasDataSet) {
            myField[COLUMN_DATASET_NAME] = " - ";
            myField[COLUMN_DATASET_ARTICLE] = " - ";
            myField[COLUMN_DATASET_DESCRIPTION] = " - ";
            myField[COLUMN_DATASET_VERSION] = " - ";
            myField[COLUMN_DATASET_DATE] = " - ";
        }
		
		// The caller's list receives the raw array, rack cell still with its newline; the returned
		// Vector is a separate copy.
		myList.add(myField);

		// Rack is column 0 and the only cell built with a newline, so only it is flattened for the
		// table cell.
		for(int i=0; i<myField.length; i++){
			if (0==i){
				projectInfo.addElement(myField[i].replace("\n", " "));
			}else{
				projectInfo.addElement(myField[i]);
			}
		}
		return projectInfo;		
	}

	/** {@inheritDoc} */
	@Override
	public ColumnGroup createBoardGroup(GroupableTableColumnModel cm){
		// hardwareGroupName, applicationGroupName and dataSetGroupName come from the parent class.
		ColumnGroup g_board = new ColumnGroup(hardwareGroupName); 
		g_board.add(cm.getColumn(COLUMN_RACK));
		g_board.add(cm.getColumn(COLUMN_BOARD_NAME));
		g_board.add(cm.getColumn(nodeNumberColumn));
		g_board.add(cm.getColumn(COLUMN_POSITION));
		g_board.add(cm.getColumn(COLUMN_ARTICLE));
		g_board.add(cm.getColumn(COLUMN_INITIAL_LEVEL));
		return g_board;	
	}

	/** {@inheritDoc} */
	@Override
	public ColumnGroup createApplicationGroup(GroupableTableColumnModel cm){
		ColumnGroup g_application = new ColumnGroup(applicationGroupName);

		g_application.add(cm.getColumn(COLUMN_APP_NAME));
		g_application.add(cm.getColumn(COLUMN_APP_ARTICLE));
		g_application.add(cm.getColumn(COLUMN_VERSION));
		g_application.add(cm.getColumn(COLUMN_APP_DATE));
		g_application.add(cm.getColumn(COLUMN_DESCRIPTION));
		
		return g_application;
	}

    /** {@inheritDoc} */
    @Override
    public ColumnGroup createDataSetGroup(GroupableTableColumnModel cm) {
        // Returns null when data set columns are off, since those indices are absent from the
        // column model.
        ColumnGroup g_application = null;
        if (hasDataSet) {
            g_application = new ColumnGroup(dataSetGroupName);
            g_application.add(cm.getColumn(COLUMN_DATASET_NAME));
            g_application.add(cm.getColumn(COLUMN_DATASET_ARTICLE));
            g_application.add(cm.getColumn(COLUMN_DATASET_VERSION));
            g_application.add(cm.getColumn(COLUMN_DATASET_DATE));
            g_application.add(cm.getColumn(COLUMN_DATASET_DESCRIPTION));
        }
        return g_application;
    }
}
