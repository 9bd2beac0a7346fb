package com.dradara.esra.data;

public interface IDataTransfer {
}
