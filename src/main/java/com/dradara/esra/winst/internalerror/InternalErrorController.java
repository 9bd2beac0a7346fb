/*
 * Reads the internal error records of every project board that supports them. It turns each
 * record's service, error group and cause numbers into display text and fills a
 * ProjectErrorContainer, which it hands to InternalErrorHub. buildErrorContainer chooses the
 * boards. loadErrors runs one read pass on the caller's thread, while startRead starts a
 * ReadThread that repeats the pass until stop() clears its flag, interrupts it and waits for its
 * notify. ClearThread sends a clear request to each board and then informs the StatusListener.
 * Both worker threads read the errorContainer field, so a container must have been built before
 * clear() or startRead's thread runs.
 */
package com.dradara.esra.winst.internalerror;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.BSWGeneration;
import com.dradara.data.Board;
import com.dradara.data.InternalBSWError;
import com.dradara.data.InternalBSWErrorFeature;
import com.dradara.data.InvalidProjectException;
import com.dradara.data.Project;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DisconnectedException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.service.internalerrors.BoardInternalError;
import com.dradara.esra.service.internalerrors.InternalErrorException;
import com.dradara.esra.service.internalerrors.InternalErrorList;
import com.dradara.esra.service.internalerrors.InternalErrorService;
import com.dradara.esra.service.swi.BoardInfo;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.systeminfo.SystemInformationProvider;
import com.dradara.esra.winst.systeminfo.SystemInformationRecorder;
import com.dradara.project.ProjectProperties;
import com.dradara.util.KBResourceBundle;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

public class InternalErrorController implements SystemInformationProvider
{

    /**
     * Exists only while collect() runs: created there, then deregistered and dropped once the
     * single load pass has finished.
     */
    private InternalErrorRecordingView recordingView = null;
    /**
     * Non-null from startRead() until stop(), and loadErrors() checks it to decide whether a
     * background reader already keeps the container current.
     */
    private ReadThread readThread = null;
    /**
     * Replaced on every clear() call; the thread nulls it itself after an uncancelled pass, and
     * stopClear() nulls it after cancelling.
     */
    private ClearThread clearThread = null;
    /**
     * Rebuilt by loadErrors() and startRead(); ReadThread and ClearThread iterate its boards, so
     * it must be non-null before either runs.
     */
    private ProjectErrorContainer errorContainer = null;
    /**
     * Called once after a clear pass that was not cancelled.
     */
    private StatusListener status;
    /**
     * Recreated at the start of each read pass and left null when loading it throws, in which case
     * names fall back to the project feature, serviceNames or plain numbers.
     */
    private InternalErrorLookup nameTable = null;

    /**
     * Milliseconds; the read loop sleeps 500 ms less than this (1500 ms) between passes, and
     * getEstimatedTime() reports the full 2000.
     */
    private static final int REFRESH_INTERVAL = 2000;

    /** internal error service names */
    private HashMap serviceNames = new HashMap();

    /**
     * ID 6 has no entry, so a service 6 error without any other name source ends up shown as the
     * plain number "6".
     */
    public InternalErrorController(StatusListener status)
    {
        this.status = status;
        serviceNames.clear();
        serviceNames.put(new Integer(0), "BCL");
        serviceNames.put(new Integer(1), "IOS");
        serviceNames.put(new Integer(2), "CAN");
        serviceNames.put(new Integer(3), "FMN");
        serviceNames.put(new Integer(4), "MON");
        serviceNames.put(new Integer(5), "EEP");
        serviceNames.put(new Integer(7), "ADI");
        serviceNames.put(new Integer(8), "SLC");
        serviceNames.put(new Integer(9), "MMI");
        serviceNames.put(new Integer(10), "EHL");
        serviceNames.put(new Integer(11), "RTC");
        serviceNames.put(new Integer(12), "RBC");
        serviceNames.put(new Integer(13), "PAR");
        serviceNames.put(new Integer(14), "DLG");
        serviceNames.put(new Integer(128), "APP");
    }

