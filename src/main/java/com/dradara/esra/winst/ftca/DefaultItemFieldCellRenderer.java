package com.dradara.esra.winst.ftca;

public class DefaultItemFieldCellRenderer {
}
