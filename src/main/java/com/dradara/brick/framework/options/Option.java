package com.dradara.brick.framework.options;

public class Option {
}
