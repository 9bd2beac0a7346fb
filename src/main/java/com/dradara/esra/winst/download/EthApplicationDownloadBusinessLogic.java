/*
 * Downloads an application file to a board over an Ethernet connection and follows the board's
 * software installation until it reports a result. download starts a DownloadThread, whose run
 * method checks that the file type may be sent to the chosen node and opens a progress dialog.
 * Most files are wrapped in a container chunk for downloadContainer. A binary S-record on a board
 * whose CB12 type is not S3B_OVER_KCF is instead copied straight to the board's drive, and a
 * restart message follows. downloadContainer hands the container to the STE handler, and
 * runSoftwareInstallation polls the installation status until success, failure or stall. The outer
 * fields fileLength, estimatedExtraBytes, writtenCount and cancelled are shared by the thread, the
 * transfer listener, the cancel button and DialogProgressListener, so run resets them before each
 * download.
 */
package com.dradara.esra.winst.download;

import com.dradara.brick.framework.FrameWorkProperties;
import com.dradara.data.ApplicationFeature;
import com.dradara.data.ApplicationFile;
import com.dradara.data.Board;
import com.dradara.data.KcfVersion;
import com.dradara.data.kcf.ChunkType;
import com.dradara.data.kcf.ContainerChunk;
import com.dradara.data.kcf.swi.ApplicationChunk;
import com.dradara.data.kcf.swi.SoftwareType;
import com.dradara.encrypted.EsraLicense;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.ethernetusb.EthernetUsbDevice;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.service.NotSupportedException;
import com.dradara.esra.service.criticalerrors.CriticalErrorException;
import com.dradara.esra.service.criticalerrors.CriticalErrorService;
import com.dradara.esra.service.dlg.DlgClearService;
import com.dradara.esra.service.eventhistory.EventHistoryEHLService;
import com.dradara.esra.service.eventhistory.EventHistoryRequestHSPService;
import com.dradara.esra.service.eventhistory.exception.HSPErrorException;
import com.dradara.esra.service.eventhistory.exception.HSPInvalidCommandException;
import com.dradara.esra.service.eventhistory.exception.HSPNoAccessException;
import com.dradara.esra.service.eventhistory.exception.HSPParameterErrorException;
import com.dradara.esra.service.eventmemory.EventMemoryFactory;
import com.dradara.esra.service.fst.Cb12File;
import com.dradara.esra.service.fst.FstHandler;
import com.dradara.esra.service.fst.FstOutputStream;
import com.dradara.esra.service.fst.ICb12CommunicationListener;
import com.dradara.esra.service.internalerrors.InternalErrorException;
import com.dradara.esra.service.internalerrors.InternalErrorService;
import com.dradara.esra.service.os.TimesliceMeasurementService;
import com.dradara.esra.service.os.TimesliceMeasurementServiceFactory;
import com.dradara.esra.service.ste.BCUInfoStatusResponse;
import com.dradara.esra.service.ste.STEFMNClearingWorkaround;
import com.dradara.esra.service.ste.SteHandler;
import com.dradara.esra.service.ste.SteHandlerV3;
import com.dradara.esra.service.ste.SteHandlerV4;
import com.dradara.esra.service.swi.BoardInfo;
import com.dradara.esra.service.swi.SwiUtil;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.swinstall.ETHSoftwareInstallationBusinessLogic;
import com.dradara.esra.winst.swinstall.IpAddressDialog;
import com.dradara.esra.winst.swinstall.InstallProgressListener;
import com.dradara.esra.winst.swinstall.SwiStateListener;
import com.dradara.esra.winst.swinstall.SystemStateBuilder;
import com.dradara.licensing.License;
import com.dradara.licensing.LicenseManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.io.KBByteArrayInputStream;
import com.dradara.util.io.KBByteArrayOutputStream;
import com.dradara.util.io.VirtualFile;
import com.dradara.util.progress.ProgressBarDialog;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBJOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Ethernet implementation of DownloadBusinessLogic for one download panel. Each download call
 * starts a new DownloadThread, and that thread replaces the shared cancelAction and progressDialog
 * fields on this instance.
 */
public class EthApplicationDownloadBusinessLogic implements DownloadBusinessLogic {

    ApplicationDownloadPanel downloadPanel;
    /**
     * Created anew in run for each download. The thread, the transfer listener and the cancel
     * button all write progress into it, so it must exist before any of them runs.
     */
    ProgressBarDialog progressDialog;
    /**
     * Number of bytes being sent: the serialized container length in downloadContainer, or the
     * file length for a direct binary copy. Together with estimatedExtraBytes it forms the
     * denominator of the percentage in dataWritten.
     */
    long fileLength = 0;
    /**
     * Extra bytes added to the progress denominator to leave room for the board's start-up wait
     * after a direct binary copy. It is 0 for container downloads and transferRate * waitSeconds =
     * 8000 * 45 = 360000 for direct copies.
     */
    int estimatedExtraBytes = 0;
    /**
     * Running total of the bytes the FST layer reports as written. run sets it back to 0 before
     * each transfer.
     */
    int writtenCount = 0;
    /**
     * Cancel button shown in the progress dialog while the file is sent. The DownloadThread
     * constructor replaces it for every download.
     */
    CancelAction cancelAction = null; 
    ICb12CommunicationListener transferListener;
    /**
     * Set by the cancel button and read by copyStream, run and DialogProgressListener. Once it is
     * true, copyStream stops reading and throws, and run shows no error for the failure that
     * follows. run resets it to false before each download.
     */
    private boolean cancelled;
    /**
     * State values passed to CancelAction.setState. run switches to the active state when file
     * transmission starts.
     */
    private final int cancelStateActive = 0;
    private final int cancelStateIdle = 1;
    /**
     * Seconds allowed for a board to come up after the restart message in the direct binary path.
     * It sets the length of the progress animation and, minus 12, the length of the polling
     * window.
     */
    private static int waitSeconds = 45; 
    /**
     * Bytes per second, used only to turn waitSeconds into estimatedExtraBytes for the progress
     * bar.
     */
    private static int transferRate = 8000;
    
