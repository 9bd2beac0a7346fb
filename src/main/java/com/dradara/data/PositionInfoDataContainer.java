/*
 * Holds a board's position information as one text per field, plus a node number and display name,
 * and renders it as an HTML table row for the history view. Every field starts as empty text, and
 * null values are stored as empty, so lookups return text. Equality and hash code depend only on
 * the field texts.
 */
package com.dradara.data;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * The position information of a board: where in which train it is built in, as texts by field,
 * with the board's node number and a display name.
 */
public class PositionInfoDataContainer implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Length of the position info record of STE version 6, which lacks project name and ID. */
    public static final int POSITION_INFO_DATA_LENGTH_V6 = 90;

    /**
     * The fields of the position info, with the resource key of their label and their order on
     * screen.
     */
    public enum POS_INFO_ID_TYPE {
        TRAIN_NUMBER("Train_Number", 0),
        TRAIN_TYPE("Train_ID", 1),
        CONSIST_TYPE("Consist_ID", 2),
        CAR_TYPE("Car_ID", 3),
        COMMUNICATION_SEGMENT("CAN_segment_ID", 4),
        SUBSYSTEM_TYPE("Subsystem_type", 5),
        PROJECT_NAME("Project_Name", 6),
        PROJECT_ID("Project_ID", 7);

        private final String key;
        private final int uiOrder;

        POS_INFO_ID_TYPE(String key, int uiOrder) {
            this.key = key;
            this.uiOrder = uiOrder;
        }

        public String getKey() {
            return key;
        }

        public int getUiOrder() {
            return uiOrder;
        }

        /** The field shown at that place on screen, or null. */
        public static POS_INFO_ID_TYPE getByUIOrder(int uiOrder) {
            // Linear search over the eight fields; every screen order from 0 to 7 finds a field.
            for (POS_INFO_ID_TYPE t : values()) {
                if (t.uiOrder == uiOrder) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * EnumMap keyed by field, filled for every field in the constructor.
     */
    private final Map<POS_INFO_ID_TYPE, String> data = new EnumMap<POS_INFO_ID_TYPE, String>(POS_INFO_ID_TYPE.class);
    private int nodeNumber;
    private String name = "";

    public PositionInfoDataContainer() {
        for (POS_INFO_ID_TYPE t : POS_INFO_ID_TYPE.values()) {
            data.put(t, "");
        }
    }

    /** The text of the field; an unset field is empty. */
    public String getData(POS_INFO_ID_TYPE type) {
        return data.get(type);
    }

    public void setData(POS_INFO_ID_TYPE type, String value) {
        data.put(type, value == null ? "" : value);
    }

    public int getNodeNumber() {
        return nodeNumber;
    }

    public void setNodeNumber(int nodeNumber) {
        this.nodeNumber = nodeNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** One history table row: the node number and the fields in screen order. */
    public String getFormattedHistoryDetails() {
        // Uses all eight fields, so the row has nine cells: the node number, then each field in
        // screen order.
        return row(POS_INFO_ID_TYPE.values().length);
    }

    /**
     * One history table row of an HCM board, whose first five fields hold the parameter data
     * set's name, STN number, version, creation date and build ID.
     */
    public String getFormattedHistoryDetailsforHCMType() {
        // Only screen positions 0 to 4 are printed, that is, the train number through segment
        // fields, which here carry the data set values.
        return row(5);
    }

    private String row(int fields) {
        // Starts with the node number cell, then adds one cell per screen position from 0 up to
        // fields minus one.
        StringBuilder sb = new StringBuilder("<tr><td nowrap>" + nodeNumber + "</td>");
        for (int i = 0; i < fields; i++) {
            sb.append("<td nowrap>").append(getData(POS_INFO_ID_TYPE.getByUIOrder(i))).append("</td>");
        }
        return sb.append("</tr>").toString();
    }

    @Override
    public boolean equals(Object o) {
        // Node number and name are ignored, so two boards with the same field texts compare equal.
        return o instanceof PositionInfoDataContainer && data.equals(((PositionInfoDataContainer) o).data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }
}
