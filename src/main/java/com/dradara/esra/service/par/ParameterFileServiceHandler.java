/*
 * Asks one node for its parameter data set and turns the answer into a
 * ParameterFileServiceDataSet. getParServiceDataSet sends the request and checks the status, parse
 * turns the character words into fields, and field gives an empty string for any field missing
 * from the answer. Failures end in null rather than an exception, and a communication failure is
 * also logged.
 */
package com.dradara.esra.service.par;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.util.LogViewTransmitter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads which parameter data set a node runs, through the parameter file service (service
 * {@value #PAR_SERVICE}, command {@value #READ_DATA_SET}). The answer is a status word (0 for
 * success) followed by the characters of "name;STN;version;creation date;build id", the date as
 * {@value #DATE_PATTERN}.
 */
public class ParameterFileServiceHandler {

    public static final short PAR_SERVICE = 9;
    public static final short READ_DATA_SET = 1;
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private final AbstractTCHConnection connection;

    public ParameterFileServiceHandler(AbstractTCHConnection connection) {
        this.connection = connection;
    }

    /**
     * @return the data set of the node, or null if the node did not tell it
     */
    public ParameterFileServiceDataSet getParServiceDataSet(int nodeNumber) {
        try {
            TerminalMessage answer = connection.sendTCHMessage(new TerminalMessage((short) nodeNumber, PAR_SERVICE, READ_DATA_SET), true);
            // At least one word must follow the status; a missing answer and a refusal are treated
            // alike.
            if (answer == null || answer.getData() == null || answer.getData().length < 2 || answer.getData()[0] != 0) {
                return null;
            }
            return parse(nodeNumber, answer.getData());
        } catch (CommunicationException e) {
            LogViewTransmitter.create().println(64, "Parameter file data set of node " + nodeNumber + " not read: " + e.getMessage());
            return null;
        }
    }

    /**
     * @param data status word, then the characters of the fields separated by ';'
     */
    static ParameterFileServiceDataSet parse(int nodeNumber, short[] data) {
        StringBuilder text = new StringBuilder();
        // Characters end at the first zero word or the end of the data, and only the low byte of
        // each word is used.
        for (int i = 1; i < data.length && data[i] != 0; i++) {
            text.append((char) (data[i] & 0xff));
        }
        // The limit -1 keeps empty trailing fields, so "a;b;;;" still yields five fields.
        String[] fields = text.toString().split(";", -1);
        String dateText = field(fields, 3);
        Date date;
        try {
            // An empty or malformed date text raises a ParseException and so gives the epoch date,
            // while the text itself is kept as received.
            date = new SimpleDateFormat(DATE_PATTERN).parse(dateText);
        } catch (ParseException e) {
            date = new Date(0);
        }
        return new ParameterFileServiceDataSet(nodeNumber, field(fields, 0), field(fields, 1), field(fields, 2), date,
                dateText, field(fields, 4));
    }

    private static String field(String[] fields, int index) {
        // Fields are trimmed: "a;b" gives name a, STN b, and an empty version, date text and build
        // id.
        return index < fields.length ? fields[index].trim() : "";
    }
}
