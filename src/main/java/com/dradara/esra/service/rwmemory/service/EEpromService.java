package com.dradara.esra.service.rwmemory.service;

public class EEpromService extends RWMemoryBaseService {
}
