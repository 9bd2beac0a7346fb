package com.dradara.esra.service.rwmemory.service;

public class External24MemoryService extends RWMemoryBaseService {
}
