/*
 * Holds one internal error of a board as plain values for recording and for text export through
 * InternalErrorTextConverter. The service, node, board, error name, cause, description and report
 * time are strings, and the status is an int. The node and the time are kept as text, so they are
 * written out as received, without parsing or formatting.
 */
package com.dradara.esra.winst.data;

import com.dradara.data.Data;

/**
 * One internal error of a board as recorded: service, node, board, error, cause, description,
 * status and the time it was reported.
 */
public class InternalError_Data extends Data {

    private final String serviceName;
    private final String node;
    private final String boardName;
    private final String errorName;
    private final String cause;
    private final String description;
    /**
     * The status is the only numeric field; its values are not interpreted anywhere in this class.
     */
    private final int status;
    private final String errorTime;

    public InternalError_Data(String serviceName, String node, String boardName, String errorName, String cause,
            String description, int status, String errorTime) {
        this.serviceName = serviceName;
        this.node = node;
        this.boardName = boardName;
        this.errorName = errorName;
        this.cause = cause;
        this.description = description;
        this.status = status;
        this.errorTime = errorTime;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getNode() {
        return node;
    }

    public String getBoardName() {
        return boardName;
    }

    public String getErrorName() {
        return errorName;
    }

    public String getCause() {
        return cause;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public String getErrorTime() {
        return errorTime;
    }
}
