package com.dradara.esra.service.mon;

public interface IMONService {
}
