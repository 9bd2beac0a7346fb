/*
 * Simulates a device connection: terminal requests are answered from rules in an XML file, and CAN
 * traffic from the same file is replayed to listeners registered per CAN id. connect unmarshals
 * the file into simulatorData and resets the FST, board and BSL sub-simulators. It then starts a
 * ReplayTask thread, which packs CAN messages into frames and hands them to canListener;
 * canListener splits each frame back into NetVarMessages for the listeners of each id. sendMessage
 * looks for a matching XML rule first, then asks the FST and board simulators, and times out when
 * none answers. Lookups and replay passes call reloadIfChanged, which reparses the file when its
 * modification time changes and restarts the replay. The listener map is guarded by its own
 * monitor, and loadLock keeps lookups apart from reloads.
 */
package com.dradara.esra.winst.simulator;

import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.ICANListener;
import com.dradara.esra.comm.ITCHListener;
import com.dradara.esra.comm.NetVarMessage;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.TimeOut;
import com.dradara.esra.comm.directcan.EsraDevice;
import com.dradara.esra.comm.directcan.TerminalMessageLogger;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.winst.simulator.jaxb.XMLCANMessage;
import com.dradara.esra.winst.simulator.jaxb.XMLData;
import com.dradara.esra.winst.simulator.jaxb.XMLMeasurementMessage;
import com.dradara.esra.winst.simulator.jaxb.XMLMeasurementMessages;
import com.dradara.esra.winst.simulator.jaxb.XMLMessages;
import com.dradara.esra.winst.simulator.jaxb.XMLRequestData;
import com.dradara.esra.winst.simulator.jaxb.XMLResponse;
import com.dradara.esra.winst.simulator.jaxb.XMLResponseData;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.NumberUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * Simulates a device connection. Requests are answered and CAN data is replayed from the
 * simulator data loaded from an XML file.
 */
public class SimulatorEngine {

    /**
     * Keyed by the int value of the CanID; every read and write of the map is synchronized on the
     * map itself.
     */
    private final HashMap<Integer, List<ICANListener>> listenersByCanId = new HashMap<>();
    /**
     * Set when replayed data reaches listeners or an acknowledged answer is delivered.
     */
    private long lastReceivedTs = 0;
    /**
     * Set each time sendMessage handles a terminal message, whether or not an answer is found.
     */
    private long lastSentTs = 0;

    private final String filePath;
    private XMLData simulatorData = null;
    /**
     * Set by connect and disconnect and read by getConnectionState, which may run on other
     * threads.
     */
    private volatile boolean connected = false;
    /**
     * Modification time in milliseconds of the file last loaded, or 0 when it could not be read;
     * reloadIfChanged compares against it.
     */
    private long lastFileModified = 0;
    private boolean autoReload = true;
    private long lastLoadTime = 0;
    /**
     * reloadIfChanged checks the file at most once per this many milliseconds after lastLoadTime.
     */
    private long reloadIntervalMs = 2000;
    /**
     * Static but assigned in the constructor, so each new engine replaces the logger used by every
     * engine.
     */
    private static TerminalMessageLogger terminalLogger;

    /**
     * Held while simulatorData is reloaded and while findSimulatedAnswer reads it, so a lookup
     * never sees a half-finished load.
     */
    private final Object loadLock = new Object();
    /**
     * The replay currently running; it is stopped through its isRunning flag, never by
     * interrupting its thread.
     */
    private ReplayTask replayTask;
    private ICANListener canListener;
    private FSTSimulator fstSimulator;
    private BoardSimulator steSimulator;
    private BSLSimulator bslSimulator;
    
    private final SimConnection connection;
    
    /**
     * Position of the current response in each rule's response list; cleared on every load so
     * cycling starts again at the first response.
     */
    private final HashMap<XMLMessages, Integer> responseIndexByMessage = new HashMap<>();
    /**
     * How many times the current response of each rule has been handed out in a row; see
     * nextResponse.
     */
    private final HashMap<XMLMessages, Integer> responseUsageByMessage = new HashMap<>();
    
