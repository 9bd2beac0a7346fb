package com.dradara.util.multispantable;

public class AttributiveCellTableModel {
}
