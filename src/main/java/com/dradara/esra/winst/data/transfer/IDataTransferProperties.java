package com.dradara.esra.winst.data.transfer;

/**
 * Properties of the data transfer that an application context provides.
 */
public interface IDataTransferProperties
{
}
