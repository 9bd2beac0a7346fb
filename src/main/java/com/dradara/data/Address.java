/*
 * Wraps the text of a network address in a value object whose equality, hash and string form all
 * come from that text alone, so it can serve as a map key.
 */
package com.dradara.data;

/**
 * A network address as the user gives it, e.g. "192.168.1.10" or a host name.
 */
public class Address {

    /**
     * May be null; equals and hashCode then treat two null texts as equal.
     */
    private final String addressText;

    public Address(String addressText) {
        this.addressText = addressText;
    }

    public String getAddressText() {
        return addressText;
    }

    /** Two addresses are equal when their texts are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Address && java.util.Objects.equals(addressText, ((Address) o).addressText);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(addressText);
    }

    @Override
    public String toString() {
        return addressText;
    }
}
