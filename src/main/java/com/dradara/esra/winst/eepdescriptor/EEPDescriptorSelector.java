package com.dradara.esra.winst.eepdescriptor;

public class EEPDescriptorSelector {
}
