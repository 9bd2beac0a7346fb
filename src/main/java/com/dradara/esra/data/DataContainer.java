package com.dradara.esra.data;

public class DataContainer {
}
