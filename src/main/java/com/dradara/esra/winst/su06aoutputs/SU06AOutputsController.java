package com.dradara.esra.winst.su06aoutputs;

import com.dradara.comm.su06a.SU06ADevice;
import com.dradara.esra.comm.ftdi.IFTDIDeviceNotificationListener;
import com.dradara.util.KBResourceBundle;

import hu.minel.su06a.Su06aCollection;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * Singleton that holds one requested and one applied value for the relay output and each of the
 * two analog outputs. Values reach the device either at once through applyOutputs or from a
 * background thread that sends only values that have changed.
 */
public class SU06AOutputsController {

    /** Minimum value of analog outputs */
    public static final int MIN_ANALOG_VALUE = 0;

    /** Maximum value of analog outputs */
    public static final int MAX_ANALOG_VALUE = 4095;

    /** Relay output value 'A'. */
    public static final char RELAY_OUTPUT_A = 'A';

    /** Relay output value 'B'. */
    public static final char RELAY_OUTPUT_B = 'B';

    /** The only instance of this class. */
    private static SU06AOutputsController instance = null;

    /** Determines if IO values have to be set cyclically. */
    private boolean isForced = false;

    /** Registered listeners. */
    private Vector listeners = new Vector();

    /** Indicates if the service is running. */
    private boolean isRunning = false;

    /** Currently applied relay output. */
    private char appliedRelayOutput = 'C';

    /** Currently applied value of analog output 1. */
    private int appliedAnalogOutput1 = -1;

    /** Currently applied value of analog output 2. */
    private int appliedAnalogOutput2 = -1;

    /** New relay output value. */
    private char requestedRelayOutput = 'C';

    /** New value of analog output 1. */
    private int requestedAnalogOutput1 = -1;

    /** New value of analog output 2. */
    private int requestedAnalogOutput2 = -1;

    /** The thread of setting digital and analog outputs. */
    private OutputSetterThread setThread;

    /** Semaphore of {@link #setThread}. */
    private Object threadLock = new Object();

    /**
     * Non-null only between start and stop.
     */
    private FtdiRemovalListener deviceListener = null;

    /**
     * The same name is passed to open and close so that each close pairs with an open by this
     * service.
     */
    private String serviceName = "SU06AOutputsService";
    
    /**
     * Constructs the object.
     */
    private SU06AOutputsController() {

        // Singleton; use getInstance().
    }

    /**
     * Returns the only instance of this class.
     *
     * @return The only instance of this class.
     */
    public static SU06AOutputsController getInstance() {
        // Created on the first call.
        if (instance == null) {
            instance = new SU06AOutputsController();
        }
        return instance;
    }