    /**
     * Selects boards whose BSW config is second generation or has "InternalBSWErrorFeature", and
     * whose node number is above 0; a board on node 0 is skipped. Without a project the container
     * is empty, never null.
     */
    static ProjectErrorContainer buildErrorContainer()
    {
        Project prj = WinstContext.getProject();
        ProjectErrorContainer pEC = new ProjectErrorContainer();
        if (prj != null)
        {

            Vector boards = prj.getBoards();
            for (int i = 0; i < boards.size(); i++)
            {
                Board brd = (Board) boards.elementAt(i);
                if (brd.getBSWConfig() != null && (brd.getBSWConfig().getGeneration() == BSWGeneration.BSW2GEN || brd.getBSWConfig().hasFeature(
                        "InternalBSWErrorFeature"))
                        && brd.getNodeNumber() > 0)
                {
                    BoardErrorContainer bEC = new BoardErrorContainer(brd.getName(), brd.getNodeNumber());
                    pEC.addBoard(bEC);
                }
            }
        }
        return pEC;
    }

    public void clear()
    {
        // A fresh, unstarted thread always passes the isAlive check, so each call starts a new
        // clear pass; the field then points at the newest one, which is the only one stopClear()
        // can cancel.
        clearThread = new ClearThread();

        if (!clearThread.isAlive())
        {
            clearThread.start();
        }

    }

    public void stopClear()
    {
        // Cancelling only sets a flag read between boards, so a clear request already sent still
        // completes; the cancelled thread then skips the status callback.
        if (clearThread != null)
        {
            if (clearThread.isAlive())
            {
                clearThread.cancel();
            }
            clearThread = null;
        }
    }

    @Override
    public boolean isCscCheckNeeded()
    {
        return true;
    }

    @Override
    public boolean isPcCheckNeeded()
    {
        return true;
    }

    /**
     * Clears board by board and can be stopped between boards through cancel().
     */
    protected class ClearThread extends Thread
    {
        private boolean running = true;

        @Override
        public void run()
        {
            for (BoardErrorContainer bec : errorContainer.getBoards()) // for every
            // board
            {
                if (!running)
                {
                    break;
                }
                try
                {
                    // Failures are swallowed per board so one unreachable board does not stop the
                    // remaining clear requests.
                    InternalErrorService.clear(ConnectionManager2.getInstance().getTchConnection(),
                            new BoardInfo(bec.getNode()));
                }
                catch (Exception ex)
                {
                }

            }
            // Only an uncancelled pass reports completion and clears the controller's reference;
            // after stopClear() the controller has already dropped it.
            if (running)
            {
                status.onStatusChanged();
                clearThread = null;
            }
        }

        public void cancel()
        {
            running = false;
        }

    }

    /**
     * Serves two roles: started as the polling thread by startRead(), or created and never started
     * when loadErrors() calls readErrors() directly.
     */
    protected class ReadThread extends Thread
    {
        private boolean runnable = true;

        @Override
        public void run()
        {
            // The loop ends when stopReading() clears the flag or when an interrupt breaks the
            // sleep, which is how stop() ends it without waiting out the interval.
            while (runnable)
            {
                readErrors(true);
                try
                {
                    sleep(REFRESH_INTERVAL - 500);
                }
                catch (InterruptedException ie)
                {
                    break;
                }
            }
            // Runs on both exit paths so the caller blocked in stop() is always woken.
            notifyController();
        }

        private void notifyController()
        {
            // Needs the controller's monitor to call notify; since stop() is synchronized and
            // holds it until wait() releases it, the wake-up pairs with that wait.
            synchronized (InternalErrorController.this)
            {
                InternalErrorController.this.notify();
            }
        }

        public void stopReading()
        {
            runnable = false;
        }

        private void refreshView(boolean isUI)
        {
            // The background pass posts the hub refresh to the Swing event thread (the Thread
            // object is only used as a Runnable there); the synchronous pass refreshes directly on
            // the calling thread.
            if (isUI)
            {
                SwingUtilities.invokeLater(new Thread()
                {
                    @Override
                    public void run()
                    {
                        InternalErrorHub.getInstance().refresh();
                    }
                });
            }
            else
            {
                InternalErrorHub.getInstance().refresh();
            }
        }

