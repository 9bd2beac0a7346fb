package com.dradara.esra.service.mon;

public class MONServiceFactory {
}
