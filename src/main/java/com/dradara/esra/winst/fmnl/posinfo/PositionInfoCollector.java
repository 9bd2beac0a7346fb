/*
 * Bridges board position information and string maps. collectPositionInfo asks BclService about
 * the stored boards over the stored connection. The static toMap and toContainer convert between a
 * container and a map keyed by each POS_INFO_ID_TYPE key, in both directions. The parent frame
 * given to the constructor is not stored.
 */
package com.dradara.esra.winst.fmnl.posinfo;

import com.dradara.data.Board;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.service.bcl.BclService;

import java.awt.Frame;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the position information of boards, and converts it to and from the key/value form the
 * FMNL log files keep it in.
 */
public class PositionInfoCollector {

    private final List<Board> boards;
    private final AbstractTCHConnection connection;

    /**
     * @param boards the boards to ask
     * @param parent the window the reading belongs to; the boards are read without a dialog
     * @param connection the connection to the unit
     */
    public PositionInfoCollector(List<Board> boards, Frame parent, AbstractTCHConnection connection) {
        this.boards = boards;
        this.connection = connection;
    }

    /**
     * @return the position information of each board that answered
     */
    public Map<Board, PositionInfoDataContainer> collectPositionInfo() {
        // Without a connection nothing is asked and an empty map is returned.
        if (connection == null) {
            return new HashMap<Board, PositionInfoDataContainer>();
        }
        // Which boards appear in the map is decided by BclService.
        return BclService.getPositionInfos(connection, boards);
    }

    /**
     * @return the fields of the position information by their keys; empty for null
     */
    public static Map<String, String> toMap(PositionInfoDataContainer container) {
        // The iteration order of the returned HashMap is unspecified.
        Map<String, String> map = new HashMap<String, String>();
        if (container != null) {
            // Every type is tried; types whose value is null are left out instead of being stored.
            for (PositionInfoDataContainer.POS_INFO_ID_TYPE type : PositionInfoDataContainer.POS_INFO_ID_TYPE.values()) {
                String value = container.getData(type);
                if (value != null) {
                    map.put(type.getKey(), value);
                }
            }
        }
        return map;
    }

    /**
     * @return the position information of the fields in the map; keys of no field are ignored
     */
    public static PositionInfoDataContainer toContainer(Map<String, String> map) {
        // A null map yields an empty new container.
        PositionInfoDataContainer container = new PositionInfoDataContainer();
        if (map != null) {
            for (PositionInfoDataContainer.POS_INFO_ID_TYPE type : PositionInfoDataContainer.POS_INFO_ID_TYPE.values()) {
                // containsKey is used instead of a null check, so a key mapped to null still sets
                // null on the container; keys that match no type are ignored.
                if (map.containsKey(type.getKey())) {
                    container.setData(type, map.get(type.getKey()));
                }
            }
        }
        return container;
    }
}
