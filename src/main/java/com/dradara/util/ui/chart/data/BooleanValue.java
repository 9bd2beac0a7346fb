package com.dradara.util.ui.chart.data;

public class BooleanValue {
}
