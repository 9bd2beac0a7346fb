package com.dradara.esra.service.rwmemory.service;

public class External16MemoryService extends RWMemoryBaseService {
}
