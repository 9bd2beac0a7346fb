/*
 * Collects what a project says about one data source: the application boards, the supervised
 * boards, the trigger channels of a data log, the I/O and event files, and a SafeCAN flag. The
 * lists are created empty and handed out live, so callers fill them through the getters.
 * getSwConfigs and getBoardByNodeNumber search those lists each time they are called, so they
 * reflect whatever has been added by then. The files and the flag stay null or false until their
 * setters run.
 */
package com.dradara.esra.configurationdata.datasource.projectdatasource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.dradara.measurement.configurationdata.datasource.IDataSource;

/**
 * The data source of a measurement or data log that the project describes: the application
 * boards and the supervised boards with their software configurations, the trigger channels of a
 * data log, and the files that describe the I/O channels and the events.
 */
public class ProjectDataSource implements IDataSource {

    private final int id;
    private final String name;

    /**
     * This is the live list; boards added here are searched before the supervised boards by
     * getBoardByNodeNumber.
     */
    private final List<Board> appBoards = new ArrayList<Board>();
    private final List<Board> svBoards = new ArrayList<Board>();
    /**
     * This is live and empty at first; triggers added here are the ones a data log records around.
     */
    private final List<DlgTriggerChannel> dlgTriggerChannels = new ArrayList<DlgTriggerChannel>();
    /**
     * These stay null until set, so callers must handle a project with no I/O or event file.
     */
    private File ioFile;
    private File eventFile;
    /**
     * The flag is false until setSafeCan(true) is called.
     */
    private boolean safeCan;

    public ProjectDataSource(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The boards whose application channels are measured. */
    public List<Board> getAppBoards() {
        return appBoards;
    }

    /** The boards whose net variables are sniffed (supervised). */
    public List<Board> getSvBoards() {
        return svBoards;
    }

    public List<DlgTriggerChannel> getDlgTriggerChannels() {
        return dlgTriggerChannels;
    }

    /** The software configurations of the application boards. */
    public List<SWConfig> getSwConfigs() {
        // Each call builds a new list in board order, so changing it does not touch the boards.
        // Two boards sharing one SWConfig give it twice.
        List<SWConfig> ret = new ArrayList<SWConfig>();
        for (Board b : appBoards) {
            // Boards without a software configuration add nothing, so the result may be shorter
            // than appBoards or empty.
            if (b.getSwConfig() != null) {
                ret.add(b.getSwConfig());
            }
        }
        return ret;
    }

    /** The application or supervised board at the node, or null. */
    public Board getBoardByNodeNumber(int nodeNumber) {
        // Application boards come first, so if node 4 is both an application and a supervised
        // board, the application board is returned; within a list the first match wins.
        for (Board b : appBoards) {
            if (b.getNodeNumber() == nodeNumber) {
                return b;
            }
        }
        for (Board b : svBoards) {
            if (b.getNodeNumber() == nodeNumber) {
                return b;
            }
        }
        // Null is also returned when no board has been added yet.
        return null;
    }

    public File getIoFile() {
        return ioFile;
    }

    public void setIoFile(File ioFile) {
        this.ioFile = ioFile;
    }

    public File getEventFile() {
        return eventFile;
    }

    public void setEventFile(File eventFile) {
        this.eventFile = eventFile;
    }

    /** True when the project of the data source communicates over SafeCAN. */
    public boolean isSafeCan() {
        return safeCan;
    }

    public void setSafeCan(boolean safeCan) {
        this.safeCan = safeCan;
    }
}
