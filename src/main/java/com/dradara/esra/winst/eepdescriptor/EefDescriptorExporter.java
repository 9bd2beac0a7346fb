package com.dradara.esra.winst.eepdescriptor;

public class EefDescriptorExporter extends DescriptorExporter {
}
