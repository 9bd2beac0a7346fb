package com.dradara.util.visualization.chartcontrol;

public class ChartControl {
}
