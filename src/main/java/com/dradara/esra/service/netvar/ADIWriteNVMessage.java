package com.dradara.esra.service.netvar;

public class ADIWriteNVMessage {
}
