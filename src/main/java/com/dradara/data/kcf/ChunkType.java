package com.dradara.data.kcf;

public enum ChunkType {
}
