package com.dradara.util.ui.chart;

public interface IQueryFactory {
}
