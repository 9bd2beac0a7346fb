package com.dradara.util.sendreport;

public class SendReportTCHTransmitter {
}
