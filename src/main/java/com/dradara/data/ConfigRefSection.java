/*
 * Marks a fault memory section whose events come from another configuration, and stores the kind
 * of reference and a node number alongside the section ID.
 */
package com.dradara.data;

/**
 * A fault memory section whose events are those of another configuration: a master's own events,
 * or those of the slave at a node.
 */
public class ConfigRefSection extends Section {

    public enum TYPE {
        MASTER_EVENT_SECTION,
        SLAVE_EVENT_SECTION
    }

    private final TYPE type;
    private final int nodeNumber;

    public ConfigRefSection(int sectionId, TYPE type, int nodeNumber) {
        super(sectionId);
        this.type = type;
        this.nodeNumber = nodeNumber;
    }

    public TYPE getType() {
        return type;
    }

    public int getNodeNumber() {
        return nodeNumber;
    }
}
