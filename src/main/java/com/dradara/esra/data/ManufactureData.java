package com.dradara.esra.data;

public class ManufactureData {

    public enum Type {
    }
}
