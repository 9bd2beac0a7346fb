/*
 * Opens one panel listing the requests the user may both read and write, with a send action for
 * the selected request. The constructor starts a thread that builds the panel and an empty grid,
 * then starts a second thread. That thread loads requests through ReadbackRequestService and
 * filters them by access right. The first thread waits for it, fills the grid on the Swing event
 * thread and registers for connection-state changes that enable sending. close stops the service,
 * waits up to five seconds for the creating thread and releases the panel, grid and listener. The
 * static requestView holds the open instance.
 */
package com.dradara.esra.winst.request;

import com.dradara.brick.WinSTHelpService;
import com.dradara.brick.framework.ExitAction;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.IPanelContainer;
import com.dradara.data.Permission;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.IConnectionStateListener;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.ILogView;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;
import com.dradara.util.ui.PleaseWaitDialog;

import java.awt.Container;
import java.awt.Cursor;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class RequestView implements
        IConnectionStateListener, RequestSelector {
    private CreateRequestAction createAction;
    /**
     * At most one dialog is open at a time; ReadbackRequestService shows and hides it from the
     * load thread.
     */
    private PleaseWaitDialog waitDialog = null;
    private int accessRight;

    private class ViewCreateThread extends Thread {
        public ViewCreateThread() {
            super("Create GridRequestView Thread");
        }

        public void run() {
            RequestView.this.createView();
        }

    }

    /**
     * createView joins this thread, so loading finishes before the grid is filled.
     */
    private class RequestLoadThread extends Thread {
        public RequestLoadThread() {

        }

        public void run() {
            RequestView.this.loadRequests();
        }

    }

    /**
     * Returns at once; panel and grid are built on ViewCreateThread, so those fields may still be
     * null right after construction.
     */
    protected RequestView(CreateRequestAction requestAction, int accessRight) {
        createAction = requestAction;
        this.accessRight = accessRight;
        containerExitAction = requestAction.getContainerExitAction();

        viewThread = new ViewCreateThread();
        viewThread.start();
    }

    /**
     * The single open view; getInstance sets it and close clears it.
     */
    protected static RequestView requestView = null;
    protected RequestGrid requestGrid;
    protected RequestService requestService;
    protected SendRequestAction sendAction = null;

    protected Vector requests;

    /**
     * The column names are read from the resource bundle each time an instance is created.
     */
    protected String[] requestColumnNames = {
            WinstContext.getResourceBundle().getString("Request_name"),
            WinstContext.getResourceBundle().getString("Application_name") };

    protected String[] parameterColumnNames = {
            WinstContext.getResourceBundle().getString("Parameter_name"),
            WinstContext.getResourceBundle().getString("Range") };

    protected IPanelContainer panelContainer;
    protected Settings settings;
    protected ILogView logView;
    protected ExitAction containerExitAction;
    protected ViewCreateThread viewThread;
    private boolean closing = false;
    private boolean viewReady = false;

    private void createView() {

        // The title comes from the first registered CreateRequestAction, not from createAction.
        CreateRequestAction action = FrameWork
                .getInstance().findFirstAction(CreateRequestAction.class);
        ImageIcon requestIcon = new ImageIcon(getClass().getResource(
                "/com/dradara/brick/graphics/toolbarButtons/Request16.gif"));
        String title = (String) action
                .getValue("Name");
        viewReady = false;

        createSendAction();
        FrameWork.getInstance().addAction(sendAction);
        FrameWork.getInstance().addToolBarButton(requestIcon,
                sendAction.getActionCategory(), title);

        panelContainer = FrameWork.getInstance().createPanelContainer();
        panelContainer.setTitle(title);
        panelContainer.setIcon(requestIcon);
        // The grid starts with a wait cursor, which is reset to the default at the end of this
        // method.
        createGrid(); // empty grid
        panelContainer.getContentPane().add(
                (Container) RequestView.this.requestGrid);
        panelContainer.setVisible(true);

        RequestLoadThread createLogicAndServiceThread = new RequestLoadThread();
        createLogicAndServiceThread.start();
        WinSTHelpService.setHelpIDString((JComponent) panelContainer, "ser_request");

        panelContainer.setExitAction(containerExitAction);
        try {
            // Waits until requests is set and filtered, so fillGrid sees the final list; an
            // interruption is ignored.
            createLogicAndServiceThread.join();
        } catch (InterruptedException e2) {

        }
        // A close during loading ends creation here, before the grid is filled or the listener is
        // registered.
        if (closing) {
            return;
        }

        // fillGrid touches Swing components, so it is queued on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fillGrid();
            }
        });
        requestGrid.addAction(sendAction);

        ConnectionManager2.getInstance()
                .updateConnectionState();

        AbstractConnection
                .addConnectionStateListener(this);
        viewReady = true;
        requestGrid.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    }

    /**
     * requests is the service's own vector, so the filter also removes entries from the service's
     * list.
     */
    private void loadRequests() {
        requestService = ReadbackRequestService.getInstance();
        ((ReadbackRequestService) requestService).loadRequests(this);
        requests = requestService.getRequests();
        filterAccessibleRequests(requests);
    }

    /**
     * A call while a dialog is open changes nothing, so the first message stays shown.
     */
    void showWaitDialog(String message) {
        if (waitDialog == null) {
            waitDialog = new PleaseWaitDialog(
                    KBResourceBundle.getBundle(
                            "com/dradara/esra/winst/WinstResourceBundle")
                            .getString("Please_wait"), message);
            waitDialog.display();
        }
    }

    void hideWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dispose();
            waitDialog = null;
        }
    }

    /**
     * Keeps only requests that grant both read and write for accessRight. The index moves on only
     * when nothing is removed, because a removal shifts the later elements left. Example: with [A
     * denied, B], removing A puts B at index 0, which is checked next.
     */
    private void filterAccessibleRequests(Vector existRequests) {
        if (existRequests != null) {
            int i = 0;
            while (i != existRequests.size()) {
                KBRequest temp = (KBRequest) existRequests.get(i);
                Permission permission = temp.getRequest()
                        .getPermission();
                if (!(permission.isReadPermissionGranted(accessRight) && permission
                        .isWritePermissionGranted(accessRight))) {
                    existRequests.remove(i);
                } else {
                    i++;
                }
            }
        }
    }

    private void createGrid() {
        requestGrid = new ParameterGroupsGridPanel(WinstContext.getResourceBundle()
                .getString("Requests"));
        requestGrid.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        requestGrid
                .setGroupTitles(
                        WinstContext.getResourceBundle().getString("Available_requests"),
                        WinstContext.getResourceBundle().getString("Parameter_Values"));
        requestGrid.setRequestColumns(requestColumnNames);
        requestGrid.setParameterColumns(parameterColumnNames, WinstContext.getResourceBundle()
                .getString("Value"));
    }

    /**
     * Row i of the grid matches index i of requests, which updateRequest and getSelectedRequest
     * rely on.
     */
    private void fillGrid() {
        if (requests == null) {
            return;
        }
        for (int i = 0; i < requests.size(); i++) {
            KBRequest requestObject = (KBRequest) requests.elementAt(i);
            requestGrid.addRequestRow(requestObject.getRequestProperties());
            for (int j = 0; j < requestObject.getParameterCount(); j++) {
                requestGrid.setParameterValue(
                        i,
                        requestObject.getParameterArray(j),
                        requestObject.getParameterValue(j),
                        requestObject.isParameterReadFromTarget(j) ? 1 : 0);
            }
        }
        requestGrid.update();
    }

    /**
     * Reads the static requestView; getInstance calls this only when that field is set.
     */
    protected static void bringToFront() {
        if (requestView.panelContainer != null) {
            if (requestView.panelContainer != null) {
                requestView.panelContainer.toFront();
            }
            if (requestView.requestGrid != null) {
                requestView.requestGrid.requestFocus();
            }
        }
    }

    /**
     * A second call ignores its arguments and brings the open view to the front.
     */
    public static RequestView getInstance(CreateRequestAction requestAction,
            int accessRight) {
        if (requestView == null) {
            requestView = new RequestView(requestAction, accessRight);
        } else {
            RequestView.bringToFront();
        }
        return requestView;
    }

    /**
     * Returns false and stops when the service refuses to close. Otherwise it waits at most five
     * seconds for the creating thread, then releases the panel, grid, listener and request list
     * and clears the static instance.
     */
    public boolean close() {
        boolean returnValue = true;
        closing = true;
        if (requestService != null) {
            returnValue = requestService.close();
            if (!returnValue) {
                return false;
            }
        }
        try {
            viewThread.join(5000);
        } catch (InterruptedException ie) {

        }

        requestService = null;
        if (sendAction != null) {
            FrameWork.getInstance().getActionItems(sendAction);
            ConnectionManager2
                    .getInstance().updateConnectionState();
            AbstractConnection
                    .removeConnectionStateListener(this);
        }
        if (panelContainer != null) {
            panelContainer.dispose();
            panelContainer = null;

        }
        if (requestGrid != null) {
            requestGrid.exit();
        }
        requestGrid = null;
        if (requests != null) {
            requests.removeAllElements();
        }
        sendAction = null;
        requestView = null;
        return returnValue;
    }

    /**
     * Copies the parameter values shown in the grid into the given request.
     *
     * @param request
     *            the KBRequest to be updated
     */
    public void updateRequest(KBRequest request) {
        // The request is located by its position in requests, which equals its grid row; a request
        // not in the list gives -1.
        int requestIndex = requests.indexOf(request);
        for (int i = 0; i < request.getParameterCount(); i++) {
            request.setParameterValue(i, requestGrid.getParameterValue(
                    requestIndex, i));
        }
    }
    
    /* (non-Javadoc)
     * @see com.dradara.esra.winst.request.RequestSelector#getSelectedRequest()
     */
    public KBRequest getSelectedRequest() {
        // Throws IllegalArgumentException when no row is selected, meaning a negative index, or
        // when the index is past the end of requests.
        int selectedRequestIndex = requestGrid.getSelectedIndex();
        if (selectedRequestIndex >= 0
                && selectedRequestIndex < requests.size()) {
            return (KBRequest) requests.elementAt(selectedRequestIndex);
        }
        else {
            throw new IllegalArgumentException(WinstContext.getResourceBundle().getString("Illegal_request_selection."));
        }        
    }
    
    public RequestService getRequestService() {
        return requestService;
    }

    protected void createSendAction() {
        // The category is the resource string followed by ".Requests".
        sendAction = new SendRequestAction(this, 0, WinstContext.getResourceBundle()
                .getString("Requests.Category")
                + ".Requests");
    }

    public void stateChanged(int newState,
            AbstractConnection connection) {
        if (sendAction != null) {
            // Sending is enabled only when the new state is 0.
            sendAction.setEnabled((newState == 0));
        }
    }

}
