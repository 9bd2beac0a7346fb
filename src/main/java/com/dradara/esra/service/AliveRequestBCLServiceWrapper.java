package com.dradara.esra.service;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;

/**
 * Alive request through the board control layer (service 0, command 4). The answer holds the
 * board state in its first data word and the board name, one character per word, after it.
 */
public class AliveRequestBCLServiceWrapper implements IAliveRequestService {

    /** Service id of the board control layer. */
    public static final short BCL_SERVICE = 0;
    /** Command id of the alive request. */
    public static final short ALIVE_COMMAND = 4;
    /** The nodes polled when none are given: 0 to 30. */
    public static final int NODE_COUNT = 31;

    private volatile boolean running = false;

    /**
     * Polls all nodes 0 to 30.
     */
    public void startAllAlive(IAllAliveListener listener, AbstractTCHConnection connection) throws CommunicationException {
        int[] nodeNumbers = new int[NODE_COUNT];
        for (int i = 0; i < NODE_COUNT; i++) {
            nodeNumbers[i] = i;
        }
        startAllAlive(listener, nodeNumbers, connection);
    }

    public void startAllAlive(IAllAliveListener listener, int[] nodeNumbers, AbstractTCHConnection connection) throws CommunicationException {
        running = true;
        try {
            for (int i = 0; i < nodeNumbers.length && running; i++) {
                TerminalMessage answer;
                try {
                    answer = connection.sendTCHMessage(new TerminalMessage((short) nodeNumbers[i], BCL_SERVICE, ALIVE_COMMAND), true);
                } catch (TimeoutException e) {
                    answer = null;
                }
                if (answer == null || answer.getData() == null || answer.getData().length == 0) {
                    listener.nodeChecked(nodeNumbers[i], -1, "");
                } else {
                    listener.nodeChecked(nodeNumbers[i], answer.getData()[0], boardName(answer.getData()));
                }
            }
        } finally {
            running = false;
        }
    }

    public int readBoardState(short nodeNumber, AbstractTCHConnection connection) throws CommunicationException {
        TerminalMessage answer;
        try {
            answer = connection.sendTCHMessage(new TerminalMessage(nodeNumber, BCL_SERVICE, ALIVE_COMMAND), true);
        } catch (TimeoutException e) {
            answer = null;
        }
        if (answer == null || answer.getData() == null || answer.getData().length == 0) {
            return -1;
        }
        return answer.getData()[0];
    }

    public void stopAllAlive() {
        running = false;
    }

    /**
     * @return the characters after the state word, up to the first zero
     */
    static String boardName(short[] data) {
        StringBuilder name = new StringBuilder();
        for (int i = 1; i < data.length && data[i] != 0; i++) {
            name.append((char) (data[i] & 0xff));
        }
        return name.toString().trim();
    }
}
