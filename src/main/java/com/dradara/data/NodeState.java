/*
 * Tracks, for one node, which board sits there, which application or dataset is meant for it, and
 * the state codes that say how the two compare. setNodeState turns a state code into a localized
 * status text made of HTML fragments, then adds hints about the hardware revision, the STN and
 * whether the file can be downloaded. getStatusText later appends the remembered last download
 * result, the erase outcome and a retrofit check that is fetched once. getDownloadState maps the
 * node state, operator mode, connection type and, for hcm types, the firmware and dataset states
 * to one of the STATE_ constants. setHwrResult rebuilds the text at once; the firmware, dataset
 * and STN-match setters only take effect in the text at the next setNodeState call.
 */
package com.dradara.data;

import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.service.retrofit.RetrofitCheckResult;
import com.dradara.esra.service.swi.SwiUtil;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.WinstMessages;
import com.dradara.esra.winst.retrofit.RetrofitManager;
import com.dradara.esra.winst.swinstall.SoftwareInstallationWizardCreateAction;
import com.dradara.util.KBResourceBundle;

import java.text.MessageFormat;
import java.util.Locale;

public class NodeState {

    public static final int APPLICATION_MATCHES_WITH_BOARD = 0; // application matches with board
    public static final int DIFFERENT_APPLICATION = 2; // different application
    public static final int OLDER_APPLICATION_ON_BOARD = 3; // older application on the board
    public static final int NEWER_APPLICATION_ON_BOARD = 4; // newer application on the board
    public static final int MISSING_BOARD = 5; // missing board
    public static final int BOARD_ON_DEFAULT_NODE_OR_MISSING = 6; // board on default node or missing
    public static final int BOARD_ON_DEFAULT_NODE = 7; // board is on default node address
    public static final int FIRMWARE_MISMATCH = 16; // firmware mismatch
    public static final int DATASET_FILE_MISSING = 17; // dataset missing
    public static final int WRONG_BOARD_TYPE = 9; // wrong board type
    public static final int DOWNLOADED = 10; // Download state DOWNLOADED
    public static final int WAITING_FOR_DOWNLOAD = 11; // Download state WAITING_FOR_DOWNLOAD
    public static final int DOWNLOAD_FAILED = 12; // Failed
    public static final int DOWNLOAD_SKIPPED = 13; // Skip
    public static final int PROTOCOL_VIOLATION = 14; // protocol violation on node
    public static final int CONFIG_PREPARED = 15;
    public static final int INVALID = -1;

    /**
     * A second set of codes that reuses the values 0 to 2 of the set above. Values are compared as
     * plain ints, so a 0 from either set means the same to any comparison.
     */
    public static final int MATCHES_WITH_BOARD = 0; // application matches with board
    public static final int MATCHES_WITH_CAUTION = 1; // application matches with board with caution
    public static final int DOWNLOAD_NOT_POSSIBLE = 2; // info text, e.g. missing board

    /**
     * Set by setDownloadStatus from the upper nibble of the low byte, and shown in brackets after
     * the "Download failed" text.
     */
    private int downloadErrorCode = 0;

    // Last download result, kept so that the status text can still report it after the node state has changed.
    private int lastDownloadState = INVALID;

    /**
     * Node number of the board, fixed at construction. updateBoardState and updateFromNodeInfo
     * compare against it to ignore updates meant for other nodes.
     */
    private final int node;

    private String boardName = "-";

    private String applicationName = "-";

    private String statusText = "-";

    /**
     * Written only through setNodeState, which turns any code it does not handle into INVALID.
     */
    private int nodeState = INVALID;

    private String boardState = "-";
    /**
     * Stays -1 until updateBoardState receives a BoardState whose node number matches this node.
     */
    private int boardStateCode = -1;

    private Board board = null;

    /**
     * Read only when hcmType is set. setNodeState maps the values 2 and 3 to firmware texts and
     * the values 0, 2, 3 and 4 to dataset texts, and computeFirmwareDownloadState branches on the
     * same literals.
     */
    private int firmwareNodeState = INVALID;
    private int datasetNodeState = INVALID;

