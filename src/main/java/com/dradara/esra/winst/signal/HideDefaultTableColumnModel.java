package com.dradara.esra.winst.signal;

public class HideDefaultTableColumnModel extends javax.swing.table.DefaultTableColumnModel {
}
