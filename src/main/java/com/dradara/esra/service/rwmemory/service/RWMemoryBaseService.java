package com.dradara.esra.service.rwmemory.service;

public abstract class RWMemoryBaseService {
}
