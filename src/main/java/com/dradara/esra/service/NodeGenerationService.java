/*
 * Calls the ADI interface inquiry on a node over the shared terminal connection from
 * ConnectionManager2. It maps the reported interface id to a base software generation number.
 */
package com.dradara.esra.service;

import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.winst.comm.ConnectionManager2;

/**
 * Asks a node which generation of base software it runs, from the interface id it reports to the
 * interface inquiry of the ADI service (service 7, command 0xFF; the id is data word 5).
 */
public final class NodeGenerationService {

    /**
     * Holds only a static method, so it has no instances.
     */
    private NodeGenerationService() {
    }

    /**
     * @param nodeNumber the node to ask
     * @return 3 for third generation base software (interface id 2), 2 otherwise
     */
    public static int getBswGeneration(Integer nodeNumber) throws CommunicationException {
        TerminalMessage answer = ConnectionManager2.getInstance().getTchConnection()
                .sendTCHMessage(new TerminalMessage(nodeNumber.shortValue(), (short) 7, (short) 0xFF), true);
        // Only an answer with command id 0xFF, more than five data words and word 5 equal to 2
        // gives 3. A null answer, another command id, a short answer or any other id gives 2.
        if (answer != null && answer.getCommandId() == 0xFF && answer.getData().length > 5 && answer.getData()[5] == 2) {
            return 3;
        }
        return 2;
    }
}
