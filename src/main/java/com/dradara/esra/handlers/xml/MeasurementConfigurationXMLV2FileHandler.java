package com.dradara.esra.handlers.xml;

public class MeasurementConfigurationXMLV2FileHandler {
}
