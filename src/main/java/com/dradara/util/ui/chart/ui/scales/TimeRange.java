package com.dradara.util.ui.chart.ui.scales;

public class TimeRange {
}
