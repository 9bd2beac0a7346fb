package com.dradara.esra.handlers.xml;

public class ST03AConfigurationConverter {
}
