package com.dradara.esra.winst.fmnl.gui;

public interface IDatetimeRangeSetListener {
}
