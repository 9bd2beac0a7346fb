package com.dradara.brick.framework.statusbarcomponents;

public enum Icons {
}
