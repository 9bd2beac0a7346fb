package com.dradara.esra.winst.fmnl.gui;

public enum LogDataColumn {
}