    /**
     * Only creates the sub-simulators, the logger and the frame splitter; no data is read until
     * connect.
     */
    SimulatorEngine(SimConnection connection, String filepath) {
        this.fstSimulator = new FSTSimulator();
        this.steSimulator = new BoardSimulator();
        this.bslSimulator = new BSLSimulator();
        this.terminalLogger = new TerminalMessageLogger() {
            @Override
            protected boolean isLoggingEnabled() {
                return true;
            }
        };
        
        this.connection = connection;
        this.filePath = filepath;
        // Replayed frames are split into their messages (layout in ReplayTask.sendCanBatch), and
        // each goes to the listeners of its CAN id, as a connection hands on the frames of a unit.
        this.canListener = new ICANListener() {
            @Override
            public void receive(NetVarMessage message) {
                notifyListeners(message, copyListeners(message.getCanID()), null);
            }

            @Override
            public void receive(byte[] frame) {
                // Frames have a 16-byte header whose byte 15 holds the message count; each message
                // then takes 4 timestamp bytes, 2 id bytes, 1 length byte and its data.
                int pos = 16;
                // A frame cut by eCutData announces more messages than it carries: reading stops at
                // its end, and a cut message keeps the bytes that are left.
                for (int m = 0; m < (frame[15] & 0xff) && pos + 7 <= frame.length; m++) {
                    // Example: a 30-byte frame, pos 16, length byte 10: only 30 - 16 - 7 = 7 bytes
                    // remain, so len becomes 7.
                    int len = Math.min(frame[pos + 6] & 0xff, frame.length - pos - 7);
                    short[] data = new short[len];
                    for (int i = 0; i < len; i++) {
                        data[i] = (short) (frame[pos + 7 + i] & 0xff);
                    }
                    // Rebuilds the 12-bit id that sendCanBatch split into two bytes: id 0x1A3 is
                    // written as 0x1A, 0x30 and read back as (0x1A << 4) | (0x30 >> 4) = 0x1A3;
                    // only the low 12 bits survive this round trip.
                    CanID canId = CanID.create(((frame[pos + 4] & 0xff) << 4) | ((frame[pos + 5] & 0xff) >> 4));
                    // The message carries the time of splitting, not the timestamp written into
                    // the frame.
                    receive(new NetVarMessage(System.currentTimeMillis(), canId, data, (short) len));
                    pos += 7 + len;
                }
            }
        };
    }    

    /**
     * Initialize the simulator. It loads the simulator data from file (filepath parameter), starts
     * the CAN replay and reports the established connection state.
     */
    synchronized void connect() throws CommunicationException {
        // Data is loaded before the replay starts, because the replay reads simulatorData; a load
        // failure throws here, before the state is set to connected.
        loadData();
        startReplay();

        if (autoReload) {
            // loadData has already recorded the time when autoReload is set, so this reads it a
            // second time.
            updateFileTimestamp();
        }
        connected = true;
        connection.setConnectionState(AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED);
        connection.fireConnectionState();
    }

    /**
     * Stops the replay after the current message; no device is reported until the next connect.
     */
    void disconnect() {
        if (replayTask != null) {
            // The replay loop checks this flag after each message, so the message being sent,
            // including its sleep, still finishes.
            this.replayTask.isRunning = false;
        }
        connected = false;
    }

    /**
     * Established while simulator data is loaded and the engine is connected.
     */
    AbstractConnection.CONNECTION_STATE getConnectionState() {
        // A failed load leaves simulatorData null, so a connected engine without data still
        // reports no device.
        return (simulatorData == null || !connected ? AbstractConnection.CONNECTION_STATE.NO_DEVICE_FOUND : AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED);
    }

    private void updateFileTimestamp() {
        try {
            BasicFileAttributes attr
                    = Files.readAttributes(new File(filePath).toPath(), BasicFileAttributes.class);
            // A missing modification time is stored as 0.
            lastFileModified = attr.lastModifiedTime() == null ? 0 : attr.lastModifiedTime().toMillis();
        } catch (IOException ex) {
            // The failure is only logged; lastFileModified keeps its earlier value.
            LogViewTransmitter.create().println(64, "Simulator file could not be loaded " + filePath + " error: " + ex.getMessage());
        }
    }

    private void startReplay() {
        // A replay starts only when the CAN section has at least one entry; otherwise replayTask
        // keeps its earlier reference.
        if (simulatorData != null && simulatorData.getCAN() != null && simulatorData.getCAN().getCANMessageOrMeasurementMessages() != null && !simulatorData.getCAN().getCANMessageOrMeasurementMessages().isEmpty()) {
            // The task is stored before its thread starts, so disconnect and reloadIfChanged can
            // stop it; each call starts a new thread.
            new Thread(replayTask = new ReplayTask(simulatorData.getCAN().getCANMessageOrMeasurementMessages())).start();
        }
    }

