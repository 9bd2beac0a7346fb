package com.dradara.util;

public class FinalizeTransmitter {
}
