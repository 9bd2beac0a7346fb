package com.dradara.data.XMLHandler;

public class XMLReaderException extends Exception {
}
