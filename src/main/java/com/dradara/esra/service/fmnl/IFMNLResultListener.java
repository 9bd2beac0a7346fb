/*
 * Called with the node number, the records and the log file state, so one listener can tell apart
 * results from several nodes.
 */
package com.dradara.esra.service.fmnl;

import com.dradara.esra.service.fmnl.data.ILogData;

import java.util.List;

/**
 * Told the log downloaded from a node.
 */
public interface IFMNLResultListener {

    void addDownloadResult(short nodeNumber, List<ILogData> logData, FMNLLogFileInfo logFileInfo);
}
