package com.dradara.esra.service.fmnl;

public abstract class AbstractRestartableFMNLCommand {
}
