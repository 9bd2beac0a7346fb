package com.dradara.esra.service.mon;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.NotSupportedException;
import com.dradara.esra.service.unitinfo.data.SWVersionInfo;
import com.dradara.esra.service.unitinfo.exception.UnexpectedResponseException;

import java.util.ArrayList;
import java.util.List;

/**
 * The monitor service (service {@value #MON_SERVICE}). Every answer starts with a status word, 0
 * for success. The application id (command 1) and firmware id (command 2, with the firmware
 * status asked for as its data) answer the characters of "software module;STN;version;creation
 * date". The manufacturing data (command 3) answers the number of records, then per record its
 * type (the index of {@link ManufactureData.Type}) and the characters of "STN;serial number;board
 * revision" ended by a zero word. The slot code (command 4) answers the code; status 1 means the
 * board has none.
 */
class MONService implements IMONService {

    static final short MON_SERVICE = 2;
    static final short APPLICATION_ID = 1;
    static final short FIRMWARE_ID = 2;
    static final short MANUFACTURE_DATA = 3;
    static final short SLOT_CODE = 4;

    private final AbstractTCHConnection connection;

    MONService(AbstractTCHConnection connection) {
        this.connection = connection;
    }

    public SWVersionInfo readApplicationID(short nodeNumber) throws UnexpectedResponseException, CommunicationException {
        return versionInfo(request(nodeNumber, APPLICATION_ID, new short[0]));
    }

    public SWVersionInfo readFirmwareID(short nodeNumber) throws UnexpectedResponseException, CommunicationException {
        return versionInfo(request(nodeNumber, FIRMWARE_ID, new short[0]));
    }

    public SWVersionInfo readFirmwareID(short nodeNumber, short status) throws UnexpectedResponseException, CommunicationException {
        return versionInfo(request(nodeNumber, FIRMWARE_ID, new short[] {status}));
    }

    public List<ManufactureData> readManufactureData(short nodeNumber) throws UnexpectedResponseException, CommunicationException {
        short[] data = request(nodeNumber, MANUFACTURE_DATA, new short[0]);
        List<ManufactureData> records = new ArrayList<ManufactureData>();
        int count = data.length > 1 ? data[1] : 0;
        int pos = 2;
        ManufactureData.Type[] types = ManufactureData.Type.values();
        for (int i = 0; i < count && pos < data.length; i++) {
            ManufactureData record = new ManufactureData();
            record.setNode(nodeNumber);
            int type = data[pos++];
            record.setType(type >= 0 && type < types.length ? types[type] : ManufactureData.Type.GENERAL);
            StringBuilder text = new StringBuilder();
            while (pos < data.length && data[pos] != 0) {
                text.append((char) (data[pos++] & 0xff));
            }
            pos++;
            String[] fields = text.toString().split(";", -1);
            record.setStn(field(fields, 0));
            record.setSerialNumber(field(fields, 1));
            record.setBoardRevision(field(fields, 2));
            records.add(record);
        }
        return records;
    }

    public Short readSlotCode(short nodeNumber) throws UnexpectedResponseException, CommunicationException, NotSupportedException {
        TerminalMessage answer = connection.sendTCHMessage(new TerminalMessage(nodeNumber, MON_SERVICE, SLOT_CODE), true);
        short[] data = answer == null ? null : answer.getData();
        if (data == null || data.length == 0) {
            throw new CommunicationException("No slot code answer of node " + nodeNumber);
        }
        if (data[0] == 1) {
            throw new NotSupportedException("Node " + nodeNumber + " has no slot code");
        }
        if (data[0] != 0 || data.length < 2) {
            throw new CommunicationException("Node " + nodeNumber + " answered slot code status " + data[0]);
        }
        return Short.valueOf(data[1]);
    }

    private short[] request(short nodeNumber, short command, short[] parameters) throws CommunicationException {
        TerminalMessage answer = connection.sendTCHMessage(new TerminalMessage(nodeNumber, MON_SERVICE, command, parameters), true);
        short[] data = answer == null ? null : answer.getData();
        if (data == null || data.length == 0 || data[0] != 0) {
            throw new CommunicationException("Node " + nodeNumber + " refused monitor command " + command);
        }
        return data;
    }

    private static SWVersionInfo versionInfo(short[] data) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i < data.length && data[i] != 0; i++) {
            text.append((char) (data[i] & 0xff));
        }
        String[] fields = text.toString().split(";", -1);
        SWVersionInfo info = new SWVersionInfo();
        info.setSWModule(field(fields, 0));
        info.setSTNNumber(field(fields, 1));
        info.setVersion(field(fields, 2));
        info.setCreationDate(field(fields, 3));
        return info;
    }

    private static String field(String[] fields, int index) {
        return index < fields.length ? fields[index].trim() : "";
    }
}
