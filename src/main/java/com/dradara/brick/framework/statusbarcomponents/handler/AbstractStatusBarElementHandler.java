package com.dradara.brick.framework.statusbarcomponents.handler;

public class AbstractStatusBarElementHandler<T> {
}
