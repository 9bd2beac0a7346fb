/*
 * Defines what the log-viewing logic needs from its window: status text, showing or clearing log
 * records, position info for a board, error reports by key and a progress listener.
 */
package com.dradara.esra.winst.fmnl.gui;

import com.dradara.data.Board;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.service.fmnl.data.ILogData;
import com.dradara.util.progress.DefaultProgressListener;

import java.util.List;

public interface IFMNLView {

    void setStatusText(String message);

    void showLogData(List<ILogData> logData);

    void clearView();

    PositionInfoDataContainer getPositionInfo(Board board);

    void showError(String key, Throwable e);

    DefaultProgressListener getProgressListener();
}
