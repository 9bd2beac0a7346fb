package com.dradara.esra.service.netvar;

public class ADINVReadService3Gen implements IADINVReadService {
}
