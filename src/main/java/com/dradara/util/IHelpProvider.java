package com.dradara.util;

public interface IHelpProvider {
}
