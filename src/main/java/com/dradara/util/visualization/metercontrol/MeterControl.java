package com.dradara.util.visualization.metercontrol;

public class MeterControl {
}
