package com.dradara.brick.framework.statusbarcomponents;

public class StatusBarManagerProperty {
}
