package com.dradara.util.ui.chart;

public interface IDataProvider {
}
