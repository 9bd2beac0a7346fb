package com.dradara.util.io;

public class KBByteArrayInputStream {
}
