package com.dradara.esra.configurationdata.datasource.projectdatasource.dlg.enums;

public enum DLGDataFileContent {
}
