/*
 * Packs and unpacks the 11-bit net-variable identifier, masking every field to its width so
 * out-of-range input wraps instead of failing; equality and hashing use the packed value.
 */
package com.dradara.esra.comm;

/**
 * 11 bit identifier of an ESRA net variable on the CAN bus: bit 10 is the scope, bits 5 to 9 the
 * net variable number and bits 0 to 4 the node number.
 */
public final class CanID {

    private final int node;
    private final int scope;
    private final int netvar;

    private CanID(int node, int scope, int netvar) {
        // Masking keeps only the low bits: node 37 becomes 5.
        this.node = node & 0x1F;
        this.scope = scope & 0x01;
        this.netvar = netvar & 0x1F;
    }

    public static CanID create(int node, int scope, int netvar) {
        return new CanID(node, scope, netvar);
    }

    /**
     * @param id an 11 bit CAN identifier
     */
    public static CanID create(int id) {
        // For id 1187, scope is 1187>>10 = 1, netvar is (1187>>5)&31 = 5 and node is 1187&31 = 3;
        // intValue gives 1024+160+3 = 1187 again.
        return new CanID(id, id >> 10, id >> 5);
    }

    public int getNode() {
        return node;
    }

    public int getScope() {
        return scope;
    }

    public int getNetvar() {
        return netvar;
    }

    public int intValue() {
        return (scope << 10) | (netvar << 5) | node;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CanID && ((CanID) o).intValue() == intValue();
    }

    @Override
    public int hashCode() {
        return intValue();
    }

    @Override
    public String toString() {
        return "CanID(node " + node + ", scope " + scope + ", netvar " + netvar + ")";
    }
}