    public void addListener2(StatusDisplay listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener2(StatusDisplay listener) {
        listeners.remove(listener);
    }

    /**
     * isRunning is set before opening, so a failure reported while opening reaches the listeners.
     */
    public synchronized boolean start() {
        isRunning = true;
        // Kept in a field so that stop removes the same listener instance.
        Su06aCollection.get().addListener(deviceListener = new FtdiRemovalListener());

        return openConnection();
    }

    public synchronized void stop() {
        Su06aCollection.get().removeListener(deviceListener);
        deviceListener = null;

        isRunning = false;
        isForced = false;
        closeConnection();
        setThread = null;
        // Wakes a thread parked on threadLock so it sees isRunning false and ends its loop.
        // setThread is cleared so the next setForced(true) starts a new thread.
        synchronized (threadLock) {
            threadLock.notify();
        }
    }

    /**
     * Opens the connection to the SU06A device.
     */
    private synchronized boolean openConnection() {

        return SU06ADevice.get().open(serviceName);
    }

    /**
     * Closes the connection to the SU06A device.
     */
    private synchronized void closeConnection() {

        if (SU06ADevice.get() != null) {
            SU06ADevice.get().close(serviceName);
        }
    }

    /**
     * Reads the relay output of the device, reconnecting if needed.
     *
     * @return The relay output.
     * @throws IOException if the device is not connected or cannot be read.
     */
    public char getRelayOutput() throws IOException{
        
        // A lost connection gets one close-and-reopen attempt before reading. If that fails,
        // listeners get the message and it is also thrown.
        if( !SU06ADevice.get().isConnected() ){
            
            closeConnection();
            if( !openConnection() ){
                final String message = KBResourceBundle.getBundle("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString("SU06A_device_is_not_connected.");
                
                reportError(message);
                throw new IOException(message);
            }
        }
        
        try{
            return SU06ADevice.get().getRelayOutput();
        }
        catch( IOException ioe ){
            reportError(KBResourceBundle.getBundle("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString("Cannot_read_relay_output."));
            throw ioe;
        }
    }

    /**
     * Reads an analog output of the device, reconnecting if needed.
     *
     * @param channelId The analog channel.
     * @return The analog output value.
     * @throws IOException if the device is not connected or cannot be read.
     */
    public int getAnalogOutput(int channelId) throws IOException{
        
        if( !SU06ADevice.get().isConnected() ){
            
            closeConnection();
            if( !openConnection() ){
                final String message = MessageFormat.format(KBResourceBundle.getBundle("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString("Cannot_read_analog_output_<channelid>."), Long.toString(channelId));
                
                reportError(message);
                throw new IOException(message);
            }
        }
        
        try{
            return SU06ADevice.get().getAnalogOutput(channelId);
        }
        catch( IOException ioe ){
            reportError(KBResourceBundle.getBundle("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString("Cannot_read_relay_output."));
            throw ioe;
        }
    }

    /**
     * Sets the requested relay output.
     *
     * @param value Value to be set.
     */
    public synchronized void setRelayOutput(char value) {
        
        requestedRelayOutput = value;
        // Values are not validated here. A parked thread only rechecks its flag and parks again;
        // an enabled thread picks the change up within its 100 ms poll.
        synchronized (threadLock) {
            
            threadLock.notify();
        }
    }

    /**
     * Sets the requested value of an analog output.
     *
     * @param value Value to be set.
     */
    public synchronized void setAnalogOutput(int channelId, int value) {
        
        // Every channelId other than 1 selects output 2; for example, 0 or 3 both set output 2.
        if( channelId == 1 ){
            requestedAnalogOutput1 = value;
        }
        else{
            requestedAnalogOutput2 = value;
        }

        synchronized (threadLock) {
            threadLock.notify();
        }
    }

    /**
     * Starts or stops cyclic setting of the outputs.
     *
     * @param value Determines if IO values have to be set cyclically.
     */
    public synchronized void setForced( boolean value) {

        if (isForced != value) {
            isForced = value;
            if (isForced) {
                if (setThread == null) {
                    setThread = new OutputSetterThread();
                    setThread.start();
                }
                else {
                    // resumeThread only sets the flag. A thread parked on threadLock continues
                    // only after the next notify from a setter or from stop. applyOutputs below
                    // pushes all values meanwhile.
                    setThread.resumeThread();
                }
                applyOutputs();
            }
            else {
                // The thread stays alive and parks on threadLock at its next loop. A later
                // setForced(true) resumes it instead of creating another thread.
                setThread.stopThread();
            }
        }
    }

    /**
     * Reports if cyclic transmission is enabled or not.
     *
     * @return <code>true</code> if cyclic transmission is enabled;
     *   <code>false</code> otherwise.
     */
    public synchronized boolean isForced() {
        return isForced;
    }

    /**
     * Checks if a value for an analog output is valid value.
     *
     * @return <code>true</code> if value is valid;
     *   <code>false</code> otherwise.
     */
    private boolean isAnalogValueValid(int channelId, int value) {

        if( value < MIN_ANALOG_VALUE || value > MAX_ANALOG_VALUE ){
            return false;
        }

        return true;
    }

    /**
     * Checks if a value for the relay output is valid value.
     *
     * @return <code>true</code> if value is valid;
     *   <code>false</code> otherwise.
     */
    private boolean isRelayOutputValid( char value) {
        
        if( value != RELAY_OUTPUT_A && value != RELAY_OUTPUT_B ){
            return false;
        }

        return true;
    }

    /**
     * Applies the requested output values to the device.
     */
    public synchronized void applyOutputs() {

        // Outputs are sent in the order relay, 1, 2, and the first invalid or failed one stops the
        // rest. outputId tells which output the error message names. Applied fields change only
        // after the device call returns.
        boolean exceptionFound = false;
        int outputId = 0;


        // One reconnect attempt. On failure the error is reported and nothing is sent.
        if( !SU06ADevice.get().isConnected() ){
            
            closeConnection();
            if( !openConnection() ){
                reportError(KBResourceBundle.getBundle("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString("SU06A_device_is_not_connected."));
                return;
            }
        }
        
        if( SU06ADevice.get().isConnected() ){
            
            try{
                // Relay output
                outputId = 0;
                if (!isRelayOutputValid(requestedRelayOutput)) {
                    exceptionFound = true;
                }
                else{
                    SU06ADevice.get().setRelayOutput(requestedRelayOutput);
                    appliedRelayOutput = requestedRelayOutput;
                }

                // Analog output 1
                if (!exceptionFound) {
                    outputId = 1;
                    if (!isAnalogValueValid(1, requestedAnalogOutput1)) {
                        exceptionFound = true;
                    }
                    else{
                        SU06ADevice.get().setAnalogOutput(1, requestedAnalogOutput1);
                        appliedAnalogOutput1 = requestedAnalogOutput1;
                    }
                }
                
                // Analog output 2
                if (!exceptionFound) {
                    outputId = 2;
                    if (!isAnalogValueValid(2, requestedAnalogOutput2)) {
                        exceptionFound = true;
                    }
                    else{
                        SU06ADevice.get().setAnalogOutput(2, requestedAnalogOutput2);
                        appliedAnalogOutput2 = requestedAnalogOutput2;
                    }
                }
            }
            catch (IOException e) {
                exceptionFound = true;
            }
            catch (IllegalArgumentException e) {
                exceptionFound = true;
            }

            if (exceptionFound) {
                if( outputId == 0 ){
                    reportError(KBResourceBundle.getBundle("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString("Setting_relay_output_was_failed."));
                }
                else{
                    reportError(MessageFormat.format(KBResourceBundle.getBundle("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString("Setting_analog_output_<channelid>_was_failed."), Long.toString(outputId)));
                }
            }
            else {
                notifyOutputsApplied();
            }
        }
    }

    /**
     * Print an error message to each registered listener.
     *
     * @param s An error message to be shown.
     */
    private void reportError(String s) {

        // isRunning is checked on every pass, so nothing reaches listeners before start or after
        // stop.
        for (int i = 0; isRunning && i < listeners.size(); i++) {
            ((StatusDisplay)listeners.get(i)).showStatus(s);
        }
    }

    /**
     * Notifies each registered listener that the selected values had been applied.
     */
    private void notifyOutputsApplied() {

        for (int i = 0; isRunning && i < listeners.size(); i++) {
            ((StatusDisplay)listeners.get(i)).clearStatus();
        }
    }

    /**
     * The thread of setting analog and digital outputs.
     */
    private class OutputSetterThread extends Thread {

        /** Determines if thread is enabled. */
        private boolean enabled = true;

        /** Semaphore for the thread. */
        private Object lock = new Object();

        /**
         * Constructs the object.
         */
        public OutputSetterThread() {
            super("SU06AOutputsService.SetThread");
        }

        /**
         * Stops this thread.
         */
        public void stopThread() {
            enabled = false;
        }

        /**
         * Resumes this thread.
         */
        public void resumeThread() {
            enabled = true;
        }

        /**
         * Wakes up this thread.
         */
        public void wakeUp() {
            lock.notify();
        }

        @Override
        public void run() {

            Exception exception = null;
            int outputId = 0;

            // Runs until stop clears isRunning. While disabled it blocks on threadLock instead of
            // polling.
            while (isRunning) {
                if( !enabled ){
                    try{
                        synchronized (threadLock) {
                            threadLock.wait();
                        }
                    }
                    catch( InterruptedException ie ){
                        // Do nothing
                    }
                    continue;
                }
                else{
                    exception = null;
                }

                if( SU06ADevice.get().isConnected() ){
                    
                    try {
                        // Relay output
                        if( isRunning && enabled && requestedRelayOutput != appliedRelayOutput ){
                            
                            outputId = 0;
                            // A rejected value is recorded as applied and is not retried until the
                            // request changes, and the next cycle finds nothing to send and clears
                            // the status. For example, a request of 5000 is reported once. A sent
                            // value is recorded only after the device call returns.

                            if (!isRelayOutputValid(requestedRelayOutput)) {
                                exception = new IOException("Invalid realy value for relay output.");
                            }
                            else{
                                SU06ADevice.get().setRelayOutput(requestedRelayOutput);
                            }
                            appliedRelayOutput = requestedRelayOutput;
                        }

                        // Analog output 1
                        if( exception == null && isRunning && enabled && requestedAnalogOutput1 != appliedAnalogOutput1 ){
                            
                            outputId = 1;
                            
                            if (!isAnalogValueValid(1, requestedAnalogOutput1)) {
                                exception = new IOException("Invalid value for analog output 1.");
                            }
                            else{
                                SU06ADevice.get().setAnalogOutput(1, requestedAnalogOutput1);
                            }
                            appliedAnalogOutput1 = requestedAnalogOutput1;
                        }

                        // Analog output 2
                        if( exception == null && isRunning && enabled && requestedAnalogOutput2 != appliedAnalogOutput2 ){
                            
                            outputId = 2;

                            if (!isAnalogValueValid(2, requestedAnalogOutput2)) {
                                exception = new IOException("Invalid value for analog output 2.");
                            }
                            else{
                                SU06ADevice.get().setAnalogOutput(2, requestedAnalogOutput2);
                            }
                            appliedAnalogOutput2 = requestedAnalogOutput2;
                        }
                    }
                    catch (IOException e) {
                        exception = e;
                    }
                    catch (IllegalArgumentException e) {
                        exception = e;
                    }

                    // Results are not reported once stop or setForced(false) has intervened during
                    // the pass.
                    if (exception != null && isRunning && enabled) {
                        if( outputId == 0 ){
                            reportError(KBResourceBundle.getBundle("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString("Setting_relay_output_was_failed."));
                        }
                        else{
                            reportError(MessageFormat.format(KBResourceBundle.getBundle("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString("Setting_analog_output_<channelid>_was_failed."), Long.toString(outputId)));
                        }
                    }
                    else if (isRunning && enabled){
                        notifyOutputsApplied();
                    }

                    try{
                        // Polls for changed requests every 100 ms while connected.
                        sleep(100);
                    }
                    catch( Exception e ){
                        // Do nothing
                    }
                }
                else{
                    closeConnection();
                    if( openConnection() ){
                        notifyOutputsApplied();
                    }
                    else{
                        // Reconnecting failed, so cyclic setting is switched off. The flag goes
                        // false and the thread parks on threadLock after this one-second sleep.
                        SU06AOutputsCreateAction.setCyclicChecked(false);
                        // Calls the synchronized setForced, so this thread waits for the
                        // controller's monitor while another synchronized call holds it.
                        SU06AOutputsController.this.setForced(false);
                        SU06AOutputsController.this.reportError(KBResourceBundle.getBundle("com/dradara/esra/winst/su06aoutputs/SU06AOutputsResourceBundle").getString("SU06A_device_is_not_connected."));
                    }
                    
                    try{
                        // Waits one second between reconnect attempts.
                        sleep(1000);
                    }
                    catch( Exception e ){
                        // Do nothing
                    }
                }
            }
        }
    }

    private class FtdiRemovalListener implements IFTDIDeviceNotificationListener {

        @Override
        public void ftdiNotification(TYPE type) {
            if( type == TYPE.REMOVED ){
                closeConnection();
            }
        }
    }
}
