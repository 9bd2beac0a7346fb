package com.dradara.util;

public interface IStatusView {
}
