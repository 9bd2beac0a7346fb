package com.dradara.util;

public class UITransmitter {
}
