package com.dradara.esra.service.netvar;

public class DcuV3NVReadService implements IADINVReadService {
}
