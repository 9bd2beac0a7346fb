package com.dradara.esra.winst.fmnl.controll;

public interface IXmlHandler {
}
