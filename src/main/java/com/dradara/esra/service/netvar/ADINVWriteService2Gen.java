/*
 * Forces second generation net variables with one request per net variable and releases them the
 * same way, all sent through ADINVReadService2Gen.request on the given connection. The write
 * message gives the net variables and, at the same index, their values. release may be called
 * whether or not write got through, since refusals of a release are ignored.
 */
package com.dradara.esra.service.netvar;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.CommunicationException;

/**
 * Forces net variables of a board with second generation base software one by one: command
 * {@value #WRITE} with node, id low and high byte and the value in four bytes, low byte first;
 * command {@value #RELEASE} with node and id releases one.
 */
public class ADINVWriteService2Gen implements IADINVWriteService {

    static final short WRITE = 2;
    static final short RELEASE = 3;

    private final ADIWriteNVMessage message;
    private final AbstractTCHConnection connection;

    public ADINVWriteService2Gen(ADIWriteNVMessage message, AbstractTCHConnection connection) {
        this.message = message;
        this.connection = connection;
    }

    public void write() throws CommunicationException, NetVarException {
        // Values are taken by index, so the message's two lists must stay aligned. A refusal ends
        // the loop and leaves the earlier net variables forced.
        for (int i = 0; i < message.getNetVars().size(); i++) {
            BoardNetVar netVar = message.getNetVars().get(i);
            ADINVReadService2Gen.request(connection, netVar.getBoard().getNodeNumber(), WRITE,
                    ADINVReadService2Gen.concat(netVar.address(), ADINVReadService2Gen.bytes(message.getValues().get(i))));
        }
    }

    public void release() throws CommunicationException {
        // Each release is sent on its own, so a refusal for one does not keep the others forced; a
        // CommunicationException still ends the loop.
        for (BoardNetVar netVar : message.getNetVars()) {
            try {
                ADINVReadService2Gen.request(connection, netVar.getBoard().getNodeNumber(), RELEASE, netVar.address());
            } catch (NetVarException e) {
                // a net variable that is not forced any more needs no release
            }
        }
    }
}
