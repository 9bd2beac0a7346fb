package com.dradara.data.kcf.swi;

public class ApplicationChunk {
}
