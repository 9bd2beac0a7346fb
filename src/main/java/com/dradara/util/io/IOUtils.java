package com.dradara.util.io;

public interface IOUtils {
}
