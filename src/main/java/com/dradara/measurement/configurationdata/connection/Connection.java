/*
 * A mutable connection record: the name and descriptor can be replaced after construction, and the
 * active flag starts false. equals and hashCode are not overridden, so two connections are equal
 * only when they are the same object, and renaming one keeps it in hash maps.
 */
package com.dradara.measurement.configurationdata.connection;

import com.dradara.measurement.configurationdata.IConnectionDescriptor;

/**
 * A connection of a measurement configuration: its name, the descriptor of what it connects to,
 * and whether it is active (measured).
 */
public class Connection {

    private String name;

    private IConnectionDescriptor descriptor;

    /**
     * Starts false, so a new connection is not measured until it is activated.
     */
    private boolean active;

    public Connection(String name, IConnectionDescriptor descriptor) {
        this.name = name;
        this.descriptor = descriptor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public IConnectionDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(IConnectionDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String toString() {
        return name;
    }
}
