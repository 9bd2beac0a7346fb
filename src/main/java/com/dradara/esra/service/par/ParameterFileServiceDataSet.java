package com.dradara.esra.service.par;

public class ParameterFileServiceDataSet {
}
