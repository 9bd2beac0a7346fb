/*
 * Simulates the bootstrap loader side of up to 31 CAN nodes so a download client can run without
 * hardware. Terminal messages move nodes into DOWNLOAD and RESET. handleMessage then drives a
 * per-node state machine through an unlock sequence, wakeup, an authentication challenge,
 * block-wise file transfer with CRC32 checks, and recovery, burn and reset steps, answering
 * request frames on the response net variable. Configured XML rules are checked first, and a
 * matching rule's scripted answer replaces the state machine. State is kept per node, but the
 * block buffer, block list and sizes are single fields shared by all nodes.
 */
package com.dradara.esra.winst.simulator;

import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.NetVarMessage;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.service.swi.BSLNetVarMessage;
import com.dradara.esra.winst.simulator.jaxb.XMLBSL;
import com.dradara.esra.winst.simulator.jaxb.XMLCANRequestData;
import com.dradara.esra.winst.simulator.jaxb.XMLCANResponse;
import com.dradara.esra.winst.simulator.jaxb.XMLCANResponseData;
import com.dradara.esra.winst.simulator.jaxb.XMLCANRule;
import com.dradara.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class BSLSimulator {

    /**
     * Requests arrive on net variable 29 and replies go out on 28, both in scope 1; raw block
     * bytes arrive on 31 and are never answered.
     */
    private static final int REQUEST_NETVAR = 29;
    private static final int RESPONSE_NETVAR = 28;
    private static final int DATA_NETVAR = 31;

    /**
     * Opcodes compared against the first data byte of a request and echoed as the first byte of
     * the reply.
     */
    private static final int AUTH_CHALLENGE_OP = 0x14;
    private static final int AUTH_STATUS_OP = 0x17;
    private static final int FILE_DOWNLOAD_OP = 0x15;
    private static final int BURN_OP = 0x19;

    /**
     * Subcodes read from the second data byte, only when the first byte is FILE_DOWNLOAD_OP.
     */
    private static final int BLOCK_CRC_SUBCODE = 0x03;
    private static final int BLOCK_START_SUBCODE = 0x02;
    private static final int FILE_CRC_SUBCODE = 0x04;
    private static final int FILE_START_SUBCODE = 0x01;

    private static final int WAKEUP_REQUEST_OP = 0x13;
    private static final int RESET_OP = 0x7f;
    private static final int RECOVERY_OP = 0x18;
    private static final int WAKEUP_OP = 0x12;
    private static final int RESET_DONE_OP = 0x11;

    /**
     * A node only answers in the states that have a case in handleMessage; in NORMAL and DOWNLOAD
     * the only request that gets a reply is the wakeup request.
     */
    private enum State {
        NORMAL,
        DOWNLOAD,
        RESET,
        WAKEUP,
        VERSION_CHECK,
        AUTH_HANDSHAKE,
        FD_START,
        FB_START,
        FD_DATA,
        FB_END,
        FD_END,
        BSL_DATA,
        AUTH_STATUS,
        UNIT_RECOVERY,
        BURN
    }

    /**
     * Per-node progress: downloadStart drives the DOWNLOAD timeout, lastActivity the timeout of
     * the other non-idle states, stateSince the one second quiet time in RESET, and phase counts
     * steps inside a state (unlock sequence index, version check step).
     */
    private class NodeState2 {

        State state;
        long downloadStart;
        long lastActivity;
        long stateSince;
        int phase = 0;
    }
    /**
     * Indexed by CAN node number 0 to 30; number 31 is handled as a broadcast in onTerminalMessage
     * and is never used as an index there.
     */
    private final NodeState2[] nodeStates = new NodeState2[31];
    /**
     * Copy of the first authentication challenge, the last one received by any node.
     */
    private int lastRequestData[];
    private int delay = 0;
    /**
     * Size and big-endian index of the current block, taken from the last block setup request.
     */
    private int blockSize;
    private int blockIndex;
    /**
     * Total length announced in the file start request, compared with the summed block lengths at
     * the file CRC check.
     */
    private long expectedFileSize;
    private byte[] blockBuffer;
    /**
     * Number of bytes written into blockBuffer so far; data frames stop writing once it reaches
     * blockSize.
     */
    private int blockFill;
    /**
     * Created anew by each file start request; handleBlockSetup and handleFileCrcCheck rely on it
     * being set, which the state order guarantees.
     */
    private List<byte[]> fileBlocks;
    private XMLBSL config;
    /**
     * Per rule, the position in its response list and how often that response has been given; see
     * nextResponse.
     */
    private final Map<XMLCANRule, Integer> responseIndexByRule = new HashMap<XMLCANRule, Integer>();
    private final Map<XMLCANRule, Integer> responseUsageByRule = new HashMap<XMLCANRule, Integer>();

    public BSLSimulator() {
        for (int i = 0; i < nodeStates.length; i++) {
            nodeStates[i] = new NodeState2();
            nodeStates[i].state = State.NORMAL;
        }
    }

    /**
     * Compared with the hex text of each request while a node is in RESET; the three entries must
     * arrive in this order.
     */
    private static final String[] unlockSequences = {
        "11 55 00 aa ff 0f f0 55",
        "11 aa 55 00 f0 ff 0f aa",
        "11 00 aa 55 0f f0 ff ff",};

    /**
     * Returns the reply to send for one incoming message, or null to stay silent. A rule answer
     * takes priority and leaves node state untouched; otherwise request frames are dispatched by
     * the node's state and data frames fill the current block.
     */
    NetVarMessage handleMessage(NetVarMessage message) {
        AnswerMessage smResult = matchCanRule(message); // nachsehen ob eine matchende CANRule existiert
        if (smResult != null) {
            if (smResult.isNoResponse()) {
                return null; // keine antwort senden
            }
            return smResult; // antwort senden
        }
        NetVarMessage responseMessage = null; // default antwort
        CanID canId = message.getCanID();
        int node = canId.getNode();
        NodeState2 nodeState = nodeStates[node];
        if (canId.getScope() == 1 && canId.getNetvar() == REQUEST_NETVAR) {
            CanID sendCanId = CanID.create(node, 1, RESPONSE_NETVAR);
            // May drop the node to NORMAL before dispatch. Outside NORMAL, RESET and DOWNLOAD the
            // limit is 5 s since lastActivity, and only the wakeup request, the end of the unlock
            // and the end of the burn and recovery waits refresh it, so a client must repeat
            // wakeup requests during a long download.
            checkTimeout(node);
            // Checked before the state switch, so it is answered in every state and also refreshes
            // lastActivity, keeping a download alive.
            if (message.getData()[0] == WAKEUP_REQUEST_OP) {	  // wakeup kann immer gesendet werden
                nodeState.lastActivity = System.currentTimeMillis();
                responseMessage = new BSLNetVarMessage(sendCanId, new int[]{WAKEUP_REQUEST_OP});
            } else {
                // The state handlers below read the raw data array; only the RESET case compares
                // this hex text.
                String sData = NumberUtils.toHexString(message.getData());
                switch (nodeState.state) {
                    case RESET:
                        // Frames during the first second after entering RESET are ignored without
                        // touching the phase.
                        if (nodeState.stateSince + 1000 < System.currentTimeMillis()) {
                            if (sData.equals(unlockSequences[nodeState.phase])) {
                                // Intermediate matches get no reply; only after the third matching
                                // sequence does the node reply and move to WAKEUP.
                                nodeState.phase++;
                                if (nodeState.phase == unlockSequences.length) {
                                    changeState(node, State.WAKEUP, State.RESET);
                                    nodeStates[node].lastActivity = System.currentTimeMillis();
                                    responseMessage = new BSLNetVarMessage(sendCanId, new int[]{RESET_DONE_OP});
                                }
                            } else {
                                // Any frame that does not match starts the unlock over at the
                                // first sequence.
                                nodeState.phase = 0;
                            }
                        }
                        break;

                    case WAKEUP:
                        responseMessage = handleWakeup(message, node, sendCanId);
                        break;

                    case VERSION_CHECK:
                        responseMessage = handleVersionCheck(message, nodeState, sendCanId, node);
                        break;

                    case AUTH_HANDSHAKE:
                        responseMessage = handleAuthHandshake(message, sendCanId, node);
                        break;

                    case FD_START:
                        responseMessage = handleBlockSetup(message, sendCanId, node);
                        break;

                    case BSL_DATA:
                        responseMessage = handleBslData(message, sendCanId, node);
                        break;

                    case FB_END:
                        // In FB_END the client may either set up the next block or ask for the
                        // file CRC; the block setup is tried first and returns null for anything
                        // else.
                        responseMessage = handleBlockSetup(message, sendCanId, node);
                        if (responseMessage == null) {
                            responseMessage = handleFileCrcCheck(message, sendCanId, node);
                        }
                        break;

                    case FD_END:
                        responseMessage = handleFdEnd(message, sendCanId, node);
                        break;

                    case AUTH_STATUS:
                        // After the authentication status the client may go through recovery
                        // before burning, or burn directly.
                        responseMessage = handleRecoveryRequest(message, sendCanId, node);
                        if (responseMessage == null) {
                            responseMessage = handleBurnRequest(message, sendCanId, node);
                        }
                        break;

                    case UNIT_RECOVERY:
                        responseMessage = handleBurnRequest(message, sendCanId, node);
                        break;

                    case BURN:
                        // No reply is sent; the node only returns to RESET.
                        handleResetRequest(message, node);
                        break;

                }

            }
        } else if (canId.getScope() == 1 && canId.getNetvar() == DATA_NETVAR) {
            // Data frames do not run checkTimeout and do not refresh lastActivity.
            switch (nodeState.state) {
                case FB_START:
                    // Falls through on purpose so the first data frame after block setup is
                    // already stored.
                    changeState(node, State.BSL_DATA, State.FB_START);
                case BSL_DATA:
                    // Copies up to 8 bytes per frame; bytes beyond blockSize are dropped, so a
                    // 10-byte block takes two frames with 6 bytes of the second ignored.
                    for (int i = 0; i < 8 && blockFill < blockSize; i++) {
                        blockBuffer[blockFill++] = (byte) (message.getData()[i] & 0xff);
                    }
                    break;
            }
        }
        return responseMessage;
    }

    private NetVarMessage handleWakeup(NetVarMessage message, int node, CanID sendCanId) {
        NetVarMessage responseMessage = null;
        // Any other opcode in WAKEUP is ignored without a reply.
        if (message.getData()[0] == WAKEUP_OP) {
            changeState(node, State.VERSION_CHECK, State.WAKEUP);
            responseMessage = new BSLNetVarMessage(sendCanId, new int[]{WAKEUP_OP, 0x00, 0x02});
        }
        return responseMessage;
    }

    private NetVarMessage handleVersionCheck(NetVarMessage message, NodeState2 nodeState, CanID sendCanId, int node) {
        NetVarMessage responseMessage = null;
        // The first challenge is answered with the computed response and sets phase 1; the next
        // challenge gets the fixed status reply and moves the node on to AUTH_HANDSHAKE.
        if (message.getData()[0] == AUTH_CHALLENGE_OP) {
            if (nodeState.phase == 0) {
                lastRequestData = new int[message.getData().length];
                for (int i = 0; i < lastRequestData.length; i++) {
                    lastRequestData[i] = message.getData()[i];
                }
                responseMessage = new BSLNetVarMessage(sendCanId, computeAuthResponse(lastRequestData));
                nodeState.phase = 1;
            } else if (nodeState.phase == 1) {
                responseMessage = new BSLNetVarMessage(sendCanId, new int[]{AUTH_CHALLENGE_OP, 0x04});
                changeState(node, State.AUTH_HANDSHAKE, State.VERSION_CHECK);
            }
        }
        return responseMessage;
    }

    private NetVarMessage handleAuthHandshake(NetVarMessage message, CanID sendCanId, int node) {
        NetVarMessage responseMessage = null;
        if (message.getData()[0] == FILE_DOWNLOAD_OP && message.getData()[1] == FILE_START_SUBCODE) {
            fileBlocks = new ArrayList<byte[]>();
            // Bytes 4 to 7 form the announced size, big-endian; for example 00 01 00 00 gives
            // 65536.
            expectedFileSize = (int) (((long) message.getData()[4] << 24) + ((long) message.getData()[5] << 16)
                    + (message.getData()[6] << 8) + message.getData()[7]);
            changeState(node, State.FD_START, State.AUTH_HANDSHAKE);
            // The reply echoes the size bytes and reports the node number and the configured delay
            // in bytes 2 and 3.
            responseMessage = new BSLNetVarMessage(sendCanId,
                    new int[]{FILE_DOWNLOAD_OP, FILE_START_SUBCODE, node, delay,
                message.getData()[4], message.getData()[5], message.getData()[6], message.getData()[7]});
        }
        return responseMessage;
    }

    private NetVarMessage handleBslData(NetVarMessage message, CanID sendCanId, int node) {
        NetVarMessage responseMessage = null;
        if (message.getData()[0] == FILE_DOWNLOAD_OP && message.getData()[1] == BLOCK_CRC_SUBCODE) {
            // The CRC32 of the block is only reported when every byte has arrived; otherwise
            // status 0x01 is returned. Either way the node moves to FB_END so the block can be set
            // up again.
            if (blockFill == blockSize) {
                CRC32 blockCRC = new CRC32();
                blockCRC.reset();
                blockCRC.update(blockBuffer);
                long crc = blockCRC.getValue();
                responseMessage = new BSLNetVarMessage(sendCanId,
                        new int[]{FILE_DOWNLOAD_OP, BLOCK_CRC_SUBCODE, 0x00, 0x00,
                    (int) (crc >> 24), (int) ((crc >> 16) & 0xff), (int) ((crc >> 8) & 0xff), (int) (crc & 0xff)});
            } else {
                responseMessage = new BSLNetVarMessage(sendCanId, new int[]{FILE_DOWNLOAD_OP, BLOCK_CRC_SUBCODE, 0x01});
            }
            changeState(node, State.FB_END, State.BSL_DATA);
        }
        return responseMessage;
    }

    private NetVarMessage handleFileCrcCheck(NetVarMessage message, CanID sendCanId, int node) {
        NetVarMessage responseMessage = null;
        if (message.getData()[0] == FILE_DOWNLOAD_OP && message.getData()[1] == FILE_CRC_SUBCODE) {
            CRC32 fileCRC = new CRC32();
            int receivedBytes = 0;
            // Blocks are summed in list order, so the CRC covers them in the order
            // handleBlockSetup appended them.
            for (byte[] blockData : fileBlocks) {
                fileCRC.update(blockData);
                receivedBytes += blockData.length;
            }
            if (receivedBytes == expectedFileSize) {
                long crc = fileCRC.getValue();
                responseMessage = new BSLNetVarMessage(sendCanId,
                        new int[]{FILE_DOWNLOAD_OP, FILE_CRC_SUBCODE, 0x00, 0x00,
                    (int) (crc >> 24), (int) ((crc >> 16) & 0xff), (int) ((crc >> 8) & 0xff), (int) (crc & 0xff)});
            } else {
                // On a size mismatch, status 0x01 is returned with the number of bytes actually
                // received in bytes 4 to 7.
                responseMessage = new BSLNetVarMessage(sendCanId,
                        new int[]{FILE_DOWNLOAD_OP, FILE_CRC_SUBCODE, 0x01, 0x00,
                    receivedBytes >> 24, (receivedBytes >> 16) & 0xff, (receivedBytes >> 8) & 0xff, receivedBytes & 0xff});
            }
            // No source states are given, so this transition always happens.
            changeState(node, State.FD_END);
        }
        return responseMessage;
    }

    private NetVarMessage handleFdEnd(NetVarMessage message, CanID sendCanId, int node) {
        NetVarMessage responseMessage = null;
        if (message.getData()[0] == AUTH_STATUS_OP) {
            responseMessage = new BSLNetVarMessage(sendCanId, new int[]{AUTH_STATUS_OP, 0x00, 0x03});
            changeState(node, State.AUTH_STATUS, State.FD_END);
        }
        return responseMessage;
    }

    private NetVarMessage handleBurnRequest(NetVarMessage message, CanID sendCanId, int node) {
        NetVarMessage responseMessage = null;
        if (message.getData()[0] == BURN_OP) {
            // The reply is only returned after the 10 second sleep, which holds up the calling
            // thread.
            responseMessage = new BSLNetVarMessage(sendCanId, new int[]{BURN_OP, 0x01});
            try {
                Thread.sleep(10000L);
            } catch (InterruptedException e) {
            }
            // Set before changeState because changeStateWithPhase first runs checkTimeout; with
            // the stale timestamp from before the sleep the node would drop to NORMAL and the
            // transition would not match.
            nodeStates[node].lastActivity = System.currentTimeMillis();
            changeState(node, State.BURN, State.AUTH_STATUS, State.UNIT_RECOVERY);
        }
        return responseMessage;
    }

    private NetVarMessage handleRecoveryRequest(NetVarMessage message, CanID sendCanId, int node) {
        NetVarMessage responseMessage = null;
        if (message.getData()[0] == RECOVERY_OP) {
            // Returned only after the 5 second sleep; lastActivity is refreshed before the state
            // change for the same timeout reason as in handleBurnRequest.
            responseMessage = new BSLNetVarMessage(sendCanId, new int[]{RECOVERY_OP, 0x01});
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
            }
            nodeStates[node].lastActivity = System.currentTimeMillis();
            changeState(node, State.UNIT_RECOVERY, State.AUTH_STATUS);
        }
        return responseMessage;
    }

    private void handleResetRequest(NetVarMessage message, int node) {
        if (message.getData()[0] == RESET_OP) {
            changeState(node, State.RESET);
        }
    }

    private NetVarMessage handleBlockSetup(NetVarMessage message, CanID sendCanId, int node) {
        NetVarMessage responseMessage = null;
        if (message.getData()[0] == FILE_DOWNLOAD_OP && message.getData()[1] == BLOCK_START_SUBCODE) {
            // Bytes 2 and 3 give the block index and bytes 4 to 7 the block size, both big-endian;
            // for example 00 03 and 00 00 04 00 give block 3 of 1024 bytes.
            blockIndex = (message.getData()[2] << 8) + message.getData()[3];
            blockSize = (int) (((long) message.getData()[4] << 24) + ((long) message.getData()[5] << 16) + (message.getData()[6] << 8) + message.getData()[7]);
            changeState(node, State.FB_START, State.FD_START, State.FB_END);
            blockFill = 0;
            blockBuffer = new byte[blockSize];
            // A block index already in the list is removed and the fresh buffer appended at the
            // end, so a repeated block setup replaces earlier data instead of adding to it.
            if (fileBlocks.size() > blockIndex) {
                fileBlocks.remove(blockIndex); // bereitgehaltenen Block entfernen
            }
            fileBlocks.add(blockBuffer); // und neuversion anlegen
            responseMessage = new BSLNetVarMessage(sendCanId,
                    new int[]{FILE_DOWNLOAD_OP, BLOCK_START_SUBCODE, message.getData()[2], message.getData()[3],
                message.getData()[4], message.getData()[5], message.getData()[6], message.getData()[7]});
        }
        return responseMessage;
    }

    /**
     * Only service 0 is handled; command 0 moves nodes from DOWNLOAD to RESET and command 1 moves
     * them from NORMAL into DOWNLOAD or keeps them there, in both cases for all nodes when the
     * node number is 31.
     */
    void onTerminalMessage(TerminalMessage message) {	// behandelt das downloadwinst - terminalmessage
        if (message.getServiceId() == 0) {
            switch (message.getCommandId()) {
                case 0: // nodes in DOWNLOAD go to RESET
                    if (message.getNodeNumber() == 31) {
                        for (int i = 0; i < nodeStates.length; i++) {
                            changeState(i, State.RESET, State.DOWNLOAD);
                            // Written for each node even when its state did not change.
                            nodeStates[i].downloadStart = System.currentTimeMillis();
                        }
                    } else {
                        changeState(message.getNodeNumber(), State.RESET, State.DOWNLOAD);
                        nodeStates[message.getNodeNumber()].downloadStart = System.currentTimeMillis();
                    }
                    break;
                case 1: // prepare for download
                    if (message.getNodeNumber() == 31) {
                        for (int i = 0; i < nodeStates.length; i++) {
                            // Listing DOWNLOAD as a source lets a repeated command restart the 5
                            // second window; since changeState runs checkTimeout first, an expired
                            // DOWNLOAD falls to NORMAL and then still matches.
                            changeState(i, State.DOWNLOAD, State.NORMAL, State.DOWNLOAD);
                            nodeStates[i].downloadStart = System.currentTimeMillis();
                        }
                    } else {
                        changeState(message.getNodeNumber(), State.DOWNLOAD, State.NORMAL, State.DOWNLOAD);
                        nodeStates[message.getNodeNumber()].downloadStart = System.currentTimeMillis();
                    }
                    break;
            }
        }
    }

    /**
     * With no source states the change is unconditional; otherwise it only happens when the
     * current state, after the timeout check, is one of them. A source equal to toState just
     * repeats the same assignment.
     */
    private void changeStateWithPhase(int node, State toState, int phase, State... fromStates) {
        checkTimeout(node);
        if (fromStates.length == 0) {
            nodeStates[node].state = toState;
            nodeStates[node].stateSince = System.currentTimeMillis();
            nodeStates[node].phase = phase;
        } else {
            for (State st : fromStates) {
                if (nodeStates[node].state == st) {
                    nodeStates[node].state = toState;
                    nodeStates[node].stateSince = System.currentTimeMillis();
                    nodeStates[node].phase = phase;
                }
            }

        }
    }

    private void changeState(int node, State toState, State... fromStates) {
        changeStateWithPhase(node, toState, 0, fromStates);
    }

    /**
     * A timeout only sets the state to NORMAL and leaves phase and stateSince as they were; the
     * next changeState resets them.
     */
    private void checkTimeout(int node) {
        switch (nodeStates[node].state) {
            case NORMAL:
            case RESET:
                break;

            case DOWNLOAD:
                if (nodeStates[node].downloadStart + 5000 < System.currentTimeMillis()) {
                    nodeStates[node].state = State.NORMAL;
                }
                break;

            default:
                if (nodeStates[node].lastActivity + 5000 < System.currentTimeMillis()) {
                    nodeStates[node].state = State.NORMAL;
                }

        }
    }

    /**
     * Drops the rules and their response counters so a new configuration starts at each rule's
     * first response; the node phases, timestamps and delay are left as they are.
     */
    void clear() {	// bei reset des simulators zurücksetzen der sim. stmachines
        config = null;
        for (int i = 0; i < nodeStates.length; i++) {
            nodeStates[i].state = State.NORMAL;
        }
        responseUsageByRule.clear();
        responseIndexByRule.clear();
    }

    void setConfig(XMLBSL bsl) {	// empfangenes simulatorfile setzen
        config = bsl;
        // The delay is reported in byte 3 of the file start reply.
        delay = config == null ? 0 : config.getDelay();
    }

    /**
     * Feeds each value's low byte into CRC32, swaps the byte pairs, shifts right by 3 and keeps 24
     * bits; for a CRC of 0x11223344 the swap gives 0x33114422, the shift 0x6622884, and the mask
     * 0x622884.
     */
    private static long crc24Of(int... chCmc) {
        CRC32 crc = new CRC32();
        for (int i : chCmc) {
            crc.update((byte) i);
        }
        long result = crc.getValue();
        result = ((result & 0xff000000L) >> 8) + ((result & 0xff0000L) >> 16)
                + ((result & 0xff00L) << 16) + ((result & 0xffL) << 8);
        result = result >> 3;
        result = result & 0xffffff;
        return result;
    }

    /**
     * Only bytes 2 to 4 of the challenge are used, so it needs at least five bytes; the 24-bit
     * result goes into bytes 5 to 7 and bytes 2 to 4 stay zero.
     */
    private static int[] computeAuthResponse(int[] AH1Params) {
        long rsCmc = crc24Of(new int[]{AH1Params[2], AH1Params[3], AH1Params[4]});
        int[] AH2Params = new int[8];
        AH2Params[0] = AUTH_CHALLENGE_OP;
        AH2Params[1] = 0x02;
        AH2Params[5] = (int) ((rsCmc & 0xff0000L) >> 16);
        AH2Params[6] = (int) ((rsCmc & 0xff00L) >> 8);
        AH2Params[7] = (int) (rsCmc & 0xffL);
        return AH2Params;
    }

    private AnswerMessage matchCanRule(NetVarMessage message) {
        AnswerMessage answer = null;
        if (config == null || config.getCANRule() == null) // keine rules definiert
        {
            return answer;
        }
        // Rules are tried in configured order; a matching rule whose current response is a skip
        // advances its counters but lets the search go on to later rules.
        for (XMLCANRule rule : config.getCANRule()) {
            if (ruleMatches(rule, message)) {
                XMLCANResponse canResponse = nextResponse(rule);
                answer = buildAnswer(canResponse, message);
                if (answer != null) {
                    break;
                }
            }
        }
        return answer;
    }

    private boolean ruleMatches(XMLCANRule rule, NetVarMessage message) {
        // A missing node or net variable in the pattern matches any value, but the scope must
        // always be equal.
        if ((rule.getCANRequestPattern().getNode() != null) && (rule.getCANRequestPattern().getNode() != message.getCanID().getNode())) {
            return false;
        }
        if ((rule.getCANRequestPattern().getNetvar() != null) && (rule.getCANRequestPattern().getNetvar() != message.getCanID().getNetvar())) {
            return false;
        }

        if (rule.getCANRequestPattern().getScope() != message.getCanID().getScope()) {
            return false;
        }
        String messageData = NumberUtils.toHexString(message.getData());
        for (XMLCANRequestData rd : rule.getCANRequestPattern().getCANRequestData()) {
            // Each byte takes three characters in the hex text, so the pattern must start exactly
            // at character bytePos*3; bytePos 2 with data "15 01" must begin at character 6.
            if (messageData.indexOf(rd.getData(), (rd.getBytePos() * 3)) != rd.getBytePos() * 3) {
                return false;
            }
        }
        return true;
    }

    private AnswerMessage buildAnswer(XMLCANResponse canResponse, NetVarMessage message) {
        AnswerMessage answer = null;

        // A skipped response gives null, and a no-response answer is a flagged empty message that
        // handleMessage turns into no reply.
        if (!canResponse.isSkipRule()) {
            if (canResponse.isNoResponse()) {
                answer = new AnswerMessage(); // no response message
            } else {
                // Bytes not filled from the fixed data or the response pieces stay zero, and data
                // longer than the configured length is cut off.
                byte[] data = new byte[canResponse.getLength()];

                if (canResponse.getData() != null) {
                    byte[] digits = NumberUtils.parseBytes(canResponse.getData());
                    for (int i = 0; i < digits.length && i < data.length; i++) {
                        data[i] = digits[i];
                    }
                } else {
                    byte bdata[] = new byte[message.getData().length];
                    for (int i = 0; i < bdata.length; i++) {
                        bdata[i] = (byte) (message.getData()[i] & 0xff);
                    }
                    for (XMLCANResponseData xrd : canResponse.getCANResponseData()) {
                        // Each piece may copy request bytes through R(...) placeholders before
                        // being parsed and written from its byte position onward.
                        byte[] result = NumberUtils.parseBytes(expandRequestPlaceholders(xrd.getValue(), bdata));
                        for (int i = 0, j = xrd.getBytePosition(); i < result.length && j < data.length; i++, j++) {
                            data[j] = result[i];
                        }
                    }
                }
                short[] sData = new short[canResponse.getLength()];
                for (int i = 0; i < sData.length; i++) {
                    sData[i] = (short) (data[i] & 0xff);
                }
                answer = new AnswerMessage(System.currentTimeMillis(),
                        CanID.create(
                        canResponse.getNode() == null ? message.getCanID().getNode() : canResponse.getNode().intValue(),
                        canResponse.getScope() == null ? message.getCanID().getScope() : canResponse.getScope().intValue(),
                        canResponse.getNetvar() == null ? message.getCanID().getNetvar() : canResponse.getNetvar().intValue()),
                        sData, (short) sData.length);
                // Delays under 10 ms are ignored; longer ones block the caller before the answer
                // is returned.
                if (canResponse.getDelayInMs() >= 10) {
                    try {
                        Thread.sleep(canResponse.getDelayInMs());
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }
        return answer;
    }

    /**
     * Cycles through a rule's responses, giving each one as often as its usage count says. With
     * two responses used 2 and 1 times, successive calls return the first, first, second, first,
     * first, second.
     */
    private XMLCANResponse nextResponse(XMLCANRule msg) {
        Integer index = responseIndexByRule.get(msg);
        XMLCANResponse result;
        if (index == null) {
            responseIndexByRule.put(msg, 0);
            responseUsageByRule.put(msg, 1);
            result = msg.getCANResponse().get(0);
        } else {
            int count = responseUsageByRule.get(msg);	// get usagecount[ruleIndex]
            result = msg.getCANResponse().get(index);	// get response[responseIndex]
            int numOfUsage = result.getNumberOfUsage();      // wieoft wir die antwort benutzt
            if (count < numOfUsage) {			// zählen wieoft wir die antwort bereits benutzt haben
                responseUsageByRule.put(msg, count + 1);		// < numOfUsage - e.g. 0 < 1 maximal
            } else {					// > numOfUsage - e.g. 1 < 1
                index = (index + 1) % msg.getCANResponse().size();	// msg.size = 2 - index = 1
                responseIndexByRule.put(msg, index);	// index[ruleIndex] = 1
                responseUsageByRule.put(msg, 1);		// usageCount[ruleIndex] = 1
                result = msg.getCANResponse().get(index);// get response[responseIndex] =1
            }
        }
        return result;
    }

    /**
     * Lets matchCanRule tell an intentional silence apart from no match, since both would
     * otherwise be null.
     */
    private static class AnswerMessage extends NetVarMessage {

        private boolean noResponse = false;

        public AnswerMessage(long timeStamp, CanID canID, short[] data, short length) {
            super(timeStamp, canID, data, length);
        }

        public AnswerMessage() {
            noResponse = true;
        }

        boolean isNoResponse() {
            return noResponse;
        }
    }

    /**
     * Replaces each R(index) or R(index,length) with the hex of those request bytes and keeps the
     * text between them; for "01 R(2,2) ff" the result is "01", the hex of request bytes 2 and 3,
     * then " ff".
     */
    static String expandRequestPlaceholders(String value, byte[] request) {
        int index = value.indexOf("R(");
        int startIndex = 0;
        int endIndex = 0;
        String msg = "";
        while (index != -1) {
            String cut = value.substring(startIndex, index).trim();
            if (cut.length() > 0) {
                msg += cut + " ";
            }
            endIndex = value.indexOf(")", index + 1);
            msg += dumpRequestSlice(value.substring(index + 2, endIndex), request) + " ";
            startIndex = endIndex + 1;
            index = value.indexOf("R(", index + 1);
        }
        msg = msg.trim();
        msg += value.substring(startIndex);
        return msg;
    }

    /**
     * The length defaults to 1 when no comma is given; without request data the slice is all zero
     * bytes of that length.
     */
    static String dumpRequestSlice(String v, byte[] data) {
        int index = v.indexOf(",");
        int rindex;
        int rlenght = 1;
        if (index >= 0) {
            rindex = Integer.parseInt(v.substring(0, index).trim());
            rlenght = Integer.parseInt(v.substring(index + 1).trim());
        } else {
            rindex = Integer.parseInt(v.trim());
        }
        if (data == null) {
            return NumberUtils.dumpByteArray(new byte[rlenght]).trim();
        }
        return NumberUtils.dumpByteArray(data, rindex, rlenght);
    }
}
