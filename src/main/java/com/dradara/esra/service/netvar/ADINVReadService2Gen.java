package com.dradara.esra.service.netvar;

public class ADINVReadService2Gen implements IADINVReadService {
}
