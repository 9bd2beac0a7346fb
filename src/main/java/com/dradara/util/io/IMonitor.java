package com.dradara.util.io;

public interface IMonitor {
}
