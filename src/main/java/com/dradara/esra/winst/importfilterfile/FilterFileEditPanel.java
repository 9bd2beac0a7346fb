package com.dradara.esra.winst.importfilterfile;

public class FilterFileEditPanel {
}
