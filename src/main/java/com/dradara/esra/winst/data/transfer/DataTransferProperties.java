package com.dradara.esra.winst.data.transfer;

/**
 * The data transfer properties of WinST.
 */
public class DataTransferProperties implements IDataTransferProperties
{
}
