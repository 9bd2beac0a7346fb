package com.dradara.esra.winst.fmnl.controll;

public class JaxbXmlHandler implements IXmlHandler {
}
