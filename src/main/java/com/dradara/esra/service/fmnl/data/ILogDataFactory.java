package com.dradara.esra.service.fmnl.data;

public interface ILogDataFactory {
}
