package com.dradara.esra.winst.fmnl.gui;

public class FMNLTableModel extends javax.swing.table.AbstractTableModel {
}
