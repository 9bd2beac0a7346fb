package com.dradara.esra.service.netvar;

public interface IADINVWriteService {
}
