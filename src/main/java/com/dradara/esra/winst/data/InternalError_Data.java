package com.dradara.esra.winst.data;

public class InternalError_Data {
}
