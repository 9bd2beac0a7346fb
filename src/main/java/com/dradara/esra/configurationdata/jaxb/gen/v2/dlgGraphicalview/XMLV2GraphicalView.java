package com.dradara.esra.configurationdata.jaxb.gen.v2.dlgGraphicalview;

public class XMLV2GraphicalView {
}
