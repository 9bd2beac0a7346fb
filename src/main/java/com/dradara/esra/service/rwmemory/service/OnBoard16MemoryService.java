package com.dradara.esra.service.rwmemory.service;

public class OnBoard16MemoryService extends RWMemoryBaseService {
}