    /**
     * Load the data from xml file. The unmarshaller creates the Java objects from the specified
     * simulator data xml file.
     *
     * @throws CommunicationException if the file cannot be read or parsed
     */
    private void loadData() throws CommunicationException {
        try {
            // The context is built from the package of the generated XML classes on every load.
            JAXBContext jaxbCtx = JAXBContext.newInstance(XMLData.class.getPackage().getName());
            Unmarshaller unmarshaller = jaxbCtx.createUnmarshaller();
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            // With external entities off, entity references in the file are not resolved against
            // outside resources.
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader xsr = inputFactory.createXMLStreamReader(new FileInputStream(filePath));
            // Unmarshalling with a declared type yields an XMLData whatever the root element's
            // name.
            simulatorData = unmarshaller.unmarshal(xsr, XMLData.class).getValue();
            if (autoReload) {
                BasicFileAttributes attr
                        = Files.readAttributes(new File(filePath).toPath(), BasicFileAttributes.class);
                lastFileModified = attr.lastModifiedTime() == null ? 0 : attr.lastModifiedTime().toMillis();
                this.lastLoadTime = System.currentTimeMillis();
            }
            // Every rule restarts at its first response after a load.
            this.responseUsageByMessage.clear();
            this.responseIndexByMessage.clear();

            // Each sub-simulator is cleared before it is refilled, so a section removed from the
            // file leaves that simulator empty instead of keeping old data.
            this.fstSimulator.clear();
            if (simulatorData != null && simulatorData.getFST() != null) {
                this.fstSimulator.prepareFileMap(simulatorData.getFST());
            }

            this.steSimulator.clear();
            if (simulatorData != null && simulatorData.getSTE() != null) {
                this.steSimulator.load(simulatorData.getSTE());
            }
            
            this.bslSimulator.clear();
            if (simulatorData != null && simulatorData.getBSL() != null) {
                this.bslSimulator.setConfig(simulatorData.getBSL());
            }
        } catch (JAXBException | IOException | XMLStreamException ex) {
            // Only the message of the cause is passed on.
            throw new CommunicationException(ex.getMessage());
        }
    }

    /**
     * Runs on caller threads during lookups and on the replay thread after each pass; being
     * synchronized, only one of them reloads at a time. Before reloadIntervalMs has passed since
     * lastLoadTime the call returns false without touching the file. After that, each call reads
     * the file's modification time. Example: with the 2000 ms interval and lastLoadTime 10000, a
     * call at 11500 returns false at once, while a call at 12100 reads the time and reloads only
     * if it differs from lastFileModified.
     */
    private synchronized boolean reloadIfChanged() {
        if (autoReload && System.currentTimeMillis() - lastLoadTime >= reloadIntervalMs) {
            long newLastModifiedTime = 0;
            try {
                BasicFileAttributes attr
                        = Files.readAttributes(new File(filePath).toPath(), BasicFileAttributes.class);
                newLastModifiedTime = attr.lastModifiedTime() == null ? 0 : attr.lastModifiedTime().toMillis();
            } catch (IOException e) {
            }
            if (lastFileModified != newLastModifiedTime) {
                // Updated before loading, so a load that fails still waits a full interval before
                // the next try.
                lastLoadTime = System.currentTimeMillis();
                LogViewTransmitter.create().println(2, "Simulated data reloaded from " + filePath);
                if (replayTask != null) {
                    // When called from the replay thread, this ends that thread's own loop after
                    // the call returns, while startReplay below starts a fresh task.
                    replayTask.isRunning = false;
                }
                synchronized (loadLock) {
                    try {
                        loadData();
                    } catch (CommunicationException e) {

                    }
                }
                // The new task starts with the reloaded CAN list; when that list is empty, no
                // replay runs after the reload.
                startReplay();
                return true;
            }
        }
        return false;
    }

    /**
     * A listener is added at most once per CAN id; the list for an id is created with its first
     * listener.
     */
    void addCANListener(CanID canId, int filterByte, ICANListener listner)
            throws CommunicationException {
        if (listner == null) {
            throw new CommunicationException();
        }

        synchronized (listenersByCanId) {
            List<ICANListener> listeners = listenersByCanId.get(canId.intValue());
            if (listeners == null) {
                listeners = new ArrayList<>();
                listenersByCanId.put(canId.intValue(), listeners);
            }
            if (!listeners.contains(listner)) {
                listeners.add(listner);
            }
        }
    }

    void removeCANListener(CanID canId, ICANListener listner) {
        if (listner != null) {
            synchronized (listenersByCanId) {
                List<ICANListener> listeners = listenersByCanId.get(canId.intValue());
                if (listeners != null) {
                    listeners.remove(listner);
                    if (listeners.isEmpty()) {
                        // Dropping empty lists keeps the map holding only ids that still have
                        // listeners.
                        listenersByCanId.remove(canId.intValue());
                    }
                }
            }
        }
    }

    long getLastReceivedMessageTS() {
        return this.lastReceivedTs;
    }
    
