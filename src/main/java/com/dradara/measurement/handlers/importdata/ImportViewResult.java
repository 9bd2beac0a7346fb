/*
 * Holds the dialog's pairs and whether it was closed with OK. The map is stored as given, not
 * copied, so later changes to it show through getPairs.
 */
package com.dradara.measurement.handlers.importdata;

import com.dradara.measurement.configurationdata.IDisplayableChannel;

import java.util.Map;

/**
 * The outcome of the import-view dialog: the pairs of current and imported channels, and whether
 * the dialog was closed with OK.
 */
public class ImportViewResult {

    private final Map<IDisplayableChannel, IDisplayableChannel> pairs;
    private final boolean isClosedByOk;

    public ImportViewResult(Map<IDisplayableChannel, IDisplayableChannel> pairs, boolean isClosedByOk) {
        this.pairs = pairs;
        this.isClosedByOk = isClosedByOk;
    }

    public Map<IDisplayableChannel, IDisplayableChannel> getPairs() {
        return pairs;
    }

    public boolean isIsClosedByOk() {
        return isClosedByOk;
    }
}
