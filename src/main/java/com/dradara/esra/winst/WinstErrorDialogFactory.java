package com.dradara.esra.winst;

public class WinstErrorDialogFactory {
}
