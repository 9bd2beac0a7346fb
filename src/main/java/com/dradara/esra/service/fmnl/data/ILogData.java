package com.dradara.esra.service.fmnl.data;

public interface ILogData {
}
