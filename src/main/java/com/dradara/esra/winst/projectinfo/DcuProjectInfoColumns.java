/*
 * Describes the eight-column board table used in DCU service mode. getHeaderNames supplies the
 * header texts, buildBoardRow turns one board into a row, and the two group methods bundle the
 * columns into a hardware header group and an application header group. Columns 0 to 2 hold board
 * data and columns 3 to 7 hold application data. The constructor writes the node column index and
 * the column count into fields that ProjectInfoColumns declares static, so every
 * ProjectInfoColumns instance shares those two values.
 */
package com.dradara.esra.winst.projectinfo;

import com.dradara.data.ApplicationFeature;
import com.dradara.data.Board;
import com.dradara.util.DateConverter;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ColumnGroup;
import com.dradara.util.ui.GroupableTableColumnModel;

import java.util.List;
import java.util.Vector;

/**
 * The layout is board name (0), node number (1), initial level (2), application name (3), STN (4),
 * version (5), date (6) and description (7). The node index and column count are set in the
 * constructor, and every other index is a constant.
 */
public class DcuProjectInfoColumns extends ProjectInfoColumns {

	/** Fixed column index: Board name */
	private final static int boardNameColumn = 0;

	/** Fixed column index: Initial level */
	private final static int initialLevelColumn = 2;
	
	/** Fixed column index: Application name */
	private final static int applicationNameColumn = 3;
	
	/** Fixed column index: STN number */
	private final static int stnColumn = 4;

	/** Fixed column index: Version number */
	private final static int versionColumn = 5;

	/** Fixed column index: Date */
	private final static int dateColumn = 6;
	
	/** Fixed column index: Description */
	private final static int descriptionColumn = 7;

	
	public DcuProjectInfoColumns() {
		super();
		// Both fields are static in ProjectInfoColumns, so this assignment changes the value that
		// every instance and the panel read.
		nodeNumberColumn = 1;
		columnCount = 8;
	}

	/**
	 * Delivers the column headers for the project table of this service mode
	 */
	@Override
	public String[] getHeaderNames() {

        // Each of the eight indices gets exactly one header, so the order of the assignments below
        // does not affect the result.
        String[] projectPropertyHeader = new String[columnCount];
        projectPropertyHeader[boardNameColumn] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Board_name");
        projectPropertyHeader[nodeNumberColumn] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Node_number");
        projectPropertyHeader[applicationNameColumn] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Name");
		projectPropertyHeader[stnColumn] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("DCU_Number");
		projectPropertyHeader[descriptionColumn] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Description");
        projectPropertyHeader[versionColumn] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Version_number");
		projectPropertyHeader[dateColumn] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Creation_date");
		projectPropertyHeader[initialLevelColumn] = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Initial_level");

		return projectPropertyHeader;
	}

	@Override
	public int getStnColumnIndex() {
		// No index matches -1, so the panel's STN highlight never applies in this layout, even
		// though column 4 holds STN numbers.
		return -1;
	}
	
	@Override
	public int getSelectedPositionColumn() {
		return -1;
	}

	@Override
	public Vector<String> buildBoardRow(Board board, List myList) {
		// The header name of the columns is kept, and the value of the columns
		// are extracted for each board, and then appended to the row.
                String[] myField = new String[columnCount];
		Vector projectInfo = new Vector();
		myField[boardNameColumn] = board.getName();
		// A Node number must be >= 0 and < 30
		if ((board.getNodeNumber() < 0) || (board.getNodeNumber() >= 30)) {
			myField[nodeNumberColumn] = " - ";
		} else {
			myField[nodeNumberColumn] = Integer.toString(board.getNodeNumber());
		}
		String itsInitialLevel = board.getInitialLevel();
		// An empty initial level is shown as " - ". The level must not be null here, because
		// equals is called on it.
		myField[initialLevelColumn] = itsInitialLevel.equals("") ? " - " : itsInitialLevel;
		// This is the default for boards without an application; the branch below overwrites it
		// when an ApplicationFeature exists.
		myField[stnColumn] = " - ";

		// A board only has application data if it has a BSW config and that config holds an
		// "ApplicationFeature"; otherwise all five application columns show " - ".
		if (board.hasBSWConfig() && board.getBSWConfig().getFeature("ApplicationFeature") != null) {
			
			ApplicationFeature applicationFeature = (ApplicationFeature)board.getBSWConfig().getFeature("ApplicationFeature");
            myField[applicationNameColumn] = applicationFeature.getApplicationName();
            myField[stnColumn] = applicationFeature.getCatalogInfo().getSTNNumber();
            myField[descriptionColumn] = applicationFeature.getCatalogInfo().getDescription();
            if( applicationFeature.getVersion().getVersionNumber() == null ) {
            	myField[versionColumn] = " - ";
            }
            else {
            	myField[versionColumn] = applicationFeature.getVersion().getVersionNumber();
            }
            if(  applicationFeature.getVersion().getDate() == null ) {
            	myField[dateColumn] = " - ";
            }
            else {
            	myField[dateColumn] = DateConverter.Date2uiDateFormat( applicationFeature.getVersion().getDate() );
            }
         }
		 else {
			myField[applicationNameColumn] = " - ";
			myField[descriptionColumn] = " - ";
			myField[versionColumn] = " - ";
			myField[dateColumn] = " - ";
		}

        // The raw array goes to the caller's list, and the panel keeps it as the table row. The
        // returned Vector carries the same values in column order.
        myList.add(myField);
		
		for (int i = 0; i < myField.length; i++) {
			projectInfo.addElement(myField[i]);
		}

		return projectInfo;
	}

	@Override
	public ColumnGroup createBoardGroup(GroupableTableColumnModel cm) {
		
        // Groups the three board columns under the hardware header, looking them up by index in
        // the column model.
        ColumnGroup g_board = new ColumnGroup(hardwareGroupName);
        g_board.add(cm.getColumn(boardNameColumn));
        g_board.add(cm.getColumn(nodeNumberColumn));
        g_board.add(cm.getColumn(initialLevelColumn));
        return g_board;		
	}

	@Override
	public ColumnGroup createApplicationGroup(final GroupableTableColumnModel cm) {
		
        // Groups columns 3 to 7 under the application header. The columns are added in index
        // order, with the description (7) last.
        ColumnGroup g_application = new ColumnGroup(applicationGroupName);
        g_application.add(cm.getColumn(applicationNameColumn));
        g_application.add(cm.getColumn(stnColumn));
        g_application.add(cm.getColumn(versionColumn));
		g_application.add(cm.getColumn(dateColumn));
        g_application.add(cm.getColumn(descriptionColumn));

        return g_application;
	}

}
