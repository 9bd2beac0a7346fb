package com.dradara.esra.winst.fmnl.controll;

public class LogDataFilterSupplier implements ILogDataFilterSupplier {
}
