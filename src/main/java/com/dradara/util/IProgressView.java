package com.dradara.util;

public interface IProgressView {
}
