/*
 * A data log configuration set for a folder of this computer: with no connection or file service,
 * its files resolve to local files.
 */
package com.dradara.esra.winst.datalog.logic;

/**
 * The data log of a unit as copied to a folder of this computer, browsed without a connection.
 * Its DLG folder is that local folder.
 */
public class DataLogFileInfo extends DataLogConfig
{
    public DataLogFileInfo(String path)
    {
        // Node 0, no connection, no file service and no system target folder; the path becomes the
        // DLG folder.
        super(null, null, 0, path, null);
    }

    public void setPath(String path)
    {
        setDlgLocation(path);
    }
}
