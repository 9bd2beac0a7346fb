package com.dradara.esra.service;

public class RTCService {
}
