package com.dradara.esra.winst.importconfiguration;

public class NoUpdateNeededException extends Exception {
}
