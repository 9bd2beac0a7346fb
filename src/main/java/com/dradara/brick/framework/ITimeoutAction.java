package com.dradara.brick.framework;

public interface ITimeoutAction {
}