    private HWRevision hwRevision = new HWRevision("");

    /**
     * 0 means no erase result is recorded, 1 means erased, 2 means the erase failed, as set by
     * setErased.
     */
    private int eraseState = 0;

    public boolean enabled = true;

    /**
     * Results of getDownloadState. STATE_UNDEFINED also serves as the "no override" value of
     * stateOverride.
     */
    public final static int STATE_UNDEFINED = -1;
    public final static int STATE_ZERO = 0;
    public final static int STATE_ONE = 1;
    public final static int STATE_TWO = 2;
    public final static int STATE_THREE = 3;

    /**
     * Overrides the computed download state unless it is {@link #STATE_UNDEFINED}.
     */
    private int stateOverride = STATE_UNDEFINED;

    /**
     * hwrReached and stnMatching start as true, so no hint is appended to the status text until
     * they are set otherwise.
     */
    private String hwrCode = "";
    private boolean hwrReached = true;
    private boolean stnMatching = true;
    private boolean processed = false;
    private boolean isCurrent = false;
    private boolean downloadable = true;
    /**
     * Chooses which failure text getStatusText shows when eraseState is 2. Only markEraseFailed
     * sets it.
     */
    private boolean dlgClearFailed = false;
    private boolean isEditable = true;

    private PositionInfoDataContainer positionInfo = null;

    private boolean operatorMode = false;

    /**
     * setNodeState may reformat this value in place, inserting a slash after the fifth character.
     */
    private String stn = "";

    private final ApplicationFile.AppFileType fileType;

    private final ApplicationFileContentType contentType;
    private final boolean hcmType;
    /**
     * Copy of the static advancedMode flag taken at construction. Later changes to that flag do
     * not reach this instance.
     */
    private final boolean createActionFlag;
    private boolean dataSetMissing = false;
    private boolean reserved = false;
    private String serial;

    /**
     * Fetched at most once, on the first getStatusText call that gets past the CB07A/CB09A check,
     * and cached after that.
     */
    private RetrofitCheckResult retrofitResult = null;

    private CatalogInfo initialFirmwareCatalogInfo;
    private Version initialFirmwareVersion;

    private CatalogInfo datasetCatalogInfo;
    private Version datasetVersion;
    private ApplicationFile dataset;

    /**
     * Dereferences board and applicationFile at once, so neither may be null. nodeState starts as
     * INVALID, and statusText stays "-" until setNodeState is first called.
     */
    public NodeState(final Board board, final ApplicationFile applicationFile,
            final PositionInfoDataContainer positionInfo, boolean operatorMode, ApplicationFileContentType contentType,
            boolean hcmType) {
        node = board.getNodeNumber();
        boardName = board.getName();
        applicationName = applicationFile.getName();
        fileType = applicationFile.getType();
        this.board = board;
        this.positionInfo = positionInfo;
        this.operatorMode = operatorMode;
        this.contentType = contentType;
        createActionFlag = SoftwareInstallationWizardCreateAction.advancedMode;
        this.hcmType = hcmType;
    }

    public CatalogInfo getInitialFirmwareCatalogInfo() {
        return initialFirmwareCatalogInfo;
    }

    public void setInitialFirmwareCatalogInfo(final CatalogInfo initialFirmwareCatalogInfo) {
        this.initialFirmwareCatalogInfo = initialFirmwareCatalogInfo;
    }

    public Version getInitialFirmwareVersion() {
        return initialFirmwareVersion;
    }

    public void setInitialFirmwareVersion(final Version initialFirmwareVersion) {
        this.initialFirmwareVersion = initialFirmwareVersion;
    }

    public CatalogInfo getDatasetCatalogInfo() {
        return datasetCatalogInfo;
    }

    public void setDatasetCatalogInfo(final CatalogInfo datasetCatalogInfo) {
        this.datasetCatalogInfo = datasetCatalogInfo;
    }

    public Version getDatasetVersion() {
        return datasetVersion;
    }

    public void setDatasetVersion(final Version datasetVersion) {
        this.datasetVersion = datasetVersion;
    }

    public ApplicationFile getDataset() {
        return dataset;
    }

