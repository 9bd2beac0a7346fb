package com.dradara.esra.winst.request;

import com.dradara.util.type.ItemField;
import com.dradara.util.ui.IActionDisplayer;

import java.awt.Cursor;

/**
 * Grid showing the requests and the parameter values of each request.
 *
 */
public interface RequestGrid extends IActionDisplayer {
    /**
     * Called by RequestView.close to release the grid once the view is torn down.
     */
    public void exit();
    /**
     * Sets the titles of the request group and of the parameter group.
     *
     * @param requestsTitle the title of the request group
     * @param parametersTitle the title of the parameter group
     */
    public void setGroupTitles(String requestsTitle, String parametersTitle);

    /**
     * Sets the column names of the request table.
     *
     * @param columns the column names
     */
    public void setRequestColumns(String[] columns) ;

    /**
     * Sets the column names of the parameter table.
     *
     * @param columns     the column names
     * @param valueColumn the name of the value column
     */
    public void setParameterColumns(String[] columns, String valueColumn);

    /**
     * Adds a row for a request.
     *
     * @param values the values shown in the request row
     */
    public int addRequestRow(String[] values) ;

    /**
     * Sets a parameter value of the request at the given index.
     *
     * @param requestIndex   the index of the request
     * @param parameterNames the texts shown for the parameter
     * @param parameterValue the parameter value
     * @param isForeground   1 if the value was read from the target, else 0
     */
    public int setParameterValue(
        int requestIndex,
        String[] parameterNames,
        ItemField parameterValue,
        int isForeground) ;

    /**
     * Gets a parameter value of the request at the given index.
     *
     * @param requestIndex   the index of the request
     * @param parameterIndex the index of the parameter
     * @return the parameter value
     */
    public ItemField getParameterValue(int requestIndex, int parameterIndex);
    
    /**
     * Gets the index of selected row
     *
     * @return index of selected row
     */
    public int getSelectedIndex();

    /**
     * Makes the content update after doing some changes.
     *
     */
    public void update();
    
    /**
     * Used when an existing view is brought to the front.
     */
    public void requestFocus();
    
    /**
     * RequestView sets a wait cursor while requests load and the default cursor once the grid is
     * ready. Rows must be added in the same order as the request list, because row indexes are
     * used to look requests up.
     */
    public void setCursor(Cursor cursor);

}