    long getLastSentMessageTS() {
        return this.lastSentTs;
    }
    
    /**
     * Every send overload delegates to sendMessage; timeouts and expected answers passed to them
     * play no part, and the wait on a miss comes from TimeOut in sendMessage.
     */
    TerminalMessage sendTriggerTCHMessage(TerminalMessage message,
            boolean acknoweledge) throws CommunicationException {
        return sendMessage(message, acknoweledge, null);
    }

    TerminalMessage sendTCHMessage(TerminalMessage message, int timeoutForFirstPacket,
            int timeoutForWholePacket, boolean acknoweledge, ITCHListener listener)
            throws CommunicationException {
        return sendMessage(message, acknoweledge, null);
    }

    TerminalMessage sendTCHMessage(TerminalMessage message, boolean acknoweledge,
            int timeout, ITCHListener listner, boolean isTriggerMsg)
            throws CommunicationException {
        return sendMessage(message, acknoweledge, listner);
    }

    TerminalMessage sendTCHMessage(TerminalMessage message, boolean acknoweledge, int timeout,
            ITCHListener listner) throws CommunicationException {
        return sendMessage(message, acknoweledge, listner);
    }

    TerminalMessage sendTCHMessage(TerminalMessage message, boolean acknoweledge,
            ITCHListener listner) throws CommunicationException {
        return sendMessage(message, acknoweledge, null);
    }
    
    TerminalMessage sendTCHMessage(TerminalMessage message, TerminalMessage answer,
            boolean acknoweledge) throws CommunicationException {
        return sendMessage(message, acknoweledge, null);
    }
    
    TerminalMessage sendTCHMessage(TerminalMessage message, boolean acknoweledge,
        boolean checkAnswer) throws CommunicationException {
        return sendMessage(message, acknoweledge, null);
    }

    TerminalMessage sendTCHMessage(TerminalMessage message, TerminalMessage expected, int timeoutForFirstPacket,
            int timeoutForWholePacket, boolean acknoweledge, ITCHListener listener)
            throws CommunicationException {
        return sendMessage(message, acknoweledge, listener);
    }

    protected void connectionEstablishing(int protVersion, boolean pingHasToBeSent)
            throws CommunicationException {

    }

    /**
     * The time argument plays no part; only the disconnection state is fired.
     */
    void disconnected(final long time) {
        this.connection.fireDisConnectionState();
    }

    void disconnected() {
        this.disconnected(0l);
    }

    /**
     * A rule with a full request matches when the whole dump equals it, ignoring case; otherwise
     * each pattern part must start exactly at its position, compared case-sensitively. Example:
     * for the dump "1C 05 02 AA" a part "AA" at byte 3 must be found at index 9. A pattern with no
     * parts matches every message.
     */
    public static boolean matchesRequest(XMLMessages msg, String messageData) {
        if (msg.getRequest() != null) {
            return messageData.equalsIgnoreCase(msg.getRequest().getData());
        }
        // every pattern part must be found at its byte position (3 characters per dumped byte)
        for (XMLRequestData rd : msg.getRequestPattern().getRequestData()) {
            if (messageData.indexOf(rd.getData(), rd.getBytePos() * 3) != rd.getBytePos() * 3) {
                return false;
            }
        }
        return true;
    }

