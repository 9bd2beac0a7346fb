/*
 * Base for readers that query each board separately. read walks the node list and calls the
 * subclass's readOneNode for each node, collecting whether any node had a problem. readFirmWare
 * and readApplication wrap ISWVersionService reads into state objects for subclasses. The runnable
 * flag is inherited from AbstractUnitInformationReader.
 */
package com.dradara.esra.service.unitinfo.service;

import com.dradara.data.Project;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.bcl.BclException;
import com.dradara.esra.service.unitinfo.ISWVersionService;
import com.dradara.esra.service.unitinfo.IUnitInformationListener;
import com.dradara.esra.service.unitinfo.data.ApplicationState;
import com.dradara.esra.service.unitinfo.data.FirmwareState;
import com.dradara.esra.service.unitinfo.exception.UnexpectedResponseException;

import java.util.HashMap;
import java.util.List;

/**
 * Reads the units node after node, asking each board with one request per item.
 */
public abstract class AbstractMultipleCommandUnitReader extends AbstractUnitInformationReader {

    public AbstractMultipleCommandUnitReader(IUnitInformationListener transmitter, HashMap<String, String> esraCatalogMap,
            Project project, AbstractTCHConnection connection) {
        super(transmitter, esraCatalogMap, project, connection);
    }

    /**
     * Reads the nodes one after the other until stopped.
     *
     * @return true when reading a node had a problem
     */
    public boolean read(List<? extends Number> nodeNumbers) throws CommunicationException, BclException {
        boolean hasError = false;
        // A null list reads nothing and reports no error.
        if (nodeNumbers != null) {
            for (Number node : nodeNumbers) {
                // The flag is checked before each node, so a stop takes effect between nodes and
                // the node being read finishes first.
                if (!runnable) {
                    break;
                }
                // The |= keeps the result true once any node fails, while the remaining nodes are
                // still read. For example, results false, true, false give true. Each Number is
                // narrowed to a short.
                hasError |= readOneNode(node.shortValue());
            }
        }
        return hasError;
    }

    /**
     * @return true when reading the node had a problem
     */
    public abstract boolean readOneNode(short nodeNumber) throws CommunicationException;

    /**
     * @return null when the board gives no valid firmware identification
     */
    protected FirmwareState readFirmWare(short nodeNumber, int boardState, ISWVersionService service)
            throws CommunicationException {
        try {
            // The int board state is narrowed to a short for the service.
            return new FirmwareState(nodeNumber, service.readFirmwareID(nodeNumber, (short) boardState));
        } catch (UnexpectedResponseException e) {
            // An unexpected answer becomes null, while a CommunicationException still reaches the
            // caller.
            return null;
        }
    }

    protected ApplicationState readApplication(short nodeNumber, ISWVersionService service)
            throws UnexpectedResponseException, CommunicationException {
        // Unlike readFirmWare, an unexpected answer here propagates to the caller.
        return new ApplicationState(nodeNumber, service.readApplicationID(nodeNumber));
    }
}
