/*
 * Tests the FMNL log tools: the filter text rules, saving and reading a download as XML, the CSV
 * export, filtering and sorting in the business logic, and building a date from a day and a time
 * of day. Every test builds its records through the `record` helper, so all records share the same
 * fixed values and differ only in service id, sequence and timestamp. The business logic test
 * swaps in proxies for the view and the filter source, and captures each list the logic hands to
 * `showLogData`. No test depends on another; the files go to temp files that are removed on exit.
 */
package com.dradara.esra.winst.fmnl.controll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradara.esra.service.fmnl.data.ILogData;
import com.dradara.esra.winst.fmnl.data.FMNLBoard;
import com.dradara.esra.winst.fmnl.data.FMNLData;
import com.dradara.esra.winst.fmnl.data.FMNLDownload;
import com.dradara.esra.winst.fmnl.data.LogData;
import com.dradara.esra.winst.fmnl.data.LogDataFactory;
import com.dradara.esra.winst.fmnl.data.LogDataFilter;
import com.dradara.esra.winst.fmnl.data.LogDataListFactory;
import com.dradara.esra.winst.fmnl.gui.IFMNLView;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class FMNLFilesTest {

    /**
     * Builds one record with service id, sequence and timestamp from the arguments and fixed
     * values 2 to 9 elsewhere. `sequence` is passed twice, so both of those slots hold the same
     * number.
     */
    private static ILogData record(int serviceId, int sequence, long timestamp) {
        return new LogDataFactory().create(serviceId, 2, 3, 4, 5L, 6, sequence, sequence, 7L, 8L, timestamp, 9L);
    }

    @Test
    public void filterTextsSelectListsAndRangesOfValues() {
        // An empty search text matches any value.
        assertTrue(LogDataPredicate.matchesSearch(7, ""));
        assertTrue(LogDataPredicate.matchesSearch(7, "3,7"));
        // A range with no upper bound matches 7 here because 7 >= 5.
        assertTrue(LogDataPredicate.matchesSearch(7, "5-"));
        // A range with no lower bound matches 7 here, so its upper bound is inclusive.
        assertTrue(LogDataPredicate.matchesSearch(7, "-7"));
        // Neither the range 8 to 9 nor the single value 1 holds 7, so the whole comma list fails.
        assertFalse(LogDataPredicate.matchesSearch(7, "8-9,1"));
        // A dash with neither bound matches nothing, not everything.
        assertFalse(LogDataPredicate.matchesSearch(7, "-"));
        // A range whose start equals its end is refused, so a valid range needs two different
        // instants.
        assertFalse(FMNLBusinessLogic.isValidRange(new Date(5), new Date(5)));
    }

    @Test
    public void aSavedLogOpensAgainWithItsRecordsAndPosition() throws Exception {
        FMNLBoard board = new FMNLBoard();
        board.setNodeId(3);
        // The two records differ in service id, sequence and timestamp, so the later reads can
        // tell them apart by index.
        List<LogData> logs = LogDataListFactory.toLogDataList(Arrays.asList(record(1, 10, 100L), record(2, 11, 200L)));
        board.setLogs(logs);
        FMNLDownload download = new FMNLDownload();
        download.setFile("FMNL.LOG");
        download.getBoards().add(board);
        // Position info is a key/value map on the download, and it must survive the XML round trip
        // too.
        download.getPositionInfo().put("TRAIN_TYPE", "ICE");
        FMNLData data = new FMNLData();
        data.getDownloads().add(download);

        // `deleteOnExit` removes the file only when the JVM ends, not when this test ends.
        File file = File.createTempFile("log", ".fmnl");
        file.deleteOnExit();
        JaxbXmlHandler handler = new JaxbXmlHandler(JAXBContext.newInstance(FMNLData.class));
        // One handler writes and reads, so both sides use the same JAXB context for `FMNLData`.
        handler.write(data, file, null, 2);
        FMNLData read;
        try (FileInputStream in = new FileInputStream(file)) {
            read = handler.read(in);
        }
        FMNLDownload again = read.getDownloads().get(0);
        assertEquals("ICE", again.getPositionInfo().get("TRAIN_TYPE"));
        assertEquals(3, again.getBoards().get(0).getNodeId());
        // Index 1 is the second record, whose sequence is 11; the record order is kept through the
        // file.
        assertEquals(11, again.getBoards().get(0).getLogs().get(1).getSequence());
        assertEquals(200L, again.getBoards().get(0).getLogs().get(1).getTimestamp());
    }

    @Test
    public void csvExportWritesAHeaderAndOneLinePerRecordInColumnOrder() throws Exception {
        File file = File.createTempFile("log", ".csv");
        file.deleteOnExit();
        // One record gives the expected two lines: the header, then that record.
        CsvHandler.write(file, Arrays.asList(record(1, 10, 100L)), null, 1);
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("SERVICE_ID;CAUSE;SECTION;ERROR_NUMBER"));
        // The factory got 1,2,3,4,5,6,10,10,7,8,100,9, but the line shows the second 10 last. So
        // the columns follow their own order, not the factory argument order.
        assertEquals("1;2;3;4;5;6;10;7;8;100;9;10", lines.get(1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFilteredViewStaysFilteredWhenSortedAndABoardWithoutLogsIsSaved() throws Exception {
        List<List<ILogData>> shown = new ArrayList<>();
        // The view proxy only records each list passed to `showLogData` and returns null for every
        // call. A view method with a primitive return type would therefore throw when called.
        IFMNLView view = (IFMNLView) Proxy.newProxyInstance(IFMNLView.class.getClassLoader(), new Class<?>[] {IFMNLView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("showLogData")) {
                        shown.add((List<ILogData>) args[0]);
                    }
                    return null;
                });
        // The filter source returns an empty list from `loadFilters`, so no stored filters apply.
        // Every other call gives null.
        ILogDataFilterSupplier noFilters = (ILogDataFilterSupplier) Proxy.newProxyInstance(ILogDataFilterSupplier.class.getClassLoader(),
                new Class<?>[] {ILogDataFilterSupplier.class}, (proxy, method, args) -> method.getName().equals("loadFilters") ? new ArrayList<>() : null);
        FMNLBusinessLogic logic = new FMNLBusinessLogic(Mode.OFFLINE, null, noFilters, JAXBContext.newInstance(FMNLData.class));
        logic.setView(view);
        FMNLBoard board = new FMNLBoard();
        board.setLogs(LogDataListFactory.toLogDataList(Arrays.asList(record(1, 10, 100L), record(2, 11, 200L), record(1, 12, 300L))));
        FMNLBoard withoutLogs = new FMNLBoard();
        // A board whose log list is null, so filtering, sorting and saving must cope with a
        // missing list.
        withoutLogs.setLogs(null);
        FMNLDownload download = new FMNLDownload();
        download.getBoards().add(board);
        download.getBoards().add(withoutLogs);
        logic.getFiles().add(download);
        LogDataFilter filter = new LogDataFilter();
        filter.setServiceId("1");

        // Service id "1" keeps the records with sequences 10 and 12 and drops the one with service
        // id 2.
        logic.applyFilter(filter);
        // Column 6 sorts by sequence. The sort must reuse the filtered list, or sequence 11 would
        // come back.
        logic.sort(6, IFMNLBusinessLogic.Order.DESC);
        // Only the last list shown counts, since each step may show the view a new list.
        assertEquals(Arrays.asList(12, 10), shown.get(shown.size() - 1).stream().map(ILogData::getSequence).collect(Collectors.toList()));

        File file = File.createTempFile("log", ".csv");
        file.deleteOnExit();
        logic.save(file, null, null);
        // Four lines equal the header plus all three records of the first board, not only the two
        // filtered ones. The board with null logs adds no line and does not stop the save.
        assertEquals(4, Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).size());
    }

    @Test
    public void recordsSortByTheFieldOfTheColumn() {
        List<ILogData> list = Arrays.asList(record(5, 1, 0L), record(2, 2, 0L));
        // Column 0 compares service ids, so 2 sorts before 5, in ascending order.
        list.sort(new TableComparator(0));
        assertEquals(2, list.get(0).getServiceId());
    }

    @Test
    public void theDayComesFromTheDateAndTheTimeOfDayFromTheTime() {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        Calendar day = Calendar.getInstance(utc);
        day.clear();
        // The day is given at 23:00 UTC. If that hour leaked into the result, the hour check would
        // fail.
        day.set(2020, Calendar.MARCH, 4, 23, 0, 0);
        Calendar time = Calendar.getInstance(utc);
        time.clear();
        // Only the time of day 08:15:30 counts; the epoch date of this calendar is dropped.
        time.set(1970, Calendar.JANUARY, 1, 8, 15, 30);
        Calendar result = Calendar.getInstance(utc);
        // Both inputs and the result use UTC, so the expected day 4 and hour 8 do not depend on
        // the machine's time zone.
        result.setTime(DateAssembler.create(day.getTime(), time.getTime(), utc));
        assertEquals(4, result.get(Calendar.DAY_OF_MONTH));
        assertEquals(8, result.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, result.get(Calendar.SECOND));
    }
}
