package com.dradara.esra.service.mon;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.data.ManufactureData;
import com.dradara.esra.service.NotSupportedException;
import com.dradara.esra.service.unitinfo.ISWVersionService;
import com.dradara.esra.service.unitinfo.exception.UnexpectedResponseException;

import java.util.List;

/**
 * The monitor service of a node: its software versions, manufacturing data and slot code.
 */
public interface IMONService extends ISWVersionService {

    /**
     * @return the manufacturing data of the boards of the node
     */
    List<ManufactureData> readManufactureData(short nodeNumber) throws UnexpectedResponseException, CommunicationException;

    /**
     * @return the code of the slot the board sits in
     * @throws NotSupportedException if the board has no slot code
     */
    Short readSlotCode(short nodeNumber) throws UnexpectedResponseException, CommunicationException, NotSupportedException;
}