    private EthApplicationDownloadBusinessLogic(ApplicationDownloadPanel downloadPanel) {
        this.downloadPanel = downloadPanel;
        // Listener that is registered on the FstHandler only around copyStream calls. It is
        // removed in a finally block, so a failed transfer does not leave it attached.
        transferListener = new ICb12CommunicationListener() {

            // Example: 100000 of 200000 bytes written with 360000 extra bytes gives 100.0 * 100000
            // / 560000 = 17 after truncation. A direct copy therefore ends near 35 percent, and
            // the start-up wait fills the rest of the bar.
            public void dataWritten(int count) {
                writtenCount += count;
                progressDialog.setPercent((int) (100.0 * writtenCount / (fileLength + estimatedExtraBytes)));
            }

            public void dataRead(int count) {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        };
    }

    /**
     * Factory used in place of the private constructor. It switches off the panel's unit recovery
     * option, in line with downloadWithRecovery, which always throws.
     */
    public static DownloadBusinessLogic create(ApplicationDownloadPanel downloadPanel) {
        downloadPanel.setUnitRecoveryEnabled(false);
        return new EthApplicationDownloadBusinessLogic(downloadPanel);
    }

    @Override
    public void download(String appFilePath, short node, boolean eraseEventMemory, boolean unitRecovery) {
        // Returns at once. The whole download, including the progress dialog and the result
        // messages, runs on the new thread, and the panel learns that it ended through
        // onDownloadFinished.
        DownloadThread downloadThread = new DownloadThread(appFilePath, node, eraseEventMemory);
        downloadThread.start();
    }

    @Override
    public void downloadWithRecovery(String appFilePath, short node, boolean eraseEventMemory, boolean unitRecovery) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Cancel button for the file transmission. actionPerformed sets the shared cancelled flag,
     * fills and closes the progress dialog, disables itself and tells the panel the download
     * ended. Work on the download thread then stops at its next check of cancelled.
     */
    private class CancelAction extends AbstractAction {

        int state = cancelStateIdle;

        public void setState(int state) {
            this.state = state;
        }

        CancelAction() {
            // The label is read from the Winst resource bundle, so the button text follows the
            // bundle's locale.
            super(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Cancel"));
            setState(cancelStateIdle);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            switch (state) {
                case cancelStateActive:
                case cancelStateIdle:
                    cancelled = true;
                    progressDialog.setPercent(100);
                    setEnabled(false);
                    progressDialog.finishProgress();
                    downloadPanel.onDownloadFinished();
            }
        }
    }

    /**
     * Worker thread for one download. Its fields hold the request (path, node, erase flag), the
     * names derived from the path, and the STE versions seen before and during installation. They
     * also hold the results that runSoftwareInstallation sets and that downloadContainer and run
     * read afterwards.
     */
    private class DownloadThread extends Thread {

        /**
         * Two minutes, in milliseconds. It bounds three waits: the silence allowed while polling
         * installation status, the time progress may stay unchanged, and the post-installation
         * wait in waitForConnection.
         */
        private static final long CONNECTION_TIMEOUT = 120000L;
        /**
         * Cleared by the cancel button that waitForConnection installs, which ends that wait
         * early.
         */
        private boolean startupWaitActive = true;
        private String appFilePath;
        private short node;
        boolean eraseEventMemory;
        private String extension = "";
        private String fileBaseName = "";
        boolean downloadSucceeded = false;
        boolean eventMemoriesErased = false;
        /**
         * STE version read before installation starts, and the latest version read while polling.
         * When the version moves from below 6 to 6 or higher, the SteV6Warning appears after a
         * container download.
         */
        int steVersionAtStart = 0;
        int steVersionCurrent = 0;
        /**
         * True when the file was written to drive A. After installation, drive A is formatted
         * unless the board's new KCF location is itself on drive A.
         */
        private boolean fileOnDriveA = false;
        /**
         * Set in the binary S-record path when the node's firmware major version is below 3. The
         * file system is then formatted before the transfer and again once the board is back.
         */
        private boolean fileSystemUpdateNeeded = false;

        /**
         * initFileNames runs here, so fileBaseName and extension exist before run builds the
         * target file name on the board.
         */
        private DownloadThread(String hexFilePath, short node, boolean eraseEventMemory) {
            super("DownloadThread");
            cancelAction = new CancelAction();
            this.appFilePath = hexFilePath;
            this.node = node;
            this.eraseEventMemory = eraseEventMemory;
            initFileNames();
        }

        /**
         * Stops any running time-slice recording on the connected node and deletes its file from
         * the board before a new file is written. The file is deleted only when recording was not
         * running or stopped on request. A communication error is only logged, and the download
         * goes on.
         */
        private void deleteTimesliceFile(FstHandler fstHandler) {
            try {

                // The service is looked up for the node number of the Ethernet connection itself,
                // not for the download's target node.
                TimesliceMeasurementService osService = TimesliceMeasurementServiceFactory.getService(ConnectionManager2.getInstance().getEthernetConnection().getNodeNumber(), ConnectionManager2.getInstance().getEthernetConnection());
                boolean stopped = true;

                if (osService.isTimestampRecordingInProgress()) {
                    stopped = osService.stopRecordingTimestampsToFlash();
                }

                if (stopped) {
                    if (osService.isTimestampsFilePresent()) {
                        fstHandler.deleteFileTCH(osService.getTimestampsFileName());
                    }
                } else {
                    LogViewTransmitter.create().println(16, "Error while stopping and deleting time slice measurement file: Time slice measurement cannot be stopped.");
                }

            } catch (CommunicationException ex) {
                LogViewTransmitter.create().println(16, "Error while stopping and deleting time slice measurement file" + (ex.getMessage() == null ? "." : ": " + ex.getMessage()));
            }
        }

        /**
         * Copies in 512-byte blocks until the stream ends or cancelled is set. The flag is checked
         * before each read, so a cancel takes effect after at most one more block and raises
         * IOException "Interrupted". The finally block closes both streams, ignoring errors from
         * close, then rethrows the IOException caught in the try block.
         */
        private void copyStream(InputStream in, OutputStream out) throws IOException {
            IOException exception = null;
            try {
                byte[] buffer = new byte[512];
                int len = 0;
                // A read that returns 0 ends the loop just as the end-of-stream value -1 does.
                while (!cancelled && (len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                if (cancelled) {
                    throw new IOException("Interrupted");
                }
                // Flushing inside the try block means a flush failure is caught and rethrown after
                // the streams are closed, like any other write error.
                out.flush();
            } catch (IOException ex) {
                exception = ex;
            } finally {
                out.flush();
                try {
                    in.close();
                } catch (Exception ex) {
                }
                try {
                    out.close();
                } catch (Exception ex) {
                }
                if (exception != null) {
                    throw exception;
                }
            }
        }

        /**
         * Waits for the board to come back after installation, with a two-minute progress
         * animation. The first twelfth of CONNECTION_TIMEOUT, 10000 ms, is a fixed sleep, and the
         * loop then runs for up to the remaining 110000 ms, checking once a second. With
         * checkConnectionState true, the wait also ends when the connection reports
         * CONNECTION_ESTABLISHED or the user presses the installed cancel button. With false, it
         * always runs the full two minutes.
         */
        private void waitForConnection(boolean checkConnectionState) {

            progressDialog.startProgress(true);
            progressDialog.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Initialize_the_connection"));
            progressDialog.setPercent(0);
            progressDialog.resetTimeCalc();
            // The animated range is set on the Swing event thread, after the reset above.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    progressDialog.setPercent(0, 100, CONNECTION_TIMEOUT);
                }
            });
            try {
                Thread.sleep(CONNECTION_TIMEOUT / 12);
            } catch (InterruptedException ex) {
            }
            // Reset before the loop, so a cancel press during an earlier wait does not cut this
            // one short.
            startupWaitActive = true;
            if (checkConnectionState) {
                progressDialog.setActions(new Action[]{new CancelAction() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            startupWaitActive = false;
                        }
                    }
                });
            }

            // The end time leaves out the initial sleep, so the sleep and the loop together last
            // about CONNECTION_TIMEOUT.
            long endTime = System.currentTimeMillis() + CONNECTION_TIMEOUT - CONNECTION_TIMEOUT / 12;
            while (endTime > System.currentTimeMillis() && startupWaitActive) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                }