        /**
         * @param refreshUI
         */
        protected void readErrors(boolean refreshUI)
        {
            // Clearing first forces a fresh lookup each pass, so the null check below is always
            // true and any parse or I/O failure leaves the table null for this pass.
            nameTable = null; // force reloading of resource
            List<BoardErrorContainer> boardErrorCont = errorContainer.getBoards();
            Project prj = WinstContext.getProject();
            try
            {
                if (nameTable == null)
                {
                    nameTable = new InternalErrorLookup();
                }
            }
            catch (IOException ex)
            {
                nameTable = null;
            }
            catch (SAXException ex)
            {
                nameTable = null;
            }
            catch (TransformerException ex)
            {
                nameTable = null;
            }
            catch (ParserConfigurationException ex)
            {
                nameTable = null;
            }
            // now read error from boards
            for (BoardErrorContainer bEC : boardErrorCont)
            {

                InternalErrorData iED = null;
                try
                {
                    // A board marked unreadable after a timeout or an unsupported reply is skipped
                    // by every later pass on this container, until loadErrors() or startRead()
                    // builds a new one.
                    if (bEC.isReadable())
                    {
                        // Checking the flag here lets stopReading() end a pass before the next
                        // board request instead of after all boards.
                        if (bEC.getNode() > 0 && runnable)
                        {
                            InternalErrorList read = InternalErrorService.read(ConnectionManager2.getInstance()
                                    .getTchConnection(), new BoardInfo(bEC.getNode()));

                            List<BoardInternalError> result = read.getList();
                            // When the board reports more events than the list holds, the status
                            // bar shows both counts and the node; e.g. 40 events with 32 listed on
                            // node 3 formats as (40, 32, 3).
                            if (read.getNumberOfEvents() != result.size())
                            {
                                String displayString = MessageFormat.format(KBResourceBundle
                                        .getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
                                        .getString("More_errors_on_board_than_displayable_<actual>_<displayable>_<board>"),
                                        Short.valueOf(read.getNumberOfEvents()), Integer.valueOf(result.size()),
                                        Integer.valueOf(bEC.getNode()));
                                FrameWork.getInstance().getStatusBar().setStatusText(displayString);
                            }
                            // A board without errors still gets one OK entry so the view shows it
                            // as checked.
                            if (result.isEmpty())
                            { // no errors
                                iED = new InternalErrorData(
                                        KBResourceBundle
                                                .getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
                                                .getString("OK"), "", InternalErrorData.OK);
                                bEC.setReadable(true);
                                bEC.addError(iED);
                            }
                            else
                            {

                                if (nameTable != null)
                                {
                                    // Tells the lookup which board name belongs to this node
                                    // before resolving names for its errors.
                                    nameTable.setBoardName(bEC.getNode(), bEC.getName());
                                }
                                BoardInternalError bIE = null;
                                try
                                {

                                    // Fetched once per board; if the project has no board for this
                                    // node number, InvalidProjectException skips the loop and the
                                    // board gets a single "Invalid node" warning.
                                    InternalBSWErrorFeature errFeat = (InternalBSWErrorFeature) prj
                                            .getBoardByNodeNumber(bEC.getNode()).getBSWConfig().getFeature(
                                                    "InternalBSWErrorFeature");

                                    for (int k = 0; k < result.size(); k++)
                                    {
                                        bIE = result.get(k);
                                        InternalBSWError iBswErr = null;
                                        // update error entry
                                        int node = bEC.getNode();
                                        int serviceID = bIE.getSeviceIDNumber();
                                        int errorGroupID = bIE.getFaultNumber();
                                        int causeID = bIE.getCauseID();

                                        // Defaults are the decimal IDs, kept whenever no source
                                        // resolves a name.
                                        String serviceName = Integer.toString(serviceID);
                                        String errorGroup = Integer.toString(errorGroupID);
                                        String cause = Integer.toString(causeID);

                                        if (errFeat != null)
                                        {
                                            // The key puts the service ID in the high byte and the
                                            // error group in the low byte: service 3, group 5
                                            // gives 3 * 256 + 5 = 773.
                                            iBswErr = errFeat.getInternalBSWErrorByNumber((serviceID << 8)
                                                    + errorGroupID);
                                            // if errFeature retrieved non
                                            // "old" style error
                                            if (iBswErr != null && (!iBswErr.isOldStyle()))
                                            {

                                                // A new-style project definition supplies all three
                                                // texts, with its description used as the service
                                                // name.
                                                errorGroup = iBswErr.getName();
                                                cause = iBswErr.getCauseDesc(causeID);
                                                serviceName = iBswErr.getDescription();

                                            }
                                            else if (nameTable != null)
                                            {
                                                // it is a kind of bsw error (old style) that is not defined
                                                // in project
                                                serviceName = nameTable.getServiceName(node, serviceID);
                                                // Old-style or undefined errors are resolved through
                                                // the lookup table.
                                                errorGroup = nameTable.getErrorGroupName(node, serviceID,
                                                        errorGroupID);
                                                cause = nameTable.getCauseMessage(node, serviceID, errorGroupID,
                                                        causeID);
                                            }
                                            else
                                            {
                                                // With neither source the group stays numeric, the
                                                // cause stays the decimal cause ID and the service
                                                // takes its short name from serviceNames.
                                                errorGroup = Integer.toString(bIE.getFaultNumber());
                                                serviceName = (String) serviceNames.get(new Integer(bIE
                                                        .getSeviceIDNumber()));
                                            }
                                        }
                                        else
                                        {

                                            // Without the feature only the lookup table can
                                            // resolve names; if it failed to load, all three texts
                                            // stay numeric.
                                            if (nameTable != null)
                                            {
                                                serviceName = nameTable.getServiceName(node, serviceID);
                                                errorGroup = nameTable.getErrorGroupName(node, serviceID,
                                                        errorGroupID);
                                                cause = nameTable.getCauseMessage(node, serviceID, errorGroupID,
                                                        causeID);
                                            }

                                        }
                                        // Any empty or null name from the steps above falls back
                                        // to serviceNames, then to the decimal ID.
                                        if (serviceName == null || serviceName.length() == 0)
                                        {
                                            serviceName = (String) serviceNames.get(new Integer(bIE
                                                    .getSeviceIDNumber()));
                                        }

                                        if (serviceName == null || serviceName.length() == 0)
                                        {
                                            serviceName = Integer.toString(bIE.getSeviceIDNumber());
                                        }
                                        // The error group text is used as both name and
                                        // description; the cause goes into the error text.
                                        iED = new InternalErrorData(errorGroup, errorGroup,
                                                InternalErrorData.ERROR, bIE);
                                        iED.setErrorText(cause);
                                        iED.setServiceName(serviceName);
                                        bEC.addError(iED);
                                    }
                                }
                                catch (InvalidProjectException invalidProjectEx)
                                {
                                    // bIE is still null when the board lookup itself failed, so
                                    // this warning carries no board error.
                                    iED = new InternalErrorData("Invalid node",
                                            "Invalid node number in project", InternalErrorData.WARNING,
                                            bIE);
                                    bEC.addError(iED);
                                }

                            }
                        }
                    }

                }
                catch (TimeoutException timeoutEx)
                {
                    // A board that does not answer gets a notice and is marked unreadable for the
                    // rest of this container's life.
                    iED = new InternalErrorData(MessageFormat
                            .format(
                                    KBResourceBundle
                                            .getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
                                            .getString("Board_on_node_<bEC.getNode()>_did_not_response."),
                                    new Integer(bEC.getNode())), "", InternalErrorData.NOTICE);
                    bEC.setReadable(false); // currently not readable
                    // -> might be later
                    bEC.addError(iED);
                }
                catch (InternalErrorException internalErrorEx)
                {
                    // The board rejected the read request, so it gets a warning and is excluded
                    // from later passes.
                    iED = new InternalErrorData(
                            KBResourceBundle
                                    .getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
                                    .getString("IE_reading_not_supported_"), "",
                            InternalErrorData.WARNING);
                    bEC.setReadable(false);
                    bEC.addError(iED);
                }
                catch (DisconnectedException disconnectedEx)
                {
                    // Ends the whole pass at once: later boards are not read and the final refresh
                    // is skipped; a polling thread still retries on its next cycle.
                    return; // avoid refresh
                }
                catch (CommunicationException comEx)
                {
                }
                // The polling pass refreshes the view after every board so results appear
                // progressively; the synchronous pass refreshes once after all boards.
                if (refreshUI)
                {
                    refreshView(refreshUI);
                }
            }
            if (!refreshUI)
            {
                refreshView(refreshUI);
            }
        }

    }

