package com.dradara.esra.winst.importconfiguration;

public class ImportSelection {
}
