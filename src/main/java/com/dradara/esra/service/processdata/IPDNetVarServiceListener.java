package com.dradara.esra.service.processdata;

public interface IPDNetVarServiceListener {
}
