package com.dradara.esra.service.rwmemory;

public interface IRWMemoryView {
}
