/*
 * A one-shot reader that sends a single identification request to node 0 and splits the answer
 * into zero-ended texts. It reports them to the listener as one DcuV3Info and then sets progress
 * to 100. stop only has an effect before the request is sent; a read already waiting for its
 * answer runs to the end.
 */
package com.dradara.esra.service.unitinfo.service;

import com.dradara.comm.SerialConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.service.unitinfo.IUnitInformationListener;
import com.dradara.esra.service.unitinfo.data.DcuV3Info;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the identification of a DCU V3 through the terminal channel of its serial connection
 * (service 0x20, command 0x01). The answer is a status byte (0 OK) followed by the program
 * information, car type number, local network address, DCU identifier and software number with
 * version, each as characters ended by 0. The program information is only shown in extended mode.
 */
public class DcuV3UnitInformationReader extends AbstractUnitInformationListenerReader {

    static final short DCU_NODE = 0;
    static final short SERVICE_ID = 0x20;
    static final short CMD_IDENTIFICATION = 0x01;

    private final SerialConnection connection;
    private final boolean extended;
    /**
     * Volatile, so a stop called from another thread is seen by readUnitInfo.
     */
    private volatile boolean runnable = true;

    public DcuV3UnitInformationReader(SerialConnection connection, IUnitInformationListener transmitter, boolean extended) {
        super(transmitter);
        this.connection = connection;
        this.extended = extended;
    }

    @Override
    public boolean readUnitInfo() throws CommunicationException {
        // Once stopped, this returns true (a problem) without sending anything.
        if (!runnable) {
            return true;
        }
        TerminalMessage answer = connection.getTchConnection().sendTCHMessage(
                new TerminalMessage(DCU_NODE, SERVICE_ID, CMD_IDENTIFICATION), true);
        // A missing answer or empty data is thrown as a protocol violation. A non-zero status, by
        // contrast, is only reported as a problem.
        if (answer == null || answer.getData() == null || answer.getData().length == 0) {
            throw new ProtocolViolationException();
        }
        short[] data = answer.getData();
        // A non-zero status returns true without telling the listener anything.
        if (data[0] != 0) {
            return true;
        }
        List<String> texts = new ArrayList<String>();
        StringBuilder text = new StringBuilder();
        // Each zero closes the current text and starts the next. Data {0, 'A', 0, 'B'} gives the
        // texts "A" and "B", and two zeros in a row give an empty text.
        for (int i = 1; i < data.length; i++) {
            if (data[i] == 0) {
                texts.add(text.toString());
                text.setLength(0);
            } else {
                text.append((char) data[i]);
            }
        }
        // The last text needs no closing zero, so it is added after the loop; a trailing zero
        // therefore adds one extra empty text.
        texts.add(text.toString());
        // Padding to five turns a short answer into empty fields instead of an
        // IndexOutOfBoundsException. Texts beyond the fifth are ignored.
        while (texts.size() < 5) {
            texts.add("");
        }
        transmitter.addUnitInformation(new DcuV3Info(extended ? texts.get(0) : "", texts.get(1), texts.get(2),
                texts.get(3), texts.get(4)));
        transmitter.setProgressPercent(100);
        return false;
    }

    @Override
    public void stop() {
        runnable = false;
    }
}
