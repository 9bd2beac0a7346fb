/*
 * Holds the fault-log data behind the fault management window and carries out the user's actions
 * on it: opening, importing, downloading, deleting, filtering, sorting and saving. Every action
 * changes the shared FMNLData and then pushes a freshly filtered list to the view, so setView must
 * be called before any action runs. Downloads go through a command object that calls back into
 * addDownloadResult, which puts a single new download in place of the current data. getLogData
 * flattens the visible downloads into one list and flags gaps in sequence numbers, and both
 * filtering and sorting start from that list. The saved flag is set by a successful save and
 * cleared by any change to the data.
 */
package com.dradara.esra.winst.fmnl.controll;

import com.dradara.data.Board;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.fmnl.AbstractRestartableFMNLCommand;
import com.dradara.esra.service.fmnl.DeleteFMNLCommand;
import com.dradara.esra.service.fmnl.DowloadFMNLCommand;
import com.dradara.esra.service.fmnl.FMNLException;
import com.dradara.esra.service.fmnl.FMNLLogFileInfo;
import com.dradara.esra.service.fmnl.IFMNLResultListener;
import com.dradara.esra.service.fmnl.IFMNLService;
import com.dradara.esra.service.fmnl.data.ILogData;
import com.dradara.esra.service.fmnl.data.ILogDataFactory;
import com.dradara.esra.winst.fmnl.controll.exceptions.InvalidElementInListException;
import com.dradara.esra.winst.fmnl.controll.exceptions.XMLReadException;
import com.dradara.esra.winst.fmnl.controll.exceptions.XMLWriteException;
import com.dradara.esra.winst.fmnl.data.FMNLBoard;
import com.dradara.esra.winst.fmnl.data.FMNLData;
import com.dradara.esra.winst.fmnl.data.FMNLDownload;
import com.dradara.esra.winst.fmnl.data.LogData;
import com.dradara.esra.winst.fmnl.data.LogDataFactory;
import com.dradara.esra.winst.fmnl.data.LogDataFilter;
import com.dradara.esra.winst.fmnl.data.LogDataListFactory;
import com.dradara.esra.winst.fmnl.gui.IFMNLView;
import com.dradara.esra.winst.fmnl.gui.LogDataColumn;
import com.dradara.esra.winst.fmnl.posinfo.PositionInfoCollector;
import com.dradara.util.IProgressListener;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.sendreport.CircularList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;

/**
 * Business logic of the fault management function.
 */
public final class FMNLBusinessLogic implements IFMNLResultListener, IFMNLBusinessLogic {

    /**
     * Sequence numbers run from MIN_SEQUENCE to MAX_SEQUENCE and wrap around, so a log with
     * sequence 0 after one with 65535 is not reported as a gap.
     */
    private static final int MAX_SEQUENCE = 65535;
    private static final int MIN_SEQUENCE = 0;
    private final Mode mode;
    private final IFMNLService service;

    /**
     * Null until setView is called; nearly every action dereferences it.
     */
    private IFMNLView view;
    private final IXmlHandler xmlHandler;
    private FMNLData data;
    /**
     * These are the recently used filters. They are restored from filterSupplier at construction
     * and handed back to it whenever applyFilter adds one.
     */
    private final Queue<LogDataFilter> lastFilters = new CircularList(10);
    /**
     * True only after a save that was given a file; each change to the data sets it back to false.
     */
    private boolean saved = false;
    private static final String defaultFileName = "FMNL.LOG";
    /**
     * Default Filter that does not filter anything.
     */
    public static final LogDataFilter defaultFilter = new LogDataFilter();
    private final KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/winst/fmnl/FMNLResourceBundle");
    private final ILogDataFilterSupplier filterSupplier;
    /**
     * Starts as the filter that lets everything through, so all visible data is shown until
     * applyFilter is called.
     */
    private LogDataFilter filter = defaultFilter;
    private final ILogDataFactory logDataFactory;

