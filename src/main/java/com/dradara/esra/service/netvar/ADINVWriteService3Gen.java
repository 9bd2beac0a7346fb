package com.dradara.esra.service.netvar;

public class ADINVWriteService3Gen implements IADINVWriteService {
}
