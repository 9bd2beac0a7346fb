package com.dradara.esra.configurationdata.jaxb.gen.olddlg;

public class XMLTrigger {
}
