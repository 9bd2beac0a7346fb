package com.dradara.util.multispantable;

public class MultiLineCheckboxCellRenderer {
}
