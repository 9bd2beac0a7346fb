package com.dradara.util.ui;

public interface IDoubleScrollBarAdjustmentListener {
}
