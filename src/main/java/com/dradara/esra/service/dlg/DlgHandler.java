/*
 * Builds request messages for the data log center of one node and interprets the replies. Each
 * public operation sends one command through request, which rejects a missing or empty reply.
 * Operations that must succeed pass the reply to checkReturnCode, which turns a nonzero first word
 * into a CommunicationException, while start and stop logging hand the raw code back to the
 * caller. An instance holds only a connection and a node number, so one is created per use.
 */
package com.dradara.esra.service.dlg;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.util.StringConvert;

/**
 * Talks to the data log center (DLG) of a board over the terminal channel: reads its state and
 * the folder of its configurations, starts and stops logging, switches the active configuration
 * and clears the logs.
 * <p>
 * Every request goes to the DLG service of the node. The first word of a reply is its return
 * code, 0 meaning success; the words after it are the reply data.
 */
public class DlgHandler
{
    /** Terminal channel service of the data log center. */
    static final short DLG_SERVICE = 0x0E;
    /**
     * Command codes, sent after the node number and DLG_SERVICE in each terminal message.
     */
    static final short CMD_STATUS = 0x00;
    static final short CMD_START_LOGGING = 0x01;
    static final short CMD_STOP_LOGGING = 0x02;
    static final short CMD_SWITCH_CONFIGURATION = 0x03;
    static final short CMD_LOCATION = 0x04;
    static final short CMD_CLEAR = 0x05;

    /** The state of a data log center. */
    public static class DLGStatus
    {
        private final short status;

        public DLGStatus(short status)
        {
            this.status = status;
        }

        /**
         * @return the state code: 4 idle (not logging), 8 and 16 halted by the unit, any other
         *         value logging
         */
        public short getStatus()
        {
            return status;
        }
    }

    private final AbstractTCHConnection connection;
    private final int nodeNumber;

    private DlgHandler(AbstractTCHConnection connection, int nodeNumber)
    {
        this.connection = connection;
        this.nodeNumber = nodeNumber;
    }

    /**
     * The data log center of the unit on the other end of the Ethernet connection.
     */
    public static DlgHandler get(EthernetConnection connection)
    {
        // The node number is taken from the connection itself.
        return new DlgHandler(connection, connection.getNodeNumber());
    }

    /**
     * The data log center of the given node.
     */
    public static DlgHandler create(AbstractTCHConnection connection, int nodeNumber)
    {
        return new DlgHandler(connection, nodeNumber);
    }

    public int getNodeNumber()
    {
        return nodeNumber;
    }

    public DLGStatus readStatusTCH() throws CommunicationException
    {
        short[] data = request(CMD_STATUS, null);
        // A reply that holds only the return code gives state 0. The return code is not checked
        // here, so a refused status request is not reported as an error.
        return new DLGStatus((data.length > 1) ? data[1] : 0);
    }

    /**
     * @return the return code of the unit
     */
    public short startLoggingTCH() throws CommunicationException
    {
        // Only the return code is read, and a nonzero value is not thrown, so callers decide what
        // a refusal means.
        return request(CMD_START_LOGGING, null)[0];
    }

    /**
     * @return the return code of the unit
     */
    public short stopLoggingTCH() throws CommunicationException
    {
        return request(CMD_STOP_LOGGING, null)[0];
    }

    /**
     * Makes the configuration in the given folder the active one.
     *
     * @throws CommunicationException if the unit refuses the switch
     */
    public void switchCfgTCH(String cfgFolder) throws CommunicationException
    {
        // One short per character of the folder name, so a 12 character name becomes 12 data
        // words, filled by putString.
        short[] text = new short[cfgFolder.length()];
        StringConvert.putString(cfgFolder, text, 0, text.length);
        checkReturnCode(request(CMD_SWITCH_CONFIGURATION, text), "switch to " + cfgFolder);
    }

    /**
     * Deletes all logs of the data log center.
     *
     * @throws CommunicationException if the unit refuses
     */
    public void clearTCH() throws CommunicationException
    {
        checkReturnCode(request(CMD_CLEAR, null), "clear");
    }

    /**
     * @return the folder on the unit that holds the configuration folders and the DLG
     *         initialization file, ending with a backslash
     */
    public String getDlgLocation() throws CommunicationException
    {
        short[] data = request(CMD_LOCATION, null);
        checkReturnCode(data, "location");
        // The words after the return code hold the folder text. trim drops leading and trailing
        // characters up to a space, including 0 padding.
        String location = StringConvert.getString(data, 1, data.length - 1).trim();
        // Example: "D:\dlg" becomes "D:\dlg\" while "D:\dlg\" is kept, so callers can append a
        // folder name directly.
        return location.endsWith("\\") ? location : location + "\\";
    }

    private short[] request(short command, short[] data) throws CommunicationException
    {
        // Commands without a payload use the constructor without data, so status, start, stop,
        // location and clear send no data words.
        TerminalMessage message = (data == null)
                ? new TerminalMessage((short)nodeNumber, DLG_SERVICE, command)
                : new TerminalMessage((short)nodeNumber, DLG_SERVICE, command, data);
        TerminalMessage response = connection.sendTCHMessage(message, true);
        // A missing reply, missing data or zero words all raise the same exception, so callers can
        // always read element 0 of the result.
        if ((response == null) || (response.getData() == null) || (response.getData().length == 0))
        {
            throw new CommunicationException("No answer of the data log center at node " + nodeNumber);
        }
        return response.getData();
    }

    private void checkReturnCode(short[] data, String what) throws CommunicationException
    {
        // Only the first word is judged; a reply of just {0} passes.
        if (data[0] != 0)
        {
            throw new CommunicationException("Data log center at node " + nodeNumber + " refused " + what + " (" + data[0] + ")");
        }
    }
}
