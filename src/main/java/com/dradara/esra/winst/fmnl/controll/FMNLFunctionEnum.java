package com.dradara.esra.winst.fmnl.controll;

public enum FMNLFunctionEnum {
}
