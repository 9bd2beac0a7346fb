package com.dradara.esra.winst.fmnl.gui;

public class OpenedFilesTable extends javax.swing.JTable {
}
