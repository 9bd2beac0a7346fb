/*
 * Pairs a Data value with an arbitrary owner object, so both travel as one IData. Both are fixed
 * at construction and are not checked for null.
 */
package com.dradara.esra.data;

import com.dradara.data.Data;
import com.dradara.data.IData;

/**
 * A recorded value together with the object it belongs to (an event, a signal name, a text).
 */
public class DataContainer implements IData {

    private final Data data;
    /**
     * Typed as Object, so callers must know the owner's actual type and cast it themselves.
     */
    private final Object object;

    public DataContainer(Data data, Object object) {
        this.data = data;
        this.object = object;
    }

    public Data getData() {
        return data;
    }

    public Object getObject() {
        return object;
    }
}
