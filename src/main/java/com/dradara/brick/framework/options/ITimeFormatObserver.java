package com.dradara.brick.framework.options;

public interface ITimeFormatObserver {
}
