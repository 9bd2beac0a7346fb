package com.dradara.esra.winst.options;

public class DataLogPropertiesPanel {
}
