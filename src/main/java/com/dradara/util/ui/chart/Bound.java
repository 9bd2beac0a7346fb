package com.dradara.util.ui.chart;

public class Bound {
}
