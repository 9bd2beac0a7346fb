package com.dradara.esra.winst.eepdescriptor;

public class CsvDescriptorExporter extends DescriptorExporter {
}
