package com.dradara.brick.framework.options;

public class TimeFormatTransmitter {
}