    private SimulatorResponse findSimulatedAnswer(TerminalMessage message) {
        // Called before taking loadLock, since a reload takes that lock itself.
        reloadIfChanged();
        synchronized (loadLock) {
            if (simulatorData != null) {
                // The request is rebuilt as node, service and command followed by the data, each
                // cut to one byte; rule requests and R(...) placeholders refer to this layout.
                byte[] msgData = new byte[3 + message.getData().length];
                msgData[0] = (byte) message.getNodeNumber();
                msgData[1] = (byte) message.getServiceId();
                msgData[2] = (byte) message.getCommandId();
                for (int i = 0; i < message.getData().length; i++) {
                    msgData[3 + i] = (byte) message.getData()[i];
                }
                String messageData = NumberUtils.dumpByteArray(msgData).trim();
                if (simulatorData.getMessages() != null) {
                    // Rules are tried in file order; the first match decides, unless its current
                    // response is a skip rule.
                    for (XMLMessages msg : simulatorData.getMessages()) {
                        if (matchesRequest(msg, messageData)) {
                            // The response cycle advances even when the chosen response turns out
                            // to be a skip rule.
                            XMLResponse xmlResponse = nextResponse(msg);
                            SimulatorResponse answer = null;
                            // An empty response makes sendMessage wait and time out when an
                            // acknowledgement is expected.
                            if (xmlResponse.isNoResponse()) {
                                answer = new SimulatorResponse();
                            } else {
                                if (xmlResponse.isSkipRule()) {
                                    // A skip rule hands the request on to the rules that follow.
                                    continue;
                                }
                                String xmlData = xmlResponse.getData();
                                int delay = 0;
                                if (xmlResponse.getDelayInMs() != null) {
                                    delay = xmlResponse.getDelayInMs().intValue();
                                }
                                // Fixed data must hold at least three bytes: node, service and
                                // command, followed by the payload.
                                if (xmlData != null) {
                                    byte[] response = NumberUtils.parseBytes(xmlResponse.getData());
                                    short[] data = new short[response.length - 3];
                                    for (int i = 3; i < response.length; i++) {
                                        data[i - 3] = (short) (response[i] & 0x00FF);
                                    }
                                    
                                    answer = new SimulatorResponse((short) (response[0] & 0x00FF), (short) (response[1] & 0x00FF), (short) (response[2] & 0x00FF), data);
                                    answer.setTimeStamp(System.currentTimeMillis());
                                    if (xmlResponse.getDelayInMs() != null) {
                                        try {
                                            Thread.sleep(xmlResponse.getDelayInMs());
                                        } catch (InterruptedException e) {
                                        }
                                    }
                                    // The delay has already been slept above, so toAnswer gets 0
                                    // and does not wait a second time.
                                    answer = toAnswer(response, 0);
                                } else {
                                    List<XMLResponseData> xr = xmlResponse.getResponseData();
                                    // With neither fixed data nor parts, answer stays null, and
                                    // sendMessage falls back to the other simulators.
                                    if (xr != null && !xr.isEmpty()) {
                                        // length tracks the highest end written so far, and a part
                                        // without a position is placed there. Example: "1C 05 02"
                                        // unpositioned goes to 0 (length 3), "R(3,2)" unpositioned
                                        // goes to 3 (length 5), "FF" at position 7 gives length 8,
                                        // leaving bytes 5 and 6 zero. Parts are copied in order,
                                        // so a later part overwrites an earlier one where they
                                        // overlap.
                                        int length = 0;
                                        int[] bytePosition = new int[xr.size()];
                                        byte[][] values = new byte[xr.size()][];
                                        int i = 0;
                                        for (XMLResponseData xrd : xr) {
                                            values[i] = resolveResponseBytes(xrd, msgData);
                                            if (xrd.getBytePosition() == null) {
                                                bytePosition[i] = length;
                                            } else {
                                                bytePosition[i] = xrd.getBytePosition();;
                                            }
                                            length = Math.max(length, bytePosition[i] + values[i].length);
                                            i++;
                                        }
                                        byte[] response = new byte[length];
                                        for (i = 0; i < bytePosition.length; i++) {
                                            copyBytes(response, bytePosition[i], values[i]);
                                        }
                                        answer = toAnswer(response, delay);
                                    }
                                }
                            }
                            // Returning here, even with null, stops any later rule from answering
                            // the same request.
                            return answer;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The caller sizes target to the highest end of all parts, so pos plus source length always
     * fits.
     */
    private static void copyBytes(byte[] target, int pos, byte[] source) {
        for (int i = 0; i < source.length; i++) {
            target[pos + i] = source[i];
        }
    }

    byte[] resolveResponseBytes(XMLResponseData xrd, byte[] data) {
        // Placeholders are replaced by the matching request bytes before the text is parsed as
        // bytes.
        return NumberUtils.parseBytes(resolvePlaceholders(xrd.getValue(), data).trim());
    }

    /**
     * Each R(...) is replaced by a dump of request bytes, and the text between placeholders is
     * kept with single spaces. Example: "1C R(3,2) FF" keeps "1C", replaces R(3,2) with a dump of
     * request bytes 3 and 4, and appends " FF" after the last ")". Each "R(" needs a closing ")".
     */
    static String resolvePlaceholders(String value, byte[] request) {
        int index = value.indexOf("R(");
        int cut_index = 0;
        int dump = 0;
        String msg = "";

        while (index != -1) {
            String cut = value.substring(cut_index, index).trim();
            if (cut.length() > 0) {
                msg += cut + " ";
            }
            dump = value.indexOf(")", index + 1);
            msg += dumpRange(value.substring(index + 2, dump), request) + " ";
            cut_index = dump + 1;
            index = value.indexOf("R(", index + 1);
        }
        msg = msg.trim();
        msg += value.substring(cut_index);

        return msg;
    }

    /**
     * Accepts "index" or "index,count"; count defaults to 1. Without request data it dumps count
     * zero bytes instead.
     */
    static String dumpRange(String v, byte[] data) {
        int index = v.indexOf(",");
        int rinndex;
        int rlenght = 1;
        if (index >= 0) {
            rinndex = Integer.parseInt(v.substring(0, index).trim());
            rlenght = Integer.parseInt(v.substring(index + 1).trim());
        } else {
            rinndex = Integer.parseInt(v.trim());
        }
        if (data == null) {
            return NumberUtils.dumpByteArray(new byte[rlenght]).trim();
        }
        return NumberUtils.dumpByteArray(data, rinndex, rlenght);
    }
    
    /**
     * Same layout as the fixed data: at least three bytes, and the first three become node,
     * service and command. The sleep happens after the timestamp is set, so the timestamp marks
     * the start of the delay.
     */
    static SimulatorResponse toAnswer(byte[] response, int delay) {
        short[] data = new short[response.length - 3];
        for (int i = 3; i < response.length; i++) {
            data[i - 3] = (short) (response[i] & 0x00FF);
        }
        SimulatorResponse answer = new SimulatorResponse((short) (response[0] & 0x00FF), (short) (response[1] & 0x00FF), (short) (response[2] & 0x00FF), data);
        answer.setTimeStamp(System.currentTimeMillis());
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
        }
        return answer;
    }

    /**
     * The lookup, and any delay it sleeps, runs before the message is logged as sent, and it runs
     * even when no acknowledgement is wanted. Without acknowledgement the rule's answer, or null,
     * is returned with no fallback and no wait.
     */
    TerminalMessage sendMessage(TerminalMessage message, boolean acknoweledge, ITCHListener listener) throws CommunicationException {
        SimulatorResponse answer = null;
        answer = findSimulatedAnswer(message);
        final long timeout = TimeOut.getTimeoutForService(message.getServiceId());
        
        terminalLogger.notifySentTerminalMessage(message);
        this.lastSentTs = System.currentTimeMillis();
        
        // The BSL simulator sees every terminal message, whether answered or not.
        this.bslSimulator.onTerminalMessage(message);

        if (acknoweledge) {
            if (answer == null) {
                // Fallback order: XML rules first, then the FST simulator, then the board
                // simulator.
                answer = this.fstSimulator.handleFileRequest(message);
            }

            if (answer == null) {
                answer = this.steSimulator.handleRequest(message);
            }

            if (answer == null || answer.isNoResponse()) {
                try {
                    // A miss is made to look like a silent device: the caller waits the service's
                    // usual timeout before the exception.
                    Thread.sleep(timeout);
                } catch (InterruptedException ex) {
                    Logger.getLogger(SimulatorEngine.class.getName()).log(Level.SEVERE, null, ex);
                }

                throw new TimeoutException("Timeout, request is not defined in Simulator data: " + message);
            }

            try {
                // A short pause so an answer never arrives in the same instant as its request.
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                Logger.getLogger(SimulatorEngine.class.getName()).log(Level.SEVERE, null, ex);
            }
            lastReceivedTs = System.currentTimeMillis();
            terminalLogger.notifyReceiveAnswer(answer);
        }
        return answer;
    }

    short getNodeNumber() {
        if (simulatorData != null && simulatorData.getParameters() != null && simulatorData.getParameters().getNodeNumber() != null) {
            return (short) simulatorData.getParameters().getNodeNumber().intValue();
        }
        // 28 is used when the file gives no node number; the replay writes it into byte 12 of each
        // frame header.
        return 28;
    }

    /**
     * A rule needs at least one response. Example with A (numberOfUsage 2) and B (numberOfUsage
     * 1): the first call gives A, the second A (count 2), the third B, and the fourth wraps back
     * to A. The first call does not check the usage count, so a value of 0 acts like 1.
     */
    private XMLResponse nextResponse(XMLMessages msg) {
        Integer index = responseIndexByMessage.get(msg);
        XMLResponse result;
        if (index == null) {
            index = 0;
            responseIndexByMessage.put(msg, 0);
            responseUsageByMessage.put(msg, 1);
            result = msg.getResponse().get(0);
        } else {
            int count = responseUsageByMessage.get(msg);
            result = msg.getResponse().get(index);
            int numOfUsage = result.getNumberOfUsage();
            if (count < numOfUsage) {
                responseUsageByMessage.put(msg, count + 1);
            } else {
                index = (index + 1) % msg.getResponse().size();
                responseIndexByMessage.put(msg, index);
                responseUsageByMessage.put(msg, 1);
                result = msg.getResponse().get(index);
            }
        }
        return result;
    }
    
    /**
     * The BSL simulator may turn an incoming net var into a reply, which then goes to the
     * listeners of the reply's id; the log line describes the incoming message.
     */
    void handleNetVarMessage(NetVarMessage message) {
        NetVarMessage responseMessage = this.bslSimulator.handleMessage(message);
        if(responseMessage != null) {
            LogViewTransmitter.create().println(4, "SIM CAN", "Send, Node: " + message.getCanID().getNode() + ", Scope: " + message.getCanID().getScope() + ", NetVar:" + message.getCanID().getNetvar() + ", data: " + NumberUtils.dumpShortArray(message.getData()));
            dispatchToListeners(responseMessage);
        }
    }
    
    /**
     * Listeners are copied before the device's data flow processes the reply, then called with no
     * delay; the device must be an EsraDevice.
     */
    private void dispatchToListeners(NetVarMessage message) {
        List<ICANListener> clonedListneres = copyListeners(message.getCanID());
        ((EsraDevice)this.connection.getDevice()).getDataFlow().dataProcessing(message);

        notifyListeners(message, clonedListneres, null);
    }

    /**
     * Listeners are copied under the lock and called outside it, so a callback can register or
     * remove listeners.
     *
     * @return a copy of the listeners of the CAN id, empty when it has none
     */
    private List<ICANListener> copyListeners(CanID canId) {
        List<ICANListener> clonedListneres = new ArrayList<>();
        synchronized (listenersByCanId) {
            if (listenersByCanId.containsKey(canId.intValue())) {
                clonedListneres.addAll(listenersByCanId.get(canId.intValue()));
            }
        }
        return clonedListneres;
    }

    /**
     * Loops over the CAN section until isRunning is cleared, sending plain CAN messages in frames
     * and measurement groups one message at a time.
     */
    private class ReplayTask implements Runnable {

        private boolean isRunning = true;
        private List<Object> messages;
        /**
         * Counters per node survive from pass to pass and start from zero only with a new task.
         */
        private HashMap<Integer, Integer> measurementCounters = new HashMap<>();

        private ReplayTask(List<Object> messages) {
            this.messages = messages;
        }

        @Override
        public void run() {
            // Declared outside the loop, so CAN messages left in the buffer at the end of a pass
            // join the first batch of the next pass.
            List<XMLCANMessage> canMessages = new ArrayList<>();
            while (isRunning) {
                for (Object message : messages) {
                    if (message instanceof XMLCANMessage) {
                        XMLCANMessage msg = (XMLCANMessage) message;
                        canMessages.add(msg);
                        // A batch is sent once a message has a delay of at least 100 ms or the
                        // buffer holds more than 10, so a frame carries at most 11 messages.
                        if ((msg.getDelayAfter() != null && msg.getDelayAfter() >= 100) || canMessages.size() > 10) {
                            sendCanBatch(canMessages);
                            canMessages.clear();
                        }
                    } else if (message instanceof XMLMeasurementMessages) {
                        XMLMeasurementMessages msg = (XMLMeasurementMessages) message;
                        sendMeasurements(msg, measurementCounters);
                        
                    }
                    if (!isRunning) {
                        break;
                    }
                }
                // A reload may clear this task's flag and start a replacement, which ends this
                // loop.
                reloadIfChanged();
            }
        }

        /**
         * Each group's counter is raised once per call and wraps after 255: a stored 255 becomes
         * 256 locally and is stored as 0.
         */
        private void sendMeasurements(XMLMeasurementMessages canMessage, HashMap<Integer, Integer> measurementNodeIDToCounter) {
            int messageCounter = 0;
            if (measurementNodeIDToCounter.containsKey(canMessage.getNodeNumber())) {
                messageCounter = measurementNodeIDToCounter.get(canMessage.getNodeNumber());
            }
            measurementNodeIDToCounter.put(canMessage.getNodeNumber(), ((++messageCounter) % 256));
            // Net var numbers start at 27 and go up by one per message in the group, always in
            // scope 1.
            int netVarNumber = 27;
            for (XMLMeasurementMessage measMessage : canMessage.getMeasurementMessage()) {
                String messageCounterByteString = "0" + Integer.toHexString(messageCounter);
                // Keeps the last two hex digits as the first payload byte: 5 gives "05", 171 gives
                // "0ab" and then "ab", 256 gives "0100" and then "00".
                messageCounterByteString = messageCounterByteString.substring(messageCounterByteString.length() - 2);
                CanID canId = CanID.create(canMessage.getNodeNumber(), 1, netVarNumber++);
                byte[] payloadData = NumberUtils.parseBytes(messageCounterByteString + " " + measMessage.getData());
                short[] data = new short[payloadData.length];
                for (int i = 0; i < data.length; i++) {
                    data[i] = (short) (0x00ff & payloadData[i]);
                }
                List<ICANListener> clonedListneres = copyListeners(canId);

                NetVarMessage nm = new NetVarMessage(System.currentTimeMillis(), canId, data, (short) data.length);
                // Without listeners the message is dropped and no delay is slept, so the group
                // passes at once.
                if (clonedListneres.size() > 0) {
                    lastReceivedTs = System.currentTimeMillis();
                    // A unit sends its measurement messages once a cycle; without a delay of its
                    // own, a message waits a 20 ms cycle, so the replay does not flood the listeners.
                    notifyListeners(nm, clonedListneres, measMessage.getDelayAfter() == null ? 20 : measMessage.getDelayAfter());
                }
            }
        
        }
        
        /**
         * Frame size is 16 header bytes plus 7 per message plus the data: two messages of 3 and 5
         * bytes give 16 + 14 + 8 = 38. Header bytes 0 to 11 stay zero.
         */
        private void sendCanBatch(List<XMLCANMessage> canMessages) {
            int sumNVSize = 0;
            int sleepTime = 0;
            
            for (XMLCANMessage cm : canMessages) {
                sumNVSize += NumberUtils.parseBytes(cm.getData()).length;
                // The thread sleeps the sum of the messages' delays after the frame is sent, but
                // never less than 10 ms.
                sleepTime += (cm.getDelayAfter() == null ? 0 : cm.getDelayAfter());
            }
            
            byte[] data = new byte[16 + (canMessages.size() * 7) + sumNVSize];
            data[12] = (byte)getNodeNumber();
            data[13] = (byte)0x13;
            data[14] = (byte)0x42;
            data[15] = (byte)canMessages.size();
            
            int writeIndex = 16;
            // Each message gets the low 32 bits of this clock, high byte first, advanced by the
            // previous message's delay, or 10 ms when it has none.
            long timestamp = System.currentTimeMillis();
            int canId;
            byte[] canDAta;
            int cutCounter = 0;
            
            for (XMLCANMessage cm : canMessages) {
                canDAta = NumberUtils.parseBytes(cm.getData());
                // The scope defaults to 1 when the file gives none.
                canId = CanID.create(cm.getNodeNumber(), (cm.getScope() == null ? 1 : cm.getScope()), cm.getNetvarId()).intValue();

                data[writeIndex++] = (byte)((timestamp >> 24) & 0xff);
                data[writeIndex++] = (byte)((timestamp >> 16) & 0xff);
                data[writeIndex++] = (byte)((timestamp >> 8) & 0xff);
                data[writeIndex++] = (byte)(timestamp & 0xff);
                
                data[writeIndex++] = (byte)((canId >> 4) & 0xff);
                // Puts the lowest four bits of the id into the upper half of the second id byte;
                // the splitter in the constructor reverses this.
                data[writeIndex++] = (byte)(canId << 4);
                
                // The length takes one byte, so the splitter reads at most 255 data bytes per
                // message.
                data[writeIndex++] = (byte)(canDAta.length & 0xff);
                for(int i = 0; i < canDAta.length; i++) {
                    data[writeIndex++] = canDAta[i];
                }
                
                timestamp += (cm.getDelayAfter() == null ? 10 : cm.getDelayAfter());
                // eCutData counts bytes removed from the end of the frame, so the splitter gets a
                // frame announcing more than it carries.
                cutCounter += (cm.getECutData() == null ? 0 :cm.getECutData());
            }
            
            if(canListener != null) {
                if (cutCounter > 0) {
                    // Example: a 38-byte frame with a cut of 5 is sent as 33 bytes; the frame is
                    // never cut into its 16-byte header.
                    data = Arrays.copyOfRange(data, 0, Math.max(16, data.length - cutCounter));
                }
                LogViewTransmitter.create().println(4, "SIM CAN", "Raw data: " + NumberUtils.dumpByteArray(data));
                canListener.receive(data);
                lastReceivedTs = System.currentTimeMillis();
            } else {
                sleepTime = 200;
            }

            try {
                Thread.sleep(Math.max(10, sleepTime));
            } catch (InterruptedException ex) {
                Logger.getLogger(SimulatorEngine.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Logs the message, calls each listener in order on the calling thread, then sleeps delayAfter
     * when it is positive, so the caller is held up after the delivery.
     */
    private void notifyListeners(NetVarMessage rm,
            List<ICANListener> listeners, Integer delayAfter) {
        LogViewTransmitter.create().println(4, "SIM CAN", "Received, Node: " + rm.getCanID().getNode() + ", Scope: " + rm.getCanID().getScope() + ", NetVar:" + rm.getCanID().getNetvar() + ", data: " + NumberUtils.dumpShortArray(rm.getData()));
 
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