    /**
     * called initially to populate data structure as well as for repeated
     * requests -> single execution
     */
    public ProjectErrorContainer loadErrors()
    {
        // While the background reader runs, the existing container is handed out again and no
        // extra read is issued, since that thread keeps it current.
        if (readThread != null && readThread.isAlive())
        {
            InternalErrorHub.getInstance().setErrorContainer(errorContainer);
            return errorContainer;

        }
        // Otherwise a new container is built and filled by one blocking pass on the caller's
        // thread, ending in a single direct hub refresh.
        errorContainer = buildErrorContainer();
        InternalErrorHub.getInstance().setErrorContainer(errorContainer);
        new ReadThread().readErrors(false);
        return errorContainer;
    }

    /**
     * Stops the reading thread and waits until it has finished.
     */
    public synchronized void stop()
    {
        if (readThread != null)
        {
            if (readThread.isAlive())
            {
                // The flag stops further passes, the interrupt cuts the 1500 ms sleep short, and
                // wait() blocks until the thread's final notify.
                readThread.stopReading();
                try
                {
                    readThread.interrupt();
                    wait();
                }
                catch (InterruptedException ex)
                {

                }
            }
            // Dropping the reference makes the next startRead() create a new thread and rebuild
            // the container for the current project.
            readThread = null;
        }
    }

