package com.dradara.net.httprequest;

public class HttpsCommunicator {
}
