package com.dradara.esra.handlers.xml.jaxb.v2;

public class XMLV2ConnectionBuilder {
}
