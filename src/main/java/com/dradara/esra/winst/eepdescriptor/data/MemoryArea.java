package com.dradara.esra.winst.eepdescriptor.data;

public class MemoryArea {
}
