package com.dradara.esra.handlers.configurationdatahandlers;

public enum ESRAFileTypes {
}
