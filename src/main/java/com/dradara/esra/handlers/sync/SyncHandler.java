package com.dradara.esra.handlers.sync;

public class SyncHandler {
}
