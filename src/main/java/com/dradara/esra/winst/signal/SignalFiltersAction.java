package com.dradara.esra.winst.signal;

public class SignalFiltersAction {
}
