package com.dradara.esra.service.fmnl;

public interface IFMNLService {
}
