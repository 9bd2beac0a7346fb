package com.dradara.data.kcf;

public class StringChunk {
}
