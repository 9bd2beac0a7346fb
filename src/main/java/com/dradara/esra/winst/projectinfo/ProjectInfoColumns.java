package com.dradara.esra.winst.projectinfo;

import com.dradara.data.Board;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.ColumnGroup;
import com.dradara.util.ui.GroupableTableColumnModel;

import java.util.List;
import java.util.Vector;

/**
 * This class provides common functionality of the tabular data structure used in the ProjectInformationPanel of WinSt
 * <p>
 * It maintains knowledge about the columns used for presentation of the data. Moreoever it provides functionality for generating the correct rows of data depending on the data.
 * </p>
 * 
 */
public abstract class ProjectInfoColumns {

	/** Number of columns used in the presentation */
	protected static int columnCount;
	
	/** Column index of the node number */
	protected static int nodeNumberColumn;

	/** Names of groups shown in the header depending on the nature of data */
	protected String hardwareGroupName = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Hardware");
	protected String applicationGroupName = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Application");
	protected String dataSetGroupName = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Data_set");

	/**
     * Ermittelt und liefert die für das jeweilige Projekt gültigen Spaltennamen
     */
    public abstract String[] getHeaderNames();

    /**
     * Implementations add the row as a String[] to myList, which becomes the table row, and return
     * the same cells as a Vector.
     */
    public abstract Vector<String> buildBoardRow(Board board, List myList);

    /**
     * -1 means the layout has no STN column. Index comparisons then never match.
     */
    public abstract int getStnColumnIndex();

    public abstract int getSelectedPositionColumn();
    
    /**
     * columnCount and nodeNumberColumn are static, so both getters return what the most recently
     * constructed subclass set. After a DcuProjectInfoColumns this is 1 and 8.
     */
    public int getNodeColumnIndex() {
    	return nodeNumberColumn;
    }
	  
	/**
     * Returns the current column count
     */
    public int getColumnCount() {
		return columnCount;
    }
    
    public abstract ColumnGroup createBoardGroup(GroupableTableColumnModel cm);
    public abstract ColumnGroup createApplicationGroup(GroupableTableColumnModel cm);
    
    /**
     * Null means no data-set group, and the panel then skips adding one.
     */
    public ColumnGroup createDataSetGroup(GroupableTableColumnModel cm) {
    	return null;
    }

}