                try {
                    // Errors while reading the connection state are ignored, and the loop polls
                    // again.
                    if (checkConnectionState && ConnectionManager2.getInstance().getEthernetConnection().getConnectionState() == AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED) {
                        break;
                    }
                } catch (CommunicationException ex) {
                }
            }
            progressDialog.setPercent(100);
        }

        /**
         * Clears the node's event data through PC-side services. Nothing happens, and true is
         * returned, when erasing is off or the node is 30. The steps are: TCH memories, EHL errors
         * with HSP errors as fallback, critical errors, internal errors and the data log. Each
         * step's success is ANDed into result, and an exception from any step ends the sequence
         * with the result collected so far.
         */
        private boolean eraseEventMemories() {
            boolean result = true;
            if (eraseEventMemory && node != 30) {
                progressDialog.setPercent(0);
                progressDialog.resetTimeCalc();
                progressDialog.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Erasing_event_memory"));
                EventHistoryEHLService ehServiceBSW2 = new EventHistoryEHLService(ConnectionManager2.getInstance().getTchConnection(), node);
                CriticalErrorService ceService = new CriticalErrorService();
                EventHistoryRequestHSPService ehServiceBSW1 = new EventHistoryRequestHSPService(ConnectionManager2.getInstance().getTchConnection());
                try {
                    progressDialog.setPercent(0);
                    boolean ret = false;
                    ret = eraseTchMemories(ConnectionManager2.getInstance().getEthernetConnection(), node);
                    result &= ret;

                    progressDialog.setPercent(20);

                    // The EHL result is not ANDed into result. An EHL failure only switches to the
                    // HSP service, and the HSP result counts instead.
                    if (!eraseEhlErrors(ehServiceBSW2, node)) {
                        ret = eraseHspErrors(ehServiceBSW1, node);
                        result &= ret;
                        progressDialog.setPercent(40);
                    }

                    ret = clearCriticalErrors(ceService, node);
                    result &= ret;
                    progressDialog.setPercent(60);

                    ret = clearInternalErrors(ConnectionManager2.getInstance().getEthernetConnection(), node);
                    result &= ret;
                    progressDialog.setPercent(80);

                    result &= ret;

                    // The outcome of clearing the data log does not affect result.
                    DlgClearService.clearDataLog(ConnectionManager2.getInstance().getEthernetConnection(), new BoardInfo[]{new BoardInfo(node)});
                } catch (Exception e) {
                }
            }

            progressDialog.setPercent(100);
            return result;
        }

        private boolean eraseTchMemories(EthernetConnection connection, int nodeNumber) {
            return EventMemoryFactory.tryErasingAllTch(connection, nodeNumber);
        }

        /**
         * Calls the static CriticalErrorService.clear for the node on the TCH connection. Returns
         * false on CriticalErrorException or ProtocolViolationException, and true otherwise,
         * including when a plain CommunicationException is caught.
         */
        private boolean clearCriticalErrors(CriticalErrorService service, int node) {
            boolean ret = true;
            try {
                AbstractTCHConnection con = ConnectionManager2.getInstance().getTchConnection();
                BoardInfo info = new BoardInfo(node);
                CriticalErrorService.clear(con, info);
            } catch (CriticalErrorException ex) {
                ret = false;
            } catch (ProtocolViolationException ex) {
                ret = false;
            } catch (CommunicationException ex) {
            }
            return ret;

        }

        /**
         * Returns false only when InternalErrorException is thrown. Protocol and communication
         * errors are swallowed and count as success.
         */
        private boolean clearInternalErrors(EthernetConnection connection, int nodeNumber) {
            boolean ret = true;
            try {
                InternalErrorService.clear(connection, new BoardInfo(nodeNumber));
            } catch (InternalErrorException ex) {
                ret = false;
            } catch (ProtocolViolationException ex) {
            } catch (CommunicationException ex) {
            }
            return ret;

        }

        /**
         * True only when eraseErrors returns normally. Each listed HSP error or communication
         * error gives false, which makes eraseEventMemories try the HSP service.
         */
        private boolean eraseEhlErrors(EventHistoryEHLService service, int nodeNumber) {
            boolean ret = false;
            try {
                service.eraseErrors();
                ret = true;
            } catch (HSPErrorException ex) {
            } catch (HSPParameterErrorException ex) {
            } catch (HSPNoAccessException ex) {
            } catch (HSPInvalidCommandException ex) {
            } catch (CommunicationException ex) {
            }
            return ret;
        }

        /**
         * Same pattern as eraseEhlErrors, for the request-based HSP service, which takes the node
         * number.
         */
        private boolean eraseHspErrors(EventHistoryRequestHSPService service, int nodeNumber) {
            boolean ret = false;
            try {
                service.eraseCurrVolErrors(nodeNumber);
                ret = true;
            } catch (HSPErrorException ex) {
            } catch (HSPParameterErrorException ex) {
            } catch (HSPNoAccessException ex) {
            } catch (HSPInvalidCommandException ex) {
            } catch (CommunicationException ex) {
            }
            return ret;
        }

        /**
         * Sends a prepared container to the board and runs the installation. The chunk is
         * serialized into memory first, so fileLength is the serialized length and
         * estimatedExtraBytes is 0, and progress is bytes written over total bytes. The target
         * path is the board's KCF location. After the write, the dialog loses its cancel action
         * and cannot be closed. STE version 4 or above takes the V4 start, with a system check and
         * an erase list; lower versions take the V3 start.
         */
        private void downloadContainer(ContainerChunk chunk) throws CommunicationException, IOException {

            // One-element node array for the start call. It is filled with node once the STE
            // version has been read.
            short[] nodesToDownload = new short[1];
            fileLength = chunk.getLength();
            estimatedExtraBytes = 0;
            String fileName = getKcfPath();
            // Decided from the KCF location before installation. runSoftwareInstallation reads it
            // afterwards to decide on formatting drive A.
            fileOnDriveA = fileName != null && fileName.toUpperCase(Locale.ENGLISH).startsWith("A:");
            KBByteArrayOutputStream localOut = new KBByteArrayOutputStream();
            chunk.write(localOut);
            localOut.close();
            KBByteArrayInputStream in = new KBByteArrayInputStream(localOut.getBuffer());

            LogViewTransmitter.create().println(16, "Stopping time slice measurement and removing time slice measurement file.");
            FstHandler fstHandler = FstHandler.get(ConnectionManager2.getInstance().getEthernetConnection());
            deleteTimesliceFile(fstHandler);

            fstHandler.addCb12CommunicationListener(transferListener);
            LogViewTransmitter.create().println(16, "File transmission started");
            try {
                copyStream(in, new FstOutputStream(fstHandler, fileName));
            } finally {
                fstHandler.removeCb12CommunicationListener(transferListener);
            }

            LogViewTransmitter.create().println(16, "File transmission finished");

            progressDialog.setActions(null);
            progressDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

            steVersionAtStart = SteHandler.getSteVersion(ConnectionManager2.getInstance().getEthernetConnection());
            nodesToDownload[0] = node;

            // The cast to SteHandlerV4 below relies on SteHandler.get returning a V4 handler for
            // STE version 4 and above.
            if (steVersionAtStart >= 4) {
                checkSystemState();
                progressDialog.startProgress(true);
                progressDialog.setPercent(0, 100, 45000);
                progressDialog.setDescription(KBResourceBundle.getBundle("com/dradara/esra/service/ServiceResourceBundle").getString("File_download_start"));
                // Erase list. With a project loaded, it holds every board whose BSW configuration
                // has ApplicationFeature, even boards other than the download target. For example,
                // boards 2 and 7 with the feature and board 5 without a BSW configuration give {2,
                // 7}. With no project, it holds only the target node, unless that node is 30. When
                // erasing is off, or there is no project and the node is 30, null is passed.
                List<Short> nodesToErase = new ArrayList<>();
                short[] bNnodesToErase = null;
                if (eraseEventMemory) {
                    if (WinstContext.getProject() != null) {
                        for (Board b : WinstContext.getProject().getBoards()) {
                            if (!b.hasBSWConfig() || !b.getBSWConfig().hasFeature(ApplicationFeature.class)) {
                                continue;
                            }
                            nodesToErase.add((short) b.getNodeNumber());
                        }
                        bNnodesToErase = new short[nodesToErase.size()];
                        int i = 0;
                        for (short n : nodesToErase) {
                            bNnodesToErase[i++] = n;
                        }
                    } else if (node != 30) {
                        bNnodesToErase = nodesToDownload;
                    }
                }
                // The KCF file is opened on the STE first, and the installation is then started
                // through the same handler of the Ethernet connection.
                SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection()).kcfFileOpen(fileName);
                ((SteHandlerV4) SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection()))
                        .softwareInstallationStart(nodesToDownload, bNnodesToErase,
                                FrameWorkProperties.getProductName(),
                                FrameWorkProperties.getProductVersion(),
                                LicenseManager.getInstance().getPluginLicenseKey(EsraLicense.class, License.LICENSE_TYPE.ESRA));
            } else {
                progressDialog.startProgress(true);
                progressDialog.setPercent(0, 100, 45000);
                progressDialog.setDescription(KBResourceBundle.getBundle("com/dradara/esra/service/ServiceResourceBundle").getString("File_download_start"));
                SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection()).kcfFileOpen(fileName);
                ((SteHandlerV3) SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection())).softwareInstallationStart(nodesToDownload);
            }
            // Blocks until polling ends. It sets downloadSucceeded, eventMemoriesErased and
            // steVersionCurrent, which the code below reads.
            runSoftwareInstallation();

            // If the board reported success but not its own erase, a second attempt uses the STE
            // clearing workaround for the target node only.
            if (downloadSucceeded && eraseEventMemory && !eventMemoriesErased) {
                eventMemoriesErased = clearEventAreasForNode(node);
            }

            progressDialog.finishProgress();
            downloadPanel.onDownloadFinished();
            // The result message is plain success, success with a failed erase, or failure. The
            // SteV6 warning follows only when the STE version crossed from below 6 to 6 or above
            // during this download.
            if (downloadSucceeded) {
                if (!eventMemoriesErased && eraseEventMemory) {
                    KBJOptionPane.showMessageDialog(downloadPanel.getParentWindow(), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Application_has_been_successfully_downloaded_but_erasing_event_memories_failed."), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download"), JOptionPane.WARNING_MESSAGE);
                } else {
                    KBJOptionPane.showMessageDialog(downloadPanel.getParentWindow(), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Application_has_been_successfully_downloaded."), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download"), JOptionPane.WARNING_MESSAGE);
                }
                if (steVersionAtStart < 6 && steVersionCurrent >= 6) {
                    KBJOptionPane.showMessageDialog(downloadPanel.getParentWindow(), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("SteV6Warning"), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download"), JOptionPane.WARNING_MESSAGE);
                }
            } else {
                downloadPanel.onDownloadFinished();
                KBJOptionPane.showMessageDialog(downloadPanel.getParentWindow(), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_failed"), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download"), JOptionPane.WARNING_MESSAGE);
            }
        }

        /**
         * Entry point of the download. Two support checks come first: the file type against the
         * connection type, then against the node. A failed check shows an error and returns, and
         * the finally block still tells the panel the download ended. Then the shared state is
         * reset, the dialog is created and the path is chosen by file type. IOException,
         * CommunicationException and other exceptions show their message unless the user
         * cancelled; other exceptions are also printed.
         */
        @Override
        public void run() {
            // The file type is derived from the path string.
            ApplicationFile.AppFileType type = ApplicationFile.AppFileType.getByValue(appFilePath);
            FstHandler fstHandler = null;
            try {
                if (!SwiUtil.canBeDownloaded(type, ConnectionManager2.getInstance().getConnectionType())) {
                    KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download"),
                            KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("<File_name>_is_an_unsupported_file.", new Object[]{appFilePath}),
                            downloadPanel, false);
                    return;
                }

                if (!SwiUtil.canBeDownloaded(type, ConnectionManager2.getInstance().getConnectionType(), node)) {
                    KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download"),
                            KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Downloding_<File_name>_is_an_unsupported_file_on_node_<n>", new Object[]{appFilePath, Short.valueOf(node)}),
                            downloadPanel, false);
                    return;
                }

                fstHandler = FstHandler.get(ConnectionManager2.getInstance().getEthernetConnection());
                // Reset before the dialog exists, so the transfer listener and the cancel button
                // start from zero for this download.
                cancelled = false;
                writtenCount = 0;
                progressDialog = new ProgressBarDialog(downloadPanel.getParentWindow(), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_in_Progress"), null);
                progressDialog.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_in_Progress"));
                progressDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

                // cb12Type depends on the STE version read now, before any transfer. It decides
                // whether hex files are refused and how binary S-records are sent.
                ETHSoftwareInstallationBusinessLogic.CB12TYPES cb12Type = ETHSoftwareInstallationBusinessLogic.getCb12Type(SteHandler.getSteVersion(ConnectionManager2.getInstance().getEthernetConnection()));
                progressDialog.setActions(new Action[]{cancelAction});

                switch (type) {
                    case HexFile:
                        // Hex files are refused for S3B_ONLY. Otherwise the hex file is read and
                        // wrapped as an IHEX application chunk, inside a program chunk, inside a
                        // container chunk, which is the nesting downloadContainer sends.
                        if (cb12Type == ETHSoftwareInstallationBusinessLogic.CB12TYPES.S3B_ONLY) {
                            progressDialog.finishProgress();
                            KBJOptionPane.showMessageDialog(downloadPanel.getParentWindow(), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Hex_file_download_is_not_supported_by_CB12A_board"), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download"), JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                        progressDialog.startProgress(true);
                        progressDialog.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("File_transmission"));
                        cancelAction.setState(cancelStateActive);
                        ApplicationFile hf = ApplicationFile.createAppFile(ApplicationFile.AppFileType.HexFile, "XXX");
                        hf.readApplicationFile(new VirtualFile(new File(appFilePath)), true);
                        ApplicationChunk hfc = new ApplicationChunk(ChunkType.KCF_CHTYPE_IHEX, hf, new short[]{node}, SoftwareType.SWTYPE_APP_LIB);
                        ContainerChunk programChunk = new ContainerChunk(ChunkType.KCF_CHTYPE_PROG);
                        programChunk.addChunk(hfc);
                        ContainerChunk containerChunk = new ContainerChunk(ChunkType.KCF_CHTYPE_CONT);
                        containerChunk.addChunk(programChunk);
                        downloadContainer(containerChunk);
                        break;
                    case Binary_S_Record:
                        // The node's firmware version decides the extra format step. A null
                        // version means no format.
                        KcfVersion cb12FwVersion = SystemStateBuilder.readCb12FirmwareVersion(node);
                        fileSystemUpdateNeeded = cb12FwVersion != null && cb12FwVersion.getMajor() < 3;
                        if (fileSystemUpdateNeeded) {
                            // Format errors are ignored, and the download goes on.
                            try {
                                ETHSoftwareInstallationBusinessLogic.formatFileSystem(null, ConnectionManager2.getInstance().getEthernetConnection().getNodeNumber(), 0, new DialogProgressListener(progressDialog));
                            } catch (CommunicationException e) {
                                
                            } catch (NotSupportedException e) {
                                
                            }
                        }

                        // A cancel pressed during formatting stops the download here, before
                        // anything is sent.
                        if (!cancelled) {
                            // S3B_OVER_KCF sends the S-record inside a container, like the other
                            // types. Otherwise the raw file is copied to the board's drive and the
                            // board is restarted on it.
                            if (cb12Type == ETHSoftwareInstallationBusinessLogic.CB12TYPES.S3B_OVER_KCF) {

                                progressDialog.startProgress(true);
                                progressDialog.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("File_transmission"));
                                cancelAction.setState(cancelStateActive);
                                ApplicationFile hf2 = ApplicationFile.createAppFile(ApplicationFile.AppFileType.Binary_S_Record, "XXX");
                                hf2.readApplicationFile(new VirtualFile(new File(appFilePath)), false);
                                ApplicationChunk hfc2 = new ApplicationChunk(ChunkType.KCF_CHTYPE_SREC_BIN, hf2, new short[]{node}, SoftwareType.SWTYPE_APP_LIB);
                                ContainerChunk programChunk2 = new ContainerChunk(ChunkType.KCF_CHTYPE_PROG);
                                programChunk2.addChunk(hfc2);
                                ContainerChunk containerChunk2 = new ContainerChunk(ChunkType.KCF_CHTYPE_CONT);
                                containerChunk2.addChunk(programChunk2);
                                downloadContainer(containerChunk2);
                            } else {

                                File binaryFile = new File(appFilePath);

                                progressDialog.startProgress(true);
                                progressDialog.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("File_transmission"));
                                cancelAction.setState(cancelStateActive);
                                cancelAction.setState(cancelStateActive);

                                // Name of the file on the board: the drive letter of the KCF
                                // location followed by the short name from initFileNames. For
                                // example, drive B and "my_app_f.s19" give "B:\my_app_f.s19".
                                String cb12FileName = getCb12FileName();

                                fileOnDriveA = cb12FileName != null && cb12FileName.toUpperCase(Locale.ENGLISH).startsWith("A:");
                                fileLength = binaryFile.length();
                                // Progress leaves room for the start-up wait: 8000 * 45 = 360000
                                // extra bytes.
                                estimatedExtraBytes = transferRate * waitSeconds;

                                LogViewTransmitter.create().println(16, "Stopping time slice measurement and removing time slice measurement file.");
                                fstHandler = FstHandler.get(ConnectionManager2.getInstance().getEthernetConnection());
                                deleteTimesliceFile(fstHandler);

                                fstHandler.addCb12CommunicationListener(transferListener);
                                try {
                                    // The FileInputStream is closed by copyStream.
                                    copyStream(new FileInputStream(binaryFile), new FstOutputStream(fstHandler, cb12FileName));
                                } finally {
                                    fstHandler.removeCb12CommunicationListener(transferListener);
                                }

                                // The cancel button is removed before the restart, so the
                                // remaining steps cannot be cancelled.
                                progressDialog.setActions(null);
                                // Throws CommunicationException when the board's first answer
                                // value is not 0, which ends run with an error message.
                                sendRestart(cb12FileName);

                                // Continues the bar from where the copy left it. With a
                                // 200000-byte file, 100.0 * 200000 / 560000 gives 35 percent,
                                // animated to 100 over 45000 ms.
                                progressDialog.setPercent((int) (100.0 * fileLength / (fileLength + estimatedExtraBytes)), 100, 1000 * waitSeconds);
                                progressDialog.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Waiting_for_start_up..."));
                                try {
                                    sleep(1000 * 10); // first 10 seconds just waiting.
                                } catch (InterruptedException ex) {
                                }
                                // After the 10 s sleep, the polling window is (45 - 12) s = 33 s,
                                // in 200 ms steps, so the whole wait lasts about 43 s.
                                long endTime = System.currentTimeMillis() + 1000 * (waitSeconds - 12);
                                boolean connectionEstablished = false;
                                while (endTime > System.currentTimeMillis() && !connectionEstablished) {
                                    try {
                                        sleep(200);
                                        connectionEstablished = ConnectionManager2.getInstance().getEthernetConnection().getConnectionState() == AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED;
                                    } catch (InterruptedException ex) {
                                    }
                                }

                                // Wenn nach Timeout, die Verbindung weiterhin nicht steht, dann ip-Addresse neu und neu abfragen
                                if (!connectionEstablished) {
                                    // If the board did not come back and the device is not an
                                    // EthernetUsbDevice, the user is asked for an IP address
                                    // repeatedly. Entering an address waits 10 s and checks again.
                                    // Dismissing the dialog ends the loop unless the connection
                                    // came up in the meantime. An EthernetUsbDevice gets one more
                                    // state check instead.
                                    boolean isRunning = true;
                                    while (isRunning && !connectionEstablished) {
                                        if (!(EsraComm.get().getDevice() instanceof EthernetUsbDevice)) {
                                            if (IpAddressDialog.promptAddress() != null) {
                                                try {
                                                    sleep(1000 * 10); // first 10 seconds just waiting.
                                                } catch (InterruptedException ex) {
                                                }
                                                connectionEstablished = ConnectionManager2.getInstance().getEthernetConnection().getConnectionState() == AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED;
                                            } else if (!(connectionEstablished = ConnectionManager2.getInstance().getEthernetConnection().getConnectionState() == AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED)) {
                                                isRunning = false;
                                            }
                                        } else if (!(connectionEstablished = ConnectionManager2.getInstance().getEthernetConnection().getConnectionState() == AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED)) {
                                            isRunning = false;
                                        }
                                    }
                                }

                                if (connectionEstablished) {
                                    // Waits up to 10 s for a nonzero STE version. The value
                                    // decides the SteV6 warning below.
                                    steVersionCurrent = waitForSteVersion();

                                    // Old firmware gets the second format. Otherwise, a file on
                                    // drive A leads to formatting only if the new KCF location is
                                    // not on drive A.
                                    if (fileSystemUpdateNeeded) {
                                        try {
                                            ETHSoftwareInstallationBusinessLogic.formatFileSystem(null, ConnectionManager2.getInstance().getEthernetConnection().getNodeNumber(), 0, new DialogProgressListener(progressDialog));
                                        } catch (CommunicationException e) {
                                        } catch (NotSupportedException e) {
                                            
                                        }
                                    } else if (fileOnDriveA) {
                                        EthernetConnection ec = ConnectionManager2.getInstance().getEthernetConnection();
                                        String newKCFPath = getKcfPath();
                                        // clearing A: just if it is not the case already:
                                        if (!newKCFPath.toUpperCase(Locale.ENGLISH).startsWith("A:")) {
                                            ETHSoftwareInstallationBusinessLogic.formatFileSystem(null, ec.getNodeNumber(), 0, new DialogProgressListener(progressDialog));
                                        }
                                    }

                                    if (eraseEventMemory) {
                                        if (!eraseEventMemories()) {
                                            progressDialog.finishProgress();
                                            KBJOptionPane.showMessageDialog(downloadPanel.getParentWindow(), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Application_has_been_successfully_downloaded_but_erasing_event_memories_failed."), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download"), JOptionPane.WARNING_MESSAGE);
                                        } else {
                                            progressDialog.finishProgress();
                                            KBJOptionPane.showMessageDialog(downloadPanel.getParentWindow(), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Application_has_been_successfully_downloaded."), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download"), JOptionPane.WARNING_MESSAGE);
                                        }
                                    } else {
                                        progressDialog.finishProgress();
                                        KBJOptionPane.showMessageDialog(downloadPanel.getParentWindow(), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Application_has_been_successfully_downloaded."), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download"), JOptionPane.WARNING_MESSAGE);
                                    }

                                    // Unlike the container path, this warning depends only on the
                                    // current version, not on a move from below 6.
                                    if (steVersionCurrent >= 6) {
                                        KBJOptionPane.showMessageDialog(downloadPanel.getParentWindow(), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("SteV6Warning"), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download"), JOptionPane.WARNING_MESSAGE);
                                    }
                                    try {
                                        // Removes the copied binary from the board afterwards,
                                        // ignoring any failure.
                                        new Cb12File(fstHandler, cb12FileName).deleteFile(); // delete the binary file
                                    } catch (Exception ex) {
                                        //ignore
                                    }
                                } else {
                                    // The file was sent, but the board did not answer in time; the
                                    // message names the node.
                                    progressDialog.finishProgress();
                                    KBJOptionPane.showMessageDialog(downloadPanel.getParentWindow(), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Application_has_been_successfully_downloaded_but_no_response_from_<nodenumber>", new Object[]{Integer.valueOf(node)}), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download"), JOptionPane.WARNING_MESSAGE);
                                }
                            }
                        }
                        break;
                    // KCF files are wrapped the same way as hex files, as a
                    // KCF_CHTYPE_BIN_BSL_CONT application chunk.
                    case Kcf:
                        progressDialog.startProgress(true);
                        progressDialog.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("File_transmission"));
                        cancelAction.setState(cancelStateActive);
                        ApplicationFile hf3 = ApplicationFile.createAppFile(ApplicationFile.AppFileType.Kcf, "XXX");
                        hf3.readApplicationFile(new VirtualFile(new File(appFilePath)), true);
                        ApplicationChunk hfc3 = new ApplicationChunk(ChunkType.KCF_CHTYPE_BIN_BSL_CONT, hf3, new short[]{node}, SoftwareType.SWTYPE_APP_LIB);
                        ContainerChunk programChunk3 = new ContainerChunk(ChunkType.KCF_CHTYPE_PROG);
                        programChunk3.addChunk(hfc3);
                        ContainerChunk containerChunk3 = new ContainerChunk(ChunkType.KCF_CHTYPE_CONT);
                        containerChunk3.addChunk(programChunk3);
                        downloadContainer(containerChunk3);
                        break;
                }

            } catch (IOException ioE) {
                // After a cancel, the "Interrupted" failure from copyStream and any later error
                // are not shown.
                if (!cancelled) {
                    showException(ioE);
                }
            } catch (CommunicationException ce) {
                if (!cancelled) {
                    showException(ce);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (!cancelled) {
                    showException(ex);
                }
            } finally {
                // Runs on every path, including the early returns, so the panel always leaves its
                // download state.
                downloadPanel.onDownloadFinished();
            }
        }

        /**
         * Polls the STE version for up to 10 s, 200 ms apart, until it is nonzero, and returns 0
         * if it never is. Communication errors are printed, and the next read follows without a
         * pause.
         */
        private int waitForSteVersion() {
            long endTime = System.currentTimeMillis() + 1000 * 10;
            int steVersion = 0;
            while (endTime > System.currentTimeMillis() && steVersion == 0) {
                try {
                    steVersion = SteHandler.getSteVersion(ConnectionManager2.getInstance().getEthernetConnection());
                    if (steVersion == 0) {
                        try {
                            sleep(200);
                        } catch (InterruptedException ex) {
                        }
                    }
                } catch (CommunicationException ex) {
                    ex.printStackTrace();
                }
            }

            return steVersion;
        }

        public void initFileNames() {
            // The delimiter string holds a backslash and a dot, so both split the path. For
            // "C:\work\My App File.s19" the tokens are "C:", "work", "My App File" and "s19". The
            // last token becomes the extension and the one before it the base name. A path that
            // yields a single token leaves the base name empty.
            StringTokenizer tokenizer = new StringTokenizer(appFilePath, "\\.");
            while (tokenizer.hasMoreTokens()) {
                fileBaseName = extension;
                extension = tokenizer.nextToken();
            }
            // Continuing the example above: "My App File" keeps its first 8 characters, "My App
            // F". Spaces then become underscores, "My_App_F", and both parts are lowercased, which
            // gives "my_app_f" and "s19".
            if (fileBaseName.length() > 8) {
                fileBaseName = fileBaseName.substring(0, 8);
            }
            int i;
            while ((i = fileBaseName.indexOf(" ")) > 0) {
                fileBaseName = fileBaseName.substring(0, i) + "_" + fileBaseName.substring(i + 1);
            }
            extension = extension.toLowerCase(Locale.ENGLISH);
            fileBaseName = fileBaseName.toLowerCase(Locale.ENGLISH);
        }

        /**
         * Location of the KCF file as the STE reports it. It is the write target for containers,
         * and its first character gives the drive letter for direct copies.
         */
        private String getKcfPath() throws CommunicationException {
            String result;
            result = SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection()).getKcfLocation();
            return result;
        }

        private String getCb12FileName() throws CommunicationException {
            return getKcfPath().substring(0, 1) + ":\\" + getShortFileName();
        }

        private String getShortFileName() {
            return fileBaseName + "." + extension;
        }

        /**
         * Sends TCH message 0x44 to the node with the file name as data: one unsigned byte value
         * per short, followed by a trailing 0. For "B:\a.s19", the 8 bytes become 9 shorts. The
         * call waits for the answer, and a first data value other than 0 raises
         * CommunicationException.
         */
        private void sendRestart(String cb12FileName) throws CommunicationException {
            byte[] bytes = cb12FileName.getBytes();
            short[] data = new short[bytes.length + 1];
            for (int i = 0; i < bytes.length; i++) {
                data[i] = (short) (bytes[i] & 0xff);
            }
            data[data.length - 1] = 0; // zero postfix
            TerminalMessage terminalMessage = new TerminalMessage(node, (short) 0, (short) 0x44, data);
            TerminalMessage answer = ConnectionManager2.getInstance().getEthernetConnection().sendTCHMessage(terminalMessage, true);
            if (answer.getData()[0] != 0) {
                throw new CommunicationException("Restart failed");
            }
        }

        /**
         * Closes the progress dialog first. It then shows the error on the Swing event thread and
         * waits for that call to return; interruption and invocation errors are ignored.
         */
        private void showErrorMessage(final String msg) {
            if (progressDialog != null) {
                progressDialog.finishProgress();
            }
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        KBErrorDialog.showMessageDialog(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download"), msg, downloadPanel);
                    }
                });
            } catch (InterruptedException ex) {
            } catch (InvocationTargetException ex) {
            }
        }

        /**
         * Shows the exception's localized message.
         */
        private void showException(Exception ex) {
            showErrorMessage(ex.getLocalizedMessage());
        }

        /**
         * Get system status.
         *
         * @return array with flags true for each valid node
         * @throws CommunicationException in case of communication error
         */
        private boolean[] checkSystemState() throws CommunicationException {
            // Starts the BCU info run with getBCUInfoTCH(null), then walks nodes 0 to 30, polling
            // each node until its status lets the walk move on. Any failure inside is rethrown as
            // CommunicationException with the original message.
            LogViewTransmitter.create().println(16, "Check system state");

            progressDialog.setPercent(0);
            progressDialog.resetTimeCalc();
            progressDialog.startProgress(true);
            progressDialog.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Examining_target_system..."));
            // One entry per node number, 0 to 30.
            boolean[] result = new boolean[31];
            int nodeNumber;
            BCUInfoStatusResponse response;
            try {
                final long startDownloadTime = 10000; // 10 sec
                final long monitoringTimeoutTime = 120000; // 2 mins
                final long timeBetweenAttempts = 500; // 0.5 sec
                long startTime = System.currentTimeMillis();
                ((SteHandlerV4) SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection())).getBCUInfoTCH(null);
                // Reset at the bottom of the loop, so the 120 s monitoring limit is counted per
                // node that moves on normally.
                long startMonitoringTime = System.currentTimeMillis();
                nodeNumber = 0;
                while (nodeNumber < 31) {
                    result[nodeNumber] = false;
                    response = SteHandlerV4.get(ConnectionManager2.getInstance().getEthernetConnection()).getBCUInfoStatusTCH(nodeNumber, WinstContext.getEEC().getEsraBoards());
                    // The dialog shows the progress the STE reports for the current node.
                    progressDialog.setPercent(response.getProgress());
                    switch (response.getStatus()) {
                        // Status 0 marks the node true. Statuses 2 and 5 move on with false.
                        // Status 1 retries the same node until 10 s after the start. Statuses 3
                        // and 4 retry until progress reaches 100. Any other status fails.
                        case 0:
                            result[nodeNumber] = true;
                            break;
                        case 1:
                            // BCU info not running yet: retry the same node
                            if (System.currentTimeMillis() - startTime > startDownloadTime) {
                                throw new CommunicationException(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("No_BCU_info_is_running"));
                            }
                            try {
                                Thread.sleep(timeBetweenAttempts);
                            } catch (InterruptedException ex) {

                            }
                            continue;
                        case 2:
                        case 5:
                            break;
                        case 3:
                        case 4:
                            if (response.getProgress() == 100) {
                                // Moves on without reaching the bottom of the loop, so
                                // startMonitoringTime is not reset for the next node.
                                result[nodeNumber++] = false;
                                continue;
                            }
                            if (System.currentTimeMillis() - startMonitoringTime > monitoringTimeoutTime) {
                                throw new TimeoutException();
                            }
                            try {
                                Thread.sleep(timeBetweenAttempts);
                            } catch (InterruptedException ex) {

                            }
                            continue;
                        default:
                            throw new CommunicationException(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("BCU_Info_Status_for_node_<nodeNumber>_<status>", new Object[]{nodeNumber, response.getStatus()}));
                    }
                    nodeNumber++;
                    startMonitoringTime = System.currentTimeMillis();
                }
            } catch (Exception ex) {
                // Also wraps the TimeoutException and the status errors thrown above, keeping only
                // their message.
                throw new CommunicationException(ex.getMessage());
            }
            LogViewTransmitter.create().println(16, "System state check finished");
            return result;
        }

        // state machine layer
        private void runSoftwareInstallation() {
            // Polls the STE every 500 ms until installation ends. Each poll reads the STE version
            // first. Version 0 is retried until 120 s after the last good status. Versions above 3
            // read the V4 status, version 3 reads the V3 status, and any other nonzero version
            // counts as success at once. A CommunicationException marks a possible reset. Unless
            // the process failed, the end waits for the board and formats the file system if
            // needed.
            boolean processFailed = false;
            LogViewTransmitter.create().println(16, "Starting software installation");
            boolean downloadFailed = false;
            boolean mayBeReset = false;
            this.downloadSucceeded = false;
            this.eventMemoriesErased = false;
            // Marks installation as active for SwiStateListener. It is set back to 0 after the
            // loop.
            SwiStateListener.getInstance().setSwiState(1);

            progressDialog.startProgress(true);
            progressDialog.setPercent(0);
            progressDialog.resetTimeCalc();
            progressDialog.setDescription(KBResourceBundle.getBundle("com/dradara/esra/service/ServiceResourceBundle").getString("File_download_start"));
            // Starts from the version seen before installation. A V3 status poll switches it to
            // false, which changes the final wait and enables the PC-side erase.
            boolean v4Process = steVersionAtStart >= 4;
            boolean isRunning = true;
            int lastPhase = 0;
            // Time of the last good status read. The silence limits are measured from it.
            long lastCommunicationTS = System.currentTimeMillis();
            int lastProgress = 0;
            long lastChange = System.currentTimeMillis();
            boolean waitForReset = false;
            while (isRunning) {
                try {
                    // Read on every poll, because the version can change while the board restarts
                    // with new software.
                    steVersionCurrent = SteHandler.getSteVersion(ConnectionManager2.getInstance().getEthernetConnection());

                    // first proceed version change.
                    if (steVersionCurrent == 0) {
                        if (System.currentTimeMillis() - lastCommunicationTS > CONNECTION_TIMEOUT) {
                            throw new ProtocolViolationException("Ste version cannot be recognized");
                        }
                        try {
                            sleep(500);
                        } catch (InterruptedException e) {
                            // ignoring interrupt.
                        }
                        continue;
                    }

                    if (steVersionCurrent > 3) {
                        SteHandlerV4.SoftwareInstallationStatusV4 currentState = ((SteHandlerV4) SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection())).softwareInstallationStatus();
                        lastCommunicationTS = System.currentTimeMillis();
                        // Only the entry for the target node counts. Download status 0 means
                        // success. A low nibble of 3 means failure, for example 0x13 & 0x0F = 3.
                        // Erase status 0 means the board erased its event memory itself.
                        if (currentState.getNodes() != null && currentState.getNodes().length > 0) {
                            for (int i = 0; i < currentState.getNodes().length; i++) {
                                if (currentState.getNodes()[i] == node) {
                                    if (currentState.getDownloadStatus()[i] == 0) {
                                        downloadSucceeded = true;
                                    } else if ((currentState.getDownloadStatus()[i] & 0x0F) == 3) {
                                        downloadFailed = true;
                                    }
                                    if (currentState.getEraseStatus()[i] == 0) {
                                        eventMemoriesErased = true;
                                    }
                                }
                            }
                        } else if (mayBeReset && !downloadFailed) {
                            // some times it is possible to get the 0-phase state from STE if restarting was successful. 
                            // In this case if downloadSucceeded was set, then exiting the loop.
                            this.downloadSucceeded = true;
                            isRunning = false;
                        }

                        if (isRunning) {
                            // A new phase resets the progress display and the stall timer. Phases
                            // 0 and 1 show the download text unless the loop is already waiting
                            // for the reset. Phase 2 shows erasing, phase 3 shows the system
                            // check, and any other phase ends polling.
                            if (lastPhase != currentState.getPhase()) {
                                lastChange = System.currentTimeMillis();
                                lastPhase = currentState.getPhase();
                                progressDialog.setPercent(0);
                                progressDialog.resetTimeCalc();

                                switch (lastPhase) {
                                    case 0:
                                    case 1:
                                        if (!waitForReset) {
                                            LogViewTransmitter.create().println(16, "Software installation in progress");
                                            progressDialog.startProgress(true);
                                            progressDialog.setDescription(KBResourceBundle.getBundle("com/dradara/esra/service/ServiceResourceBundle").getString("Application_file_download"));
                                            progressDialog.setPercent(0);
                                            progressDialog.resetTimeCalc();
                                        }
                                        break;
                                    case 2:
                                        LogViewTransmitter.create().println(16, "Erase memory");
                                        progressDialog.startProgress(true);
                                        progressDialog.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Please_wait,_erasing_event_memory_areas..."));
                                        progressDialog.setPercent(0);
                                        progressDialog.resetTimeCalc();
                                        break;
                                    case 3:
                                        LogViewTransmitter.create().println(16, "Checking system state");
                                        progressDialog.startProgress(true);
                                        progressDialog.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Examining_target_system..."));
                                        progressDialog.setPercent(0);
                                        progressDialog.resetTimeCalc();
                                        break;
                                    default:
                                        isRunning = false;
                                        break;
                                }
                            } else {
                                // Within a phase, progress that stays unchanged for
                                // CONNECTION_TIMEOUT ends polling.
                                if (lastProgress != currentState.getProgress()) {
                                    lastChange = System.currentTimeMillis();
                                    lastProgress = currentState.getProgress();
                                } else {
                                    if (System.currentTimeMillis() - lastChange > CONNECTION_TIMEOUT) {
                                        isRunning = false; // exit!
                                    }
                                }
                            }

                            // Success reported while phase 1 shows progress 0 starts the 20 s
                            // "applying" animation, once only. Polling then continues until the
                            // status list empties after a reset, phase 3 completes, or progress
                            // stalls.
                            if (downloadSucceeded && lastPhase == 1 && lastProgress == 0) {
                                if (!waitForReset) {
                                    waitForReset = true;
                                    LogViewTransmitter.create().println(16, "Waiting for applying downloaded software");
                                    progressDialog.setDescription("Waiting for applying downloaded software");
                                    progressDialog.setPercent(0);
                                    progressDialog.setPercent(0, 100, 20000L);
                                    progressDialog.resetTimeCalc();
                                }
                            } else {
                                // Phase 3 at 100 percent or more ends polling.
                                if (lastPhase == 3 && (currentState.getProgress() >= 100)) {
                                    isRunning = false; // exit
                                } else {
                                    progressDialog.setPercent(lastProgress);
                                }
                            }
                        }
                    } else if (steVersionCurrent == 3) {
                        // The V3 status gives a download status per node. Statuses 0, 3 and -1 end
                        // polling, and status 1 shows progress.
                        SteHandlerV3.SoftwareInstallationStatusV3 currentState = ((SteHandlerV3) SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection())).softwareInstallationStatus();
                        v4Process = false;
                        lastCommunicationTS = System.currentTimeMillis();
                        switch (currentState.getDownloadStatus(node)) {
                            case 0:
                                // falls through
                                downloadSucceeded = true;
                            case 3:
                                // falls through
                                downloadFailed = true;
                            case -1:
                                isRunning = false;
                                break;
                            case 1:
                                progressDialog.setPercent(currentState.getProgress());
                                progressDialog.setDescription(KBResourceBundle.getBundle("com/dradara/esra/service/ServiceResourceBundle").getString("Application_file_download"));
                                break;
                        }
                        if (lastProgress != currentState.getProgress()) {
                            lastChange = System.currentTimeMillis();
                            lastProgress = currentState.getProgress();
                        } else {
                            if (System.currentTimeMillis() - lastChange > CONNECTION_TIMEOUT) {
                                isRunning = false;
                            }
                        }

                        // An empty status list on the first good poll after a communication error,
                        // with no failure seen, counts as success after a reset.
                        if (currentState.getDownloadStatus().length == 0 && mayBeReset && !downloadFailed) {
                            // some times it is possible to get the 0-phase state from STE if restarting was successful. 
                            // In this case if downloadSucceeded was set, then exiting the loop.
                            this.downloadSucceeded = true;
                            isRunning = false;
                        } else {
                            progressDialog.setPercent(lastProgress);
                        }
                    } else {
                        downloadSucceeded = true;
                        isRunning = false;
                    }
                    // Cleared after every poll that completes without an exception, so the reset
                    // rule above applies only to the first good poll after a communication error.
                    mayBeReset = false;
                } catch (ProtocolViolationException ex) { // unexpected data, maybe reset
                    // ProtocolViolationException is tolerated for CONNECTION_TIMEOUT / 6 = 20000
                    // ms after the last good status. The version-0 timeout thrown above is raised
                    // only after 120 s, so it always ends polling.
                    if ((System.currentTimeMillis() - lastCommunicationTS) > CONNECTION_TIMEOUT / 6) { // 20 seconds
                        showException(ex);
                        isRunning = false;
                    }
                } catch (CommunicationException ex) {
                    // no answer from board. Maybe resetting. Will wait CONNECTION_TIMEOUT until exit
                    mayBeReset = true;
                    // On an EthernetUsbDevice there is no address prompt, and 120 s of silence
                    // fails the process.
                    if (EsraComm.get().getDevice() instanceof EthernetUsbDevice) {
                        if ((System.currentTimeMillis() - lastCommunicationTS) > CONNECTION_TIMEOUT) {
                            showException(ex);
                            processFailed = true;
                            isRunning = false;
                        }
                    } else {
                        // Otherwise, after 120 s of silence, the user is asked for an address, but
                        // only if the connection is down. Dismissing the prompt fails the process
                        // when a second check still finds no connection. Entering an address
                        // pauses 20 s. lastCommunicationTS is not reset, so the next error asks
                        // again.
                        if ((System.currentTimeMillis() - lastCommunicationTS) > CONNECTION_TIMEOUT) {
                            try {
                                if (ConnectionManager2.getInstance().getEthernetConnection().getConnectionState() != AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED) {
                                    if (IpAddressDialog.promptAddress() == null) {

                                        try {
                                            // second check for connection state.
                                            if (ConnectionManager2.getInstance().getEthernetConnection().getConnectionState() != AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED) {
                                                showException(ex);
                                                processFailed = true;
                                                isRunning = false;
                                            }
                                        } catch (Exception exe) {
                                            showException(ex);
                                            processFailed = true;
                                            isRunning = false;
                                        }
                                    } else {
                                        try {
                                            sleep(1000 * 20);
                                        } catch (InterruptedException ex2) {
                                        }
                                    }
                                }
                            } catch (CommunicationException ex2) {
                            }
                        }
                    }
                }
                // Pause between polls. The version-0 branch skips it through continue and has its
                // own 500 ms sleep.
                if (isRunning) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                    }
                }

            }
            // Skipped when the process failed, in which case no wait, erase or format follows.
            if (!processFailed) {
                // V4 waits until the connection is back or two minutes pass, and the wait can be
                // cancelled. V3 always waits the full two minutes.
                waitForConnection(v4Process);
                // The V3 start call takes no erase list, so the PC-side erase runs here. With
                // erasing off, the flag is still set to true, so no erase warning appears.
                if (!v4Process && (!eraseEventMemory || eraseEventMemories())) {
                    eventMemoriesErased = true;
                }
                if (fileSystemUpdateNeeded) {
                    try {
                        ETHSoftwareInstallationBusinessLogic.formatFileSystem(null, ConnectionManager2.getInstance().getEthernetConnection().getNodeNumber(), 0, new DialogProgressListener(progressDialog));
                    } catch (CommunicationException e) {
                    } catch (NotSupportedException e) {
                        
                    }
                } else if (fileOnDriveA) {
                    try {
                        // Waits for a nonzero STE version before asking for the new KCF location.
                        waitForSteVersion();
                        String newKCFPath = getKcfPath();
                        // clearing A: just if it is not the case already:
                        if (!newKCFPath.toUpperCase(Locale.ENGLISH).startsWith("A:")) {
                            ETHSoftwareInstallationBusinessLogic.formatFileSystem(null, ConnectionManager2.getInstance().getEthernetConnection().getNodeNumber(), 0, new DialogProgressListener(progressDialog));
                        }
                    } catch (CommunicationException e) {
                    } catch (NotSupportedException e) {
                        
                    }
                }
            }
            SwiStateListener.getInstance().setSwiState(0);
        }

    }

    /**
     * Fallback that clears event areas for one node through STEFMNClearingWorkaround. The list is
     * a flag that the anonymous board state can write to. The result is true only if the
     * workaround reported success for the node at least once. If no Ethernet connection is
     * available, false is returned without trying.
     */
    private boolean clearEventAreasForNode(int node) {
        EthernetConnection ec = null;
        try {
            ec = ConnectionManager2.getInstance().getEthernetConnection();
        } catch (CommunicationException ex) {
        }
        final List ret = new ArrayList(1);
        if (ec != null) {
            Set<STEFMNClearingWorkaround.IBoardState> boardStates = new HashSet<>();
            boardStates.add(new STEFMNClearingWorkaround.IBoardState() { // simple class to pass to clearingEventAreas.
                public void setState(boolean eraseSuccessful) {
                    if (eraseSuccessful) {
                        ret.add(Boolean.TRUE);
                    }
                }

                public int getNodeNumber() {
                    return node;
                }
            });
            STEFMNClearingWorkaround clearingWorkaround = new STEFMNClearingWorkaround();
            clearingWorkaround.clearingEventAreas(ec, boardStates);
        }
        return !ret.isEmpty();
    }

    /**
     * Adapts ProgressBarDialog to InstallProgressListener for formatFileSystem. The description is
     * stored and applied only when startProgress is called, and progress names are dropped.
     * isCanceled reports the outer cancelled flag, so the formatting call can see the cancel
     * button's effect.
     */
    class DialogProgressListener implements InstallProgressListener {

        private ProgressBarDialog progressDialog;
        private String descriptor = "";

        public DialogProgressListener(ProgressBarDialog progressBarDialogView) {
            this.progressDialog = progressBarDialogView;
        }

        @Override
        public void setProgressDescription(String descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        public void setProgressName(String name) {
            // do nothing
        }

        @Override
        public void startProgress() {
            progressDialog.setPercent(0);
            progressDialog.startProgress(true);
            progressDialog.setDescription(descriptor);
        }

        @Override
        public void updatePercent(int from, int to, long time) {
            progressDialog.setPercent(from, to, time);
        }

        @Override
        public boolean isCanceled() {
            return cancelled;
        }
    }
}
