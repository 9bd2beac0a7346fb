package com.dradara.esra.winst.fmnl.controll;

import com.dradara.data.Board;
import com.dradara.esra.service.fmnl.FMNLException;
import com.dradara.esra.winst.fmnl.controll.exceptions.XMLReadException;
import com.dradara.esra.winst.fmnl.controll.exceptions.XMLWriteException;
import com.dradara.esra.winst.fmnl.data.FMNLDownload;
import com.dradara.esra.winst.fmnl.data.LogDataFilter;
import com.dradara.esra.winst.fmnl.gui.LogDataColumn;
import com.dradara.util.IProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.function.Predicate;

/**
 * The use case controller.
 *
 *
 */
public interface IFMNLBusinessLogic {

    /**
     * Sort order.
     */
    static enum Order {

        /**
         * FMNLBusinessLogic sorts ascending only for ASC and descending for anything else.
         */
        ASC,
        DESC
    };



    /**
     * Return true when no modifications where done after the last save.
     * 
     * @return 
     */
    public boolean isSaved();

    /**
     * Renames a download file.
     * @param rowIndex
     * @param name
     */
    public void setFileName(final int rowIndex, final String name);

    /**
     * Delete device data.
     * @throws FMNLException
     */
    public void deleteData() throws FMNLException;

    /**
     * Open a FMNL file.
     * @param is
     * @param fileName
     */
    public void open(final java.io.InputStream is, final String fileName);

  /**
     * Save FMNL data.
     * @param file
     * @param positionInfoBoards
     * @param listener
     */
    public void save(final File file, final List<Board> positionInfoBoards, final IProgressListener listener) throws IOException, XMLWriteException;

    /**
     * Download data from device.
     * @param progressListener
     * @param runnablePredicate
     */
    public void download(final IProgressListener progressListener, final Predicate<Void> runnablePredicate);

    /**
     * Add a file.
     * @param is
     * @param fileName
     * @throws IOException
     * @throws com.dradara.esra.winst.fmnl.controll.exceptions.XMLReadException
     */
    void importFiles(final java.io.InputStream is, final String fileName) throws IOException, XMLReadException;

    /**
     * Mark current data as unsaved.
     */
    void markUnsaved();

    /**
     * Business logic mode (online, offline).
     * @return
     */
    Mode getMode();

    /**
     * Filter current data.
     * @param filter
     */
    void applyFilter(final LogDataFilter filter);

    /**
     * Get loaded files.
     * @return
     */
    java.util.List<FMNLDownload> getFiles();

    /**
     * Sort all log data.
     * @param column
     * @param order
     */
    void sort(final int column, final Order order);

    /**
     * Return a list of the last used filters.
     * @return A list of the last used filters.
     */
    List<LogDataFilter> getLastFilters();

    /**
     * Indexes point into getFiles and must be ascending, because removal starts from the last one.
     */
    void removeFiles(final int[] indexs);

    /**
     * The row is an index into getFiles, and b must not be null.
     */
    void setFileVisible(final int row, final Boolean b);

    /**
     * Returns every LogDataColumn in declaration order.
     */
    LogDataColumn[] getColumns();

    /**
     * Display an error.
     * 
     * @param message
     * @param ex
     */
    public void showError(final String message, final Throwable ex);
}