    public void startRead()
    {
        // A new container is built only with a new thread, so repeated calls while reading do not
        // reset the boards' state.
        if (readThread == null)
        {
            readThread = new ReadThread();
            errorContainer = buildErrorContainer();
            InternalErrorHub.getInstance().setErrorContainer(errorContainer);
        }
        if (!readThread.isAlive())
        {
            readThread.start();
        }
    }

    /**
     * 
     * @see com.dradara.esra.winst.systeminfo.SystemInformationProvider#collect(int)
     */
    @Override
    public void collect(int accessRight)
    {
        // The view registers with the hub and the recording controller in its constructor, so it
        // sees the container and refresh of the following load pass.
        if (recordingView == null)
        {
            recordingView = new InternalErrorRecordingView();
        }
        loadErrors();

        // Deregistering afterwards keeps later hub refreshes from reaching a view that is no
        // longer used.
        DataRecordingController.getInstance().removeRecordingState(recordingView);
        InternalErrorHub.getInstance().removeListener(recordingView);
        recordingView = null;
    }

    /**
     * 
     * @see com.dradara.esra.winst.systeminfo.SystemInformationProvider#getStatusText()
     */
    @Override
    public String getStatusText()
    {
        return KBResourceBundle.getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
                .getString("Internal_errors_are_being_read_now....");
    }

    /**
     * 
     * @see com.dradara.esra.winst.systeminfo.SystemInformationProvider#getEstimatedTime()
     */
    @Override
    public int getEstimatedTime()
    {
        return REFRESH_INTERVAL;
    }

    /**
     * Is able to enable and disable the system information provider depending on
     * the project.
     */
    public void refresh()
    {
        // Compares the project by identity with the "not available" marker.
        if (WinstContext.getProject() != ProjectProperties.OPENED_PROJECT_NOT_AVAILABLE)
        {
            // The container is built only to count qualifying boards; with a project but no such
            // boards, the provider's registration stays as it was.
            ProjectErrorContainer error = buildErrorContainer();

            if ((error != null) && (error.getBoards().size() > 0))
            {
                SystemInformationRecorder.getInstance().addProvider(this);
            }
        }
        else
        {
            SystemInformationRecorder.getInstance().removeProvider(this);
        }
    }

    /**
     * 
     * @see com.dradara.esra.winst.systeminfo.SystemInformationProvider#stop2()
     */
    @Override
    public void stop2()
    {
        // Blocks until the polling thread has ended, like stop().
        stop();
    }

}
