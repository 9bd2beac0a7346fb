/*
 * Forces a board's third generation net variables with one list request and releases them with a
 * second, using the static helpers of ADINVReadService2Gen to build and send the words. Both
 * requests go to the node of the first net variable, so the message is expected to hold net
 * variables of one board.
 */
package com.dradara.esra.service.netvar;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.CommunicationException;

/**
 * Forces the net variables of a board with third generation base software in one request:
 * command {@value #WRITE_LIST} with their count, then node, id low and high byte and the value in
 * four bytes of each; command {@value #RELEASE_LIST} with the count and the addresses releases
 * them.
 */
public class ADINVWriteService3Gen implements IADINVWriteService {

    static final short WRITE_LIST = 0x12;
    static final short RELEASE_LIST = 0x13;

    private final ADIWriteNVMessage message;
    private final AbstractTCHConnection connection;

    public ADINVWriteService3Gen(ADIWriteNVMessage message, AbstractTCHConnection connection) {
        this.message = message;
        this.connection = connection;
    }

    public void write() throws CommunicationException, NetVarException {
        // An empty message sends nothing, which also keeps get(0) below from failing.
        if (message.getNetVars().isEmpty()) {
            return;
        }
        short[] data = new short[] {(short) message.getNetVars().size()};
        for (int i = 0; i < message.getNetVars().size(); i++) {
            // Each net variable adds its three address words, then its value words. Two net
            // variables with four value words each give 1 + 2 × 7 = 15 words.
            data = ADINVReadService2Gen.concat(data, message.getNetVars().get(i).address(),
                    ADINVReadService2Gen.bytes(message.getValues().get(i)));
        }
        ADINVReadService2Gen.request(connection, message.getNetVars().get(0).getBoard().getNodeNumber(), WRITE_LIST, data);
    }

    public void release() throws CommunicationException {
        if (message.getNetVars().isEmpty()) {
            return;
        }
        // The release list is the count and then three address words per net variable, so three
        // net variables give 10 words.
        short[] data = new short[] {(short) message.getNetVars().size()};
        for (BoardNetVar netVar : message.getNetVars()) {
            data = ADINVReadService2Gen.concat(data, netVar.address());
        }
        try {
            ADINVReadService2Gen.request(connection, message.getNetVars().get(0).getBoard().getNodeNumber(), RELEASE_LIST, data);
        } catch (NetVarException e) {
            // nothing forced any more
        }
    }
}
