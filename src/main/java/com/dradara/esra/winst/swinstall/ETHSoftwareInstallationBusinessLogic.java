/*
 * Runs an Ethernet software installation as a state machine. handleEvent routes each posted event
 * to a handler chosen by selectedIndex, and each handler sets selectedIndex before it posts the
 * next event, so the follow-up reaches the next stage. The path goes from init, which reads the
 * STE version and board states, to building a container chunk and node lists. It then copies the
 * container, plus an optional S-record file, to the target file system, starts the installation on
 * the STE, and polls its status on a StatusDisplayer thread. Last come event-area erasing and a
 * final system check. Fields such as nodeStates, nodesToDownload, fileName, steV4Api and
 * erasedNodeStates carry results from stage to stage, so the stages must run in this order; the
 * STE version decides between V3 and V4 handler calls and, through getCb12Type, how the CB12A gets
 * its S-record.
 */
package com.dradara.esra.winst.swinstall;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.FrameWorkProperties;
import com.dradara.data.ApplicationFile;
import com.dradara.data.ApplicationFileContentType;
import com.dradara.data.CreateApplicationsToDownload;
import com.dradara.data.NodeState;
import com.dradara.data.ProjectApplication;
import com.dradara.data.ProjectApplications;
import com.dradara.data.kcf.ChunkType;
import com.dradara.data.kcf.ContainerChunk;
import com.dradara.data.kcf.swi.ApplicationChunk;
import com.dradara.data.kcf.swi.SoftwareType;
import com.dradara.encrypted.ConnectionAware;
import com.dradara.encrypted.EsraLicense;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.ethernetusb.EthernetUsbDevice;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.service.NotSupportedException;
import com.dradara.esra.service.fst.Cb12Drive;
import com.dradara.esra.service.fst.Cb12File;
import com.dradara.esra.service.fst.FstHandler;
import com.dradara.esra.service.fst.FstOutputStream;
import com.dradara.esra.service.fst.ICb12CommunicationListener;
import com.dradara.esra.service.os.TimesliceMeasurementService;
import com.dradara.esra.service.os.TimesliceMeasurementServiceFactory;
import com.dradara.esra.service.ste.STEFMNClearingWorkaround;
import com.dradara.esra.service.ste.SteHandler;
import com.dradara.esra.service.ste.SteHandlerV3;
import com.dradara.esra.service.ste.SteHandlerV4;
import com.dradara.licensing.License;
import com.dradara.licensing.LicenseManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.io.KBByteArray;
import com.dradara.util.io.KBByteArrayInputStream;
import com.dradara.util.io.KBByteArrayOutputStream;
import com.dradara.util.ui.KBJOptionPane;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ETHSoftwareInstallationBusinessLogic extends SoftwareInstallationLogic {

    /**
     * getCb12Type chooses the value from the STE version. With S3B_ONLY and S3B_AND_KCF, a
     * Binary_S_Record file is kept out of the container and is sent as a separate file, followed
     * by a CB12 restart. With S3B_OVER_KCF it is packed into the container as an SREC_BIN chunk
     * like the other files.
     */
    public enum CB12TYPES {S3B_ONLY, S3B_AND_KCF, S3B_OVER_KCF };

    /**
     * Stall limit in milliseconds for both erase polling and status polling. It is also the
     * reconnect window in StatusDisplayer and the extra startup wait that waitForStartup adds when
     * it is not reconnecting.
     */
    public static final int ERASE_TIMEOUT_MS = 120000; //2min
    /**
     * transferFiles rewrites the drive letter of this path to match fileName before the S-record
     * is written. restartCb12 then sends the rewritten path to the CB12, so the restart must come
     * after that rewrite.
     */
    private String s3bFilePath = "a:\\CB12A.s3b";
    private EraseMemoriesThread eventAreaEraser = null;
    /**
     * Loop flag shared by waitForStartup and waitForFinalCheck. Their cancel buttons clear it, and
     * so do the STE phases that end those waits early.
     */
    private boolean startupWaitActive = true;
    
    private ContainerChunk containerChunk;
    private int downloadedCount;
    /**
     * Maps each application file to the node numbers that receive it. Each entry becomes one
     * program chunk in the container, or the separate S-record for the S3B types.
     */
    private Hashtable<ApplicationFile, List<Integer>> fileToNodes;
    /**
     * Node numbers handed to softwareInstallationStart. The CB12A node is moved to the end, or
     * removed when its S-record travels as a separate file.
     */
    private List<Short> nodesToDownload;
    /**
     * Node numbers sent as the erase list to the V4 start when started is true. The legacy erase
     * path only checks whether the list is empty.
     */
    private List<Integer> nodesToErase;
    /**
     * Stays -1 until the prepare step reads it from the Ethernet connection. 31 is used when it
     * cannot be read; the restart and format messages are addressed to this number.
     */
    private short cb12aNodeNumber = -1;
    private final String logCategory = KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Software_Installation");
    private StatusDisplayer statusDisplayer = null;
    private CancelAction cancelAction = null;
    private CB12TYPES cb12Type = null;
    private KBByteArray s3bContent;
    /**
     * The prepare step's progress cancel action clears this flag. copyStream then stops and
     * throws, and transferFiles uses the flag to choose between the failed event and the canceled
     * event.
     */
    private boolean downloadRunning = true;
    private NodeState cb12aState = null;
    private NodeState defaultNodeState = null;
    private int defaultNodeNumber = -1;
    private final JDialog dialog = null;
    private boolean fileOnDriveA = false;
    /**
     * Set in init when the second firmware version has a major version below 3. It makes
     * transferFiles and the final check format the file system, and it is cleared when no CB12A
     * node number is known.
     */
    private boolean fileSystemUpdateNeeded = false;
    /**
     * True when the STE version is above 3, which selects the V4 handler calls and the V4 erase
     * path. StatusDisplayer turns it off if the STE later reports version 3 or lower.
     */
    private boolean steV4Api;
    /**
     * waitForStartup sets this when the STE reports a phase above 1. Only then does the V4 erase
     * step poll erase status and the final check wait for phase 3.
     */
    private boolean eventAreasErasing = false;
    private int steVersionAtStart = 0;
    private int steVersionCurrent = 0;
    /**
     * Name of the container file on the target, as reported by the STE
     */
    private String fileName = null;
    /**
     * Nodes reported by the V4 erase poll under erase status 1 or 3, or every node when no erase
     * was reported. On an erase failure they are reset to not erased and the set is cleared; the
     * final check passes it to clearEventAreas.
     */
    private Set<NodeState> erasedNodeStates = new HashSet<>();
    /**
     * StatusDisplayer sets this on the first communication error and resets it after the next
     * successful poll. While it is set, waitForStartup waits 70 s instead of 190 s, and an empty
     * status list marks the current node as downloaded.
     */
    private boolean reconnecting = false;

    /**
     * Builds the node states and the wizard, then reads the STE version once to fix cb12Type and
     * steV4Api, and fills the node states from the target through SystemStateBuilder. The finally
     * block re-enables every node and ends the progress bar even after the connection-failure
     * return. The download list and the Begin and Cancel actions are only set when no exception
     * occurred.
     */
    private void init() {
        projectApplications = new ProjectApplications(WinstContext.getProject());
        nodeStates = buildNodeStates();

        parentView = new SoftwareInstallWizard(nodeStates, true);
        parentView.display();
        try {
            parentView.startProgress();
            steVersionAtStart = SteHandler.getSteVersion(ConnectionManager2.getInstance().getEthernetConnection());
            cb12Type = getCb12Type(steVersionAtStart);
            steV4Api = steVersionAtStart > 3;

            SystemStateBuilder systemStateBuilder = new SystemStateBuilder(true, parentView);
            systemStateBuilder.buildSystemState(nodeStates, projectApplications);
            // getFirmwareVersion2 may return null, and then no file system update is planned.
            fileSystemUpdateNeeded = systemStateBuilder.getFirmwareVersion2() != null && systemStateBuilder.getFirmwareVersion2().getMajor() < 3;
            
            if (nodeStates != null) {
                //disable navigation during auto erasing event areas at start
                boolean isAutomaticMemoryErasingNeeded = false;
                // A node in any state other than the four settled ones (matching, wrong board,
                // newer, older) means event areas will be erased automatically, so wizard
                // navigation is locked until that is done.
                for (int i = 0; i < nodeStates.length; i++) {
                    if ((nodeStates[i].getNodeState() != NodeState.APPLICATION_MATCHES_WITH_BOARD) && (nodeStates[i].getNodeState() != NodeState.WRONG_BOARD_TYPE) && (nodeStates[i].getNodeState() != NodeState.NEWER_APPLICATION_ON_BOARD) && (nodeStates[i].getNodeState() != NodeState.OLDER_APPLICATION_ON_BOARD)) {
                        isAutomaticMemoryErasingNeeded = true;
                    }
                    if (nodeStates[i].isCB12A()) {
                        cb12aState = nodeStates[i];
                        // With S3B_ONLY the CB12A entry gets state override 0 and becomes
                        // read-only, so the user cannot change its download choice.
                        if (cb12Type == CB12TYPES.S3B_ONLY) {
                            nodeStates[i].setStateOverride(0);
                            cb12aState.setEditable(false);
                        }
                    }
                }
                parentView.setNavigationEnabled(!isAutomaticMemoryErasingNeeded);
            } else {
                parentView.setNavigationEnabled(false);
            }
            parentView.setNodeStates(nodeStates);
        } catch (CommunicationException ex) {
            logMessage("Communication exception: " + ex.getLocalizedMessage());
            // The "#Stop#" prefix is passed to the wizard together with both resource texts,
            // followed by a Finish action that posts event 4.
            parentView.setDescription("#Stop#" + KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Software_Installation_has_been_terminated_due_to_target_connection_failure.") +                              
                                      KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Check_the_cable_between_your_computer_and_the_ESRA_system_before_you_restart_the_Software_Installation."));
            parentView.setActions(new Action[] { new FinishAction(4) });
            return;
        } finally {
            if (nodeStates != null) {
                for (NodeState state : nodeStates) {
                    state.enabled = true;
                }
            }
            parentView.finishProgress();
        }

        projectApplicationList = CreateApplicationsToDownload.collectApplicationsToDownload(nodeStates, projectApplications);
        parentView.setActions(new Action[] { new BeginAction(2), new CancelAction(1) });                
    }
    
    /**
     * Stops the inherited instance's event loop and drops the reference. It then removes the
     * wizard's exit action from the framework and turns conflict prompts back on; these two steps
     * run even when no instance exists.
     */
    public static void close() {
        if(instance != null) {
            instance.stopEventLoop();
            instance = null;
        }
        FrameWork.getInstance().unregisterExitAction(SoftwareInstallationWizardCreateAction.terminateAction);
        FrameWork.getInstance().enableConflictPrompts();
    }


    /**
     * Handles events while selectedIndex is 0. Event 0 comes first, Begin posts 2, and the start
     * event 3 hands over to the prepare stage.
     */
    private void handleInitEvent(final int event) {
        switch (event) {
            case 0:
                logMessage("Initialization");
                init();
                return;
            case 1: /* Cancel */
                logMessage("Software Installation was canceled at the begining");
                parentView.exit();
                return;
            case 2: /* Bigin */
                confirmAndStartInstallation();
                return;
            case 3: /* Start */
                // Each node's download state is copied into its state override before the lists
                // are built. started records isCompleted: it later decides whether erase nodes go
                // to the V4 start and whether the legacy eraser runs.
                downloadedCount = 0;
                parentView.setCancelEnabled(false);
                for (NodeState nodeState : nodeStates) {
                    int autoDownloadState = nodeState.getDownloadState();
                    nodeState.setStateOverride(autoDownloadState);
                }
                parentView.setActions(null);
                parentView.setNavigationEnabled(false);

                started = parentView.isCompleted();
                if (started) {
                    logMessage("Start Software Installation with erasing event areas");                    
                } else {
                    logMessage("Start Software Installation without erasing event areas");
                }
                
                // Switching to index 4 makes handleEvent send event 51 to
                // handleDownloadPrepareEvent.
                selectedIndex = 4;
                postEvent(51);
                
                return;
            case 4: /* Communication error */
                logMessage("Software Installation failed because of communication error.");
                // ConnectionAware resources are released before the wizard closes, so the failed
                // connection is not kept open.
                FrameWork.getInstance().releaseResources(new Class[] { ConnectionAware.class });
                parentView.setActions(null);
                parentView.exit();
                return;
            default:
                new Exception("Invalid event(" + event + ") in " + selectedIndex + " state.").printStackTrace();
                return;
        }
    }
    
    /**
     * Turns the selected node states into fileToNodes, nodesToDownload and nodesToErase, then
     * builds the container chunk from fileToNodes. It posts 61 for the transfer, or 41 when no
     * node needs a download.
     */
    private void handleDownloadPrepareEvent(int event) {
        switch (event) {
            case 51: /* Prepare data */
                parentView.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_application_files_onto_the_target"));
                parentView.setProgressName(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_application_files_onto_the_target"));
                // This cancel action only clears downloadRunning and disables itself. The copy in
                // progress notices the flag between 512-byte blocks.
                parentView.setProgressActions(new Action[] { new CancelAction(-1) {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            downloadRunning = false;
                            setEnabled(false);
                        }
                    } });
                parentView.startProgress();

                s3bContent = null;
                containerChunk = null;
                fileToNodes = new Hashtable<>();
                HashMap<Integer, ApplicationFileContentType> nodeNumberToApplicationFileContentType = new HashMap<>();
                HashMap<Integer, ApplicationFile> nodeNumberToApplicationFile = new HashMap<>();

                nodesToDownload = new ArrayList<>();
                nodesToErase = new ArrayList<>();
                int nodesOnDefault = 0;

                // If reading the node number fails, the error is ignored and cb12aNodeNumber keeps
                // its earlier value, initially -1, which leads to the fallback further down.
                try {
                    cb12aNodeNumber = ConnectionManager2.getInstance().getEthernetConnection().getNodeNumber();
                } catch (CommunicationException ex) {
                }

                // Every node is paired with each project application of the same node number and
                // content type. The node's download state then decides the outcome: 0 means
                // download and erase, 1 means erase only, 2 makes it a default-node candidate.
                for (NodeState appNode : nodeStates) {
                    for (ProjectApplication applicationToDownload : projectApplicationList) {
                        if (applicationToDownload.getNodeNumber() == appNode.getNodeNumber() &&
                            applicationToDownload.getContentType().equals(appNode.getContentType())) {
                            switch (appNode.getDownloadState()) {
                                case 0:
                                    ApplicationFile appFile = null;
                                    // HCM nodes keep one file per node: the first content type
                                    // recorded wins. A later application replaces an earlier data
                                    // set by moving that data set's node list to the application
                                    // file. Example: node 5 with data set D and then application A
                                    // turns {D:[5]} into {A:[5]}.
                                    if (appNode.isHcmType()) {
                                        if (ApplicationFileContentType.APPLICATION.equals(appNode.getContentType())) {
                                           appFile = appNode.getBoard().getBSWConfig().getApplicationFeature().getApplicationFile();
                                           ApplicationFileContentType previousContentType = nodeNumberToApplicationFileContentType.get(applicationToDownload.getNodeNumber());
                                           if (previousContentType == null) {
                                               if (!fileToNodes.containsKey(appFile)) {
                                                   fileToNodes.put(appFile, new ArrayList<Integer>());
                                               }
                                               fileToNodes.get(appFile).add(applicationToDownload.getNodeNumber());
                                           } else if (previousContentType == ApplicationFileContentType.DATA_SET) {
                                                   ApplicationFile previousFile = nodeNumberToApplicationFile.get(applicationToDownload.getNodeNumber());
                                                   List nodeNumbers = fileToNodes.get(previousFile);
                                                   fileToNodes.remove(previousFile);
                                                   fileToNodes.put(appFile, nodeNumbers);
                                           }
                                        } else { //data set
                                            // A node without its own data set falls back to the
                                            // application file of its board configuration.
                                            if (appNode.getDataset() != null) {
                                                appFile = appNode.getDataset();
                                            } else {
                                               appFile = appNode.getBoard().getBSWConfig().getApplicationFeature().getApplicationFile(); 
                                            }                                            
                                           // A data set is recorded only when nothing was recorded
                                           // for this node before. It joins any list already
                                           // stored for the same file.
                                           ApplicationFileContentType previousContentType = nodeNumberToApplicationFileContentType.get(applicationToDownload.getNodeNumber());
                                            if (previousContentType == null) {                                                                              
                                                if (!fileToNodes.containsKey(appFile)) {
                                                    fileToNodes.put(appFile, new ArrayList<Integer>());
                                                }
                                                fileToNodes.get(appFile).add(applicationToDownload.getNodeNumber());
                                            }                                             
                                        }
                                        // The file and content type are stored per node so that a
                                        // later pairing for the same node can be compared with
                                        // them.
                                        nodeNumberToApplicationFile.put(applicationToDownload.getNodeNumber(), appFile);
                                        nodeNumberToApplicationFileContentType.put(applicationToDownload.getNodeNumber(), appNode.getContentType());
                                    } else { //CAN node    
                                        appFile = appNode.getBoard().getBSWConfig().getApplicationFeature().getApplicationFile();
                                        if (!fileToNodes.containsKey(appFile)) {
                                            fileToNodes.put(appFile, new ArrayList<Integer>());
                                        }
                                        fileToNodes.get(appFile).add(applicationToDownload.getNodeNumber());                                    
                                    }                                    

                                    // Cast to short because nodesToDownload holds Short values;
                                    // the contains check stops duplicates when several
                                    // applications match one node.
                                    short nodeNumber = (short)applicationToDownload.getNodeNumber();

                                    if (!nodesToDownload.contains(nodeNumber)) {
                                        nodesToDownload.add(nodeNumber);
                                    }
                                    if (!nodesToErase.contains((int) nodeNumber))
                                        nodesToErase.add(appNode.getBoard().getNodeNumber());
                                    break;
                                case 1:
                                    nodesToErase.add(appNode.getBoard().getNodeNumber());
                                    break;
                                // Download state 2 with node state 6 or 7 counts the node as a
                                // default-node candidate. The last one found is kept in
                                // defaultNodeState and defaultNodeNumber.
                                case 2:
                                    switch (appNode.getNodeState()) {
                                        case 6:
                                        case 7:
                                            defaultNodeState = appNode;
                                            defaultNodeNumber = appNode.getNodeNumber();
                                            ++nodesOnDefault;
                                            break;
                                    }
                                    break;
                            }
                        }
                    }
                }
                // With exactly one default node, its board's application file is sent to node
                // number 30 instead of the node's own number, and its own number joins the erase
                // list. handleStatus maps reports for node 30 back to this node state. With zero
                // or several candidates, nothing is added; requiresConfirmation counts the same
                // way.
                if (nodesOnDefault == 1) {
                    ApplicationFile applicationFile = defaultNodeState.getBoard().getBSWConfig().getApplicationFeature().getApplicationFile();
                    if (!fileToNodes.containsKey(applicationFile)) {
                        fileToNodes.put(applicationFile, new ArrayList<Integer>());
                    }
                    fileToNodes.get(applicationFile).add(30);
                    nodesToDownload.add((short) 30);
                    nodesToErase.add(defaultNodeNumber);
                }
                // remove returns false when the CB12A node was not selected, and then nothing is
                // appended, so the node is only moved and never added.
                if (cb12aNodeNumber != -1) {
                    //move cb12 node to last position
                    if (nodesToDownload.remove(Short.valueOf(cb12aNodeNumber))) {
                        nodesToDownload.add(cb12aNodeNumber);
                    }
                } else {
                    fileSystemUpdateNeeded = false;
                    fileOnDriveA = false;
                    cb12aNodeNumber = (short)31;
                }

                if (!nodesToDownload.isEmpty()) {
                    logMessage("Building container file...");
                    containerChunk = null;
                    // The container is rebuilt on every prepare pass. Each file is wrapped in its
                    // own PROG chunk holding one application chunk.
                    containerChunk = new ContainerChunk(ChunkType.KCF_CHTYPE_CONT);
                    boolean hasApplicationForDownload = false;
                    for (Map.Entry<ApplicationFile, List<Integer>> entry : fileToNodes.entrySet()) {
                        short[] nodesOfApplication = new short[entry.getValue().size()];
                        ApplicationFile hexFile = entry.getKey();
                        // The chunk type follows the file type: HexFile becomes IHEX, Kcf becomes
                        // BIN_BSL_CONT, and Binary_S_Record becomes SREC_BIN unless cb12Type sends
                        // it separately.
                        switch (hexFile.getType()) {
                            case HexFile:
                                ContainerChunk progamChunk = new ContainerChunk(ChunkType.KCF_CHTYPE_PROG);
                                ApplicationChunk hfcData = new ApplicationChunk(ChunkType.KCF_CHTYPE_IHEX, hexFile, nodesOfApplication, SoftwareType.SWTYPE_APP_LIB);
                                String msg = "Adding hexfile " + hexFile.getName() + " to node(s)";
                                for (int i = 0; i < nodesOfApplication.length; i++) {
                                    nodesOfApplication[i] = entry.getValue().get(i).shortValue();
                                    msg = msg + " " + nodesOfApplication[i];
                                }
                                progamChunk.addChunk(hfcData);
                                containerChunk.addChunk(progamChunk);
                                hasApplicationForDownload = true;
                                logMessage(msg);
                                break;
                            case Binary_S_Record:
                                // For the S3B types the S-record is not packed. Its bytes stay in
                                // s3bContent for transferFiles, and the CB12A node leaves
                                // nodesToDownload, so the STE installation start does not include
                                // it.
                                if ((cb12Type == CB12TYPES.S3B_ONLY) || (cb12Type == CB12TYPES.S3B_AND_KCF)) {
                                    nodesToDownload.remove(Short.valueOf(cb12aNodeNumber));
                                    s3bContent = hexFile.getContent();
                                } else { //SREC in KCF container
                                    progamChunk = new ContainerChunk(ChunkType.KCF_CHTYPE_PROG);
                                    ApplicationChunk srbcData = new ApplicationChunk(ChunkType.KCF_CHTYPE_SREC_BIN, hexFile, nodesOfApplication, SoftwareType.SWTYPE_APP_LIB);
                                    String msg2 = "Adding s3b file " + hexFile.getName() + " to node(s)";
                                    for (int i = 0; i < nodesOfApplication.length; i++) {
                                        nodesOfApplication[i] = entry.getValue().get(i).shortValue();
                                        msg2 = msg2 + " " + nodesOfApplication[i];
                                    }
                                    progamChunk.addChunk(srbcData);
                                    containerChunk.addChunk(progamChunk);
                                    logMessage(msg2);
                                    hasApplicationForDownload = true;
                                }
                                break;
                            case Kcf:
                                progamChunk = new ContainerChunk(ChunkType.KCF_CHTYPE_PROG);
                                hfcData = new ApplicationChunk(ChunkType.KCF_CHTYPE_BIN_BSL_CONT, hexFile, nodesOfApplication, SoftwareType.SWTYPE_APP_LIB);
                                String msg2 = "Adding KCF file " + hexFile.getName() + " to node(s)";
                                for (int i = 0; i < nodesOfApplication.length; i++) {
                                    nodesOfApplication[i] = entry.getValue().get(i).shortValue();
                                    msg2 = msg2 + " " + nodesOfApplication[i];
                                }
                                progamChunk.addChunk(hfcData);
                                containerChunk.addChunk(progamChunk);                                
                                hasApplicationForDownload = true;
                                logMessage(msg2);
                            break;                                
                        }
                    }

                    // A container that would hold only a separately sent S-record has no program
                    // chunks, so it is dropped. handleTransferEvent then skips the STE start, and
                    // transferFiles skips the container copy.
                    if (!hasApplicationForDownload) {
                        containerChunk = null;
                    }

                    // Index 5 routes event 61 to handleFinishEvent, which starts the file copy.
                    selectedIndex = 5;
                    postEvent(61);
                } else {
                    // When nothing is to be downloaded, the flow jumps straight to the final-check
                    // error display, skipping transfer and erase.
                    parentView.finishProgress();
                    selectedIndex = 3;
                    postEvent(41);
                }
                return;
            default:
                new Exception("Invalid event(" + event + ") in " + selectedIndex + " state.").printStackTrace();
                return;
        }
    }

    /**
     * Handles index 5. Event 61 copies the files; 62 and 63, posted by transferFiles on a copy
     * failure or cancel, delete whatever was copied and end with a failure message.
     */
    private void handleFinishEvent(final int event) {
        switch (event) {
            case 61: /* Begin downloading */
                transferFiles();
                return;
            case 62: /* Transfer failed */
            case 63: /* Transfer canceled */
                deleteFiles();
                parentView.finishProgress();
                parentView.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Preparing_software_installation_failed."));
                parentView.setActions(new Action[] { new FinishAction(4) });
                return;
            case 4: /* Finished */
                logMessage("Software installation finished");
                parentView.exit();
                return;
            default:
                new Exception("Invalid event(" + event + ") in " + selectedIndex + " state.").printStackTrace();
                return;
        }    
    }

    /**
     * Handles index 6: starting the CB12 restart and the STE installation, running the status
     * thread, canceling, and the two error exits 77 and 79.
     */
    private void handleTransferEvent(final int event) {
        switch (event) {
            case 71: /* Begin download */
                try {
                    boolean cbDone = false;
                    // When the S-record went as a separate file, the CB12 is restarted to load it,
                    // and the connection is rebuilt before the container is started. The CB12A
                    // counts as downloaded once the connection is back and the STE version has
                    // been read.
                    if ((cb12Type == CB12TYPES.S3B_ONLY) || (cb12Type == CB12TYPES.S3B_AND_KCF)) {
                        if (s3bContent != null) {
                            parentView.setProgressActions(null);
                            parentView.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Downloading_<appl.getApplicationName()>_onto_the_board__<appl.getBoardName()>_at_node_<appl.getNodeNumber()>", new Object[] { cb12aState.getApplicationName(), cb12aState.getBoardName(), cb12aState.getNodeNumber() }));
                            parentView.setProgressName(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Downloading_to_node_<nodeNumber>...", new Object[] { cb12aState.getNodeNumber() }));
                            parentView.startProgress();

                            // The 80 s budget covers both the restart and the wait after it. If
                            // restartCb12 took 3000 ms, the wait is 77000 ms, and it never falls
                            // below 5000 ms. The connection is told about the same span through
                            // disconnected.
                            long timeout = 80000;
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    parentView.updatePercent(0, 80, 80000L);
                                }
                            });
                            long time = System.currentTimeMillis();
                            restartCb12();
                            time = Math.max(5000L, timeout - (System.currentTimeMillis() - time));
                            ConnectionManager2.getInstance().getEthernetConnection().disconnected(time);
                            try {
                                Thread.sleep(time);
                            } catch (InterruptedException interrupted) {
                            }
                            // The reconnect window is 60 s over Ethernet-USB and 20 s otherwise.
                            // connect is retried once a second, and the last exception is rethrown
                            // if no attempt succeeded within the window.
                            timeout = (EsraComm.get().getDevice() instanceof EthernetUsbDevice) ? 60000L : 20000L;
                            SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            parentView.updatePercent(80, 100, (EsraComm.get().getDevice() instanceof EthernetUsbDevice) ? 60000L : 20000L);
                                        }
                                    });
                            CommunicationException connectionException = null;
                            long endTime = System.currentTimeMillis() + timeout;
                            while (endTime > System.currentTimeMillis()) {
                                try {
                                    ConnectionManager2.getInstance().getEthernetConnection().connect();
                                    connectionException = null;
                                    break;
                                } catch (CommunicationException ce) {
                                    connectionException = ce;
                                    try {
                                        Thread.sleep(1000L);
                                    } catch (InterruptedException interrupted) {
                                    }
                                }
                            }
                            if (connectionException != null) {
                                throw connectionException;
                            }
                            // A successful connect call is followed by up to one more window spent
                            // waiting, once a second, for the state CONNECTION_ESTABLISHED.
                            endTime = System.currentTimeMillis() + timeout;
                            while ((endTime > System.currentTimeMillis()) &&
                                   (ConnectionManager2.getInstance().getEthernetConnection().getConnectionState() !=
                                    AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED)) {
                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException interrupted) {
                                }
                            }
                            // If the connection is still not established, over Ethernet-USB the
                            // run ends with event 77. Otherwise the user may enter a new IP
                            // address; canceling the dialog ends with 77 unless the connection
                            // came up in the meantime, and entering an address continues.
                            if (ConnectionManager2.getInstance().getEthernetConnection().getConnectionState() !=
                                AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED) {
                                if (EsraComm.get().getDevice() instanceof EthernetUsbDevice) {
                                    postEvent(77);
                                    return;
                                }

                                if (IpAddressDialog.promptAddress() == null) {
                                    logMessage("No new IP address selected");
                                    if (ConnectionManager2.getInstance().getEthernetConnection().getConnectionState() !=
                                        AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED) {
                                        postEvent(77);
                                        return;
                                    }
                                }
                            }
                            steVersionCurrent = SteHandler.getSteVersion(ConnectionManager2.getInstance().getEthernetConnection());

                            cb12aState.setNodeState(NodeState.DOWNLOADED);
                            ++downloadedCount;
                            logMessage("Application successfully downloaded to board on node " + cb12aState.getNodeNumber());
                            cbDone = true;
                        }
                    }
                    if (containerChunk != null) {
                        // When the CB12 step has just run, its progress display is kept; otherwise
                        // a 6 s start progress is shown.
                        if (!cbDone) {
                            parentView.setProgressActions(null);
                            parentView.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Starting_software_installation"));
                            parentView.setProgressName(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Starting_software_installation"));
                            parentView.startProgress();
                            parentView.updatePercent(0, 100, 6000);
                        }

                        logMessage("Trying to open target file: " + fileName);
                        // fileName was set by transferFiles before event 71 was posted, so the STE
                        // opens the container that was just written.
                        SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection()).kcfFileOpen(fileName);
                        logMessage("Starting downloading hex files to nodes...");

                        short[] bNodesToDownload = new short[nodesToDownload.size()];
                        for (int i = 0; i < nodesToDownload.size(); i++)
                            bNodesToDownload[i] = nodesToDownload.get(i).shortValue();                        
                        // The STE version is read again because the CB12 restart may have changed
                        // it. The new value picks the V4 or V3 start and is later compared by
                        // showSteV6Warning.
                        steVersionCurrent = SteHandler.getSteVersion(ConnectionManager2.getInstance().getEthernetConnection());
                        
                        steV4Api = steVersionCurrent > 3;
                        if(steVersionCurrent > 3) {
                            short[] bNodesToErase = null;
                            // The erase list is only sent when started is true; otherwise the V4
                            // start gets null in its place.
                            if (started) {
                                bNodesToErase = new short[nodesToErase.size()];
                                for (int nodeIndex = 0; nodeIndex < nodesToErase.size(); nodeIndex++) {
                                    bNodesToErase[nodeIndex] = nodesToErase.get(nodeIndex).shortValue();
                                }                            
                            }          
                            ((SteHandlerV4)SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection())).softwareInstallationStart(
                                    bNodesToDownload, bNodesToErase, FrameWorkProperties.getProductName(), 
                                    FrameWorkProperties.getProductVersion(), 
                                    LicenseManager.getInstance().getPluginLicenseKey(EsraLicense.class,
                                                                                     License.LICENSE_TYPE.ESRA)); 
                            
                        } else {
                            ((SteHandlerV3)SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection())).softwareInstallationStart(bNodesToDownload);
                        }
                        // The cancel action is kept in a field so that event 74 can disable it;
                        // event 72 then starts the status thread.
                        parentView.setProgressActions(new Action[] { cancelAction = new CancelAction(74) });
                        postEvent(72);
                    } else {
                        // Without a container the STE has nothing to install, so the copied files
                        // are deleted and the flow moves on to the erase step at index 2.
                        deleteFiles();
                        selectedIndex = 2;
                        postEvent(30);
                    }
                } catch (Exception ex) {
                    logMessage("Error in softwareInstallationStart: " + ex.getLocalizedMessage());
                    postEvent(79);
                }
                return;
            case 72:
                // A new StatusDisplayer thread is created on each event 72. It polls the STE until
                // the installation ends and then posts 30 itself.
                statusDisplayer = new StatusDisplayer();
                statusDisplayer.start();
                return;
            // Stops the status thread through its loop flag, clears the installation state and
            // goes on to the final check.
            case 73:
                if (statusDisplayer != null) {
                    statusDisplayer.isRunning = false;
                }
                SwiStateListener.getInstance().setSwiState(0);
                parentView.finishProgress();
                selectedIndex = 3;
                postEvent(40);
                return;
            // Marks the status thread as stopped: it then finishes once the first node that starts
            // after the cancel reports status 0 or 3. Only then is the STE asked to stop, and a
            // failure of that request is only logged.
            case 74:
                cancelAction.setEnabled(false);
                if (statusDisplayer != null) {
                    statusDisplayer.stopped();
                }
                try {
                    SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection()).softwareInstallationStop();
                    logMessage("Download canceled");
                } catch (CommunicationException ex) {
                    logMessage("Failed to cancel downloading");
                }
                return;
            // Stops the status thread with cancel rather than stopped, so it ends without waiting
            // for another node. The flow then goes to the final-check error display without
            // running the check.
            case 77: /* Connection error */
                if (dialog != null) {
                    dialog.setVisible(false);
                }
                SwiStateListener.getInstance().setSwiState(0);
                parentView.finishProgress();
                if (statusDisplayer != null) {
                    statusDisplayer.cancel();
                }
                parentView.setProgressActions(null);
                selectedIndex = 3;
                logMessage("Final check skipped");
                postEvent(41);
                return;
            case 79: /* Installation start failed */
                parentView.finishProgress();
                selectedIndex = 3;
                parentView.applyNodeStates(nodeStates, true);
                parentView.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Preparing_software_installation_failed."));
                parentView.setActions(new Action[] { new FinishAction(4) });
                return;
            default:
                new Exception("Invalid event(" + event + ") in " + selectedIndex + " state.").printStackTrace();
                return;
        }
    }

    /**
     * Handles index 2. Event 30 waits for the target and erases event areas; 31 and 32 report
     * success or failure and move on to the final check.
     */
    private void handleEraseEvent(int event) {
        String logMessage = null;

        switch (event) {
            case 30:
                // waitForStartup decides eventAreasErasing, which chooses between polling the
                // erase progress and skipping straight to the final check.
                waitForStartup();
                if(steV4Api) {
                    if(eventAreasErasing)  {
                        logMessage("Erasing event areas ...");
                        parentView.setProgressActions(null);
                        parentView.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                                  .getString("Please_wait,_erasing_event_memory_areas..."));
                        parentView.setProgressName(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                                   .getString("Erase_event_memory_areas"));
                        parentView.startProgress();
                        long lastChangeTime = System.currentTimeMillis();
                        boolean isRunning = true;
                        short lastProgress = 0;
                        short lastPhase = 0;
                        // Polls the V4 status until the phase leaves 1 and 2, a communication
                        // error occurs, or nothing has changed for ERASE_TIMEOUT_MS. Each exit
                        // posts exactly one of 31 or 32.
                        while(isRunning) {
                            boolean toRefresh = false;
                            SteHandlerV4.SoftwareInstallationStatusV4 currentStateV4;
                            NodeState currentNodeState = null;
                            try {
                                currentStateV4 = ((SteHandlerV4)SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection())).softwareInstallationStatus();
                                if(currentStateV4.getNodes().length > 0) {
                                    for(int nodeIndex = 0; nodeIndex < currentStateV4.getNodes().length; nodeIndex++ ) {
                                        for (NodeState appNode : nodeStates) {
                                            if(appNode.getNodeNumber() == currentStateV4.getNodes()[nodeIndex]) {
                                                currentNodeState = appNode;
                                                // Per-node erase status 0 marks the node as erased
                                                // unless its erase state is 1. Status 1 and status 3
                                                // add the node to erasedNodeStates, with status 1
                                                // refreshing the view only when started is true.
                                                // Other status values are ignored.
                                                switch(currentStateV4.getEraseStatus()[nodeIndex]) {
                                                    case 0:
                                                        if(currentNodeState.getEraseState() != 1) {
                                                            currentNodeState.setErased(true);
                                                            toRefresh = true;
                                                        }
                                                        break;
                                                    case 1:
                                                        erasedNodeStates.add(currentNodeState);
                                                        if(started) {
                                                            if(currentNodeState.getEraseState() != 2) {
                                                                toRefresh = true;
                                                            }
                                                        }
                                                        break;
                                                    case 3:
                                                        erasedNodeStates.add(currentNodeState);
                                                        if (currentNodeState.getEraseState() != 2) {
                                                            toRefresh = true;
                                                        }
                                                        break;
                                                }
                                            }
                                        }
                                    }                                
                                }
                                // A change of phase, of progress, or of the displayed node states
                                // resets lastChangeTime, so the 120 s timeout counts only time
                                // without any change.
                                if(lastPhase != currentStateV4.getPhase()) {
                                    lastChangeTime = System.currentTimeMillis();
                                    lastPhase = currentStateV4.getPhase();                                
                                }
                                if(lastProgress != currentStateV4.getProgress()) {
                                    lastChangeTime = System.currentTimeMillis();
                                    parentView.setProgressPercent(currentStateV4.getProgress());                                
                                    lastProgress = currentStateV4.getProgress();                                                                                                                                             
                                }
                                if(toRefresh) {
                                    parentView.applyNodeStates(nodeStates, false);
                                    lastChangeTime = System.currentTimeMillis();
                                }
                                // Phases 1 and 2 keep polling every 500 ms; any other phase counts
                                // as erase complete and posts 31.
                                switch(currentStateV4.getPhase()) {
                                    case 1: //preparing
                                        // give up if there was no change for ERASE_TIMEOUT_MS
                                        if ((System.currentTimeMillis() - lastChangeTime) > ERASE_TIMEOUT_MS ) 
                                        {
                                            isRunning = false;
                                            logMessage("Time out waiting for erase event memory startup");
                                            postEvent(32);
                                        }
                                        else 
                                        {                                            
                                            try {
                                                Thread.sleep(500L);
                                            } catch (InterruptedException ex) {
                                            }
                                        }
                                        break;
                                    case 2:
                                        // give up if there was no change for ERASE_TIMEOUT_MS
                                        if ((System.currentTimeMillis() - lastChangeTime) > ERASE_TIMEOUT_MS ) 
                                        {
                                            isRunning = false;
                                            postEvent(32);
                                        }
                                        else 
                                        {                                            
                                            try {
                                                Thread.sleep(500L);
                                            } catch (InterruptedException ex) {
                                            }
                                        }                                        
                                        break;
                                    default:    
                                        isRunning = false;   
                                        postEvent(31);
                                }                                                                                              
                            } catch (CommunicationException ex) {
                                logMessage("Error: " + ex.getMessage());
                                isRunning = false;   
                                postEvent(32); 
                            }                               
                        }                        
                    } else {
                        // When no erase was reported, every node counts as erased, so
                        // clearEventAreas at the final check runs over all nodes.
                        for (NodeState appNode : nodeStates) {
                            erasedNodeStates.add(appNode);
                        }
                        selectedIndex = 3;
                        postEvent(40);
                    }                
                } else {                
                    // The legacy path erases only after at least one download and with started
                    // set. The eraser is built with a plugin level from the license manager, and
                    // the final check shows its result message.
                    if (started && this.downloadedCount > 0) {
                        logMessage("Erasing event areas ...");
                        parentView.setProgressActions(null);
                        parentView.setDescription("");
                        parentView.startProgress();
                        if (!nodesToErase.isEmpty()) {
                            eventAreaEraser = new EraseMemoriesThread(parentView, nodeStates, LicenseManager.getInstance().getPluginLevel(8, License.LICENSE_TYPE.ESRA));   
                        } else {
                            selectedIndex = 3;
                            postEvent(40);
                        }
                    } else {
                        selectedIndex = 3;
                        postEvent(40);
                    }
                }
                return;
            // Falls through into 31 on purpose. The failure message set here keeps 31 from
            // replacing it with the success text, and both cases then go on to the final check.
            case 32: /* STE erase failed */
                erasedNodeStates.stream().forEach((ns) -> {
                    ns.setErased(false);
                });
                erasedNodeStates.clear();
                logMessage = "Erasing event areas failed";
            case 31: /* STE erase complete */
                if (logMessage == null) {
                    logMessage = "Erasing event areas was successful";
                }
                logMessage(logMessage);

                selectedIndex = 3;
                postEvent(40);
                return;
            default:
                new Exception("Invalid event(" + event + ") in " + selectedIndex + " state.").printStackTrace();
                return;
        }
    }

    /**
     * Wraps each node state in an IBoardState adapter, so STEFMNClearingWorkaround can report a
     * result per node number. Each report sets the node's erased flag and redraws the node list.
     * Nothing happens when no Ethernet connection can be obtained.
     */
    private void clearEventAreas(final Set<NodeState> targetNodeStates) {

        EthernetConnection ec = null;
        try {
            ec = ConnectionManager2.getInstance().getEthernetConnection();
        } catch (CommunicationException ex) {
        }
        if (ec != null) {

            Set boardStates = new HashSet();
            for (NodeState ns : targetNodeStates) {
                boardStates.add(new STEFMNClearingWorkaround.IBoardState() {
                    public void setState(boolean eraseSuccessful) {
                        ns.setErased(eraseSuccessful);
                        parentView.applyNodeStates(nodeStates, false);
                    }

                    public int getNodeNumber() {
                        return ns.getNodeNumber();
                    }

                });
            }

            new STEFMNClearingWorkaround().clearingEventAreas(ec, boardStates);
            parentView.applyNodeStates(nodeStates, false);
        }
    }

    /**
     * Handles index 3. Event 40 runs the final check, 41 and 42 show the failure or success
     * outcome, and 4 closes the wizard.
     */
    private void handleFinalCheckEvent(int event) {
        switch (event) {
            case 40: //start
                parentView.setActions(null);
                // With the V4 API and a reported erase, the check waits up to 10 s for phase 3
                // first. On the legacy path the description starts with the eraser's result
                // message when an eraser exists.
                if(steV4Api) {
                    parentView.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle")
                                              .getString("Please_wait,_final_system_check_is_running..."));
                    if(eventAreasErasing) {
                        waitForFinalCheck();
                    }
                } else {
                    parentView.setDescription((eventAreaEraser == null  ? "" : eventAreaEraser.getResultMessage() + " ") +
                                              KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Please_wait,_final_system_check_is_running..."));
                }
                
                try {
                    parentView.setProgressActions(null);
                    parentView.startProgress();
                    logMessage("Final check ...");                    
                    // The last argument selects the V4 state build only when an erase was actually
                    // reported through the V4 API.
                    new SystemStateBuilder(true, parentView).buildSystemStateOrLegacy(nodeStates, projectApplications, steV4Api && eventAreasErasing);
                    logMessage("Final check was successful");
                    int fromPercent = 0;
                    startupWaitActive = true;
                    // The file system is formatted when an update is needed, or when the container
                    // lay on drive A and the STE now reports a KCF location that no longer starts
                    // with A:, for example A:\x.kcf before and B:\x.kcf now.
                    if(fileSystemUpdateNeeded) { //fs update needed
                        ETHSoftwareInstallationBusinessLogic.formatFileSystem(logCategory, cb12aNodeNumber, fromPercent, parentView);
                    } else if(fileOnDriveA) {
                        String kcfLocation = SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection()).getKcfLocation();
                        if(!kcfLocation.toUpperCase(Locale.ENGLISH).startsWith("A:")) {
                            ETHSoftwareInstallationBusinessLogic.formatFileSystem(logCategory, cb12aNodeNumber, fromPercent, parentView);
                        }
                    }
                    // clearEventAreas runs on both outcomes, so erase flags are written even when
                    // the check fails, before 42 or 41 is posted.
                    clearEventAreas(erasedNodeStates);
                    postEvent(42);
                } catch (NotSupportedException | CommunicationException ex) {                    
                    logMessage("Final check failed");
                    ex.printStackTrace();                
                    clearEventAreas(erasedNodeStates); 
                    postEvent(41);
                } finally {
                    parentView.finishProgress();
                }                                   
                return;
            case 41: /* Final check error */              
                parentView.applyNodeStates(nodeStates, true);
                parentView.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Final_check_failed!The_current_state_is_displayed_in_the_box_below.Press_the_'Finish'_button_to_close_this_dialog."));
                showSteV6Warning();
                parentView.setActions(new Action[] { new FinishAction(4) });
                return;
            case 42: /* Final check ok */ 
                parentView.applyNodeStates(nodeStates, true);
                parentView.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("The_software_installation_process_has_been_finished.The_current_state_is_displayed_in_the_box_below.Press_the_'Finish'_button_to_close_this_dialog."));
                showSteV6Warning();
                parentView.setActions(new Action[] {new FinishAction(4)});
                return;
            case 4: //Finish
                logMessage("Software installation finished");
                parentView.exit();
                return;
            default:
                new Exception("Invalid event(" + event + ") in " + selectedIndex + " state.").printStackTrace();
                return;
        }
    }

    @Override
    protected void handleEvent(int event) {
        switch (selectedIndex) {
            case 0:
                handleInitEvent(event);
                break;
            case 4:
                handleDownloadPrepareEvent(event);
                break;
            case 6:
                handleTransferEvent(event);
                break;
            case 5:
                handleFinishEvent(event);
                break;
            case 2:
                handleEraseEvent(event);
                break;
            case 3:
                handleFinalCheckEvent(event);
                break;
            default:
                new Exception("Invalid state: " + selectedIndex + ".").printStackTrace();
        }
    }

    /**
     * Deletes the container file only when both its name and the container chunk are set, and the
     * S-record file only when its content was prepared. Errors are logged, not thrown, and the
     * installation state is reset to 0 in every case.
     */
    private void deleteFiles() {
        if ((fileName != null) && (containerChunk != null)) {
            try {
                FstHandler fstHandler = FstHandler.get(ConnectionManager2.getInstance().getEthernetConnection());
                Cb12File cb12File = new Cb12File(fstHandler, fileName);
                cb12File.deleteFile();
                logMessage("Deleting container file " + fileName);
            } catch (CommunicationException ex) {
                logMessage("Error deleting container file " + fileName + ": " + ex.getMessage());
            } catch (IOException ex) {
                logMessage("Error deleting container file " + fileName + ": " + ex.getMessage());
            }
        }
        if ((s3bFilePath != null) && (s3bContent != null)) {
            try {
                FstHandler fstHandler = FstHandler.get(ConnectionManager2.getInstance().getEthernetConnection());
                Cb12File cb12File = new Cb12File(fstHandler, s3bFilePath);
                cb12File.deleteFile();
                logMessage("Deleting S-record file");
            } catch (CommunicationException ex) {
                logMessage("Error deleting S-record file " + s3bFilePath + ": " + ex.getMessage());
            } catch (IOException ex) {
                logMessage("Error deleting S-record file " + s3bFilePath + ": " + ex.getMessage());
            }
        }
        SwiStateListener.getInstance().setSwiState(0);
    }

    /**
     * Waits, with a cancel button, for the STE to finish starting up before erasing. The window is
     * 70000 + 120000 = 190000 ms normally, and 70000 ms while reconnecting. Nothing waits when no
     * node was downloaded.
     */
    private void waitForStartup() {
        long waitLengthForReconnect = 70000 + (reconnecting ? 0 : ERASE_TIMEOUT_MS);
        logMessage("Wait for startup ...");
        if (!nodesToDownload.isEmpty()) {
            startupWaitActive = true;
            parentView.setProgressActions(new Action[] { new CancelAction(-1) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    startupWaitActive = false;
                }
            } });
            parentView.setProgressPercent(0);                                                                                             
            parentView.setProgressName(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Initialize_the_connection"));                                    
            parentView.startProgress();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    parentView.updatePercent(0, 100, waitLengthForReconnect);
                }
            });

            logMessage("Waiting before erasing event memories...");
            long endTime = System.currentTimeMillis() + waitLengthForReconnect;
            while(endTime > System.currentTimeMillis() && startupWaitActive) {
                try {
                    int steVersion = SteHandler.getSteVersion(ConnectionManager2.getInstance().getEthernetConnection());
                    // With the V4 API, phase 0 ends the wait with no erase and a phase above 1
                    // ends it with eventAreasErasing set. Phase 1 keeps waiting, as do
                    // communication errors, and a timeout leaves eventAreasErasing unchanged.
                    if (steV4Api && steVersion >= 4) {
                        try {
                            SteHandlerV4.SoftwareInstallationStatusV4 currentStateV4 = ((SteHandlerV4)SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection())).softwareInstallationStatus();
                            if(currentStateV4.getPhase() == 0) {
                                startupWaitActive = false;
                                return;
                            }
                            if(currentStateV4.getPhase() > 1) {
                                eventAreasErasing = true;
                                startupWaitActive = false;
                                return;
                            }
                        } catch (ProtocolViolationException ex) {
                            logMessage("Protocol violation: " + ex.getLocalizedMessage());
                        } catch (CommunicationException ex) {
                        }
                    }
                    try {
                        Thread.sleep(1000L);
                    } catch(InterruptedException ex) {                            
                    }
                } catch (CommunicationException ex) {
                }
            }

        }        
    }
      
    /**
     * Gives the STE up to 10 s to reach phase 3, polling once a second. The user may cancel, and
     * errors only delay the next poll.
     */
    private void waitForFinalCheck() {
        logMessage("Waiting before final check ...");        
        startupWaitActive = true;
        parentView.setProgressActions(new Action[] { new CancelAction(-1) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    startupWaitActive = false;
                }
            } });
        parentView.startProgress();
        parentView.updatePercent(0, 100, 10000L);
        long endTime = System.currentTimeMillis() + 10000L;
        while (endTime > System.currentTimeMillis() && startupWaitActive) {
            try {
                SteHandlerV4.SoftwareInstallationStatusV4 currentStateV4 = ((SteHandlerV4)SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection())).softwareInstallationStatus();

                if (currentStateV4.getPhase() == 3) {
                    startupWaitActive = false;
                    break;
                }
            } catch (ProtocolViolationException ex) {
                logMessage("Protocol violation: " + ex.getLocalizedMessage());
            } catch (CommunicationException ex) {
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {                            
            }
        }        
    }
    
    /**
     * Copies in 512-byte blocks while downloadRunning holds; a read returning 0 also ends the
     * loop. A cleared flag turns into an "Interrupted" IOException. The finally block closes both
     * streams and rethrows the first failure, whether it came from the copy, a flush or a close.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        IOException exception = null;
        try {
            byte[] buffer = new byte[512];
            int len = 0;
            while (downloadRunning && (len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            out.flush();
            if (!downloadRunning) {
                throw new IOException("Interrupted");
            }
        } catch(IOException ex) {
            exception = ex;
        } finally {
            try {
                in.close();
            } catch (IOException ex) {
                if (exception == null) {
                    exception = ex;
                }
            }
            try {
                out.flush();
            } catch (IOException ex) {
                if (exception == null) {
                    exception = ex;
                }
            }
            try {
                out.close();
            } catch (IOException ex) {
                if (exception == null) {
                    exception = ex;
                }
            }
            if (exception != null) {
                throw exception;
            }
        }
    }

    /**
     * Copies the prepared data to the target file system: the S-record file first, then the
     * container under the STE's KCF location. On success it moves to index 6 and posts 71.
     * Progress is reported through a ProgressListener attached only for the copy.
     */
    public void transferFiles() {
        downloadRunning = true;
        FstHandler fstHandler = null;
        InputStream in = null;

        ICb12CommunicationListener listener = null;
        try {
            if (fileSystemUpdateNeeded) {
                // A pending file system update is done before anything is copied, so the new files
                // are not lost to a later format.
                ETHSoftwareInstallationBusinessLogic.formatFileSystem(logCategory, cb12aNodeNumber, 0, parentView);
            }
            parentView.setDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_application_files_onto_the_target"));
            parentView.setProgressName(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Download_application_files_onto_the_target"));
            parentView.startProgress();

            fstHandler = FstHandler.get(ConnectionManager2.getInstance().getEthernetConnection());

            // Stop a running time slice measurement and remove its file from the flash
            try {
                // stopped starts true, so the timestamps file is also deleted when no recording
                // was running. A failed stop keeps the file. Errors here are logged and the
                // transfer goes on.
                TimesliceMeasurementService osService = TimesliceMeasurementServiceFactory.getService(
                        ConnectionManager2.getInstance().getEthernetConnection().getNodeNumber(),
                        ConnectionManager2.getInstance().getEthernetConnection()
                );
                boolean stopped = true;
                // If still running, stop ...
                if (osService.isTimestampRecordingInProgress()) {
                    stopped = osService.stopRecordingTimestampsToFlash();
                }
                // If timesliceMeasurement completely stopped, delete ...
                if (stopped) {
                    // delete existing timestamp file if an old file still persists on flash ...
                    if (osService.isTimestampsFilePresent()) {
                        fstHandler.deleteFileTCH(osService.getTimestampsFileName());
                    }
                } else {
                    logMessage("Error while stopping and deleting time slice measurement file: Time slice measurement cannot be stopped.");
                }
            } catch (CommunicationException ex) {
                logMessage("Error while stopping and deleting time slice measurement file" + (ex.getMessage() == null ? "." : ": " + ex.getMessage()));
            }

            // The progress total is the S-record size, replaced by the container length whenever a
            // container exists.
            long containerSize = 0L;
            if (((cb12Type == CB12TYPES.S3B_ONLY) || (cb12Type == CB12TYPES.S3B_AND_KCF)) && (s3bContent != null)) {
                containerSize = s3bContent.getSize();
            }
            if (containerChunk != null) {
                containerSize = containerChunk.getLength();
            }

            listener = new ProgressListener(containerSize);
            fstHandler.addCb12CommunicationListener(listener);

            if (downloadRunning && (cb12Type == CB12TYPES.S3B_ONLY || cb12Type == CB12TYPES.S3B_AND_KCF) && (s3bContent != null)) {
                in = new KBByteArrayInputStream(s3bContent);

                // fileName is looked up once and then reused for both files and by later stages;
                // fileOnDriveA only ever becomes true here.
                if (fileName == null) {
                    logMessage(System.currentTimeMillis() + "Finding target file name...");
                    fileName = SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection()).getKcfLocation();
                    fileOnDriveA |= fileName.toUpperCase(Locale.ENGLISH).startsWith("A:");
                }
                // Keeps the drive letter of fileName and the rest of the preset path. For example,
                // fileName B:\x.kcf turns a:\CB12A.s3b into B:\CB12A.s3b, and a second call gives
                // the same result.
                s3bFilePath = fileName.substring(0, fileName.indexOf(":")) + s3bFilePath.substring(1);

                logMessage("Starting S3B file transmission...");
                copyStream(in, new FstOutputStream(fstHandler, getS3bFileName()));
                logMessage("S3B file transmission OK.");
            }

            if (containerChunk != null) {
                if (fileName == null) {
                    logMessage("Finding target file name...");
                    fileName = SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection()).getKcfLocation();
                    fileOnDriveA |= fileName.toUpperCase(Locale.ENGLISH).startsWith("A:");
                }

                logMessage("Starting container file transmission...size:" + containerSize);
                // The container is serialized into memory first so that it can be streamed through
                // copyStream with cancel checks.
                KBByteArrayOutputStream localOut = new KBByteArrayOutputStream();
                containerChunk.write(localOut);
                localOut.close();
                in = new KBByteArrayInputStream(localOut.getBuffer());
                copyStream(in, new FstOutputStream(fstHandler, fileName));
                logMessage("Container file transmission OK.");
            }
            // selectedIndex moves to 6 only after both copies succeed, so the catch below still
            // sees index 5 on any failure.
            selectedIndex = 6;
            postEvent(71);
        } catch (CommunicationException | NotSupportedException | IOException ex) {
            parentView.finishProgress();
            logMessage("exception:" + ex + ex.getLocalizedMessage());            
            // The failure event is posted only while index 5 is active, as it is when event 61
            // started this call; 62 means failure and 63 means a user cancel.
            if (selectedIndex == 5) {
                if (downloadRunning) {
                    postEvent(62);
                } else {
                    postEvent(63);
                }
            }
        } finally {
            // The listener is created only after fstHandler is set, so a non-null listener means
            // fstHandler can be used here.
            if (listener != null){
                fstHandler.removeCb12CommunicationListener(listener);
            }
        }
    }

    private String getS3bFileName() {
       return s3bFilePath; 
    }        
    
    /**
     * Turns bytes written to the target into a percentage of the expected size. For example, 512
     * of 2048 bytes gives 25.
     */
    class ProgressListener implements ICb12CommunicationListener {
        private long totalSize = 0L;
        private int writtenCount = 0;

        ProgressListener(long size) {
            totalSize = size;
        }

        public void dataWritten(int count) {
            writtenCount += count;
            parentView.setProgressPercent((int)(100.0D * this.writtenCount / this.totalSize));
        }

        public void dataRead(int count) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
    
    /**
     * Version 0 gives S3B_ONLY, versions below 3 (including negative values) give S3B_AND_KCF, and
     * 3 and above give S3B_OVER_KCF.
     */
    public static CB12TYPES getCb12Type (final int ste) throws CommunicationException {        
        CB12TYPES ret = CB12TYPES.S3B_ONLY;
        if (ste == 0) {
            ret = CB12TYPES.S3B_ONLY;
        } else if (ste < 3) {
            ret = CB12TYPES.S3B_AND_KCF;
        } else {
            ret = CB12TYPES.S3B_OVER_KCF;
        }
        return ret;
    }

    // send the null-terminated S-record path to the CB12 and request a restart
    private void restartCb12() throws CommunicationException {
        // Each byte is masked to 0..255 before it is widened, so bytes above 127 do not become
        // negative shorts. For example, B:\CB12A.s3b gives 12 values plus the trailing 0.
        byte[] bytes = s3bFilePath.getBytes();
        short[] data = new short[bytes.length + 1];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (short) (bytes[i] & 0xff);
        }
        data[data.length - 1] = 0;
        TerminalMessage terminalMessage = new TerminalMessage(cb12aNodeNumber, (short) 0, (short) 68, data);
        TerminalMessage answer = ConnectionManager2.getInstance().getEthernetConnection().sendTCHMessage(terminalMessage, true);
        // The restart counts as accepted only when the first data value of the answer is 0.
        if (answer.getData()[0] != 0) {
            throw new CommunicationException("Restart failed");
        }
    }
    
    /**
     * Polls the STE installation status every 500 ms, shows per-node progress and marks node
     * states. When the installation ends, stalls, or the API version changes, it hands over to the
     * erase step by setting index 2 and posting 30. Reconnect handling and the cancel marker live
     * in its fields.
     */
    private class StatusDisplayer extends Thread {
        private boolean isRunning = true;
        /**
         * isStopped is set by event 74; firstNodeToDownload then records the first node that
         * starts after the cancel, and that node's final status ends the loop.
         */
        private boolean isStopped = false;
        private boolean downloadActive = false;
        private int firstNodeToDownload = -1;
        private int currentNodeNumber = -1;
        private short lastProgress = 0;
        private boolean stateChanged;
        private long lastChangeTime = System.currentTimeMillis();
        private long lastStatusTime = System.currentTimeMillis();
        private NodeState currentNode = null;
        private short currentDownloadStatus = 0;

        public StatusDisplayer() {
            super("StatusDisplayer");
        }

        final public void stopped() {
            isStopped = true;
        }

        /**
         * Only the low four bits of the node status choose the case. 0 marks success and counts
         * the download, 3 stores a failure, 4 marks skipped, and 1 and 2 clear downloadActive and
         * show the node as waiting.
         */
        private void updateNodeProgress(short progress, int node) {
            switch (currentDownloadStatus & 0xF) {
                case 0:
                    if (currentNode.getNodeState() != NodeState.DOWNLOADED) {
                        currentNode.setDownloadStatus(currentDownloadStatus);
                        ++downloadedCount;
                        logMessage(currentNode.getContentType().name() + " successfully downloaded to board on node " + currentNode.getNodeNumber());
                        stateChanged = true;
                    }
                    // Ends polling only for the node recorded after a cancel, so without a cancel
                    // this never stops the loop.
                    if (firstNodeToDownload == node) {
                        isRunning = false;
                    }
                    break;
                case 1:
                    downloadActive = false;
                    // A new node or a new progress value resets the stall timer used by run.
                    if ((currentNodeNumber != node) || (lastProgress != progress)) {
                        lastProgress = progress;
                        lastChangeTime = System.currentTimeMillis();
                    }
                    if (currentNodeNumber != node) {
                        if (currentNode != null) {
                            parentView.setDescription(KBResourceBundle.
                                    getBundle("com/dradara/esra/winst/WinstResourceBundle").
                                    getString("Downloading_<appl.getApplicationName()>_onto_the_board__<appl.getBoardName()>_at_node_<appl.getNodeNumber()>",
                                              new Object[]{
                                                  currentNode.getApplicationName(),
                                                  currentNode.getBoardName(),
                                                  node
                                              })
                            );
                        } else {
                            parentView.setDescription(KBResourceBundle.
                                    getBundle("com/dradara/esra/winst/WinstResourceBundle").
                                    getString("Downloading_to_node_<nodeNumber>...", new Object[]{node}));
                        }
                        parentView.setProgressName(KBResourceBundle.
                                getBundle("com/dradara/esra/winst/WinstResourceBundle").
                                getString("Downloading_to_node_<nodeNumber>...", new Object[]{node}));
                        currentNodeNumber = node;
                        // The first node change seen after the cancel becomes the node whose final
                        // status stops the thread.
                        if (isStopped && (firstNodeToDownload == -1)) {
                            firstNodeToDownload = node;
                        }
                        parentView.startProgress();
                    }
                    parentView.setProgressPercent(progress);
                case 2:
                    downloadActive = false;
                    if (currentNode.getNodeState() != NodeState.WAITING_FOR_DOWNLOAD) {
                        currentNode.setNodeState(NodeState.WAITING_FOR_DOWNLOAD);
                        stateChanged = true;
                    }
                    break;
                case 3:
                    if (currentNode.getNodeState() != NodeState.DOWNLOAD_FAILED) {
                        currentNode.setDownloadStatus(currentDownloadStatus);
                        stateChanged = true;
                    }
                    if (firstNodeToDownload == node) {
                        isRunning = false;
                    }
                    break;
                case 4:
                    if (currentNode.getNodeState() != NodeState.DOWNLOAD_SKIPPED) {
                        currentNode.setNodeState(NodeState.DOWNLOAD_SKIPPED);
                        stateChanged = true;
                    }
                    break;
            }
        }

        @Override
        public void run() {
            // Installation state 1 is set while polling runs; the thread resets it to 0 when it
            // finishes normally.
            SwiStateListener.getInstance().setSwiState(1);
            long waitLengthForReconnect = (EsraComm.get().getDevice() instanceof EthernetUsbDevice) ? ERASE_TIMEOUT_MS : ERASE_TIMEOUT_MS;

            while (this.isRunning) {
                stateChanged = false;
                try {
                    // downloadActive starts true on every poll and is cleared only by a node
                    // status whose low bits are 1 or 2. A poll without such a node therefore ends
                    // the loop below.
                    downloadActive = true;
                    steVersionCurrent = SteHandler.getSteVersion(ConnectionManager2.getInstance().getEthernetConnection());                    
                    // STE version 0 is retried every 500 ms for up to 40 s after the last good
                    // status. After that it counts as a protocol violation, which ends the run
                    // with event 77.
                    if(steVersionCurrent == 0) {
                        if((System.currentTimeMillis() - lastStatusTime) > 40000) {
                            throw new ProtocolViolationException("Ste version cannot be recognized");    
                        }
                        try {
                            sleep(500L);
                        } catch(InterruptedException ex) { 
                        }
                        continue;
                    } else if(steVersionCurrent > 3) {
                        if (!steV4Api) {
                            this.isRunning = false;                        
                        } else {
                            SteHandlerV4.SoftwareInstallationStatusV4 currentState = ((SteHandlerV4)SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection())).softwareInstallationStatus();
                            lastStatusTime = System.currentTimeMillis();
                            if(currentState.getNodes().length > 0) {
                                handleStatus(currentState);
                            } else if(reconnecting) {
                                stateChanged = markCurrentNodeDownloaded();
                            } else {
                                this.isRunning = false;
                            }
                            if(currentState.getPhase() >= 2) {
                                this.isRunning = false;
                            }
                        }
                    } else {
                        // An STE that drops below version 4 switches the API flag off and ends
                        // polling, so the files are then deleted after the loop as on the V3 path.
                        if(steV4Api) { //STE version dropped below 4
                            steV4Api = false;
                            this.isRunning = false;
                        } else {
                            SteHandlerV3.SoftwareInstallationStatusV3 currentState = ((SteHandlerV3)SteHandler.get(ConnectionManager2.getInstance().getEthernetConnection())).softwareInstallationStatus();
                            lastStatusTime = System.currentTimeMillis();
                            if(currentState.getNodes().length > 0) {
                                handleStatus(currentState);
                            } else if(reconnecting) {
                                stateChanged = markCurrentNodeDownloaded();
                                this.isRunning = false;
                            } else {
                                this.isRunning = false;
                            }
                        }  
                    }
                                      
                    if (stateChanged) {
                        parentView.applyNodeStates(nodeStates, false);
                        lastChangeTime = System.currentTimeMillis();
                    }

                    // stop when no node is downloading or there was no change for ERASE_TIMEOUT_MS
                    if (((System.currentTimeMillis() - lastChangeTime) > ERASE_TIMEOUT_MS) || downloadActive) {
                        isRunning = false;
                    } else {
                        try {
                            sleep(500L);
                        } catch (InterruptedException ex) {
                        }                        
                    }                    
                    // Reached only after a successful poll, so the reconnect marker lasts exactly
                    // until the connection answers again.
                    reconnecting = false;

                } catch (ProtocolViolationException ex) {
                    logMessage("Protocol violation: " + ex.getLocalizedMessage());   
                    postEvent(77);
                    return;
                } catch (CommunicationException ex) {
                    // The first communication error switches the display to reconnecting. Later
                    // errors only wait 500 ms until 120 s have passed since the last good status.
                    if (!reconnecting) {
                        parentView.setProgressName(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Initialize_the_connection"));

                        parentView.startProgress();
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                parentView.updatePercent(0, 100, waitLengthForReconnect);
                            }
                        });                        
                        reconnecting = true;
                    }                    
                    long elapsed = (System.currentTimeMillis() - lastStatusTime);
                    if (elapsed < waitLengthForReconnect) {
                        try {
                            sleep(500L);
                        } catch (InterruptedException ex1) {
                        }
                    } else {
                        // After the reconnect window, an Ethernet-USB device ends the run with 77.
                        // Otherwise the user may enter a new address: with one, polling resumes
                        // after 10 s; without one, the run ends with 77 unless the connection is
                        // established.
                        if (EsraComm.get().getDevice() instanceof EthernetUsbDevice) {
                            postEvent(77);
                            return;
                        }

                        if (IpAddressDialog.promptAddress() == null) {
                            logMessage("No new IP address selected");
                            try {
                                if (ConnectionManager2.getInstance().getEthernetConnection().getConnectionState() !=
                                    AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED) {
                                    postEvent(77);
                                    return;
                                }
                            } catch (CommunicationException ce) {
                                postEvent(77);
                                return;
                            }
                        } else {
                            try {
                                Thread.sleep(10000);
                            } catch (InterruptedException ex1) {
                            }
                        }
                    }
                }
            }

            // With the V4 API the copied files stay on the target. Otherwise they are deleted
            // before the erase step starts.
            if(!steV4Api) {
                deleteFiles();
            }
            selectedIndex = 2;
            postEvent(30);
            SwiStateListener.getInstance().setSwiState(0);
        }

        private void cancel() {
            this.isRunning = false;
        }

        /**
         * Used after a reconnect when the STE reports no nodes. It marks the node last seen
         * downloading as DOWNLOADED, provided it was selected for download (download state 0) and
         * is not already marked, and returns whether anything changed.
         */
        private boolean markCurrentNodeDownloaded() {
            boolean returnState = false;
            for (int nodeIndex = 0; nodeIndex < nodeStates.length; nodeIndex++) {
                if (nodeStates[nodeIndex].getNodeNumber() == currentNodeNumber) {
                    if (nodeStates[nodeIndex].getNodeState() != NodeState.DOWNLOADED) {
                        if (nodeStates[nodeIndex].getDownloadState() == 0) {
                            nodeStates[nodeIndex].setNodeState(NodeState.DOWNLOADED);
                            ++downloadedCount;
                            returnState = true;
                        }
                    }
                }
            }
            if (returnState == true) {            
                logMessage("Application successfully downloaded to board on node " + currentNodeNumber);
            }
            return returnState;
        }

        /**
         * Hands each reported node to updateNodeProgress for every node state it matches. A match
         * is either the same node number with download state 0, or the single default node when
         * the STE reports node 30, which is where the prepare step redirected it.
         */
        private void handleStatus(SteHandler.AbstractSoftwareInstallationStatus currentState) {
            for(int i = 0; i < currentState.getNodes().length; i++ ) {
                for (NodeState appNode : nodeStates) {
                    if ((appNode.getNodeNumber() == currentState.getNodes()[i] && appNode.getDownloadState() == 0) ||
                            (defaultNodeState != null && appNode.getNodeNumber() == defaultNodeState.getNodeNumber() && 
                            currentState.getNodes()[i] == 30)) {
                        currentNode = appNode;
                        currentDownloadStatus = currentState.getDownloadStatus()[i];
                        updateNodeProgress(currentState.getProgress(), currentState.getNodes()[i]);
                    }
                }
            }            
        }
    }

    /**
     * True as soon as any node is selected for download, or when exactly one node in download
     * state 2 has node state 6 or 7, the same count the prepare step uses for node 30.
     */
    @Override
    protected boolean requiresConfirmation() {
        int nodesOnDefault = 0;
        for (NodeState nodeState : nodeStates) {
            switch (nodeState.getDownloadState()) {
                case 0:
                    return true;
                case 2:
                    switch (nodeState.getNodeState()) {
                        case 6:
                        case 7:
                            ++nodesOnDefault;
                            break;
                    }
                    break;
            }
        }
        return nodesOnDefault == 1;
    }
    
    /**
     * Warns once per outcome display when the STE version was below 6 at start and is 6 or above
     * now.
     */
    private void showSteV6Warning() {
        if(steVersionAtStart < 6 && steVersionCurrent >= 6) {
                KBJOptionPane.showMessageDialog(parentView.getDialog(),
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("SteV6Warning"),
                    KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Software_Installation"),
                    JOptionPane.WARNING_MESSAGE
                );
        }
    }

    /**
     * Formats the RC01 drive and then resets the CB12 so that the new file system takes effect,
     * updating a 40 s progress bar that starts at from. Nothing is formatted when the file system
     * handler version is below 2. Cancel in the view cuts every wait short.
     */
    public static void formatFileSystem(final String logCategory, final short cb12aNodeNumber, final int from, final InstallProgressListener view) throws CommunicationException, NotSupportedException {
        FstHandler fstHandler = FstHandler.get(ConnectionManager2.getInstance().getEthernetConnection());
        if (fstHandler.getVersion() < 2) {
            log(logCategory, "File system update is not supported");
            return;
        } else {
            log(logCategory, "Updating file system");
        }

        fstHandler.formatTCH(new Cb12Drive(fstHandler, Cb12Drive.DefaultDrives.RC01.getLsb(), Cb12Drive.DefaultDrives.RC01.getMsb()));

        view.setProgressDescription(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Initialize_the_connection"));
        view.setProgressName(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Initialize_the_connection"));
        view.startProgress();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                view.updatePercent(from, 100, 40000L);
            }
        });
        long startFormat = System.currentTimeMillis();
        int result;
        // Polls the format status every 200 ms for up to 20 s, or until the view is canceled. A
        // result of 0 means the format finished.
        while ((result = fstHandler.getFormatStatusTCH()) != 0 && //still running
               System.currentTimeMillis() - startFormat < 20000L &&
               !view.isCanceled()) {
            try {
                Thread.sleep(200L);
            } catch (InterruptedException ex) {
            }
        }
        if (result == 0) {
            // reset the CB12 and wait for the connection to come back
            try {
                // The reset is sent without waiting for an answer, and a failure to send it is
                // ignored, since the connection drops during a reset.
                TerminalMessage resetMessage = new TerminalMessage(cb12aNodeNumber, (short) 0x00, (short) 0x00);
                ConnectionManager2.getInstance().getEthernetConnection().sendTCHMessage(resetMessage, false);
            } catch (CommunicationException ex) {
            }

            // A fixed 30 s pause is followed by up to 50 s of checking once a second for an
            // established connection. Both stop early on cancel, and a connection that never
            // returns is still logged as success.
            for (int i = 0; (i < 30) && !view.isCanceled(); i++) { //wait 30s
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ex) {
                }
            }
            long endTime = System.currentTimeMillis() + 5 * 10000L; //wait for 50 seconds
            while ((endTime > System.currentTimeMillis()) && !view.isCanceled()) {
                AbstractConnection ec = ConnectionManager2.getInstance().getEthernetConnection();
                if ((ec != null) && (ec.getConnectionState() == AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED))
                {
                    break;
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ex) {
                }
            }

            if (view.isCanceled()) {
                log(logCategory, "Updating file system was canceled");
                return;
            }

            log(logCategory, "Updating file system was successful");
        } else {
            // A format that did not reach status 0 within 20 s is logged as unknown, and no reset
            // is sent.
            if (view.isCanceled()) {
                log(logCategory, "Updating file system was canceled");
                return;
            }
            log(logCategory, "Result of updating file system is unknown");
        }
    }
}
