/*
 * Decides whether a board type found on a connection may serve the data source given at
 * construction. DCU and DCU_X boards fit only a DcuDataSource, and ESRA and ESRA_X boards fit any
 * other data source. Every other type, NO_BOARD among them, is accepted.
 */
package com.dradara.esra.handlers.connection;

import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuDataSource;
import com.dradara.esra.comm.AbstractConnection.BOARD_TYPE;
import com.dradara.esra.comm.ICommHWTypeValidator;
import com.dradara.measurement.configurationdata.datasource.IDataSource;

/**
 * Checks that the unit a measurement connection reaches fits the data source of its channels: a
 * DCU for a DCU data source, an ESRA board for the others.
 */
public class MeasurementCommHWTypeValidator implements ICommHWTypeValidator {

    private final IDataSource dataSource;

    public MeasurementCommHWTypeValidator(IDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * @param boardType the kind of board the connection reached; NO_BOARD when not known yet
     * @return whether it fits the data source
     */
    public boolean isValid(BOARD_TYPE boardType) {
        // For example, an ESRA_X board with a DcuDataSource gives false, and a DCU board with it
        // gives true. A null boardType throws NullPointerException at the switch.
        switch (boardType) {
            case DCU:
            case DCU_X:
                return dataSource instanceof DcuDataSource;
            case ESRA:
            case ESRA_X:
                return !(dataSource instanceof DcuDataSource);
            default:
                // Types not named above pass, so a check made before the board is identified does
                // not reject the connection.
                return true;
        }
    }
}
