package com.dradara.data.XMLHandler;

public class XMLWriter {
}
