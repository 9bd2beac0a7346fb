package com.dradara.data.XMLHandler;

public class XMLWriterException extends Exception {
}
