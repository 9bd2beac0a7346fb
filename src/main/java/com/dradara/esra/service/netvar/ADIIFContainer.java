/*
 * Pairs a node number with the ADI interface id that node reported. ADINVBusinessLogic keeps a
 * list of these and looks one up before reading the id from the node again.
 */
package com.dradara.esra.service.netvar;

import com.dradara.esra.ESRA.SRV_ADI.ADI_IFID;

/**
 * The interface id of the ADI service a node reported, kept so it is asked once.
 */
public class ADIIFContainer {

    private final int nodeNumber;
    private final ADI_IFID ifId;

    public ADIIFContainer(int nodeNumber, ADI_IFID ifId) {
        this.nodeNumber = nodeNumber;
        this.ifId = ifId;
    }

    public int getNodeNumber() {
        return nodeNumber;
    }

    public ADI_IFID getIfId() {
        return ifId;
    }
}
