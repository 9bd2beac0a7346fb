package com.dradara.esra.data;

/**
 * A destination that the data recording controller hands its records to.
 */
public interface IDataTransfer {
}
