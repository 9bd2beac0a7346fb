package com.dradara.util.chunkedzip;

public class ChunkedZipOutputStream {
}
