package com.dradara.esra.service.processdata;

public class PDNVBusinessLogic {
}
