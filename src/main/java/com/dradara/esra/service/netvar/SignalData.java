package com.dradara.esra.service.netvar;

public class SignalData {
}
