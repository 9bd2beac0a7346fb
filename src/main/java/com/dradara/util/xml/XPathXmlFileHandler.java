package com.dradara.util.xml;

public class XPathXmlFileHandler {
}
