package com.dradara.esra.configurationdata.jaxb.gen.oldemc;

public class XMLSu06ADataSource {
}
