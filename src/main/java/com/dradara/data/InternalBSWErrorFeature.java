/*
 * Feature that indexes a configuration's internal errors by number; adding a second error under
 * the same number replaces the first.
 */
package com.dradara.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The internal errors of the basic software that a configuration describes, by error number.
 */
public class InternalBSWErrorFeature extends BSWConfigFeature {

    private final Map<Integer, InternalBSWError> errors = new HashMap<Integer, InternalBSWError>();

    public void addInternalBSWError(int number, InternalBSWError error) {
        errors.put(number, error);
    }

    /** The error of that number, or null. */
    public InternalBSWError getInternalBSWErrorByNumber(int number) {
        return errors.get(number);
    }
}
