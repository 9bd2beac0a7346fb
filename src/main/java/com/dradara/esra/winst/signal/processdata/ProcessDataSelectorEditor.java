package com.dradara.esra.winst.signal.processdata;

public class ProcessDataSelectorEditor {
}