    /**
     * Initialize a new instance of <code>FMNLBusinessLogic</code>
     *
     * @param mode
     * @param fmnlService
     * @param filterSupplier
     * @param jaxbContext
     */
    public FMNLBusinessLogic(final Mode mode, final IFMNLService fmnlService, final ILogDataFilterSupplier filterSupplier,
                             final javax.xml.bind.JAXBContext jaxbContext) {
        this.mode = mode;
        this.xmlHandler = new JaxbXmlHandler(jaxbContext);
        this.data = new FMNLData();
        this.service = fmnlService;
        this.filterSupplier = filterSupplier;
        logDataFactory = new LogDataFactory();
        // Runs last because it reads filterSupplier, which must already be assigned.
        loadLastFilters();
    }

    private void loadLastFilters() {
        for (LogDataFilter filter : filterSupplier.loadFilters()) {
            lastFilters.add(filter);
        }
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public void save(final File file, final List<Board> positionInfoBoards, final IProgressListener listener) throws IOException, XMLWriteException {
        // The count covers all downloads, visible or not, and is passed on for progress reporting.
        long count = countLogData();
        if (file != null) {
            // A canonical path ending in ".csv" selects CSV output of the visible log data; any
            // other name is written as XML together with position info.
            if (file.getCanonicalPath().endsWith(".csv")) {
                CsvHandler.write(file, this.getLogData(), listener, count);
            } else {
                saveWithPositionInfo(positionInfoBoards, file, listener, count);
            }

            // A null file skips the status message and leaves the saved flag unchanged.
            view.setStatusText(bundle.getString("Save_finished", new Object[]{file.getAbsolutePath()}));
            saved = true;
        }
    }

    private void saveWithPositionInfo(final List<Board> positionInfoBoards, final File file, final IProgressListener listener, final long count) throws XMLWriteException {
        for (FMNLDownload download : data.getDownloads()) {
            for (FMNLBoard fmnlBoard : download.getBoards()) {
                // Only downloads that have no position info yet are filled in, so position info
                // gathered during an earlier save is kept and written again.
                if (download.getPositionInfo().isEmpty()) {

                    for (Board board : positionInfoBoards) {
                        // Boards are matched by node number; if several boards in one download
                        // match, the map from the last match is the one kept.
                        if (fmnlBoard.getNodeId() == board.getNodeNumber()) {
                            PositionInfoDataContainer pidc = view.getPositionInfo(board);
                            download.setPositionInfo(PositionInfoCollector.toMap(pidc));
                        }
                    }
                }
            }
        }

        // Writes the data with any position info added above, because the loop changes the
        // downloads in place.
        xmlHandler.write(data, file, listener, count);
    }

    @Override
    public void importFiles(final java.io.InputStream is, final String fileName) throws IOException, XMLReadException {
        FMNLData importedData = xmlHandler.read(is);
        List<FMNLDownload> files = data.getDownloads();
        // Imported downloads are appended after the ones already loaded, not merged with them.
        files.addAll(importedData.getDownloads());
        data.setFiles(files);
        view.showLogData(filterLogData(filter));
        view.setStatusText(bundle.getString("Import_finished", new Object[]{fileName}));
        saved = false;
    }

    @Override
    public void download(final IProgressListener progressListener, final Predicate<Void> runnablePredicate) {
        view.setStatusText(bundle.getString("Download_started"));
        // Passing this as the result listener makes the command deliver its results through
        // addDownloadResult.
        AbstractRestartableFMNLCommand command = new DowloadFMNLCommand(this.service, this, new LogDataFactory(), progressListener, runnablePredicate);
        try {
            command.execute();
            view.setStatusText(bundle.getString("Download_finished"));
        } catch (CommunicationException ex) {
            // Only communication failures end the progress display here; an FMNLException is
            // reported without calling finishProgress.
            progressListener.finishProgress();
            showError(ex.getMessage(), ex);
        } catch (FMNLException ex) {
            showError(ex.getMessage(), ex);
        }
    }

    /**
     * Set the view.
     *
     * @param view
     */
    public void setView(final IFMNLView view) {
        this.view = view;
    }

    @Override
    public void applyFilter(final LogDataFilter filter) {
        view.setStatusText(bundle.getString("Filtering_started"));
        this.filter = filter;
        view.showLogData(filterLogData(filter));
        // Empty filters and filters already in the history are not recorded, so the stored history
        // changes only when a new non-empty filter is applied.
        if (!filter.isEmpty() && !lastFilters.contains(filter)) {
            lastFilters.add(filter);
            filterSupplier.storeFilters(lastFilters);
        }
        view.clearView();
        view.setStatusText(bundle.getString("Filtering_finished"));
    }

    private static Predicate<ILogData> toPredicate(final LogDataFilter filter) {
        return new LogDataPredicate(filter);
    }

    private List<ILogData> filterLogData(final LogDataFilter filter) {
        return getLogData().stream().filter(toPredicate(filter)).collect(Collectors.toList());
    }

    @Override
    public void sort(final int column, final Order order) {
        // Sorting works on a new list built from the filtered data, so the stored downloads keep
        // their order.
        List<ILogData> list = filterLogData(filter);
        String text;
        Comparator comparator;
        if (order == Order.ASC) {
            text = bundle.getString("ascendent");
            comparator = new TableComparator(column);
        } else {
            text = bundle.getString("descendent");
            // Descending order reverses the column comparator instead of using a second
            // comparator.
            comparator = Collections.reverseOrder(new TableComparator(column));
        }
        Collections.sort(list, comparator);
        view.showLogData(list);
        view.setStatusText(bundle.getString("Order_finished_") + text);
    }

    @Override
    public List<LogDataFilter> getLastFilters() {
        // Copies the history, adds the default filter at the end and then reverses the list, so
        // the default filter comes first and the history follows in reverse of the queue's
        // iteration order.
        List<LogDataFilter> lastFilterList = new ArrayList<>(lastFilters);
        lastFilterList.add(defaultFilter);
        Collections.reverse(lastFilterList);
        return lastFilterList;
    }

    @Override
    public java.util.List<FMNLDownload> getFiles() {
        return data.getDownloads();
    }

    @Override
    public void removeFiles(final int[] indexs) {
        // Removes from the last given index to the first, so when indexs is in ascending order
        // each removal leaves the positions still to be removed unchanged. For example, indexs {1,
        // 3} removes 3 and then 1.
        for (int i = 0; i < indexs.length; i++) {
            data.getDownloads().remove(indexs[indexs.length - i - 1]);
        }
        view.showLogData(filterLogData(filter));
        view.setStatusText(bundle.getString("File_remove_finished"));
        saved = false;
    }

    @Override
    public void setFileVisible(final int rowIndex, final Boolean visible) {
        // A hidden download stays in the data but is left out of getLogData, and so out of
        // filtering and sorting, until it is made visible again.
        data.getDownloads().get(rowIndex).setVisible(visible);
        view.showLogData(filterLogData(filter));
        if (visible) {
            view.setStatusText(bundle.getString("File_visibility_deactivated"));
        } else {
            view.setStatusText(bundle.getString("File_visibility_activated"));
        }
    }

    @Override
    public void deleteData() throws FMNLException {
        view.setStatusText(bundle.getString("Download_started"));
        try {
            // Only online mode tells the device to delete its log; in offline mode the loaded data
            // is cleared locally.
            if (mode.equals(Mode.ONLINE)) {
                AbstractRestartableFMNLCommand command = new DeleteFMNLCommand(service);
                command.execute();
            }
            // Reached only if the device delete did not throw, so after a communication error the
            // local data is still there.
            data = new FMNLData();
            view.showLogData(filterLogData(filter));
            view.setStatusText(bundle.getString("Delete_finished"));
        } catch (CommunicationException ex) {
            showError(ex.getMessage(), ex);
        }
    }

    @Override
    public boolean isSaved() {
        return saved;
    }

    @Override
    public void addDownloadResult(final short nodeNumber, final List<ILogData> logData, final FMNLLogFileInfo logFileInfo) {
        // Each download result replaces all loaded data with one new download holding this node's
        // board.
        data = new FMNLData();

        FMNLBoard board = new FMNLBoard();
        board.setNodeId(nodeNumber);
        board.setFmnlServiceIfid(logFileInfo.getFmnlServiceIfid());
        board.setError(logFileInfo.getError());
        try {
            // If the log list cannot be converted, the error is shown and the board is still added
            // without logs.
            board.setLogs(LogDataListFactory.toLogDataList(logData));
        } catch (InvalidElementInListException ex) {
            showError(null, ex);
        }

        FMNLDownload download = new FMNLDownload();
        download.setFile(defaultFileName);
        // The download is timestamped with the current time in epoch milliseconds.
        download.setDate(new Date().getTime());
        download.getBoards().add(board);
        data.getDownloads().add(download);
        view.showLogData(filterLogData(filter));
        view.setStatusText(bundle.getString("Download_finished"));

        saved = false;
    }

    @Override
    public void setFileName(final int rowIndex, final String name) {
        data.getDownloads().get(rowIndex).setFile(name);
        view.setStatusText(bundle.getString("Download_file_name_updated_"));
        saved = false;
    }

    @Override
    public LogDataColumn[] getColumns() {
        return LogDataColumn.values();
    }

    @Override
    public void open(final InputStream is, final String fileName) {
        try {
            // The read data replaces the current data instead of being appended as in importFiles;
            // the saved flag is left unchanged.
            this.data = xmlHandler.read(is);
            view.showLogData(filterLogData(filter));
            view.setStatusText(bundle.getString("Open_finished", new Object[]{fileName}));
        } catch (XMLReadException ex) {
            view.setStatusText(bundle.getString("Error"));
            // A read error sets the status to an error message and is then rethrown unchecked to
            // the caller.
            throw new RuntimeException(bundle.getString("OpenError"), ex);
        }
    }

    @Override
    public void showError(final String message, final Throwable ex) {
        view.showError(message, ex);
    }

    public static boolean isValidRange(final Date fromDate, final Date toDate) {
        // A range with a missing bound counts as valid.
        if (fromDate == null || toDate == null) {
            return true;
        } else {
            // The end date must be strictly after the start date, so equal dates give false.
            return toDate.after(fromDate);
        }
    }

    @Override
    public void markUnsaved() {
        saved = false;
    }

    /**
     * Collects the log data from all downloads that are visible and mark missing previous events.
     * @return
     */
    public List<ILogData> getLogData() {
        // Runs again on every call, so flags set on LogData objects by one call stay on them for
        // later calls.
        List<ILogData> list = new ArrayList<>();
        for (FMNLDownload download : data.getDownloads()) {
            if (download.getVisible()) {
                for (FMNLBoard board : download.getBoards()) {
                    // Starts at the first log's sequence, so the first log in each board is never
                    // flagged as following a gap.
                    int lastSeq = 0;
                    List<LogData> logs = board.getLogs();
                    if (logs != null) {
                        if (!logs.isEmpty()) {
                            lastSeq = board.getLogs().get(0).getSequence();
                        }
                        for (ILogData logData : logs) {
                            // Gap checking applies only to boards whose service interface id is
                            // above SEQUENCE_VERSION_THRESHOLD; logs from other boards are added
                            // without a check.
                            if (board.getFmnlServiceIfid() > SEQUENCE_VERSION_THRESHOLD) {
                                // The expected sequence is compared with the actual one; on a
                                // mismatch the log is flagged and counting restarts from its
                                // sequence. For example, sequences 5, 6, 8 expect 5, 6, 7, so 8 is
                                // flagged and the next expected value is 9.
                                if (lastSeq != logData.getSequence()) {
                                    // Only LogData instances can carry the flag; other ILogData
                                    // types are added without it.
                                    if (logData instanceof LogData) {
                                        ((LogData) logData).setPreviousMissing(true);
                                    }
                                    lastSeq = logData.getSequence();
                                }
                                if (lastSeq != MAX_SEQUENCE) {
                                    lastSeq++;
                                } else {
                                    lastSeq = MIN_SEQUENCE;
                                }
                            }
                            list.add(logData);
                        }
                    }

                }
            }
        }
        return list;
    }

    /**
     * Count the whole log data count of all log data files.
     * @return
     */
    public long countLogData() {
        // Unlike getLogData, this ignores visibility.
        long count = 0;
        for (FMNLDownload downl : data.getDownloads()) {
            for (FMNLBoard board : downl.getBoards()) {
                if (board.getLogs() != null) {
                    count += board.getLogs().size();
                }
            }
        }
        return count;
    }

    /**
     * Boards with a service interface id of 13 or lower get no sequence gap check in getLogData.
     */
    static final int SEQUENCE_VERSION_THRESHOLD = 13;

}
