package com.dradara.util;

public interface IWrapChecker {
}
