package com.dradara.esra.winst.importhexfiles;

public class ImportDataSetFilesPanel {
}
