package com.dradara.esra.winst.data;

public class EventHolder {
}
