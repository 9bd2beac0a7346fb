package com.dradara.esra.winst.fmnl.data;

public class LogDataFactory implements com.dradara.esra.service.fmnl.data.ILogDataFactory {
}
