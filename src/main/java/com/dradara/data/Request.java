/*
 * Holds one parameter request: its name, its header bytes, a current-value flag and a permission.
 * It also holds a list of RequestData that XMLReader appends to after construction, in document
 * order.
 */
package com.dradara.data;

import java.util.Vector;

/**
 * A parameter request that an application answers: its name, its header bytes and the data it
 * returns.
 */
public class Request {

    private final String name;
    /**
     * Each element is one hexadecimal token of the header attribute; a short keeps a byte like
     * 0xFF positive, at 255.
     */
    private final short[] header;
    private final boolean hasCurrentValue;
    private final Permission permission;
    /**
     * Filled through getRequestData(), which returns this vector itself.
     */
    private final Vector<RequestData> requestData = new Vector<RequestData>();

    public Request(String name, short[] header, boolean hasCurrentValue, Permission permission) {
        this.name = name;
        this.header = header;
        this.hasCurrentValue = hasCurrentValue;
        this.permission = permission;
    }

    public String getName() {
        return name;
    }

    public short[] getHeader() {
        return header;
    }

    public boolean getHasCurrentValue() {
        return hasCurrentValue;
    }

    public Permission getPermission() {
        return permission;
    }

    public Vector<RequestData> getRequestData() {
        return requestData;
    }

    /**
     * An index outside 0 to size-1 throws ArrayIndexOutOfBoundsException, as Vector.get does.
     */
    public RequestData getRequestData(int index) {
        return requestData.get(index);
    }
}
