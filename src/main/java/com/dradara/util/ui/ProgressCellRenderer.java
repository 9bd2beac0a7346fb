package com.dradara.util.ui;

public class ProgressCellRenderer {
}
