package com.dradara.esra.winst.fmnl.controll;

public class CsvHandler {
}
