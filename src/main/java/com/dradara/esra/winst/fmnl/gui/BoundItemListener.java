package com.dradara.esra.winst.fmnl.gui;

public class BoundItemListener {
}
