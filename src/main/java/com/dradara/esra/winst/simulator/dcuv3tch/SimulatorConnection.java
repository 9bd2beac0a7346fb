/*
 * Stands in for a real device connection: it answers terminal requests and plays back CAN and net
 * variable traffic from an XML data file. connect parses the file with JAXB, starts a
 * MessageReplayer thread that loops over the CAN and measurement entries, hands each one to
 * listeners registered per CAN id, and then reports the connection as established. Every send
 * method goes through exchange, which finds the first matching request rule, cycles through its
 * responses and sleeps to imitate device latency. Both the request path and the replay loop call
 * reloadIfModified, which reparses the file when its modification time changes and restarts
 * replay. reloadLock keeps a reparse apart from a lookup, and canListeners is guarded by its own
 * monitor.
 */
package com.dradara.esra.winst.simulator.dcuv3tch;

import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.ICANListener;
import com.dradara.esra.comm.ITCHListener;
import com.dradara.esra.comm.NetVarMessage;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.TimeOut;
import com.dradara.esra.comm.dcu.DcuConnection;
import com.dradara.esra.comm.directcan.TerminalMessageLogger;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.winst.simulator.SimulatorEngine;
import com.dradara.esra.winst.simulator.jaxb.XMLCANMessage;
import com.dradara.esra.winst.simulator.jaxb.XMLData;
import com.dradara.esra.winst.simulator.jaxb.XMLMeasurementMessage;
import com.dradara.esra.winst.simulator.jaxb.XMLMeasurementMessages;
import com.dradara.esra.winst.simulator.jaxb.XMLMessages;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.NumberUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class SimulatorConnection extends DcuConnection {

    /**
     * Listeners keyed by CanID.intValue(). The map and its lists are changed or copied only while
     * holding the map's monitor, because the replay thread reads them while callers register or
     * remove listeners.
     */
    private HashMap<Integer, List<ICANListener>> canListeners = new HashMap<>();

    private static final String AUTO_RELOAD_PROPERTY = "simulator.auto_reload";

    private final String filePath;

    private XMLData xmlData = null;

    private long lastReceivedTS = 0;

    private long lastSentTS = 0;

    /**
     * Index of the response last returned for each request rule. A rule that has no entry yet
     * starts at response 0.
     */
    private final HashMap<XMLMessages, Integer> requestCounters = new HashMap<>();

    private int responseIndex = 0;

    private boolean autoReload = true;
    private long lastModifiedTime = 0;
    private long lastReloadCheckTime = 0;
    /**
     * Minimum time in milliseconds since the last load or last detected change before the file's
     * modification time is checked again.
     */
    private long reloadIntervalMs = 2000;

    /**
     * Static, so all simulator connections share one logger for sent requests and received
     * answers.
     */
    private static TerminalMessageLogger terminalLogger = new TerminalMessageLogger();
    /**
     * Held while xmlData is replaced and while it is searched, so a lookup never sees a
     * half-finished reload.
     */
    private Object reloadLock = new Object();
    /**
     * The replayer started most recently. A reload stops it and starts a new one.
     */
    private MessageReplayer messageReplayer;

    /**
     * Constructor.
     * 
     * @param device
     *                   simulator device.
     * @param filePath
     *                   File path to simulator data.
     */
    public SimulatorConnection(final DCUV3TCHSimulatorDevice device, final String filePath) {
        super(device);
        this.filePath = filePath;
    }

    public synchronized void connect() throws CommunicationException {

        // Must run before startReplayThread, which reads xmlData. A parse failure throws here, so
        // the state is never set to established.
        loadXmlData();
        startReplayThread();

        if (autoReload) {
            readLastModified();
        }
        connectionState = CONNECTION_STATE.CONNECTION_ESTABLISHED;
        fireConnectionState();
    }

    private void startReplayThread() {
        // A replay thread starts only when the data has a non-empty CAN section; otherwise nothing
        // is replayed.
        if (xmlData != null && xmlData.getCAN() != null && xmlData.getCAN().getCANMessageOrMeasurementMessages() != null && !xmlData.getCAN().getCANMessageOrMeasurementMessages().isEmpty()) {
            new Thread(messageReplayer = new MessageReplayer(xmlData.getCAN().getCANMessageOrMeasurementMessages())).start();
        }
    }

    private void loadXmlData() throws CommunicationException {
        try {

            final JAXBContext jaxbCtx = JAXBContext.newInstance(XMLData.class.getPackage().getName());
            final Unmarshaller unmarshaller = jaxbCtx.createUnmarshaller();
            final XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            // DTD support and external entities are switched off on the StAX reader before the
            // file is opened.
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            final XMLStreamReader xsr = inputFactory.createXMLStreamReader(new FileInputStream(filePath));

            // xmlData is assigned only after a successful unmarshal, so on failure the previously
            // loaded data stays in place.
            xmlData = unmarshaller.unmarshal(xsr, XMLData.class).getValue();
            if (autoReload) {
                final BasicFileAttributes attr = Files.readAttributes(new File(filePath).toPath(), BasicFileAttributes.class);
                // Stores the file time that reloadIfModified compares against, and restarts the
                // check interval from this load.
                this.lastModifiedTime = attr.lastModifiedTime() == null ? 0 : attr.lastModifiedTime().toMillis();
                this.lastReloadCheckTime = System.currentTimeMillis();
            }
        } catch (JAXBException | IOException | XMLStreamException ex) {
            // Only the message of the cause is kept in the CommunicationException.
            throw new CommunicationException(ex.getMessage());
        }
    }

    /**
     * Synchronized on this, so concurrent calls from the request path and the replay thread cannot
     * both reload at once. Example with a 2000 ms interval and the last load at t=10000: a call at
     * 11500 returns false at once, and a call at 12000 reads the file time.
     */
    private synchronized boolean reloadIfModified() {
        if (autoReload && System.currentTimeMillis() - lastReloadCheckTime >= reloadIntervalMs) {
            long newLastModifiedTime = 0;
            try {
                final BasicFileAttributes attr = Files.readAttributes(new File(filePath).toPath(), BasicFileAttributes.class);
                newLastModifiedTime = attr.lastModifiedTime() == null ? 0 : attr.lastModifiedTime().toMillis();
            } catch (final IOException e) {

            }
            if (lastModifiedTime != newLastModifiedTime) {
                // Moving the check time here delays the next attempt even when the load below
                // fails. If the time is unchanged it is not moved, so every later call checks the
                // file again.
                lastReloadCheckTime = System.currentTimeMillis();
                LogViewTransmitter.create().println(2, "Simulated data reloaded from " + filePath);
                if (messageReplayer != null) {
                    // Stopping is cooperative: the old thread finishes its current message and
                    // then leaves its loop. When the replay thread itself triggers the reload, it
                    // stops itself this way.
                    messageReplayer.isRunning = false;
                }
                synchronized (this.reloadLock) {
                    try {
                        loadXmlData();
                    } catch (CommunicationException ex) {
                    } 
                }
                // When the load failed, xmlData still holds the old data, so replay restarts from
                // that data.
                startReplayThread();
                return true;
            }
        }
        return false;
    }

    /**
     * Like the timestamp part of loadXmlData, but a failure is only logged and never thrown.
     */
    private void readLastModified() {
        try {
            final BasicFileAttributes attr = Files.readAttributes(new File(filePath).toPath(), BasicFileAttributes.class);
            this.lastModifiedTime = attr.lastModifiedTime() == null ? 0 : attr.lastModifiedTime().toMillis();
        } catch (final IOException ex) {
            LogViewTransmitter.create().println(64, "Simulator file could not be loaded " + this.filePath + " error: " + ex.getMessage());
        }
    }

    @Override
    public void disconnect() {
    	if(messageReplayer != null) {
    		// Replay stops after its current message. The loaded data is kept.
    		this.messageReplayer.isRunning = false;
    	}
        connectionState = CONNECTION_STATE.NO_DEVICE_FOUND;
        fireConnectionState();
    }

    @Override
    public CONNECTION_STATE getConnectionState() {
        // Without loaded data no device is reported; otherwise the connectionState field is used.
        return xmlData == null ? CONNECTION_STATE.NO_DEVICE_FOUND : connectionState;
    }

    @Override
    public long getLastReceivedMessageTS() {
        return lastReceivedTS;
    }

    @Override
    public long getLastSentMessageTS() {
        return lastSentTS;
    }

    public TerminalMessage sendTriggerTCHMessage(TerminalMessage message, boolean acknoweledge) throws CommunicationException {
        return exchange(message, acknoweledge, null);
    }

    @Override
    public TerminalMessage sendTCHMessage(TerminalMessage message, int timeoutForFirstPacket, int timeoutForWholePacket, boolean acknoweledge, ITCHListener listener) throws CommunicationException {
        return exchange(message, acknoweledge, null);
    }

    @Override
    public TerminalMessage sendTCHMessage(TerminalMessage message, boolean acknoweledge, int timeout, ITCHListener listener) throws CommunicationException {
        return exchange(message, acknoweledge, null);
    }

    public TerminalMessage sendTCHMessage(TerminalMessage message, boolean acknoweledge, final ITCHListener listener) throws CommunicationException {
        return exchange(message, acknoweledge, listener);
    }

    public TerminalMessage sendTCHMessage(TerminalMessage message, TerminalMessage answer, boolean acknoweledge) throws CommunicationException {
        return exchange(message, acknoweledge, null);
    }

    public TerminalMessage sendTCHMessage(TerminalMessage message, boolean acknoweledge, boolean checkAnswer) throws CommunicationException {
        return exchange(message, acknoweledge, null);
    }

    public void addCANListener(CanID canId, int size, final ICANListener listener) throws CommunicationException {
        if (listener == null) {
            throw new CommunicationException();
        }
        synchronized (canListeners) {
            List<ICANListener> listeners = canListeners.get(canId.intValue());
            if (listeners == null) {
                listeners = new ArrayList<ICANListener>();
                canListeners.put(canId.intValue(), listeners);
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeCANListener(CanID canId, final ICANListener listener) {
        if (listener != null) {
            synchronized (canListeners) {
                List<ICANListener> listeners = canListeners.get(canId.intValue());
                if (listeners != null) {
                    listeners.remove(listener);
                    if (listeners.isEmpty()) {
                        canListeners.remove(canId.intValue());
                    }
                }
            }
        }
    }

    @Override
    public TerminalMessage sendTCHMessage(TerminalMessage message, TerminalMessage expected, int timeoutForFirstPacket, int timeoutForWholePacket, boolean acknoweledge, ITCHListener listener) throws CommunicationException {
        return exchange(message, acknoweledge, listener);
    }

    /**
     * Shared by every send overload. The answer is looked up before the request is logged, and the
     * timeout comes from the message's service id.
     */
    private TerminalMessage exchange(TerminalMessage message, boolean acknoweledge, ITCHListener listener) throws CommunicationException {

        final TerminalMessage answer = findSimulatedAnswer(message);
        final long timeout = TimeOut.getTimeoutForService(message.getServiceId());

        terminalLogger.notifySentTerminalMessage(message);

        lastSentTS = System.currentTimeMillis();
        // Without acknowledge the answer, possibly null, is returned at once, with no delay and no
        // receive logging.
        if (acknoweledge) {
            if (answer == null) {
                try {
                    // An undefined request waits the full service timeout and then throws, as a
                    // device that never answers would.
                    Thread.sleep(timeout);
                } catch (InterruptedException ex) {
                    Logger.getLogger(SimulatorConnection.class.getName()).log(Level.SEVERE, null, ex);
                }
                throw new TimeoutException("Timeout, request is not defined in Simulator data: " + message);
            }
            try {
                // A defined answer waits a third of the timeout, at least 10 ms. For example a 300
                // ms timeout gives 100 ms, and a 15 ms timeout gives 10 ms.
                Thread.sleep(Math.max(10, timeout / 3));
            } catch (InterruptedException ex) {
                Logger.getLogger(SimulatorConnection.class.getName()).log(Level.SEVERE, null, ex);
            }

            lastReceivedTS = System.currentTimeMillis();
            terminalLogger.notifyReceiveAnswer(answer);
        }

        return answer;
    }

    private TerminalMessage findSimulatedAnswer(TerminalMessage message) {
    	// Checked before taking reloadLock, because a reload needs that lock itself.
    	reloadIfModified();
    	
        synchronized (this.reloadLock) {
            if (xmlData == null) {
                return null;
            }

            // create a string from message
            final byte[] msgData = new byte[3 + message.getData().length];
            // Each field is cast to byte, so only its low 8 bits take part in matching.
            msgData[0] = (byte) message.getNodeNumber();
            msgData[1] = (byte) message.getServiceId();
            msgData[2] = (byte) message.getCommandId();
            for (int i = 0; i < message.getData().length; i++) {
                msgData[3 + i] = (byte) message.getData()[i];
            }
            // The request key is node, service and command, followed by the data bytes, dumped as
            // a trimmed hex string. It is matched against the request or request pattern of a rule
            // as the other simulators match it.
            final String messageData = NumberUtils.dumpByteArray(msgData).trim();
            if (xmlData.getMessages() != null) {
                // Rules are tried in file order, and the first match wins.
                for (final XMLMessages msg : xmlData.getMessages()) {
                    if (SimulatorEngine.matchesRequest(msg, messageData)) {
                        Integer counterI = this.requestCounters.get(msg);
                        int counter = 0;
                        if (counterI != null) {
                            counter = counterI;
                            counter++;
                            // The response index cycles through the rule's responses. With three
                            // responses, successive matches return 0, 1, 2, 0, 1.
                            if (counter == msg.getResponse().size()) {
                                counter = 0;
                            }
                        }
                        // increase it
                        this.requestCounters.put(msg, counter);

                        // parse response
                        final byte[] response = NumberUtils.parseBytes(msg.getResponse().get(counter).getData());
                        final short[] data = new short[response.length - 3];

                        for (int i = 3; i < response.length; i++) {
                            // Masked with 0xFF so byte values of 0x80 and above become 128 to 255,
                            // not negative numbers.
                            data[i - 3] = (short) (response[i] & 0xFF);
                        }

                        final TerminalMessage answer = new TerminalMessage((short) (response[0] & 0xFF), (short) (response[1] & 0xFF), (short) (response[2] & 0xFF), data);
                        answer.setTimeStamp(System.currentTimeMillis());
                        return answer;
                    }
                }
            }
        }
        return null;
    }

    public static void main(String[] args) {
        // Prints the hexadecimal form of 10, which is "a".
        System.out.println(Long.toHexString(10));
    }

    /**
     * Runs on its own thread and replays the CAN section repeatedly, in file order, until
     * isRunning is cleared.
     */
    private class MessageReplayer implements Runnable {

        /**
         * Cleared by disconnect or reloadIfModified, and read after each message and after each
         * full pass.
         */
        boolean isRunning = true;
        private List<Object> messages;

        /**
         * Per node number, the last measurement counter sent. It lives as long as this replayer,
         * so it carries on across passes and starts again after a reload.
         */
        private HashMap<Integer, Integer> measurementCounters = new HashMap<>();

        public MessageReplayer(List<Object> messages) {
            this.messages = messages;
        }

        @Override
        public void run() {

            while (isRunning) {
                for (final Object message : messages) {
                    // Entries that are neither CAN nor measurement messages are skipped.
                    if (message instanceof XMLCANMessage) {
                        final XMLCANMessage msg = (XMLCANMessage) message;
                        sendCANMessage(msg);
                    } else if (message instanceof XMLMeasurementMessages) {
                        final XMLMeasurementMessages msg = (XMLMeasurementMessages) message;
                        sendMeasurementMessages(msg, measurementCounters);
                    }

                    if (!isRunning) {
                        break;
                    }
                }
                // Called once per full pass. A detected change stops this loop and starts a fresh
                // replayer.
                reloadIfModified();
            }
        }

        private void sendMeasurementMessages(final XMLMeasurementMessages canMessage, HashMap<Integer, Integer> measurementNodeIDToCounter) {
            int messageCounter = 0;

            if (measurementNodeIDToCounter.containsKey(canMessage.getNodeNumber())) {
                messageCounter = measurementNodeIDToCounter.get(canMessage.getNodeNumber());
            }

            // The counter is incremented before use, and the stored value wraps at 256. The local
            // value does not wrap, but only its last two hex digits are sent, so the byte sent
            // wraps too. For example, a stored 255 becomes 256 locally and is sent as "00".
            measurementNodeIDToCounter.put(Integer.valueOf(canMessage.getNodeNumber()), ++messageCounter % 256);

            // Measurement entries in one group go to consecutive net variables in scope 1,
            // starting at 27, so the third entry uses 29.
            int netVarNumber = 27;

            for (XMLMeasurementMessage measMessage : canMessage.getMeasurementMessage()) {
                // The leading "0" pads single-digit values: a counter of 10 gives "0a".
                String messageCounterByteString = "0" + Integer.toHexString(messageCounter);
                // this gets the last two chars, i.e. bit 0..7
                messageCounterByteString = messageCounterByteString.substring(messageCounterByteString.length() - 2);

                final CanID canId = CanID.create(canMessage.getNodeNumber(), 1, netVarNumber++);
                // The counter byte is put in front of the entry's data bytes.
                final byte[] payloadData = NumberUtils.parseBytes(messageCounterByteString + " " + measMessage.getData());
                final short[] data = new short[payloadData.length];
                for (int i = 0; i < data.length; i++) {
                    data[i] = (short) (0xFF & payloadData[i]);
                }

                // Listeners are copied under the lock so their callbacks run without holding it. A
                // listener added or removed meanwhile only affects later messages.
                final List<ICANListener> clonedListneres = new ArrayList<>();
                synchronized (canListeners) {
                    if (canListeners.containsKey(canId.intValue())) {
                        clonedListneres.addAll(canListeners.get(canId.intValue()));
                    }
                }

                final NetVarMessage nm = new NetVarMessage(System.currentTimeMillis(), canId, data, (short) data.length);
                // With no listener for this id, the message is dropped and its delay after is
                // skipped as well.
                if (clonedListneres.size() > 0) {
                    lastReceivedTS = System.currentTimeMillis();
                    deliverToListeners(nm, clonedListneres, measMessage.getDelayAfter());
                }
            }
        }

        private void sendCANMessage(XMLCANMessage canMessage) {

            // Scope defaults to 1 when the entry gives none.
            final CanID canId = CanID.create(canMessage.getNodeNumber(), canMessage.getScope() == null ? 1 : canMessage.getScope().intValue(), canMessage.getNetvarId());

            final List<ICANListener> clonedListneres = new ArrayList<>();
            synchronized (canListeners) {
                if (canListeners.containsKey(canId.intValue())) {
                    clonedListneres.addAll(canListeners.get(canId.intValue()));
                }
            }

            final byte[] payloadData = NumberUtils.parseBytes(canMessage.getData());
            final short[] data = new short[payloadData.length];
            for (int i = 0; i < data.length; i++) {
                data[i] = (short) (0xFF & payloadData[i]);
            }
            final NetVarMessage nm = new NetVarMessage(System.currentTimeMillis(), canId, data, (short) data.length);
            if (clonedListneres.size() > 0) {
                lastReceivedTS = System.currentTimeMillis();
                deliverToListeners(nm, clonedListneres, canMessage.getDelayAfter());
            }

        }

        /**
         * Listeners are called one after another on the replay thread. The delay comes after all
         * of them and paces the next entry. An interrupt only ends the sleep early.
         */
        private void deliverToListeners(NetVarMessage rm, List<ICANListener> listeners, Integer delayAfter) {
            for (ICANListener canListener : listeners) {
                canListener.receive(rm);
            }

            if (delayAfter != null && delayAfter > 0) {
                try {
                    Thread.sleep(delayAfter);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
