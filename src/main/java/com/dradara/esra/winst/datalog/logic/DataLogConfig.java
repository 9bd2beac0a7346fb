/*
 * Describes one data log center: the connection and file service that reach it, its node number,
 * its DLG folder, an optional system target folder and the active configuration folder. The public
 * constructor asks the unit for the node number and the folder over Ethernet, while the protected
 * one lets subclasses supply all values, including a null connection and file service for a local
 * copy. Paths of the initialization file and of configuration folders are joined onto the DLG
 * folder as plain strings, so they depend on that folder ending with a backslash.
 */
package com.dradara.esra.winst.datalog.logic;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.dlg.DlgHandler;
import com.dradara.esra.service.fst.FstHandler;

/**
 * Where and how the data log center of a unit keeps its configurations: the node of the data
 * log center, its folder on the unit, the file service that reaches that folder and the folder
 * of the configuration uploaded last.
 */
public class DataLogConfig
{
    /** The name of the DLG initialization file in the DLG folder. */
    static final String DLG_INI_FILE_NAME = "DLGFILE.INI";
    /** Block size of the file transfers to and from the unit. */
    private static final int BUFFER_SIZE = 512;

    /**
     * Used only to read the status, and null in DataLogFileInfo.
     */
    private final AbstractTCHConnection connection;
    /**
     * Null for a local copy; LogBrowserPanel.mkFile then falls back to files of this computer.
     */
    private final FstHandler fileService;
    private final int nodeNumber;
    /**
     * Not final, so that a subclass can move it through setDlgLocation.
     */
    private String dlgLocation;
    private final String sysTargetFolder;
    private String activeFolder;

    /**
     * The data log center of the unit on the other end of the Ethernet connection. That unit is
     * its own target, so no configuration copy for a system target is made.
     */
    public DataLogConfig(EthernetConnection connection) throws CommunicationException
    {
        // Asks the unit twice through DlgHandler.get, once for the node number and once for the
        // DLG folder; any CommunicationException aborts the construction.
        this(connection, FstHandler.get(connection), DlgHandler.get(connection).getNodeNumber(),
                DlgHandler.get(connection).getDlgLocation(), null);
    }

    /**
     * Takes all values as given, without checks; the public constructor and the subclasses both go
     * through here.
     */
    protected DataLogConfig(AbstractTCHConnection connection, FstHandler fileService, int nodeNumber, String dlgLocation,
            String sysTargetFolder)
    {
        this.connection = connection;
        this.fileService = fileService;
        this.nodeNumber = nodeNumber;
        this.dlgLocation = dlgLocation;
        this.sysTargetFolder = sysTargetFolder;
    }

    public FstHandler getFileService()
    {
        return fileService;
    }

    public int getNodeNumber()
    {
        return nodeNumber;
    }

    /**
     * @return the DLG folder on the unit, ending with a backslash
     */
    public String getDlgLocation()
    {
        return dlgLocation;
    }

    protected void setDlgLocation(String dlgLocation)
    {
        this.dlgLocation = dlgLocation;
    }

    public int getBufferSize()
    {
        return BUFFER_SIZE;
    }

    public String getIniFilePath()
    {
        // Plain concatenation: the DLG folder C:\DLG\ gives C:\DLG\DLGFILE.INI, so the folder
        // needs its trailing backslash.
        return dlgLocation + DLG_INI_FILE_NAME;
    }

    /**
     * @return whether the DLG initialization file can be reached on the unit
     */
    public boolean isIniFileAvailable()
    {
        // Any failure, including a communication error or an exception caused by a missing file
        // service, counts as not available.
        try
        {
            return fileService.mkFile(getIniFilePath()).exists();
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * @return the folder that gets a copy of the activated configuration for the system target, or
     *         null when there is none
     */
    public String getSysTargetFolder()
    {
        return sysTargetFolder;
    }

    public String getActiveFolder()
    {
        return activeFolder;
    }

    public void setActiveFolder(String activeFolder)
    {
        this.activeFolder = activeFolder;
    }

    /**
     * Makes the folder named in the DLG initialization file a full path on the unit: a name without
     * a drive is taken as a folder in the DLG folder. A trailing backslash is dropped. An INI that
     * names no folder (null) names no path.
     */
    public String resolveFolderPath(String folder)
    {
        if (folder == null)
        {
            return null;
        }
        // Blanks around the INI value are removed first.
        String path = folder.trim();
        // A name with no colon has no drive and is put under the DLG folder; a leading backslash
        // is dropped so that the join makes no double backslash.
        if (path.indexOf(':') < 0)
        {
            path = dlgLocation + (path.startsWith("\\") ? path.substring(1) : path);
        }
        // E.g. with the DLG folder C:\DLG\, both CFG1\ and \CFG1 give C:\DLG\CFG1, while D:\LOGS\
        // keeps its drive and becomes D:\LOGS; only one trailing backslash is removed.
        return path.endsWith("\\") ? path.substring(0, path.length() - 1) : path;
    }

    /**
     * @return the state the data log center reports
     */
    public DlgHandler.DLGStatus readDlgStatus() throws CommunicationException
    {
        // Creates a handler for this connection and node on every call instead of keeping one.
        return DlgHandler.create(connection, nodeNumber).readStatusTCH();
    }
}
