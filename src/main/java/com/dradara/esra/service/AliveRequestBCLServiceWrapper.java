package com.dradara.esra.service;

public class AliveRequestBCLServiceWrapper implements IAliveRequestService {
}
