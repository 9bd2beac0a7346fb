/*
 * Adds to ProjectInfo a lookup of the project's I/O signals by board, which DcuProjectPairData
 * uses to pair DCU channels with project signals by name.
 */
package com.dradara.dcu.configurationdata.sync;

import com.dradara.data.BoardSignal;
import com.dradara.data.BoardSignalGroup;
import com.dradara.data.Project;
import com.dradara.data.Signal;
import com.dradara.dcu.ProjectInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The project a DCU measurement is synchronised with, and the signals it offers of a DCU.
 */
public class DcuProjectInfo extends ProjectInfo {

    public DcuProjectInfo(Project project, String filePath) {
        super(project, filePath);
    }

    /**
     * The I/O signals of the project on the board of the given name, by signal name.
     */
    public Map<String, Signal> getDcuSignals(String dcu) {
        // LinkedHashMap keeps the order in which groups and members are visited; when two board
        // signals share a name, the later one replaces the earlier.
        Map<String, Signal> signals = new LinkedHashMap<String, Signal>();
        for (BoardSignalGroup group : getProject().getIOChannelGroups()) {
            for (BoardSignal boardSignal : group.getMembers()) {
                // A null DCU name matches no board and gives an empty map.
                if (dcu != null && dcu.equals(boardSignal.getBoard().getName())) {
                    signals.put(boardSignal.getSignal().getName(), boardSignal.getSignal());
                }
            }
        }
        return signals;
    }
}
