package com.dradara.esra.winst.eepdescriptor;

public abstract class DescriptorExporter {
}
