package com.dradara.util.sendreport;

public interface ILogCollector {
}
