/*
 * Holds the state and helpers shared by unit information readers: it builds the lists of node
 * numbers to scan, applies per-call exclusions around the subclass's readUnitInfo, caches one
 * IMONService per node, and tracks whether HCM2 or I3HU firmware has been seen so the scan of
 * nodes outside the project can be skipped. Subclasses call initEsraProjectNodes once at
 * construction; readUnitInfo then drives the scan and reports through the transmitter.
 */
package com.dradara.esra.service.unitinfo.service;

import com.dradara.data.Board;
import com.dradara.data.Project;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.ServiceResourceBundleHelper;
import com.dradara.esra.service.bcl.BclException;
import com.dradara.esra.service.hcm.HCMTypeInfo;
import com.dradara.esra.service.i3hu.I3HUParameterData;
import com.dradara.esra.service.i3hu.I3HUParameterDataException;
import com.dradara.esra.service.i3hu.I3HUParameterHandler;
import com.dradara.esra.service.mon.IMONService;
import com.dradara.esra.service.mon.MONServiceFactory;
import com.dradara.esra.service.par.ParameterFileServiceDataSet;
import com.dradara.esra.service.par.ParameterFileServiceHandler;
import com.dradara.esra.service.unitinfo.IUnitInformationListener;
import com.dradara.esra.service.unitinfo.data.FirmwareState;
import com.dradara.project.ProjectProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractUnitInformationReader extends AbstractUnitInformationListenerReader {

    private final AbstractTCHConnection connection;

    private final HashMap<String, String> esraCatalogMap;

    private final Project project;

    /**
     * Volatile so that stop, called from another thread, is seen by a read loop that checks this
     * flag between steps.
     */
    protected volatile boolean runnable = true;

    protected int[] readerCounter = new int[31];
    protected int processCounter = 0;
    /**
     * Working lists for one read; readUnitInfo(boolean, List) rebuilds them from the original
     * snapshots so exclusions do not pile up across calls.
     */
    protected List<Integer> otherNodes = new ArrayList<>();
    protected List<Integer> projectNodes = new ArrayList<>();

    /**
     * Cache of one service per node number, filled by getMONServiceImpl.
     */
    protected transient Map<Short, IMONService> monServices = new HashMap<>();

    private boolean isI3huDetected;
    private boolean isHCM2Detected;
    private boolean projectNodesOnly = false;
    protected List<Integer> excludedNodes = new ArrayList<>();
    /**
     * Snapshots taken by initEsraProjectNodes; they stay fixed and serve as the source for the
     * working lists.
     */
    private List<Integer> originalProjectNodes = new ArrayList<>();
    private List<Integer> originalOtherNodes = new ArrayList<>();

    public AbstractUnitInformationReader(IUnitInformationListener transmitter,
            HashMap<String, String> esraCatalogMap, Project project, AbstractTCHConnection connection) {
        super(transmitter);
        this.connection = connection;
        this.project = project;
        this.esraCatalogMap = esraCatalogMap;
        Arrays.fill(readerCounter, 0);
        processCounter = 0;
    }

    /**
     * Example: with project nodes [3, 5, 30] and excludes [5, 0], the read runs on [3, 30] and on
     * the other nodes without 0, and isCheckMMI returns false; the finally block restores the
     * lists and clears the exclusions even when the read throws.
     */
    public boolean readUnitInfo(boolean projectNodesOnly, List<Integer> excludes)
                        throws CommunicationException, BclException {
        try {
            this.projectNodesOnly = projectNodesOnly;
            projectNodes = new ArrayList<>(originalProjectNodes);
            otherNodes = new ArrayList<>(originalOtherNodes);
            if (excludes != null) {
                projectNodes.removeAll(excludes);
                otherNodes.removeAll(excludes);
                excludedNodes.addAll(excludes);
            }
            return readUnitInfo();
        } finally {
            if (excludes != null) {
                otherNodes = new ArrayList<>(originalOtherNodes);
                projectNodes = new ArrayList<>(originalProjectNodes);
                excludedNodes.clear();
            }
            // Reset on every exit so a project-only request does not carry over to the next call.
            this.projectNodesOnly = false;
        }
    }

    /**
     * Example: with mmi set and boards on nodes 3 and 5, projectNodes becomes [3, 5, 30] and
     * otherNodes holds 0, 1, 2, 4 and 6 through 29. Node 30 joins the project list only when at
     * least one board has a positive node number. Each call appends to the snapshots, so it
     * belongs in the constructor only.
     */
    protected final void initEsraProjectNodes(boolean mmi) {
        if (mmi) {
            otherNodes.add(0);
        }
        for (int i = 1; i <= 30; i++) {
            otherNodes.add(i);
        }

        if (project != null) {
            for (Board board : project.getBoards()) {
                if (board.getNodeNumber() > 0 && !projectNodes.contains(board.getNodeNumber())) {
                    projectNodes.add(board.getNodeNumber());
                    // Boxing into Integer makes remove work by value; an int argument would pick
                    // List.remove(int) and remove by index.
                    otherNodes.remove(new Integer(board.getNodeNumber()));
                }
            }

            if (projectNodes != null && projectNodes.size() > 0) {
                projectNodes.add(30);
                otherNodes.remove(new Integer(30));
            }
        }
        originalProjectNodes.addAll(projectNodes);
        originalOtherNodes.addAll(otherNodes);
    }

    @Override
    public void stop() {
        runnable = false;
    }

    public AbstractTCHConnection getConnection() {
        return connection;
    }

    public HashMap<String, String> getEsraCatalogMap() {
        return esraCatalogMap;
    }

    /**
     * @param node - Node number for which we want to obtain MONService.
     * @return the IMONService in the reader to every node we have done read
     * something.
     */
    public IMONService getMONServiceImpl(Short node) {
        if (monServices.containsKey(node)) {
            return monServices.get(node);
        }

        // The service is built once per node and then reused for later reads of that node.
        IMONService service = MONServiceFactory.get(connection, node.shortValue());
        monServices.put(node, service);
        return service;
    }

    protected static boolean isReadingParameterInfoRequired(FirmwareState firmwareState) {
        return HCMTypeInfo.isHCMType(ProjectProperties.getEEC(), firmwareState);
    }

    protected static boolean isReadingHydraulicUnitRequired(FirmwareState firmwareState) {
        return HCMTypeInfo.isI3huType(ProjectProperties.getEEC(), firmwareState);
    }

    /**
     * Slot codes are read only for a known firmware state that is neither HCM2 nor I3HU.
     */
    protected static boolean isReadingSlotInformationRequired(FirmwareState firmwareState) {
        return firmwareState != null
                            && !HCMTypeInfo.isHCM2Type(ProjectProperties.getEEC(), firmwareState)
                            && !HCMTypeInfo.isI3huType(ProjectProperties.getEEC(), firmwareState);
    }

    protected final void readParameterFile(short nodeNumber) {
        transmitter.setStatusText(ServiceResourceBundleHelper.getString("Reading_parameteter_file_on_<_i>_",
                Short.valueOf(nodeNumber)));

        ParameterFileServiceHandler handler = new ParameterFileServiceHandler(getConnection());
        ParameterFileServiceDataSet parServiceDataSet =
                        handler.getParServiceDataSet(nodeNumber);
        transmitter.addUnitInformation(nodeNumber, parServiceDataSet);
    }

    /**
     * Both building the handler and reading sit inside the try, so either exception leaves huData
     * null.
     */
    protected final void readHydraulicUnit(short nodeNumber) {
        I3HUParameterData huData = null;
        try {
            I3HUParameterHandler haHandler = new I3HUParameterHandler(getConnection());
            huData = haHandler.readI3HUParameterData(nodeNumber);
        } catch (CommunicationException | I3HUParameterDataException e) {
            // Reading failed; a null object is added to the report instead.
        }
        transmitter.addUnitInformation(nodeNumber, huData);
    }

    /**
     * The flags are only set here and cleared by initHCMDetection, so one matching node keeps them
     * set for the rest of the read.
     */
    protected void updateHCMDetection(FirmwareState fs) {
        if (HCMTypeInfo.isHCM2Type(ProjectProperties.getEEC(), fs)) {
            isHCM2Detected = true;
        } else if (HCMTypeInfo.isI3huType(ProjectProperties.getEEC(), fs)) {
            isI3huDetected = true;
        }
    }

    protected void initHCMDetection() {
        isHCM2Detected = false;
        isI3huDetected = false;
    }

    /**
     * Nodes outside the project are scanned only when the call is not limited to project nodes and
     * no HCM2 or I3HU firmware has been seen.
     */
    protected boolean isCheckNonProjectBoards() {
        return !projectNodesOnly && !isI3huDetected && !isHCM2Detected;
    }

    /**
     * Node 0 is checked unless the current call excluded it.
     */
    protected boolean isCheckMMI() {
        return !excludedNodes.contains(new Integer(0));
    }
}
