/*
 * Callbacks that RTCService.readTime calls on its reading thread. A timeout is told and the
 * reading goes on; the other two failures end it.
 */
package com.dradara.esra.service;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;

import java.util.Date;

/**
 * Told the results of a service that keeps reading a unit, such as its real time clock.
 */
public interface EsraServiceListener {

    /**
     * @param esraDate the time the unit reported
     */
    void onEsraTime(Date esraDate);

    void onTimeout(TimeoutException e);

    void onCommunicationError(CommunicationException e);

    void onException(Exception e);
}
