/*
 * Fetches SVL and APP0 actual and maximum time loads, maximum stack loads, the OS status and the
 * system loads for one processor node from a measurement service, and keeps them in fields. The
 * constructor registers a single observer and resolves the service once. run() then makes all the
 * service calls in sequence, on whatever thread executes it. On success it notifies the observer,
 * which reads the results back through the getters. On any exception it logs, calls the error
 * handler and sends no notification.
 */
package com.dradara.esra.winst.timeslicemeasurement;

import com.dradara.esra.ESRA.SRV_OS.TaskType;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.os.OSErrors;
import com.dradara.esra.service.os.SystemLoadData;
import com.dradara.esra.service.os.TimeloadInfo;
import com.dradara.esra.service.os.TimesliceMeasurementService;
import com.dradara.esra.service.os.TimesliceMeasurementServiceFactory;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.LogViewTransmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TimeSliceLoader extends Observable implements Runnable {

    private final LogViewTransmitter log = LogViewTransmitter.create();

    private final TimesliceMeasurementService service;

    private final Runnable errorHandler;

    private List<TimeloadInfo> svlActualTimeLoads;

    private List<TimeloadInfo> svlMaxTimeLoads;

    private List<Integer> svlMaxStackloads;

    private List<TimeloadInfo> app0ActualTimeLoads;

    private List<TimeloadInfo> app0MaxTimeLoads;

    private List<Integer> app0MaxStackloads;

    private OSErrors osStatus;

    private SystemLoadData systemLoads;


    /**
     * @param nodeNo the processor node no
     * @param errorHandler run when the OS service values cannot be retrieved
     * @param observer notified once all values have been retrieved
     */
    public TimeSliceLoader(short nodeNo, Runnable errorHandler, Observer observer) {
        this.errorHandler = errorHandler;
        // Observable.addObserver throws NullPointerException for a null observer, so callers must
        // pass one.
        super.addObserver(observer);
        // The service is looked up here, once, and reused by every call to run().
        service = TimesliceMeasurementServiceFactory.getService(nodeNo, ConnectionManager2.getInstance().getTchConnection());
    }


    /* Retrieves the OS service values and notifies the observers */
    @Override
    public void run() {
        try {
            // Each map's values are copied into a new list in the map's iteration order. The
            // synchronized wrapper guards single calls, but readers that iterate the list must
            // still synchronize on it.
            svlActualTimeLoads = Collections.synchronizedList(new ArrayList<>(service.getActualTimeLoads(TaskType.SVL).values()));
            svlMaxTimeLoads = Collections.synchronizedList(new ArrayList<>(service.getMaxTimeLoads(TaskType.SVL).values()));
            svlMaxStackloads = Collections.synchronizedList(new ArrayList<>(service.getMaxStackloads(TaskType.SVL).values()));

            app0ActualTimeLoads = Collections.synchronizedList(new ArrayList<>(service.getActualTimeLoads(TaskType.APP0).values()));
            app0MaxTimeLoads = Collections.synchronizedList(new ArrayList<>(service.getMaxTimeLoads(TaskType.APP0).values()));
            app0MaxStackloads = Collections.synchronizedList(new ArrayList<>(service.getMaxStackloads(TaskType.APP0).values()));

            osStatus = service.getOSStatus();
            systemLoads = service.getSystemLoads();

            // Without setChanged, Observable.notifyObservers does nothing. Observers are called on
            // the thread running this method.
            super.setChanged();
            super.notifyObservers();

        } catch (CommunicationException ce) {
            log.println(64, "Error occurred while retrieving OS service values. Cause:" + ce.getMessage());
            errorHandler.run();
        } catch (Exception ex) {
            ex.printStackTrace();
            log.println(64, "Error occurred while retrieving OS service values. Cause:" + ex.getMessage());
            errorHandler.run();
        }
    }


    /**
     * @return the svlActualTimeLoads
     */

    public List<TimeloadInfo> getSvlActualTimeLoads() {
        // Like every getter here, returns null until run() has assigned the field.
        return svlActualTimeLoads;
    }


    /**
     * @return the svlMaxTimeLoads
     */

    public List<TimeloadInfo> getSvlMaxTimeLoads() {
        return svlMaxTimeLoads;
    }


    /**
     * @return the svlMaxStackloads
     */

    public List<Integer> getSvlMaxStackloads() {
        return svlMaxStackloads;
    }


    /**
     * @return the app0ActualTimeLoads
     */

    public List<TimeloadInfo> getApp0ActualTimeLoads() {
        return app0ActualTimeLoads;
    }


    /**
     * @return the app0MaxTimeLoads
     */

    public List<TimeloadInfo> getApp0MaxTimeLoads() {
        return app0MaxTimeLoads;
    }


    /**
     * @return the app0MaxStackloads
     */

    public List<Integer> getApp0MaxStackloads() {
        return app0MaxStackloads;
    }


    /**
     * @return the osStatus
     */

    public OSErrors getOsStatus() {
        return osStatus;
    }


    /**
     * @return the systemLoads
     */

    public SystemLoadData getSystemLoads() {
        return systemLoads;
    }

}
