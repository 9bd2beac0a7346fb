package com.dradara.esra.handlers.configurationdatahandlers;

public class MeasurementConfigurationHandler {
}
