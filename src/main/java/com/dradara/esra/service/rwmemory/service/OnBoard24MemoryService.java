package com.dradara.esra.service.rwmemory.service;

public class OnBoard24MemoryService extends RWMemoryBaseService {
}
