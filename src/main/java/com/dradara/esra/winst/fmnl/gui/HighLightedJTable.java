package com.dradara.esra.winst.fmnl.gui;

public class HighLightedJTable extends javax.swing.JTable {
}
