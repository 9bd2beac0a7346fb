package com.dradara.data.kcf;

public class ContainerChunk {
}
