package com.dradara.esra.winst.eepdescriptor;

public class EEPDescriptorXmlHandler {
}
