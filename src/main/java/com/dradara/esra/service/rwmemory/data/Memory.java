package com.dradara.esra.service.rwmemory.data;

public class Memory {
}
