/*
 * Extends a signal, with its unit, factor and offset, by the board channel it reaches and the net
 * variable access that carries the value.
 */
package com.dradara.data;

/**
 * A signal that reads or sets a channel of a board through a net variable.
 */
public class ChannelAccess extends Signal {

    private final Channel channel;
    private final NetVarAccess netVarAccess;

    public ChannelAccess(String name, String description, String unit, double factor, double offset, Variable variable,
            Channel channel, NetVarAccess netVarAccess) {
        // Name, scaling and variable go to the Signal constructor; this class adds only the
        // channel and the access.
        super(name, description, unit, factor, offset, variable);
        this.channel = channel;
        this.netVarAccess = netVarAccess;
    }

    public Channel getChannel() {
        return channel;
    }

    public NetVarAccess getNetVarAccess() {
        return netVarAccess;
    }
}
