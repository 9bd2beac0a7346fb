package com.dradara.esra.winst.signal.iochannel;

public class IOSignalSelectorEditor {
}
