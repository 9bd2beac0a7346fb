/*
 * A single no-argument callback that passes no data to the implementer.
 */
package com.dradara.measurement.handlers.filehandlers;

/**
 * Told when the stored last measurement configuration has changed.
 */
public interface ILastConfigRefresher {

    void refreshLastConfigurationAction();
}
