package com.dradara.util;

public interface IProgressListener {
}
