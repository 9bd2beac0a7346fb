/*
 * Fans progress events out to every ProgressListener held by the Transmitter base, so
 * NodeNumberConfigurator can report through one object. A single eagerly created instance is
 * returned by getInstance, and the private constructor stops other code from creating more. Each
 * ProgressListener method loops over elements(ProgressListener.class) and forwards the same
 * arguments to each listener in the order returned. With no listeners, every call does nothing.
 */
package com.dradara.esra.winst.nodenumberselection;

import com.dradara.util.Transmitter;

public class NodeNumberViewBroadcaster extends Transmitter implements ProgressListener {
    private static NodeNumberViewBroadcaster instance = new NodeNumberViewBroadcaster();

    private NodeNumberViewBroadcaster() {}

    public static NodeNumberViewBroadcaster getInstance() {
        return instance;
    }

    @Override
    public void addMessage(String message) {
        for (ProgressListener view : elements(ProgressListener.class)) {
            view.addMessage(message);
        }
    }

    @Override
    public void setValue(int value) {
        for (ProgressListener view : elements(ProgressListener.class)) {
            view.setValue(value);
        }
    }

    @Override
    public void start() {
        for (ProgressListener view : elements(ProgressListener.class)) {
            view.start();
        }
    }

    @Override
    public void finish() {
        for (ProgressListener view : elements(ProgressListener.class)) {
            view.finish();
        }
    }

    @Override
    public void showModeNotSetError() {
        for (ProgressListener view : elements(ProgressListener.class)) {
            view.showModeNotSetError();
        }
    }

    @Override
    public void setValue(int from, int to, long time) {
        for (ProgressListener view : elements(ProgressListener.class)) {
            view.setValue(from, to, time);
        }
    }
}