    public void setDataset(final ApplicationFile dataset) {
        this.dataset = dataset;
    }

    public boolean isHcmType() {
        return hcmType;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(final boolean isEditable) {
        this.isEditable = isEditable;
    }

    public void setStn(final String hwStn) {
        stn = hwStn;
    }

    public String getStn() {
        return stn;
    }

    /**
     * Calls setNodeState again with the current state so that the hwr hint is added to or dropped
     * from the status text at once. This also repeats that state's side effects; for example,
     * DOWNLOADED in operator mode clears the board's operator-started flag again.
     */
    public void setHwrResult(final boolean reachTheMinumum, final String hwrCode) {
        hwrReached = reachTheMinumum;
        this.hwrCode = hwrCode;
        setNodeState(nodeState);
    }

    public String getHwrCode() {
        return hwrCode;
    }

    public boolean isHwrReached() {
        return hwrReached;
    }

    public boolean isStnMatching() {
        return stnMatching;
    }

    public void setStnMatching(final boolean reach) {
        stnMatching = reach;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(final boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(final boolean downloadable) {
        this.downloadable = downloadable;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(final boolean isProcessed) {
        processed = isProcessed;
    }

    /**
     * A stateOverride other than STATE_UNDEFINED wins outright. Otherwise hcm types go through the
     * firmware and dataset gate first, and all other types use the node-state table directly.
     */
    public int getDownloadState() {
        int ret = stateOverride;

        if (stateOverride == STATE_UNDEFINED) {
            if (hcmType) {
                ret = computeFirmwareDownloadState();
            } else {
                ret = computeDownloadState();
            }
        }

        return ret;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(final String serial) {
        this.serial = serial;
    }

    /**
     * Asks the shared connection manager on every call, so the result follows whichever connection
     * is current at that moment.
     */
    private boolean isEthernetConnection() {
        return ConnectionManager2.getInstance().getConnection() instanceof EthernetConnection;
    }

    /**
     * Maps nodeState to a STATE_ constant using two tables, one for operator mode and one for the
     * normal mode. Where hwrReached is false, an Ethernet connection usually gives STATE_ONE
     * instead of STATE_TWO. Example: in operator mode, OLDER_APPLICATION_ON_BOARD with the hwr
     * minimum not reached gives STATE_ONE over Ethernet and STATE_TWO otherwise.
     */
    private int computeDownloadState() {
        int ret;

        if (operatorMode) {
            switch (nodeState) {
            case APPLICATION_MATCHES_WITH_BOARD:
                // In operator mode a matching application gives STATE_ONE when either the hwr
                // minimum is met or the link is Ethernet.
                if (hwrReached || isEthernetConnection()) {
                    ret = STATE_ONE;
                } else {
                    ret = STATE_TWO;
                }
                break;
            case OLDER_APPLICATION_ON_BOARD:
            case NEWER_APPLICATION_ON_BOARD:
                if (hwrReached) {
                    ret = STATE_ZERO;
                } else {
                    ret = isEthernetConnection() ? STATE_ONE : STATE_TWO;
                }
                break;
            case MISSING_BOARD:
                // A missing board gives STATE_THREE only if the operator has not yet started a
                // download and the board is not a CB07A or CB09A; otherwise it gives STATE_TWO.
                ret = (!getBoard().hasOperatorStartedDownload() && !isCB07AOrCB09A()) ? STATE_THREE : STATE_TWO;
                break;
            case BOARD_ON_DEFAULT_NODE_OR_MISSING:
            case BOARD_ON_DEFAULT_NODE:
                ret = STATE_TWO;
                break;
            case WAITING_FOR_DOWNLOAD:
            case CONFIG_PREPARED:
                if (hwrReached) {
                    ret = STATE_ZERO;
                } else {
                    ret = isEthernetConnection() ? STATE_ONE : STATE_TWO;
                }
                break;
            case PROTOCOL_VIOLATION:
                ret = getBoard().hasOperatorStartedDownload() ? STATE_TWO : STATE_THREE;
                break;
            // In operator mode every state not listed, such as DIFFERENT_APPLICATION,
            // WRONG_BOARD_TYPE or DOWNLOADED, gives STATE_THREE.
            default:
                ret = STATE_THREE;
                break;
            }
        } else {
            switch (nodeState) {
            case APPLICATION_MATCHES_WITH_BOARD:
                if (hwrReached) {
                    ret = STATE_ONE;
                } else {
                    ret = isEthernetConnection() ? STATE_ONE : STATE_TWO;
                }
                break;
            case DIFFERENT_APPLICATION:
            case OLDER_APPLICATION_ON_BOARD:
            case NEWER_APPLICATION_ON_BOARD:
                if (hwrReached) {
                    ret = STATE_ZERO;
                } else {
                    ret = isEthernetConnection() ? STATE_ONE : STATE_TWO;
                }
                break;
            case MISSING_BOARD:
            case BOARD_ON_DEFAULT_NODE_OR_MISSING:
            case BOARD_ON_DEFAULT_NODE:
            case PROTOCOL_VIOLATION:
                ret = STATE_TWO;
                break;
            case WRONG_BOARD_TYPE:
                ret = STATE_THREE;
                break;
            case WAITING_FOR_DOWNLOAD:
            case CONFIG_PREPARED:
                ret = STATE_ZERO;
                break;
            // In normal mode the states not listed, among them DOWNLOADED, DOWNLOAD_FAILED,
            // FIRMWARE_MISMATCH and INVALID, fall back to the same hwr and Ethernet rule as a
            // differing application.
            default:
                if (hwrReached) {
                    ret = STATE_ZERO;
                } else {
                    ret = isEthernetConnection() ? STATE_ONE : STATE_TWO;
                }
                break;
            }
        }

        return ret;
    }

    public void setStateOverride(final int state) {
        stateOverride = state;
    }

    public void setHWRevision(final String revision) {
        hwRevision = new HWRevision(revision);
    }

    public HWRevision getHWRevision() {
        return hwRevision;
    }

    /**
     * Updates from other nodes are ignored, so a caller may pass every board's state to every
     * NodeState.
     */
    public void updateBoardState(final BoardState boardState) {
        if (boardState.getNodeNumber() == node) {
            boardStateCode = boardState.getBoardState();
            this.boardState = boardState.toString();
        }
    }

    public void setBoardState(final int boardState) {
        // Wraps the raw code with this node's number, so the node check in updateBoardState always
        // passes.
        updateBoardState(new BoardState(node, boardState));
    }

    public void updateFromNodeInfo(final NodeInfo nodeInfo) {
        if (nodeInfo.getNodeNumber() == node) {
            boardName = nodeInfo.getBoardName();
        }
    }

    public void setBoardName(final String boardName) {
        this.boardName = boardName;
    }

    public void setApplicationName(final String applicationName) {
        // A null name is ignored, and the previous name (at first the one from the application
        // file) is kept.
        if (applicationName != null) {
            this.applicationName = applicationName;
        }
    }

    /**
     * Builds statusText in layers: first a base text chosen by the code, then for hcm types a
     * firmware or dataset text that replaces it, then hwr, STN and download-capability hints, each
     * appended as an italic line after an HTML line break.
     */
    public void setNodeState(final int nodeState) {
        this.nodeState = nodeState;
        switch (nodeState) {
        case NodeState.APPLICATION_MATCHES_WITH_BOARD:
            statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("OK");
            break;
        case NodeState.DIFFERENT_APPLICATION:
            // In operator mode this state's text is prefixed with the "download is not allowed"
            // text; the same prefix is used for missing boards and wrong board types.
            if (operatorMode) {
                statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                        .getString("Download_is_not_allowed:_")
                        + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                .getString("Different_application");
            } else {
                statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                        .getString("Different_application");
            }
            break;
        case NodeState.OLDER_APPLICATION_ON_BOARD:
            statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Older_application_is_on_the_board");
            break;
        case NodeState.NEWER_APPLICATION_ON_BOARD:
            statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Newer_application_is_on_the_board");
            break;
        case NodeState.MISSING_BOARD:
            // CB07A and CB09A boards get their own missing-board text in both modes, without the
            // operator-mode prefix.
            if (isCB07AOrCB09A()) {
                statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                        .getString("Missing_CB09A_board");
            } else {
                if (operatorMode) {
                    statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                            .getString("Download_is_not_allowed:_")
                            + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                    .getString("Missing_board");
                } else {
                    statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                            .getString("Missing_board");
                }
            }
            break;
        case NodeState.BOARD_ON_DEFAULT_NODE_OR_MISSING:
            if (isCB07AOrCB09A()) {
                statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                        .getString("Missing_CB09A_board");
            } else {
                statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                        .getString("Board_is_on_default_node_or_missing");
            }

            break;

        case NodeState.BOARD_ON_DEFAULT_NODE:
            statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Board_in_on_default_node");
            break;
        case NodeState.FIRMWARE_MISMATCH:
            statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Firmware_mismatch");
            break;
        case NodeState.DATASET_FILE_MISSING:
            statusText = WinstMessages.getBundle().getString("Dataset_file_is_missing");
            break;
        case NodeState.WRONG_BOARD_TYPE:
            if (operatorMode) {
                statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                        .getString("Download_is_not_allowed:_")
                        + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                .getString("Wrong_board_type");
            } else {
                statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                        .getString("Wrong_board_type");
            }
            break;
        case NodeState.DOWNLOADED:
            // Remembers the result so that getStatusText can still report it after the node moves
            // on to another state. In operator mode it also clears the board's operator-started
            // flag, which changes how computeDownloadState treats MISSING_BOARD and
            // PROTOCOL_VIOLATION.
            lastDownloadState = DOWNLOADED;
            if (operatorMode) {
                board.setOperatorStartedDownload(false);
                statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                        .getString("Application_has_been_successfully_downloaded.");
            } else {
                statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                        .getString("Downloaded");
            }
            break;
        case NodeState.WAITING_FOR_DOWNLOAD:
            statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Waiting_for_download");
            break;
        case NodeState.DOWNLOAD_FAILED:
            lastDownloadState = DOWNLOAD_FAILED;
            // Uses whatever downloadErrorCode holds at this moment, which is why setDownloadStatus
            // stores the code before calling this method.
            statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Download_failed") + " (" + downloadErrorCode + ")";
            break;
        case NodeState.DOWNLOAD_SKIPPED:
            statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Download_skipped");
            break;
        case NodeState.PROTOCOL_VIOLATION:
            statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Protocol_violation_on_node");
            break;
        case NodeState.CONFIG_PREPARED:
            statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Config_Prepared");
            break;
        default:
            statusText = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                    .getString("Invalid");
            // Any code not handled above, including INVALID itself, is stored as INVALID and gets
            // the "Invalid" text.
            this.nodeState = NodeState.INVALID;
        }

        if (hcmType) {
            // The firmware texts take priority. For example, firmwareNodeState 2 shows the
            // different-firmware text even when the dataset state would also match.
            if (firmwareNodeState == 2) {
                statusText = WinstMessages.getBundle().getString("Different_Firmware");
            } else if (firmwareNodeState == 3) {
                statusText = WinstMessages.getBundle().getString("Insufficient_Firmware");
            } else if (!isApplicationContent()) {
                switch (datasetNodeState) {
                case 0:
                    statusText = WinstMessages.getBundle().getString("OK_");
                    break;
                case 2:
                    statusText = WinstMessages.getBundle().getString("Different_data_set_on_the_board");
                    break;
                case 3:
                    statusText = WinstMessages.getBundle().getString("Older_data_set_on_the_board");
                    break;
                case 4:
                    statusText = WinstMessages.getBundle().getString("Newer_data_set_on_the_board");
                    break;
                default:
                    break;
                }
            }
        }

        if (!hwrReached) {
            statusText = statusText
                    + "<BR><I>"
                    + MessageFormat.format(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                            .getString("The_board_does_not_reach_the_minimum_hwr_code_<code>"), getHwrCode())
                    + "</I>";
        }

        if (!stnMatching) {
            if (stn == null || stn.equals("")) {
                statusText = statusText
                        + "<BR><I>"
                        + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                .getString("STN_checking_could_not_be_performed") + "</I>";
            } else {
                // An STN of ten or more characters with no slash is rewritten and stored back into
                // the field; for example, "1234567890" becomes "12345/67890". Characters after the
                // tenth are dropped.
                if (stn.length() >= 10 && stn.indexOf('/') == -1) {
                    stn = stn.substring(0, 5) + "/" + stn.substring(5, 10);
                }
                statusText = statusText
                        + "<BR><I>"
                        + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                .getString("The_board_has_different_STN_than_the_project_defined_STN_<code>",
                                        new Object[] { stn, board.getSTNNumber() }) + "</I>";
            }
        }

        // Checked against the connection that is current when the text is built, so the hint can
        // change between calls even if the state code does not.
        if (!SwiUtil.canBeDownloaded(fileType, ConnectionManager2.getInstance().getConnection(),
                (short) this.getNodeNumber())) {
            statusText = statusText
                    + "<BR><I>"
                    + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                            .getString("App_cannot_be_downloaded_to_node") + "</I>";
        }
    }

    public boolean isApplicationContent() {
        return ApplicationFileContentType.APPLICATION.equals(contentType);
    }

    public int getNodeNumber() {
        return node;
    }

    public String getBoardName() {
        return boardName;
    }

    public String getBoardStateText() {
        return boardState;
    }

    public int getBoardState() {
        return boardStateCode;
    }

    public String getApplicationName() {
        return applicationName;
    }

    /**
     * Maps true to 1 and false to 2, so once set, eraseState never returns to 0 through this
     * method.
     */
    public void setErased(final boolean isErased) {
        eraseState = isErased ? 1 : 2;
    }

    /**
     * Records a failed erase and selects the failure text read in getStatusText.
     */
    public void markEraseFailed() {
        setErased(false);
        dlgClearFailed = true;
    }

    /**
     * Starts from an empty result and queries the retrofit manager only if a board name is
     * present. Because the result is cached, later changes to the STN, serial number or hardware
     * revision do not trigger a new check.
     */
    private void fetchRetrofitCheck() {
        if (retrofitResult == null) {
            retrofitResult = new RetrofitCheckResult();

            if (getBoardName() != null) {
                // The last argument is the negation of operatorMode.
                retrofitResult = RetrofitManager.getInstance().check(formatStn(getStn()), getSerial(),
                        getHWRevision().toString(), !operatorMode);
            }
        }
    }

    /**
     * Starts from the text built by setNodeState. A missing CB07A/CB09A board returns that text
     * unchanged and skips the retrofit check.
     */
    public String getStatusText() {
        final StringBuilder sb = new StringBuilder(statusText);

        // A missing CB07A/CB09A board only shows its base status text
        if (((getNodeState() != MISSING_BOARD) && (getNodeState() != BOARD_ON_DEFAULT_NODE_OR_MISSING))
                || !isCB07AOrCB09A()) {
            fetchRetrofitCheck();

            // Reports a past result only when the node has since changed state, which avoids
            // repeating it. Example: a download succeeded, then the state became
            // APPLICATION_MATCHES_WITH_BOARD in normal mode, so the result is the OK text followed
            // by " - " and the downloaded text.
            if ((lastDownloadState == DOWNLOADED) && (nodeState != DOWNLOADED)) {
                if (operatorMode) {
                    if (contentType == ApplicationFileContentType.DATA_SET) {
                        sb.append(" - "
                                + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                                        "Dataset_has_been_successfully_downloaded"));
                    } else {
                        sb.append(" - "
                                + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                                        "Application_has_been_successfully_downloaded."));
                    }
                } else {
                    sb.append(" - "
                            + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                                    "Downloaded"));
                }
            } else if ((lastDownloadState == DOWNLOAD_FAILED) && (nodeState != DOWNLOAD_FAILED)) {
                sb.append(" - "
                        + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                                "Download_failed") + " (" + downloadErrorCode + ")");
            }

            // The erase outcome is shown only when the last download did not fail.
            if (lastDownloadState != DOWNLOAD_FAILED) {
                if (eraseState == 1) {
                    sb.append(" ("
                            + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(
                                    "event_memory_cleared_successful") + ")");
                } else if (eraseState == 2) {
                    if (dlgClearFailed) {
                        sb.append(" ("
                                + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                        .getString("dlg_cleared_failed") + ")");
                    } else {
                        sb.append(" ("
                                + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                        .getString("event_memory_cleared_failed") + ")");
                    }
                }
            }

            // The retrofit text is appended on its own HTML line only when the check reports a
            // retrofit.
            if ((retrofitResult != null) && (retrofitResult.isRetrofit())) {
                sb.append("<br>" + retrofitResult.getText());
            }
        }

        return sb.toString();
    }

    public int getNodeState() {
        return nodeState;
    }

    @Override
    public String toString() {
        // The node-state part comes from getStatusText, so calling this method can trigger the
        // one-time retrofit check.
        final String name = ((contentType == ApplicationFileContentType.APPLICATION) ? "Application_name"
                : "Dataset_name");
        return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Board_name")
                + ": " + getBoardName() + " "
                + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Node") + ": "
                + node + " "
                + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(name) + ": "
                + getApplicationName() + " "
                + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Board_state")
                + ": " + getBoardStateText() + " "
                + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Node_state")
                + " " + getStatusText() + " downloadable: " + isDownloadable();
    }

    public Board getBoard() {
        return board;
    }

    public PositionInfoDataContainer getPositionInfo() {
        return positionInfo;
    }

    public void setPositionInfo(final PositionInfoDataContainer positionInfo) {
        this.positionInfo = positionInfo;
    }

    public int getEraseState() {
        return eraseState;
    }

    /**
     * The error code is derived even when the download succeeded. Example: 0x35 gives (0x35 &
     * 0xF0) >> 4 = 3 and, since the status is not zero, DOWNLOAD_FAILED with "(3)" in the text.
     * 0x05 also fails, but with error code 0.
     */
    public void setDownloadStatus(final short downloadStatus) {
        // the error code is held in the upper nibble of the low byte
        downloadErrorCode = (downloadStatus & 0xF0) >> 4;
        setNodeState((downloadStatus == 0) ? NodeState.DOWNLOADED : NodeState.DOWNLOAD_FAILED);
        lastDownloadState = nodeState;
    }

    public boolean isCB07A() {
        // Matches the tag anywhere in the board name, ignoring case. A null name gives false, as
        // it does in the other board checks below.
        return (boardName != null) && (boardName.toUpperCase(Locale.ENGLISH).indexOf("CB07A") >= 0);
    }

    public boolean isCB09A() {
        return (boardName != null) && (boardName.toUpperCase(Locale.ENGLISH).indexOf("CB09A") >= 0);
    }

    public boolean isCB07AOrCB09A() {
        return isCB09A() || isCB07A();
    }

    public boolean isCB12A() {
        return (boardName != null) && (boardName.toUpperCase(Locale.ENGLISH).indexOf("CB12A") >= 0);
    }

    public boolean isCU01() {
        return (boardName != null) && (boardName.toUpperCase(Locale.ENGLISH).indexOf("CU01") >= 0);
    }

    public boolean isRB() {
        return (boardName != null) && (boardName.toUpperCase(Locale.ENGLISH).indexOf("RB") >= 0);
    }

    public boolean isMBoard() {
        return (boardName != null) && boardName.toUpperCase(Locale.ENGLISH).startsWith("M");
    }

    /**
     * The uppercase name must both start with "M" and end with "A".
     */
    public boolean isMBoardA() {
        return isMBoard() && boardName.toUpperCase(Locale.ENGLISH).endsWith("A");
    }

    public ApplicationFileContentType getContentType() {
        return contentType;
    }

    public int getFirmwareNodeState() {
        return firmwareNodeState;
    }

    public void setFirmwareNodeState(final int firmwareNodeState) {
        this.firmwareNodeState = firmwareNodeState;
    }

    public int getDatasetNodeState() {
        return datasetNodeState;
    }

    public void setDatasetNodeState(final int datasetNodeState) {
        this.datasetNodeState = datasetNodeState;
    }

    /**
     * Gates hcm types on the firmware state first: only the values 0 and 4 pass, and all other
     * values give STATE_THREE. A passing node then goes through the normal table, and for dataset
     * content the dataset state can change that result.
     */
    private int computeFirmwareDownloadState() {
        int ret;

        switch (firmwareNodeState) {
        case 0:
        case 4:
            ret = STATE_ZERO;
            break;
        case 3:
            ret = STATE_THREE;
            break;
        default:
            ret = STATE_THREE;

            break;
        }

        // A missing dataset file blocks the node whatever the firmware state is.
        if (nodeState == DATASET_FILE_MISSING) {
            ret = STATE_THREE;
        }

        if (ret != STATE_THREE) {
            // In advanced mode a different application gives STATE_ONE without consulting the
            // normal table.
            if ((nodeState == DIFFERENT_APPLICATION) && (createActionFlag)) {
                ret = STATE_ONE;
            } else {
                ret = computeDownloadState();

                if (ApplicationFileContentType.DATA_SET.equals(contentType)) {
                    // The dataset state decides only when the normal table gave STATE_ONE or
                    // STATE_TWO. Example: firmware state 0, a matching application with the hwr
                    // minimum reached gives STATE_ONE, and dataset state 3 then turns it into
                    // STATE_ZERO.
                    if (((ret != STATE_THREE) && (ret != STATE_ZERO))) {
                        switch (datasetNodeState) {
                        case 0:
                        case 4:
                            ret = STATE_ONE;
                            break;
                        case 2:
                            // A different dataset (state 2) is allowed only in advanced mode;
                            // otherwise it gives STATE_THREE.
                            if (createActionFlag) {
                                ret = STATE_ONE;
                            } else {
                                ret = STATE_THREE;
                            }
                            break;
                        case 3:
                            ret = STATE_ZERO;
                            break;
                        default:
                            ret = STATE_THREE;
                        }
                    }
                }
            }

        }

        return ret;
    }

    /**
     * Only stores the flag. It does not change nodeState or the status text.
     */
    public void setDataSetFileMissing(final boolean isDataSetMissing) {
        dataSetMissing = isDataSetMissing;
    }

    public boolean isDataSetMissing() {
        return dataSetMissing;
    }

    /**
     * Normalizes an STN to "STN main" or "STN main/division" and returns an empty string for null.
     * For example, "stn 12345/678" gives "STN 12345/678" and "1234567890" gives "STN 12345/67890".
     * Input that splits into more than two parts at slashes gives an empty string.
     */
    private String formatStn(final String stn) // Formatting method for the STN value
    {
        String _stn = "";
        if (stn != null) {
            String stnValueString = stn;

            if (stnValueString.toLowerCase().startsWith("stn")) {
                stnValueString = stnValueString.substring(3);
            }

            stnValueString = stnValueString.trim();
            String[] stnValueStringArray;
            // A slash at index 0 does not count, so such input is split by length instead.
            if (stnValueString.indexOf('/') > 0) {
                stnValueStringArray = stnValueString.split("/");
            } else {
                // split into the first five characters and the rest
                final int length = (stnValueString.length() > 5) ? 2 : 1;
                stnValueStringArray = new String[length];
                stnValueStringArray[0] = stnValueString.substring(0, Math.min(5, stnValueString.length()));
                if (stnValueString.length() > 5) {
                    stnValueStringArray[1] = stnValueString.substring(5);
                }
            }

            if (stnValueStringArray.length == 1) {
                final String main = stnValueStringArray[0];
                _stn = "STN " + main;
            } else if (stnValueStringArray.length == 2) {
                String main = stnValueStringArray[0];
                final String division = stnValueStringArray[1];

                // A division shorter than five characters is trimmed before it is joined; a longer
                // one is kept as it is, including any spaces.
                if (division.trim().length() < 5) {
                    main = main + '/' + division.trim();
                    _stn = "STN " + main;
                } else {
                    _stn = "STN " + main + '/' + division;
                }
            }
        }

        return _stn;
    }
}
