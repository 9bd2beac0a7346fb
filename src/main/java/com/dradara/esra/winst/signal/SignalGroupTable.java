package com.dradara.esra.winst.signal;

public class SignalGroupTable extends javax.swing.JTable {
}
