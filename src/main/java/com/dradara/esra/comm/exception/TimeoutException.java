/*
 * A missing answer; besides the plain constructors, it can build its message from a node number.
 */
package com.dradara.esra.comm.exception;

/**
 * The unit did not answer within the time allowed.
 */
public class TimeoutException extends CommunicationException {

    private static final long serialVersionUID = 1L;

    public TimeoutException() {
        super();
    }

    public TimeoutException(String message) {
        super(message);
    }

    /**
     * @param nodeNumber the node that did not answer
     */
    public TimeoutException(int nodeNumber) {
        // Node 3 gives "Timeout, no answer from node 3".
        super("Timeout, no answer from node " + nodeNumber);
    }
}
