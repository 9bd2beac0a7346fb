package com.dradara.esra.service.fmnl;

public class FMNLLogFileInfo {
}
