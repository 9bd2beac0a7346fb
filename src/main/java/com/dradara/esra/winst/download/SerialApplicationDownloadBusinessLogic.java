/*
 * Runs an application download to one node on a background thread while a progress dialog is
 * shown. The thread checks that the file type may be downloaded over the current connection type
 * and opens a download session on the shared connection. It then sends the file as KCF or hex,
 * erases the node's memories if asked, and always closes the session. A successful run ends in a
 * result message chosen by resource key, while communication or I/O failures show an error dialog
 * instead. On every path the progress dialog is finished and the panel is told the download ended.
 */
package com.dradara.esra.winst.download;

import com.dradara.data.ApplicationFile;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.swi.BoardInfo;
import com.dradara.esra.service.swi.CANDownloadService;
import com.dradara.esra.service.swi.SwiUtil;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.progress.KBProgressBarDialog;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import javax.swing.JOptionPane;

/**
 * Downloads an application over a CAN or serial connection through the boot loader of the board,
 * and erases the board's memories afterwards when asked to.
 */
public class SerialApplicationDownloadBusinessLogic implements DownloadBusinessLogic {

    private static final String BUNDLE = "com/dradara/esra/winst/WinstResourceBundle";

    private final ApplicationDownloadPanel downloadPanel;

    private SerialApplicationDownloadBusinessLogic(ApplicationDownloadPanel downloadPanel) {
        this.downloadPanel = downloadPanel;
    }

    /**
     * Factory that returns the interface type, so callers depend only on DownloadBusinessLogic.
     */
    public static DownloadBusinessLogic create(ApplicationDownloadPanel downloadPanel) {
        return new SerialApplicationDownloadBusinessLogic(downloadPanel);
    }

    @Override
    public void download(final String appFilePath, final short node, final boolean eraseEventMemory, final boolean unitRecovery) {
        // Created on the calling thread and shared with the worker, which passes it to every
        // service step and finishes it at the end.
        final KBProgressBarDialog progress = new KBProgressBarDialog(downloadPanel.getParentWindow());
        progress.setTitle(KBResourceBundle.getBundle(BUNDLE).getString("Download_in_Progress"));
        Thread thread = new Thread("Serial application download") {
            @Override
            public void run() {
                CANDownloadService service = new CANDownloadService();
                ApplicationFile.AppFileType type = ApplicationFile.AppFileType.getByValue(appFilePath);
                BoardInfo board = new BoardInfo(node);
                File file = new File(appFilePath);
                String result = null;
                // The file is opened before the type check, so a missing or unreadable file fails
                // as an IOException and shows the error dialog before the connection is used.
                try (InputStream in = new FileInputStream(file)) {
                    if (!SwiUtil.canBeDownloaded(type, ConnectionManager2.getInstance().getConnectionType(), node)) {
                        // An unsupported type goes through the same IOException path as a file
                        // error, with the path inserted into the message.
                        throw new IOException(KBResourceBundle.getBundle(BUNDLE).getString("<File_name>_is_an_unsupported_file.",
                                new Object[] { appFilePath }));
                    }
                    service.startDownloadProcess(ConnectionManager2.getInstance().getConnection(), Collections.singletonList(board));
                    try {
                        // Only the KCF path receives unitRecovery; a hex download ignores the
                        // flag.
                        if (type == ApplicationFile.AppFileType.Kcf) {
                            service.downloadBslKcfFile(board, in, (int) file.length(), false, progress, true, unitRecovery);
                        } else {
                            service.downloadHEXFile(board, in, (int) file.length(), false, false, progress, true);
                        }
                        // Erasing is tried only when asked and only after a successful download;
                        // the board is marked as needing the erase before the list with it is
                        // passed to eraseMemory.
                        if (eraseEventMemory && board.isDownloadOK()) {
                            board.setEraseMemoriesRequired(true);
                            service.eraseMemory(Collections.singletonList(board), progress);
                        }
                    } finally {
                        // Runs even when the download or erase throws, so the session opened by
                        // startDownloadProcess is stopped before the outer catch sees the error.
                        service.stopDownloadProcess(progress);
                    }
                    // A failed download outranks a failed erase. For example, eraseEventMemory
                    // true with download OK and erase not OK gives the second key, while a failed
                    // download skips the erase and gives Download_failed.
                    result = !board.isDownloadOK() ? "Download_failed" : eraseEventMemory && !board.isEraseMemoriesOK()
                            ? "Application_has_been_successfully_downloaded_but_erasing_event_memories_failed."
                            : "Application_has_been_successfully_downloaded.";
                } catch (CommunicationException | IOException e) {
                    KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle(BUNDLE).getString("Download"), e.getMessage(),
                            downloadPanel.getParentWindow());
                } finally {
                    // Runs on success and failure alike and before any result message, so the
                    // panel is notified even after an exception.
                    progress.finishProgress();
                    downloadPanel.onDownloadFinished();
                }
                // result stays null when an exception was caught, so only one dialog appears:
                // either the error or the result message.
                if (result != null) {
                    KBJOptionPane.showMessageDialog(downloadPanel.getParentWindow(), KBResourceBundle.getBundle(BUNDLE).getString(result),
                            KBResourceBundle.getBundle(BUNDLE).getString("Download"), JOptionPane.WARNING_MESSAGE);
                }
            }
        };
        // The worker thread is passed to the progress dialog instead of being started directly.
        progress.startProgress(thread, true);
    }

    /**
     * The boot loader download restarts the board itself, so a recovery download is the same.
     */
    @Override
    public void downloadWithRecovery(String appFilePath, short node, boolean eraseEventMemory, boolean unitRecovery) {
        download(appFilePath, node, eraseEventMemory, unitRecovery);
    }
}
