package com.dradara.esra.service.netvar;

public class ADINVWriteService2Gen implements IADINVWriteService {
}
